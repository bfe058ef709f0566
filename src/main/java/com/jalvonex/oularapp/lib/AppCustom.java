/*
 * An Application subclass that reads a module configuration XML from assets at startup and maps
 * each configured module to an Activity class it can launch. onCreate sets the static debug flag
 * from the debuggable manifest flag and then calls initXml. initXml resets the module list, lets
 * ConfigureParser fill it and set the frame, main module and info through the setters, then builds
 * the position-to-class map with registerModules. launchModule looks up a module's class in that
 * map by list position and starts it in a new task, so the list and the map must stay in step.
 */
package com.jalvonex.oularapp.lib;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.jalvonex.oularapp.lib.exception.ModuleNotImplementException;
import com.jalvonex.oularapp.lib.module.MainModule;
import com.jalvonex.oularapp.lib.utils.AppLog;
import com.jalvonex.oularapp.lib.xml.ConfigureParser;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置解析模块 核心模块用于应用程序流程转跳
 */
public class AppCustom extends Application implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<Integer, Class> modulesMap;
	private AppFrame frame;
	private AppInfo info;
	private ArrayList<AppModule> modules;
	private AppShare share;
	private MainModule mainModule;
	private String modClsName;
	/**
	 * Set once in onCreate from the debuggable flag; anything that reads it before then sees
	 * false.
	 */
	public static boolean debug = false; 
	
	@Override
	public void onCreate() {
		super.onCreate();
		debug = getDebuggableSetting();
		AppLog.log("debug enable? " + debug);
		this.initXml();
	}

	/**
	 * The list must be replaced before the parser runs, because the parser appends modules to
	 * whatever getModules returns. If the asset cannot be opened, the list stays empty and the map
	 * ends up empty.
	 */
	public void initXml() {
		modules = new ArrayList<AppModule>();
		try {
			new ConfigureParser(this, this.getAssets().open("custom.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		modulesMap = this.registerModules(modules);

	}

	/**
	 * Same sequence as initXml but from the custom_en.xml asset. Calling either again replaces the
	 * module list and the map, while the frame, main module and info change only if the new file
	 * sets them.
	 */
	public void initXmlEn(){
		modules = new ArrayList<AppModule>();
		try {
			new ConfigureParser(this, this.getAssets().open("custom_en.xml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		modulesMap = this.registerModules(modules);
	}

	/**
	 * The parser loads the document from the given path itself and catches its own failures, so no
	 * IOException reaches this method.
	 */
	public void initXml(String uriString) {
		modules = new ArrayList<AppModule>();
		new ConfigureParser(this, uriString);
		modulesMap = this.registerModules(modules);
	}

	private boolean getDebuggableSetting() {
		return ((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}
	
	/**
	 * Uppercases only the first character, so "news" becomes "News". An empty name makes substring
	 * throw StringIndexOutOfBoundsException.
	 */
	private String upperCaseFirstLetter(String origin) {
		return new StringBuilder(origin.substring(0, 1).toUpperCase()).append(origin.substring(1)).toString();
	}
	
 

	/**
	 * 注册模块名及其相应类名
	 */
	private HashMap<Integer, Class> registerModules(ArrayList<AppModule> mods) {
		HashMap<Integer, Class> modMap = new HashMap<Integer, Class>();
	
		for (int i = 0; i < mods.size(); i++) {
			Class modCls = null;
			// Module "news" resolves to com.jalvonex.oularapp.news.NewsActivity; only the first
			// letter is capitalised for the class part.
			modClsName = new StringBuilder("com.jalvonex.oularapp.").append(mods.get(i).getModuleName()).append(".").append(upperCaseFirstLetter(mods.get(i).getModuleName())).append("Activity").toString();
			try {
				modCls = Class.forName(modClsName);				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			AppLog.log(new StringBuilder("registerModules() \n\tmodName=").append(mods.get(i).getModuleName()).append("\n\tclsName=").append(modClsName).append("\n\tloaded? ").append(modCls != null).toString());
			// Keys are list positions, and a class that failed to load is stored as null so
			// launchModule reports it as not implemented.
			modMap.put(i, modCls);
		}
		return modMap;
	}

	/**
	 * 模块跳转，调用模块中的入口Activity
	 * 
	 * @throws ModuleNotImplementException
	 */
	public void launchModule(int modId) throws ModuleNotImplementException {
		Bundle data = new Bundle();
		data.putInt("mod_id", modId);
		launchModule(modules.get(modId), data);
	} 

	/**
	 * 模块跳转，调用模块中的入口Activity
	 * 
	 * @throws ModuleNotImplementException
	 */
	public void launchModule(AppModule module, Bundle data)
			throws ModuleNotImplementException {
		// Finds the class by the module's position in the current list. A module not in the list
		// gives index -1, which is never a key because keys run from 0 to size-1, so it ends in
		// the exception below just like a class that failed to load.
		Class moduleImpl = modulesMap.get(modules.indexOf(module));
		if (moduleImpl == null) {
			throw new ModuleNotImplementException(
					"this module has not been implemented");
		}
		Intent moduleIntent = new Intent(this.getApplicationContext(),
				moduleImpl);
		// Needed because the Activity is started from the Application context rather than from an
		// Activity.
		moduleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(data!=null){
			moduleIntent.putExtras(data);
		}
			
		this.startActivity(moduleIntent);
	}

	public void setFrame(AppFrame frame) {
		this.frame = frame;
	}

	public AppFrame getFrame() {
		return frame;
	}

	/**
	 * Replacing the list does not rebuild modulesMap, whose keys are positions in the list that
	 * was registered.
	 */
	public void setModules(ArrayList<AppModule> modules) {
		this.modules = modules;
	}

	public ArrayList<AppModule> getModules() {
		return modules;
	}

	public void setShare(AppShare share) {
		this.share = share;
	}

	public AppShare getShare() {
		return share;
	}

	public MainModule getMainModule() {
		return this.mainModule;
	}

	public void setMainModule(MainModule mainModule) {
		this.mainModule = mainModule;

	}

	public AppInfo getInfo() {
		return info;
	}

	public void setInfo(AppInfo info) {
		this.info = info;
	}

	public HashMap<Integer, Class> getModulesMap() {
		return modulesMap;
	}

	public void setModulesMap(HashMap<Integer, Class> modulesMap) {
		this.modulesMap = modulesMap;
	}
	
}
