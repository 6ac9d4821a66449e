// Stand-in for the JsBridge library's WebView, a small working replacement. The page sends a
// message by loading jsbridge://<handler name>?callbackId=<id>&data=<url-encoded data>; the
// handler registered under that name gets the data, and what it passes to its CallBackFunction
// goes back to the page as javascript:JsBridge.onCallback(<id>, <answer>).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String SCHEME = "jsbridge://";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    void handleMessage(String url) {
        Uri uri = Uri.parse(url);
        final String callbackId = uri.getQueryParameter("callbackId");
        BridgeHandler handler = handlers.get(uri.getHost());
        if (handler == null) {
            Log.e("BridgeWebView", "no handler for " + url);
            return;
        }
        handler.handler(uri.getQueryParameter("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                loadUrl("javascript:JsBridge.onCallback(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(data) + ")");
            }
        });
    }
}
