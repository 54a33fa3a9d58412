/*
 * Shared helpers: error logging under one tag, a small fixed text table, a plain loading dialog, a
 * blocking form POST that returns the reply as UTF-8 text, and dp-to-pixel conversion. The text
 * table is the only state; it is filled once, when the class loads.
 */
package com.bravalio.platform.android.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class XinydUtils {

	private static final String TAG = "XinydSDK";

	/**
	 * Filled in the static block and only read afterwards.
	 */
	private static final HashMap<String, String> words = new HashMap<String, String>();

	static {
		words.put("loading", "載入中...");
		words.put("networkError", "網路連線異常，請稍後再試");
		words.put("requestFail", "請求失敗");
	}

	public static void logE(String msg) {
		// String.valueOf turns a null message into "null", so Log.e always gets text.
		Log.e(TAG, String.valueOf(msg));
	}

	/**
	 * The SDK's own texts. An unknown key is returned as it is.
	 */
	public static String getWords(String key) {
		String word = words.get(key);
		return word == null ? key : word;
	}

	public static Dialog createLoadingDialog(Activity activity, String msg) {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = dip2px(activity, 15);
		layout.setPadding(padding, padding, padding, padding);

		ProgressBar spinner = new ProgressBar(activity);
		TextView message = new TextView(activity);
		message.setText(msg);
		message.setTextColor(Color.BLACK);
		message.setTextSize(15);
		message.setPadding(padding, 0, 0, 0);
		layout.addView(spinner);
		layout.addView(message);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		// Cannot be cancelled by the back key or an outside touch; the caller has to dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Posts the params and the mid form-encoded to url and returns the reply body. Blocks, so it
	 * must not run on the UI thread.
	 */
	public static String makeRequest(String url, Map<String, String> params, String mid) throws IOException {
		// mid comes first, then the params in the map's iteration order, each key and value
		// URL-encoded; a null value is sent empty. For mid m1 and {a: "x y", b: null}, the body is
		// mid=m1&a=x+y&b=.
		StringBuilder body = new StringBuilder("mid=").append(URLEncoder.encode(mid, "UTF-8"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			String value = param.getValue() == null ? "" : param.getValue();
			body.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
					.append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			// Connecting and reading each time out after 15 seconds, which reaches the caller as
			// an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// getInputStream throws for an HTTP error status.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				reply.write(buffer, 0, len);
			}
			is.close();
			return reply.toString("UTF-8");
		} finally {
			// Runs even when writing or reading throws, so disconnect is called on every path.
			conn.disconnect();
		}
	}

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 5dp at density 1.5 is 7.5 + 0.5 = 8.0, which gives 8; 300dp
		// at density 2.0 gives 600.
		return (int) (dpValue * scale + 0.5f);
	}
}
