package com.telbero.android.lib;

/** The app's configuration, process-wide; the debug server settings override apiUrl and appIdentifier. */
public class SGConfiguration {

    public static String apiKey, authority, codeBase, appIdentifier, apiUrl;
    public static boolean debug, tabletApp;
}
