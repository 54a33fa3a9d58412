package com.bravalio.platform.android.newpay.request;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravalio.platform.android.utility.XinydToastUtil;

/**
 * Shows the pay site's page for a web order (extra continueUrl) and its message (extra payMsg).
 */
public class PayWeb extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Keeps the pay site's own links inside this view.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("continueUrl"));
		String payMsg = getIntent().getStringExtra("payMsg");
		if (!TextUtils.isEmpty(payMsg)) {
			XinydToastUtil.showMessage(this, payMsg);
		}
	}
}
