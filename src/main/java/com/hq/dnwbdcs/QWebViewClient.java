/*
 * Serves selected game files from the app's bundled assets instead of the network. Both
 * shouldInterceptRequest overloads match the URL against the readLocal substrings and, on a match,
 * open resource/ plus the URL's last path segment from assets, attaching the CORS headers the
 * constructor fills in. The String overload replaces whatever the parent returned, while the
 * WebResourceRequest overload fills in only when the parent returned null.
 */
package com.hq.dnwbdcs;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * webviewClient 类
 */

public class QWebViewClient extends BridgeWebViewClient {

    /**
     * Used only to reach the app's assets.
     */
    private NActivity activity;

    public QWebViewClient(NActivity activity,BridgeWebView webView) {
        super(webView);
        this.activity = activity;

        // headers is set by its field initializer after super(webView) and before this body runs,
        // so the map already exists here.
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Access-Control-Allow-Headers", "X-Requested-With");
        headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
        headers.put("Access-Control-Allow-Credentials", "true");
    }

    Map<String, String> headers   = new HashMap<>();

    /**
     * A URL is served locally when it contains any of these substrings anywhere in it.
     */
    private List<String> readLocal =  Arrays.asList(
            "/2d/Sound/",//音乐声音
            "asset.res.json",
            "gameImage/pic/"//游戏内图片
    );

    private String resource = "resource/";

    private boolean readLocalFlag(String url){
        for (String rl : readLocal) {
            if (url.contains(rl)) {
                return true;
            }
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (readLocalFlag(url)) {
                // Only the file name is kept, so .../gameImage/pic/a.png becomes resource/a.png,
                // and files with the same name in different folders map to one asset.
                String localPath = url.substring(url.lastIndexOf("/")+1);
                try {
                    // android app use
                    response = new WebResourceResponse("*","UTF-8",activity.getAssets().open(resource+localPath));
                    response.setResponseHeaders(headers);
                } catch (IOException e) {
                    // If the asset cannot be opened, the parent's response, possibly null, is
                    // returned unchanged.
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = super.shouldInterceptRequest(view, request);
        String url = String.valueOf(request.getUrl());
        if (response == null && readLocalFlag(url)) {
            String localPath = url.substring(url.lastIndexOf("/")+1);
                // android app use
                try {
                    // If the asset cannot be opened, response stays null and the WebView fetches
                    // the URL normally.
                    response = new WebResourceResponse("*","UTF-8",activity.getAssets().open(resource+localPath));
                    response.setResponseHeaders(headers);
                } catch (IOException e) {
                }
        }
        return response;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    protected void onCustomPageFinishd(WebView webView, String url) {
    }
}
