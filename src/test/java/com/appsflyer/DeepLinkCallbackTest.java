/*
 * Robolectric tests of DeepLinkCallback against a listener that records what it receives. The
 * first test checks three things: resolved link data overwrites and extends the parameter map, the
 * listener receives that same map, and the last log entry under the AppsFlyer tag is a
 * deeplinkAttribution event with the new values. The second test checks that a failure reaches the
 * listener and is logged only after the listener is assigned to AppsFlyerLib.ˋॱ.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkCallbackTest {

    private Map<String, String> opened;
    private String failure;

    private final AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            opened = attributionData;
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            failure = errorMessage;
        }
    };

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A mutable copy, since Map.of is immutable and the callback writes into this map.
     */
    private final Map<String, String> params = new HashMap<>(Map.of("campaign", "spring", "af_dp", "game://shop"));

    @After
    public void unregister() {
        // The static outlives a test, so it is reset to null and each test starts with nothing
        // assigned.
        AppsFlyerLib.ˋॱ = null;
    }

    @Test
    public void resolvedLinkIsMergedReportedAndHandedToTheListener() {
        AppsFlyerLib.ˋॱ = listener;
        new DeepLinkCallback(new AppsFlyerLib(), params, new WeakReference<>(context))
                .ˎ(Map.of("campaign", "summer", "media_source", "push"));

        // campaign spring is replaced by summer, af_dp is kept and media_source is added.
        assertEquals(Map.of("campaign", "summer", "af_dp", "game://shop", "media_source", "push"), params);
        // The same object, not an equal copy.
        assertSame(params, opened);
        String event = lastEvent();
        assertTrue(event, event.startsWith("deeplinkAttribution "));
        assertTrue(event, event.contains("\"campaign\":\"summer\"") && event.contains("\"media_source\":\"push\""));
    }

    @Test
    public void failureReachesOnlyARegisteredListener() {
        DeepLinkCallback callback = new DeepLinkCallback(new AppsFlyerLib(), params, new WeakReference<>(context));
        callback.ॱ("timeout");
        // With nothing assigned, the failure is neither delivered nor logged.
        assertNull(failure);
        assertEquals(0, ShadowLog.getLogsForTag("AppsFlyer").size());

        AppsFlyerLib.ˋॱ = listener;
        callback.ॱ("timeout");
        assertEquals("timeout", failure);
        assertTrue(lastEvent().startsWith("deeplinkAttribution "));
    }

    private String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyer");
        return logs.get(logs.size() - 1).msg;
    }
}
