/*
 * Handles both outcomes reported through t.b by passing shared parameters on to AppsFlyerLib.
 * Result entries are merged into the map given at construction. That map is then sent as JSON
 * under "deeplinkAttribution", but only while the Context is still reachable.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class DeepLinkCallback implements t.b {
    /**
     * Held weakly so this callback does not keep the Context alive; sending is skipped once the
     * reference is cleared.
     */
    private WeakReference contextRef;
    private Map params;
    private AppsFlyerLib appsFlyerLib;

    DeepLinkCallback(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.params = map;
        this.contextRef = weakReference;
    }

    // Success: merge the resolved deep link values into the pending parameters
    @Override
    public final void ˎ(Map<String, String> deepLinkResult) {
        for (String str : deepLinkResult.keySet()) {
            // Mutates the constructor's map in place; a key already present is overwritten by the
            // result's value.
            this.params.put(str, deepLinkResult.get(str));
        }
        sendDeepLinkAttribution(this.params);
        AppsFlyerLib.access$2700(this.params);
    }

    // Failure: only reported when a conversion listener is registered
    @Override
    public final void ॱ(String err) {
        if (AppsFlyerLib.ˋॱ != null) {
            sendDeepLinkAttribution(this.params);
            AppsFlyerLib.ˋॱ.onAttributionFailure(err);
        }
    }

    private void sendDeepLinkAttribution(Map<String, String> map) {
        if (this.contextRef.get() != null) {
            AppsFlyerLib.ˏ((Context) this.contextRef.get(), "deeplinkAttribution",
                    new JSONObject(map).toString());
        }
    }
}
