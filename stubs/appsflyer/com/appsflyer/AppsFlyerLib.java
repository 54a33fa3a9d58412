// Stand-in for the AppsFlyer SDK's entry point, with only the members DeepLinkCallback uses: the
// registered conversion listener, in-app event recording (written to the log, as no attribution
// service is reached) and the hand-over of deep-link data to the listener. Not the real SDK.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    /** The registered conversion listener; null when none. */
    static AppsFlyerConversionListener ˋॱ = null;

    /** Records an in-app event. */
    static void ˏ(Context context, String eventName, String eventValue) {
        Log.i("AppsFlyer", eventName + " " + eventValue);
    }

    /** Hands the merged deep-link data to the registered listener. */
    static void access$2700(Map<String, String> deepLinkData) {
        if (ˋॱ != null) {
            ˋॱ.onAppOpenAttribution(deepLinkData);
        }
    }
}
