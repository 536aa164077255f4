package com.jalnoren.widgets;

import android.content.Context;
import android.webkit.WebView;

/**
 * The parent centre's web page.
 */
public class ParentCenterWebView extends WebView {

    public ParentCenterWebView(Context context) {
        super(context);
    }
}
