package com.bravalio.platform.android.microend;

import android.app.Activity;
import android.os.Bundle;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.quasavel.emperorh5.R;

/**
 * The app's start. The platform URLs and the signed-in user are set on Constant by the
 * integrating side before it starts; this loads the pay data the pay windows read.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.activity = this;
		Constant.packageName = getPackageName();
		setContentView(R.layout.activity_main);

		// Vertical window: methods, default methods and their balances.
		PurchaseRequest.queryPayMethodList();
		// Horizontal window: pay groups and balances.
		PurchaseRequest.initPayParams();
	}
}
