// Stand-in for the JsBridge library, which no registry serves: a handler of the page's messages.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
