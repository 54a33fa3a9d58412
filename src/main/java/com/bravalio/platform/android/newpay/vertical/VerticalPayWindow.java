/*
 * Shows a payment panel for one gift bag over the host activity. The constructor fetches the gift
 * bag's price list while a loading dialog shows, then fills in the price, currency and gift bag
 * name through updateUI. showWindow adds the view tree from createWindow to the activity's
 * WindowManager as an application panel, and removeWindow takes it off and drops it so the next
 * show rebuilds it. Picking a pay method or a currency refreshes the shown values. The pay button
 * turns the current selection into a PayOrder and, by the method's trigger mode, removes this
 * panel and hands the order to another window or a purchase call.
 */
package com.bravalio.platform.android.newpay.vertical;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.adapter.DefaultPayMethodAdapter;
import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.FixedAmount;
import com.bravalio.platform.android.newpay.model.PayOrder;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.request.DoPurchase;
import com.bravalio.platform.android.newpay.request.PurchaseRequest;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydToastUtil;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

public class VerticalPayWindow {
	
	/**
	 * Root of the panel's view tree, set by createWindow and cleared by removeWindow; null means
	 * the next createWindow builds every view and the adapter anew.
	 */
	private View mWindow;
	private Activity mActivity;
	/**
	 * This id and mServerId are only copied into the PayOrder that pay builds.
	 */
	private String mGiftbagId;
	private String mServerId;
	private DefaultPayMethodAdapter myAdapter;
	private RelativeLayout navigationBar;
	private Dialog loadingDialog;
	
	/**
	 * The view ids here and below only anchor RelativeLayout rules in createWindow, so each need
	 * only be distinct within its parent layout.
	 */
	private static final int RELATIVELAYOUT_PRICESHOW = 1;
	private TextView currencyText;
	private TextView priceText;
	 private static final int TEXTVIEW_CURRENCYTEXT_ID = 2;
     private static final int TEXTVIEW_PRICETEXT_ID = 3;
     private ImageButton updateCurrency;
	
     private TextView giftBagText;
     private ListView defaultPayMethod;
     private Button payBtn;
     
     /**
      * Currency id taken from the last updateUI that reached a currency; it stays "-1" until then,
      * and pay both sends it and uses it to look up virtual and fixed amounts.
      */
     private String selectedCurrencyId = "-1";
     /**
      * Index into PurchaseConstant.defaultPayMethods; the pay button reads it at click time and
      * the child windows receive it.
      */
     private int selectedPayMethodIndex = 0;
     
     /**
      * Currencies offered for the selected pay method, handed as-is to ChooseCurrencyWindow.
      */
     private ArrayList<Currency> selectedCurrencyList = new ArrayList<Currency>();
     
