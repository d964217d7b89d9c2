/*
 * Lazily creates one shared instance and keeps the application context in a static field; the
 * static configuration helpers answer true.
 */
package com.iflytek.ahxf.service;

import android.content.Context;

public class ConfigManager {

	private static ConfigManager configManager;
	private static Context mContext;

	public static ConfigManager getInstance(Context context) {
		// Overwritten on each call; the application context avoids holding an activity.
		mContext = context.getApplicationContext();
		if (configManager == null) {
			configManager = new ConfigManager();
		}
		return configManager;
	}

	public static boolean getConfig(String data) {
		return true;
	}
	
	public static boolean saveZip(String zipPath, String path){
			return true;	
	}
	
	public static boolean loadConfig(String serviceCode){
		return true;
	}
}
