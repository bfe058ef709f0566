/*
 * Parses the app configuration XML into model objects and pushes them into the given AppCustom
 * during construction. Each constructor builds a DOM document, from a stream or from a path, and
 * stops if none was produced. Otherwise it reads the frame, the main module, the catalog modules
 * and the app info, in that order. frameElement, found first, is reused by the later steps for
 * module lookups and shared module backgrounds, so parseFrameConfig must run before them. Catalog
 * modules are appended to the list returned by app.getModules(), which the caller must have set
 * beforehand.
 */
package com.jalvonex.oularapp.lib.xml;

import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppFrame;
import com.jalvonex.oularapp.lib.AppInfo;
import com.jalvonex.oularapp.lib.AppModule;
import com.jalvonex.oularapp.lib.exception.ConfigureErrorException;
import com.jalvonex.oularapp.lib.module.MainModule;
import com.jalvonex.oularapp.lib.style.AppFrameStyle;
import com.jalvonex.oularapp.lib.style.AppModuleCellStyle;
import com.jalvonex.oularapp.lib.style.AppModuleStyle;
import com.jalvonex.oularapp.lib.style.AppStyle;
import com.jalvonex.oularapp.lib.style.BackgroundStyle;
import com.jalvonex.oularapp.lib.utils.AppLog;
import com.jalvonex.oularapp.lib.utils.XmlUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigureParser {

	/**
	 * Built by the constructor and only read afterwards; it stays null when the XML could not be
	 * loaded.
	 */
	private Document confDoc = null;
	private AppCustom app;
	/**
	 * First app:frame element, set in parseFrameConfig and read by every later parse step.
	 */
	private Element frameElement;
	private Element infoElement;
	private Element shareElement;
	/**
	 * Set only by the path constructor; the stream constructor leaves it null.
	 */
	private String configURL;

	/**
	 * Parse, I/O and parser-setup errors are only printed, which leaves confDoc null so the check
	 * below returns early.
	 */
	public ConfigureParser(AppCustom application, InputStream is) {
		this.app = application;
		try {
			confDoc = XmlUtils.buildDocument(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			if (null == confDoc) {
				throw new ConfigureErrorException("Configure XML file Error");
			}
		} catch (ConfigureErrorException e) {
			e.printStackTrace();
			// Without a document nothing is parsed: the frame, info and module list stay as they are.
			return;
		}
		parseFrameConfig();
		parseMainModuleConfig();
		parseModuleConfig();
		parseInfoConfig();
	}
	
	/**
	 * Same flow as the stream constructor, except that XmlUtils loads the document from configURL.
	 */
	public ConfigureParser(AppCustom application, String configURL){
		this.app = application;
		this.configURL = configURL;
		try {
			confDoc = XmlUtils.buildDocumentPath(configURL);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		try {
			if (null == confDoc) {
				throw new ConfigureErrorException("Configure XML file Error");
			}
		} catch (ConfigureErrorException e) {
			e.printStackTrace();
			// Without a document nothing is parsed: the frame, info and module list stay as they are.
			return;
		}
		parseFrameConfig();
		parseMainModuleConfig();
		parseModuleConfig();
		parseInfoConfig();
	}

	/**
	 * 解析应用框架的配置
	 */
	private void parseFrameConfig() {
		frameElement = (Element) confDoc.getElementsByTagName("app:frame")
				.item(0);
		if (null != frameElement) {

			AppFrame frame = new AppFrame();
			frame.setId(frameElement.getAttribute("id"));
			frame.setName(frameElement.getAttribute("name"));
			String styleNameStr = frameElement.getAttribute("class");
			// A class attribute other than tab or grid leaves the frame's style name unset.
			if ("tab".equals(styleNameStr)) {
				frame.setStyleName(AppFrameStyle.TAB);
			} else if ("grid".equals(styleNameStr)) {
				frame.setStyleName(AppFrameStyle.GRID);
			}

			AppStyle style = new AppStyle();

			// Only the first nav_bar_color descendant of the frame is used, and its text value
			// becomes the navigation bar colour.
			Node frameNaviBgNode = frameElement.getElementsByTagName(
					"nav_bar_color").item(0);
			BackgroundStyle naviBg = new BackgroundStyle();
			naviBg.setColor(XmlUtils.getTrimNodeValue(frameNaviBgNode));
			style.setNavibarBgStyle(naviBg);

			Element frameContentBgElement = (Element) frameElement
					.getElementsByTagName("app:content_bg").item(0);
			BackgroundStyle contentBg = new BackgroundStyle();
			contentBg.setColor(XmlUtils.getTrimNodeValue(frameContentBgElement
					.getElementsByTagName("color").item(0)));
			// The frame's content background expects an image child inside app:content_bg. The
			// image's text gives the image and its style attribute gives the pattern.
			Element contentImageBgElement = (Element) frameContentBgElement
					.getElementsByTagName("image").item(0);
			contentBg.setImage(XmlUtils.getTrimNodeValue(contentImageBgElement));
			contentBg.setImagePattern(contentImageBgElement.getAttribute("style"));
			style.setContentBgStyle(contentBg);

			frame.setStyle(style);
 

			this.app.setFrame(frame);
			AppLog.log("AppFrame:\t" + frame.toString());
			AppLog.log("AppStyle: " + style);
		}
	}

	/**
	 * 解析首页模块的配置
	 */
	private void parseMainModuleConfig() {
		// Searches below the frame, so parseFrameConfig must already have set frameElement. With
		// no maincatalog element, only a log line is written and the app's main module is left as
		// it was.
		NodeList nodelist = frameElement.getElementsByTagName("maincatalog");
		if (nodelist.getLength() < 1) {
			AppLog.log("NO MAIN MODULE");
		} else {
			Element mainModuleElement = (Element) nodelist.item(0);
			// The module data sits in an app:maincatalog element nested inside maincatalog and is
			// parsed like any catalog module. It is then copied field by field into a MainModule,
			// which also takes the entry_image child's value.
			Element moduleElement = (Element) mainModuleElement
					.getElementsByTagName("app:maincatalog").item(0);
			AppModule mod = this.parseSingleModule(moduleElement);
			MainModule mainMod = new MainModule();
			mainMod.setModuleName(mod.getModuleName());
			mainMod.setId(mod.getId());
			mainMod.setIcon(mod.getIcon());
			mainMod.setName(mod.getName());
			mainMod.setStyle(mod.getStyle());

			String entryImageUrl = XmlUtils.getOnlyChildValue(
					mainModuleElement, "entry_image");
			mainMod.setEntryImage(entryImageUrl);

			this.app.setMainModule(mainMod);
			AppLog.log("MainModule:\t" + mainMod.toString());
		}
	}

	/**
	 * 解析一级模块的配置
	 */
	private void parseModuleConfig() {

		// getElementsByTagName matches app:catalog descendants of the frame at any depth, in
		// document order.
		NodeList moduleNodeList = frameElement
				.getElementsByTagName("app:catalog");
		int num = moduleNodeList.getLength();
		for (int i = 0; i < num; i++) {
			Element moduleElement = (Element) moduleNodeList.item(i);
			AppModule module = this.parseSingleModule(moduleElement);
			// Modules are appended in document order, and that position becomes the key in
			// AppCustom's class map and the id passed to launchModule.
			this.app.getModules().add(module);
			AppLog.log("AppModule: " + module);
		}

	}

	private AppModule parseSingleModule(Element moduleElement) {
		// The class attribute is the module name that AppCustom turns into a package name and an
		// Activity class name.
		String moduleName = moduleElement.getAttribute("class");// 一级模块类名
		AppModule module = new AppModule();
		module.setModuleName(moduleName);
		module.setId(moduleElement.getAttribute("id"));
		module.setName(XmlUtils.getOnlyChildValue(moduleElement, "name"));
		module.setIcon(XmlUtils.getOnlyChildValue(moduleElement, "icon"));
		// Failures while reading the sub_name and sub_type children are swallowed, leaving those
		// fields unset on the module.
		try {
			module.setSub_name(XmlUtils.getOnlyChildValue(moduleElement,
					"sub_name"));
		} catch (Exception e) {

		}
		try {
			module.setSub_type(XmlUtils.getOnlyChildValue(moduleElement,
					"sub_type"));
		} catch (Exception e) {

		}
		module.setStyle(parseModuleStyle(moduleElement));
		return module;
	}

	private AppModuleStyle parseModuleStyle(Element moduleStyleParentElement) {
		AppModuleStyle moduleStyle = new AppModuleStyle();

		// Only the cell colours come from the module's own first style descendant. The navigation
		// and content backgrounds below are read from the frame, so every module gets the same
		// backgrounds.
		Element styleElement = (Element) moduleStyleParentElement
				.getElementsByTagName("style").item(0);

		// Uses the color child of the frame's first app:navi_bar_bg element.
		Element moduleNaviBgElement = (Element) frameElement
				.getElementsByTagName("app:navi_bar_bg").item(0);
		BackgroundStyle naviBg = new BackgroundStyle();
		naviBg.setColor(XmlUtils.getOnlyChildValue(moduleNaviBgElement,
				"color"));
		moduleStyle.setNavibarBgStyle(naviBg);

		Element moduleContentBgElement = (Element) frameElement
				.getElementsByTagName("app:content_bg").item(0);
		BackgroundStyle contentBg = new BackgroundStyle();
		contentBg.setColor(XmlUtils.getOnlyChildValue(moduleContentBgElement,
				"color"));
		// Same image lookup as in parseFrameConfig, against the same app:content_bg element.
		Element contentImageBgElement = (Element) moduleContentBgElement.getElementsByTagName("image").item(0);
		contentBg.setImage(XmlUtils.getTrimNodeValue(contentImageBgElement));
		contentBg.setImagePattern(contentImageBgElement.getAttribute("style"));
		moduleStyle.setContentBgStyle(contentBg);

		AppModuleCellStyle cellStyle = new AppModuleCellStyle();
		cellStyle.setTitleColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_title_color"));
		cellStyle.setContentColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_content_color"));
		cellStyle.setTimeColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_time_color"));

		// Tag names are matched case-sensitively, so the XML must spell cell_Background_color and
		// cell_Background_color2 with the capital B.
		cellStyle.setBackgroundColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_Background_color"));
		cellStyle.setBackgroundColor2(XmlUtils.getOnlyChildValue(styleElement,
				"cell_Background_color2"));

		cellStyle.setUserNameColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_user_name_color"));
		cellStyle.setUserContentColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_user_content_color"));
		cellStyle.setOtherContentColor(XmlUtils.getOnlyChildValue(styleElement,
				"cell_other_content_color"));

		moduleStyle.setCellStyle(cellStyle);
		return moduleStyle;
	}

	private void parseInfoConfig() {
		// Runs last and reads the first app:info anywhere in the document, not only under the
		// frame.
		infoElement = (Element) confDoc.getElementsByTagName("app:info").item(0);

		AppInfo info = new AppInfo();

		info.setAppId(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName("appid")
				.item(0)));
		info.setAppName(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName(
				"appname").item(0)));
		// The text of bg_nums must parse as a decimal integer, so "3" gives 3. Anything else makes
		// Integer.parseInt throw NumberFormatException out of the constructor.
		info.setBgNum(Integer.parseInt(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName("bg_nums")
				.item(0))));
		info.setAppVersion(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName(
				"appversion").item(0)));
		info.setResourceCode(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName(
				"resourcecode").item(0)));
		info.setVersionName(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName(
				"versionname").item(0)));
		info.setVersionCode(XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName(
				"versioncode").item(0)));

		// Read from the splanshimage tag, so the XML must use that exact name.
		info.logo = XmlUtils.getTrimNodeValue(infoElement.getElementsByTagName("splanshimage")
				.item(0));
		// Every bg descendant is appended in document order, whatever count bg_nums gave above.
		NodeList bgNodeList = infoElement.getElementsByTagName("bg");
		int num = bgNodeList.getLength();
		for (int i = 0; i < num; i++) {
			info.bgs.add(XmlUtils.getTrimNodeValue(bgNodeList.item(i)));
		}

		// The app's info is replaced only here, after all of its fields have been read.
		this.app.setInfo(info);
	}

}
