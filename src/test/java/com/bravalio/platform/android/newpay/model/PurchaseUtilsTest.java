/*
 * Checks two helpers: pay icons downloaded into the pay/image folder under the app's external
 * downloads directory, and word lookup by key for the current Constant.language. The icon test
 * starts the app, which fetches the icons without the test asking. tearDown puts the static
 * language back to zh_TW, which the second test changes, and stops the server.
 */
package com.bravalio.platform.android.newpay.model;

import static com.bravalio.platform.android.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.PayTestSupport;
import com.bravalio.platform.android.microend.MainActivity;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseUtilsTest {

    @After
    public void tearDown() {
        Constant.language = "zh_TW";
        PayTestSupport.stopServer();
    }

    @Test
    public void payIconsAreFetchedAndCachedAndANameOutsideTheFolderIsRefused() throws Exception {
        MainActivity activity = PayTestSupport.startApp();
        File downloads = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        String folder = downloads.getAbsolutePath() + "/pay/image/";
        // The app fetches the icons on start; the test polls until both files exist with content.
        waitFor(() -> new File(folder, "mycard_group.png").length() > 0 && new File(folder, "molpay.png").length() > 0);
        assertNotNull(XinydPictureUtils.getDrawable(folder, "molpay.png"));
        // An icon that was never downloaded gives null.
        assertNull(XinydPictureUtils.getDrawable(folder, "no_such_icon.png"));

        // The name climbs two folders up, which from downloads/pay/image would land on
        // downloads/escape.png; the call refuses it, writes nothing there and logs the refusal
        // under tag XinydSDK.
        PurchaseUtils.downloadPayIcon("../../escape");
        assertFalse(new File(downloads, "escape.png").exists());
        assertEquals("invalid image name:../../escape", lastLog());
    }

    @Test
    public void wordsFallBackToTheKey() {
        // Under zh_TW the key recharge maps to 立即儲值, and an unknown key comes back unchanged.
        assertEquals("立即儲值", PurchaseUtils.getWords("recharge"));
        assertEquals("no_such_word", PurchaseUtils.getWords("no_such_word"));
        // Under ja_JP PurchaseUtils returns the key itself, while XinydUtils still answers a known
        // key in Chinese and an unknown one with the key.
        Constant.language = "ja_JP";
        assertEquals("recharge", PurchaseUtils.getWords("recharge"));
        assertEquals("載入中...", XinydUtils.getWords("loading"));
        assertEquals("no_such_word", XinydUtils.getWords("no_such_word"));
    }

    private String lastLog() {
        // The newest message logged under tag XinydSDK.
        return ShadowLog.getLogsForTag("XinydSDK").get(ShadowLog.getLogsForTag("XinydSDK").size() - 1).msg;
    }
}
