package com.bravalio.platform.android;

import android.app.Activity;

/**
 * Process-wide settings of the SDK. The integrating side sets the URLs and the signed-in user
 * before the pay windows are opened; MainActivity sets the activity.
 */
public class Constant {

    public static Activity activity = null;
    public static String packageName = "com.quasavel.emperorh5";

    /** Address of the platform's request endpoint (every mid is posted here). */
    public static String platformURL = "";
    /** Base address of the pay site, ending with "/"; pay icons are fetched below it. */
    public static String payURL = "";

    /** Key into PurchaseConstant.purchaseWords. */
    public static String language = "zh_TW";

    public static User CURRENT_USER = null;

    public static class User {
        private String userId;

        public User(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }
}
