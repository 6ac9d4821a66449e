// Stand-in for the JsBridge library's WebViewClient: it catches the page's bridge messages and
// tells its subclass when a page has finished.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(BridgeWebView.SCHEME)) {
            webView.handleMessage(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        onCustomPageFinishd(view, url);
    }

    protected void onCustomPageFinishd(WebView view, String url) {
    }
}
