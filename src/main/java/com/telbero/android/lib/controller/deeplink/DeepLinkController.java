package com.telbero.android.lib.controller.deeplink;

import android.net.Uri;

import com.telbero.android.lib.SGConfiguration;
import com.telbero.android.lib.view.SGActivityAbstract;

/** Opens the shop page that a link URI names: codeBase + host + path (+ "?" + query). */
public class DeepLinkController {

    private SGActivityAbstract activity;

    public void setActivity(SGActivityAbstract activity) {
        this.activity = activity;
    }

    public void handleUri(Uri uri) {
        String url = SGConfiguration.codeBase + uri.getHost() + uri.getEncodedPath();
        if (uri.getEncodedQuery() != null) {
            url += "?" + uri.getEncodedQuery();
        }
        activity.loadUrl(url);
    }
}
