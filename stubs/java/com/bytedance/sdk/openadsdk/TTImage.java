// Stand-in for the CSJ ad SDK's ad image.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    public boolean isValid() {
        return false;
    }
}
