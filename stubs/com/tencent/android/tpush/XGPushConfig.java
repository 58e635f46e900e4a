// Stand-in for the XG push SDK's XGPushConfig: push settings. Push delivery is a server service
// that is not rebuilt, so the vendor-channel and debug settings are taken and change nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {

    public static void setMiPushAppId(Context context, String appId) {
    }

    public static void setMiPushAppKey(Context context, String appKey) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    public static void enableDebug(Context context, boolean debug) {
    }
}