	/**
	 * The constructor does not show the panel; the caller must still call showWindow, while the
	 * price request runs alongside it.
	 */
	public VerticalPayWindow(Activity activity , String giftbagId , String serverId) {
		mActivity = activity;
		mGiftbagId = giftbagId;
		mServerId = serverId;
        // The dialog is created here but shown through runOnUiThread, so the constructor itself
        // may run off the UI thread.
        loadingDialog = XinydUtils.createLoadingDialog(activity, XinydUtils.getWords("loading"));
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(loadingDialog != null && !loadingDialog.isShowing()){
	                loadingDialog.show();				    
				} 
			}
		});
		// On either reply the loading dialog is dismissed first, so it never outlives the request.
		PurchaseRequest.queryGiftbagPriceList(giftbagId , serverId ,new PurchaseRequest.OnGetGiftbagInfoListener() {
			@Override
			public void onSuccess() {
				if(loadingDialog != null && loadingDialog.isShowing()){
	                loadingDialog.dismiss();								    
				}
				// updateUI touches views, so it is posted to the UI thread instead of running in
				// the request callback. A reply may come before showWindow has built mWindow.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateUI(0, 0);
					}
				});
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if(loadingDialog != null && loadingDialog.isShowing()){
	                loadingDialog.dismiss();								    
				}
				// Also on the UI thread, so that a window still being built is removed too.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						removeWindow();
					}
				});
				// The message passed to the toast is the error text from the request, not a local
				// string.
				XinydToastUtil.showMessage(mActivity, errorMsg);
			}
		});
	}

	/**
	 * Shows currency currIndex of pay method index. For example, with index 1 and currIndex 0,
	 * method defaultPayMethods[1] gives its payment unique id, that id picks the currency list
	 * from the current gift bag, and the list's first entry supplies the price, name and selected
	 * id.
	 */
	public void updateUI(int index , int currIndex) {
		// The index is stored before the range checks, so an early return still leaves the new
		// index in place for the pay button and the child windows.
		selectedPayMethodIndex = index;
		if (PurchaseConstant.currentGiftbag == null ||
				index >= PurchaseConstant.defaultPayMethods.size()) {
			return;
		}else{
			PurchaseMethod selectedPayMethod = PurchaseConstant.defaultPayMethods.get(index);
			String giftbagName = PurchaseConstant.currentGiftbag.getGiftbagName();
			String paymentUniqueId = selectedPayMethod.getPaymentUniqueId();
			selectedCurrencyList = PurchaseConstant.currentGiftbag.getPayMethodList().get(paymentUniqueId);
			// A missing currency list or a currIndex past its end leaves everything on screen as
			// it was.
			if (selectedCurrencyList == null || currIndex >= selectedCurrencyList.size()) {
				return;
			}else{
				Currency currency = selectedCurrencyList.get(currIndex);
				if (currency != null) {
					myAdapter.setPayAmount(index , currency);
				}
				String currencyName = currency.getCurrencyName();
				String payAmount = currency.getCurrencyCount();
				// The id is recorded here so that pay and useVirtualAmount match against the same
				// currency that is displayed.
				selectedCurrencyId = currency.getCurrencyId();
				// Empty values keep the previous text instead of blanking the label.
				if (!TextUtils.isEmpty(payAmount)) {
					priceText.setText(payAmount);
				}
				if (!TextUtils.isEmpty(giftbagName)) {
					giftBagText.setText(giftbagName);				
				}
				if (!TextUtils.isEmpty(currencyName)) {
					currencyText.setText(currencyName);
				}
				// The switch button only appears when there is a choice: two currencies show it,
				// one hides it.
				if (selectedCurrencyList.size() > 1) {
					updateCurrency.setVisibility(View.VISIBLE);
				}else{
					updateCurrency.setVisibility(View.GONE);
				}
				payBtn.setClickable(true);
			}
		}
	}
	
	public void showWindow(boolean isLandscapeScreen) {
    	// A negative requested orientation (unspecified is -1) means the activity fixes none, so
    	// the panel locks it to the argument; an orientation the activity already fixed is kept.
    	if (mActivity.getRequestedOrientation() < 0) {
        	int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        	if(isLandscapeScreen){
        		orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        	}
    		mActivity.setRequestedOrientation(orientation);
    	}
    	// Reset to the first method, matching createWindow's reuse path, which highlights row 0.
    	selectedPayMethodIndex = 0;
    	try{
    		// If the reused mWindow is still attached from an earlier show, addView throws
    		// IllegalStateException, and the empty catch below absorbs it together with any other
    		// failure.
    		View window = createWindow();
    		// The window is a panel over the activity's own window.
    		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
    				WindowManager.LayoutParams.MATCH_PARENT,
    				WindowManager.LayoutParams.MATCH_PARENT,
    				WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
    				WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
    				PixelFormat.TRANSLUCENT);

    		params.gravity = Gravity.CENTER;
    		mActivity.getWindowManager().addView(window, params);
    	}catch(Exception e){

    	}

    }
	
	/**
	 * Every view field is assigned here, so updateUI and pay rely on this having run before they
	 * touch priceText, myAdapter or payBtn.
	 */
	public View createWindow() {
		// On the reuse path only the adapter's highlight is reset; the price, currency and name
		// texts keep their last values.
		if(mWindow != null){
			if(myAdapter != null){
				myAdapter.changeSelected(0);
			}
			return mWindow;
		}else{
			final int padding = XinydUtils.dip2px(mActivity, 5);
			LinearLayout content = new LinearLayout(mActivity);
			LinearLayout.LayoutParams lpc = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			content.setLayoutParams(lpc);
			// 0x80000000 is half-transparent black, filling the whole screen behind the centred
			// card.
			content.setBackgroundColor(0x80000000);
			content.setGravity(Gravity.CENTER);

			LinearLayout mContainer = new LinearLayout(mActivity);
			// A fixed 300 by 360 dp card; its children stack top to bottom in the order of the
			// addView calls at the end.
			mContainer.setLayoutParams(new LinearLayout.LayoutParams(
					XinydUtils.dip2px(mActivity, 300), XinydUtils.dip2px(mActivity, 360)));
			mContainer.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity , "new_purchase_background"));
			mContainer.setOrientation(LinearLayout.VERTICAL);

			//create navigation bar 
			navigationBar = new RelativeLayout(mActivity);
			navigationBar.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
			navigationBar.setBackgroundColor(Color.TRANSPARENT);
			navigationBar.setPadding(XinydUtils.dip2px(mActivity, 10), padding, XinydUtils.dip2px(mActivity,10), padding);
			//create pay tips
			TextView tips = new TextView(mActivity);
			RelativeLayout.LayoutParams tipsLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tipsLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			tipsLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			tips.setLayoutParams(tipsLp);
			tips.setText(PurchaseUtils.getWords("need_pay"));
			tips.setTextColor(Color.BLACK);
			tips.setTextSize(15);
			//create close button
			ImageButton closeBtn = new ImageButton(mActivity);
			RelativeLayout.LayoutParams closeBtnLp = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15));
			closeBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeBtnLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			closeBtn.setLayoutParams(closeBtnLp);
			closeBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity , "new_purchase_close"));
			closeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeWindow();
				}
			});
			
			navigationBar.addView(tips);
			navigationBar.addView(closeBtn);
			//create gift bag content show 
			RelativeLayout giftbagContentShow = new RelativeLayout(mActivity);
			giftbagContentShow.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 80)));
			giftbagContentShow.setBackgroundColor(Color.rgb(235, 235, 235));
			//price show 
			RelativeLayout priceShow = new RelativeLayout(mActivity);
			RelativeLayout.LayoutParams priceShowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, XinydUtils.dip2px(mActivity, 45));
			priceShowLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			priceShowLp.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0, 0);
			priceShow.setLayoutParams(priceShowLp);
			// This id lets giftBagText be placed BELOW the price row.
			priceShow.setId(RELATIVELAYOUT_PRICESHOW);
			//create currency name show
			currencyText = new TextView(mActivity);
			RelativeLayout.LayoutParams currencyTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			currencyTextLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			currencyTextLp.setMargins(0, XinydUtils.dip2px(mActivity, 18), XinydUtils.dip2px(mActivity, 15), 0);
			currencyText.setLayoutParams(currencyTextLp);
			currencyText.setTextColor(Color.BLACK);
			currencyText.setTextSize(12);
			currencyText.setId(TEXTVIEW_CURRENCYTEXT_ID);
			//create price show 
			priceText = new TextView(mActivity);
			RelativeLayout.LayoutParams priceTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			priceTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
			// With these rules the row reads currency name, then price, then the switch button
			// anchored RIGHT_OF the price.
			priceTextLp.addRule(RelativeLayout.RIGHT_OF, TEXTVIEW_CURRENCYTEXT_ID);
			priceTextLp.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0, 0);
			priceText.setLayoutParams(priceTextLp);
			priceText.setTextColor(Color.BLACK);
			priceText.setTextSize(30);
			priceText.setId(TEXTVIEW_PRICETEXT_ID);
			//create update currency type button 
			 updateCurrency = new ImageButton(mActivity);
			 RelativeLayout.LayoutParams updateCurrencyLp = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 15), XinydUtils.dip2px(mActivity, 15));
			 updateCurrencyLp.addRule(RelativeLayout.RIGHT_OF, TEXTVIEW_PRICETEXT_ID);
			 updateCurrencyLp.setMargins(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 18), 0, 0);
			 updateCurrency.setLayoutParams(updateCurrencyLp);
			 updateCurrency.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity , "update_currency"));
			 // Hidden until updateUI finds more than one currency for the selected method.
			 updateCurrency.setVisibility(View.GONE);
			 updateCurrency.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					removeWindow();
					// The choice window gets the current list and method index, so the currency
					// picked there belongs to the method shown here.
					new ChooseCurrencyWindow(mActivity, VerticalPayWindow.this, selectedCurrencyList, selectedPayMethodIndex).showWindow(false);
				}
			});
			priceShow.addView(currencyText);
			priceShow.addView(priceText);
			priceShow.addView(updateCurrency);
			//gift bag name 
			giftBagText = new TextView(mActivity);
			RelativeLayout.LayoutParams giftBagTextLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			giftBagTextLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			giftBagTextLp.addRule(RelativeLayout.BELOW, RELATIVELAYOUT_PRICESHOW);
			giftBagText.setLayoutParams(giftBagTextLp);
			giftBagText.setTextColor(Color.GRAY);
			giftBagText.setTextSize(12);
			
			giftbagContentShow.addView(priceShow);
			giftbagContentShow.addView(giftBagText);
			//choose purchase method content
			RelativeLayout choosePurchaseMethod = new RelativeLayout(mActivity);
			choosePurchaseMethod.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 30)));
			choosePurchaseMethod.setBackgroundColor(Color.TRANSPARENT);
			//lineView 
			View lineView = new View(mActivity);
			RelativeLayout.LayoutParams lineViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 1));
			lineViewLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lineView.setLayoutParams(lineViewLp);
			lineView.setBackgroundColor(Color.rgb(205, 205, 205));
			TextView chooseContent = new TextView(mActivity);
			RelativeLayout.LayoutParams chooseContentLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			chooseContentLp.addRule(RelativeLayout.CENTER_VERTICAL);
			chooseContentLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			chooseContentLp.setMargins(2*padding, 0, 0, 0);
			chooseContent.setLayoutParams(chooseContentLp);
			chooseContent.setText(PurchaseUtils.getWords("choose_pay_method"));
			chooseContent.setTextColor(Color.GRAY);
			chooseContent.setTextSize(13);
			TextView morePurchaseMethod = new TextView(mActivity);
			RelativeLayout.LayoutParams morePurchaseMethodLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			morePurchaseMethodLp.addRule(RelativeLayout.CENTER_VERTICAL);
			morePurchaseMethodLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			morePurchaseMethodLp.setMargins(0, 0, 2*padding, 0);
			morePurchaseMethod.setLayoutParams(morePurchaseMethodLp);
			Drawable morePic = XinydPictureUtils.getDrawableFromResource(mActivity , "new_purchase_more");
			// Compound drawables draw nothing without bounds, so they are set to the image's own
			// size before it is placed right of the text.
			morePic.setBounds(0, 0, morePic.getIntrinsicWidth(), morePic.getIntrinsicHeight());
			morePurchaseMethod.setCompoundDrawables(null, null, morePic, null);
			morePurchaseMethod.setText(PurchaseUtils.getWords("more"));
			morePurchaseMethod.setTextColor(Color.GRAY);
			morePurchaseMethod.setTextSize(13);
			morePurchaseMethod.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeWindow();
					new AllPayMethodsWindow(mActivity, VerticalPayWindow.this).showWindow(false);
				}
			});
			choosePurchaseMethod.addView(chooseContent);
			choosePurchaseMethod.addView(morePurchaseMethod);
			choosePurchaseMethod.addView(lineView);
			
			//default pay method
			defaultPayMethod = new ListView(mActivity);
			LinearLayout.LayoutParams defaultPayMethodLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 120));
			defaultPayMethod.setLayoutParams(defaultPayMethodLP);
			myAdapter = new DefaultPayMethodAdapter(mActivity);
			defaultPayMethod.setAdapter(myAdapter);
			defaultPayMethod.setDivider(new ColorDrawable(Color.rgb(205, 205, 205)));
			defaultPayMethod.setDividerHeight(1);
			defaultPayMethod.setFooterDividersEnabled(true);
			defaultPayMethod.setVerticalScrollBarEnabled(false);
			// A tap records the row, moves the highlight and shows that method's first currency.
			defaultPayMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					selectedPayMethodIndex = position;
					myAdapter.changeSelected(position);
					updateUI(position , 0);
				}
						
			});
			// Selection by keyboard or trackball takes the same path as a tap.
			defaultPayMethod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					selectedPayMethodIndex = position;
					myAdapter.changeSelected(position);
					updateUI(position, 0);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});
			
			//lineView2
			
			View _lineView = new View(mActivity);
			// The shared params carry a bottom-alignment rule that only a RelativeLayout honours;
			// inside mContainer only the width and 1 dp height matter.
			_lineView.setLayoutParams(lineViewLp);
			_lineView.setBackgroundColor(Color.rgb(205, 205, 205));
			
			//create pay button 
			payBtn = new Button(mActivity);
			LinearLayout.LayoutParams payBtnLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 280), XinydUtils.dip2px(mActivity, 40));
			payBtnLP.setMargins(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 10), 0, 0);
			payBtn.setLayoutParams(payBtnLP);
			payBtn.setPadding(0, 0, 0, 0);
			payBtn.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity , "pay_button_background"));
			payBtn.setText(PurchaseUtils.getWords("recharge"));
			payBtn.setTextSize(20);
			payBtn.setTextColor(Color.WHITE);
			payBtn.setClickable(false);
			payBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The method is looked up when the button is clicked, using whatever index the
					// last selection stored.
					PurchaseMethod selectedPM = PurchaseConstant.defaultPayMethods.get(selectedPayMethodIndex);
					pay(selectedPM);
				}
			});
			
			//create pay notice
			TextView payNotice = new TextView(mActivity);
			LinearLayout.LayoutParams payNoticeLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			payNoticeLp.setMargins(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 10), 0, 0);
			payNotice.setLayoutParams(payNoticeLp);
			Drawable noticePic = XinydPictureUtils.getDrawableFromResource(mActivity , "new_purchase_tip");
			// The tip icon is drawn at half its intrinsic width and height.
			noticePic.setBounds(0, 0, noticePic.getIntrinsicWidth()/2, noticePic.getIntrinsicHeight()/2);
			payNotice.setCompoundDrawables(noticePic, null, null, null);
			payNotice.setText(PurchaseUtils.getWords("recharge_tip"));
			payNotice.setTextColor(Color.GRAY);
			payNotice.setTextSize(13);
			payNotice.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					removeWindow();
					new PayNoticeWindow(mActivity, VerticalPayWindow.this , null , null, PurchaseUtils.getWords("recharge_tip_content")).showWindow(false);
				}
			});
			// This order is the on-screen order: title bar, price block, method header, method
			// list, divider, pay button, notice.
			mContainer.addView(navigationBar);
			mContainer.addView(giftbagContentShow);
			mContainer.addView(choosePurchaseMethod);
			mContainer.addView(defaultPayMethod);
			mContainer.addView(_lineView);
			mContainer.addView(payBtn);
			mContainer.addView(payNotice);
			content.addView(mContainer);
			mWindow = content;
			return mWindow;
		}
	}
	/**
	 * The null check runs on the calling thread, while the removal and the clearing of mWindow are
	 * posted to the UI thread, so mWindow is still set right after this returns.
	 */
	public void removeWindow(){
		if(mWindow != null && mActivity != null){
			mActivity.runOnUiThread(new Runnable(){
				public void run(){
					mActivity.getWindowManager().removeView(mWindow);
					mWindow = null;
				}
			});
		}
	}
	
	/**
	 * The order's amount and currency name are read back from the TextViews, so they are whatever
	 * updateUI last displayed, not recomputed from the gift bag.
	 */
	private void pay(PurchaseMethod payMethod){
		XinydUtils.logE("选中的支付方式： " + payMethod.getMethodName());
		XinydUtils.logE("选中的支付类型： " + payMethod.getTriggerMode());
		PayOrder payOrder = new PayOrder();
		payOrder.setPurchaseMethod(payMethod);
		payOrder.setCurrencyId(selectedCurrencyId);
		payOrder.setServerId(mServerId);
		payOrder.setGiftbagId(mGiftbagId);
		payOrder.setCurrencyName(currencyText.getText().toString());
		payOrder.setExtraData("");
		payOrder.setPayAmount(priceText.getText().toString());
		// A trigger mode matching none of the cases does nothing, and the panel stays open.
		switch (payMethod.getTriggerMode()) {
		// Card payments go to VirtualPayWindow with the order marked "1" when the method's virtual
		// amount for this currency covers the price, and to MyCardWindow otherwise.
		case "card":
			//discriminate if use virtual amount
			if (useVirtualAmount(payMethod ,payOrder.getPayAmount() , selectedCurrencyId)) {
				removeWindow();
				payOrder.setUseVirtual("1");
				new VirtualPayWindow(mActivity, this, selectedPayMethodIndex , payMethod.getMethodName() ,payOrder).showWindow(false);
			}else{
				removeWindow();
				new MyCardWindow(mActivity, VerticalPayWindow.this, selectedPayMethodIndex , payMethod.getMethodName() , payOrder).showWindow(false);
			}
			break;
		case "google_store":
			removeWindow();
			DoPurchase.doGooglePurchase(payOrder);
			break;
		case "virtual_bank":
			removeWindow();
			// Unlike the other windows, this one gets null in place of this panel.
			new BankInfoWindow(mActivity, null, payOrder).showWindow(false);
			break;
		case "bank":
			removeWindow();
			new BankPurchaseWindow(mActivity, this, selectedPayMethodIndex, payOrder).showWindow(false);
			break;
		case "url":
			removeWindow();
			// With no fixed amounts this behaves like url_post. Otherwise the amount list of the
			// first entry whose currency id matches the selected one goes to UniPinWindow; with no
			// match an empty list is passed.
			ArrayList<FixedAmount> fixedAmountList = payMethod.getFixedAmountList();
			if(fixedAmountList.size() == 0) {
				DoPurchase.doWebPurchase(payMethod.getMethodName(), payOrder);
			} else {
				ArrayList<String> amountList = new ArrayList<>();
				for(int i = 0 ; i < fixedAmountList.size() ; i++) {
					if(selectedCurrencyId.equals(fixedAmountList.get(i).getCurrencyId())) {
						amountList = fixedAmountList.get(i).getAmountList();
						break;
					}
				}
				new UniPinWindow(mActivity, this, selectedPayMethodIndex, payMethod.getMethodName(), payOrder, amountList).showWindow(false);
			}
			
			break;
		case "url_post":
			removeWindow();
			DoPurchase.doWebPurchase(payMethod.getMethodName(), payOrder);
			break;
		}
	}
	
	/**
	 * Looks up the virtual amount this method lists for currencyId and checks that it is at least
	 * payAmount. For example, a virtual "100" against a pay amount "50" gives true. With no
	 * matching currency the amount stays "0", so the result is true only for a pay amount of zero
	 * or less.
	 */
	private boolean useVirtualAmount(PurchaseMethod payMethod , String payAmount , String currencyId) {
		ArrayList<Currency> virAmountList = payMethod.getVirAmountList();
		String payMethodVirAmount = "0";
		for (int i = 0; i < virAmountList.size(); i++) {
			Currency tempCurr = virAmountList.get(i);
			String tempCurrId = tempCurr.getCurrencyId();
			if (tempCurrId.equals(currencyId)) {
				payMethodVirAmount = tempCurr.getCurrencyCount();
				break;
			}
		}
		// Double.parseDouble throws NumberFormatException when either string is empty or not a
		// number.
		return Double.parseDouble(payMethodVirAmount) >= Double.parseDouble(payAmount);
	}
}
