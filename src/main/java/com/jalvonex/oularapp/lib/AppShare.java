package com.jalvonex.oularapp.lib;

/**
 * The share settings of the configuration. custom.xml holds none yet, so it carries no fields.
 */
public class AppShare {
}
