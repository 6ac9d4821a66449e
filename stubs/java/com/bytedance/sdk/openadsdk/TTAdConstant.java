// Stand-in for the CSJ ad SDK's constants.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    public static final int TITLE_BAR_THEME_DARK = 1;
    public static final int NETWORK_STATE_WIFI = 4;
    public static final int NETWORK_STATE_3G = 3;
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int INTERACTION_TYPE_DIAL = 5;
    public static final int HORIZONTAL = 2;
    public static final int VERTICAL = 1;
}
