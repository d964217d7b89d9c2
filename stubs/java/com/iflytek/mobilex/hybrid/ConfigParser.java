// Working replacement for the hybrid framework's configuration: plugin registry and page locations.
package com.iflytek.mobilex.hybrid;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ConfigParser {

    private static final Map<String, String> PLUGINS = new HashMap<String, String>();
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    private static String destinationDir;
    private static boolean debugMode;

    public static synchronized void registerPlugins(String name, String className) {
        PLUGINS.put(name, className);
    }

    public static synchronized String getPluginClassName(String name) {
        return PLUGINS.get(name);
    }

    public static void openPublish(Context context) {
        destinationDir = new File(context.getFilesDir(), "cross").getAbsolutePath() + "/";
        debugMode = false;
    }

    public static void openDebugger() {
        debugMode = true;
    }

    public static String getDestinationDir() {
        return destinationDir;
    }

    public static String parseUrl(String url) {
        if (SCHEME.matcher(url).find()) {
            return url;
        }
        return "file://" + destinationDir + url;
    }
}
