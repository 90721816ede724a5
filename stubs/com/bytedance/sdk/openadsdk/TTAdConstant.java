// Stand-in for the Pangle ad SDK (not served by Maven Central).
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {
    /** An ad that downloads an app when clicked. */
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    /** An ad that opens a web page: the only kind this stand-in serves. */
    static final int INTERACTION_TYPE_BROWSER = 2;
}
