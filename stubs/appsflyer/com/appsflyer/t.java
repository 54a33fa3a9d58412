// Stand-in for the part of the AppsFlyer attribution SDK that DeepLinkCallback uses: the
// callback interface the SDK calls once a deep link is resolved. Not the real SDK.
package com.appsflyer;

import java.util.Map;

final class t {

    interface b {
        /** The deep link was resolved to these values. */
        void ˎ(Map<String, String> result);

        /** Resolving the deep link failed. */
        void ॱ(String error);
    }
}
