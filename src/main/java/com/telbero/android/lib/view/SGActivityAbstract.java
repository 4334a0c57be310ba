/*
 * Base activity that copies the app's configuration into SGConfiguration's static fields, answers
 * debug-mode and screen questions, and hosts the shop in a JavaScript-enabled WebView. A subclass
 * assigns the layout fields, sets codeBase through configure and mainContentLayout before
 * initViews, and calls initViews before any loadUrl. The controllers drive it through loadUrl,
 * showInterjection and hideSplashScreen, and each return to the foreground calls the subclass's
 * updateVersionName.
 */
package com.telbero.android.lib.view;

import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.telbero.android.lib.SGConfiguration;
import com.telbero.android.lib.controller.SGErrorLogger;
import com.telbero.android.lib.controller.lifecycle.ActivityLifecycleListener;
import com.telbero.android.lib.controller.version.VersionController;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

/** Base of the main activities: configuration, the views a subclass binds, the shop WebView. */
public abstract class SGActivityAbstract extends FragmentActivity implements ActivityLifecycleListener {

    /**
     * getClass gives the runtime type, so this holds the concrete subclass's name.
     */
    protected String tag = getClass().getSimpleName();
    protected SGErrorLogger errorLogger;
    protected Thread.UncaughtExceptionHandler crashHandler;
    protected VersionController versionController;

    /**
     * Of these FrameLayouts, only mainContentLayout is used in this class.
     */
    protected FrameLayout mainContentLayout;
    protected FrameLayout navigationBarLayout;
    protected FrameLayout menuBarLayout;
    protected FrameLayout scannerLayout;
    protected ViewGroup contentContainer;
    protected SGSplashScreenContainer splashScreenContainer;
    protected SGInterjectionOverlay interjectionOverlay;

    private WebView webView;

    protected void configure(String apiKey, String authority, String codeBase, boolean debug,
            boolean tabletApp, String appIdentifier, String apiUrl) {
        SGConfiguration.apiKey = apiKey;
        SGConfiguration.authority = authority;
        SGConfiguration.codeBase = codeBase;
        SGConfiguration.debug = debug;
        SGConfiguration.tabletApp = tabletApp;
        SGConfiguration.appIdentifier = appIdentifier;
        SGConfiguration.apiUrl = apiUrl;
    }

    protected boolean isDebugMode() {
        // Either the configured flag or a debuggable build is enough.
        return SGConfiguration.debug || (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    // Same rule as SGStartupPage.
    protected boolean isLargeScreen() {
        // Keeps the size bits: large and xlarge screens pass, small and normal ones fail.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    protected boolean isTabletSdk() {
        // HONEYCOMB is API level 11; this checks the platform only, not the screen.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /** Puts the shop, loading codeBase, into the main content. */
    protected void initViews() {
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView rather than handing
        // links to another app.
        webView.setWebViewClient(new WebViewClient());
        mainContentLayout.addView(webView);
        loadUrl(SGConfiguration.codeBase);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void showInterjection(String title, String text) {
        interjectionOverlay.show(title, text);
    }

    public void hideSplashScreen() {
        splashScreenContainer.setVisibility(View.GONE);
    }

    protected abstract void updateVersionName();

    @Override
    public void onReturnToForeground() {
        updateVersionName();
    }
}
