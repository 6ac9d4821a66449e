// Stand-in for the JsBridge library: the answer to a page's message.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
