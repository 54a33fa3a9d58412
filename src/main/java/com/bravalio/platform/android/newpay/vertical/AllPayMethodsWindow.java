/*
 * Builds a full-screen translucent overlay that lists payment methods with a region dropdown, and
 * attaches it straight to the activity's WindowManager. createWindow builds the view tree once and
 * caches it in mWindow, so later showWindow calls reuse the same views. removeWindow detaches the
 * overlay on the UI thread. Choosing a region swaps the method list's adapter for one built with
 * that region name. The back label and showPurchaseWindow hand control back to the
 * VerticalPayWindow by calling showWindow(false) and then updateUI(0, 0).
 */
package com.bravalio.platform.android.newpay.vertical;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.adapter.AllPayMethodAdapter;
import com.bravalio.platform.android.newpay.adapter.RegionAdapter;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

public class AllPayMethodsWindow {
	private Activity mActivity;
	private ArrayList<String> dataList = new ArrayList<String>();
	private View mWindow;
	/**
	 * True while regionList is visible. It starts false to match regionList's initial GONE state,
	 * and only setTextImage changes it.
	 */
	private boolean isOpenRegion = false;
	private ListView allPayMethods;
	private TextView region;
	private ListView regionList;
	/**
	 * Replaced whenever a region is picked. The list listeners read this field on each event, so
	 * clicks always reach the adapter currently shown.
	 */
	private AllPayMethodAdapter myAdapter;
	private VerticalPayWindow mPW;
	/**
	 * Copies each entry of PurchaseConstant.allPayRegions into dataList, in order.
	 */
	public AllPayMethodsWindow(Activity activity,VerticalPayWindow pw){
		this.mActivity = activity;
		this.mPW = pw;
		for(String string : PurchaseConstant.allPayRegions){
			dataList.add(string);
		}
	}

	public void showWindow(boolean isLandscape) {
		// 未指定方向时，按参数设置为横屏或竖屏
		if (mActivity.getRequestedOrientation() < 0) {
			int orientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			mActivity.setRequestedOrientation(orientation);
		}
		// Any exception is swallowed, so a failed addView leaves the screen unchanged. An example
		// is a second call while the cached view is still attached.
		try {
			View window = createWindow();
			// A MATCH_PARENT panel-type window sits over the activity window. TRANSLUCENT keeps
			// the mask's alpha, so the activity stays visible behind it.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
					WindowManager.LayoutParams.FLAG_FULLSCREEN   | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
					PixelFormat.TRANSLUCENT);
			params.gravity = Gravity.CENTER;
			mActivity.getWindowManager().addView(window, params);
		} catch (Exception e) {
		}
	}
	
	
	public View createWindow() {
		// The cached tree is returned as is, with whatever region and adapter were last chosen,
		// because removeWindow never clears mWindow.
		if (mWindow != null) {
			return mWindow;
		}
		LinearLayout maskLayout = new LinearLayout(mActivity);
		maskLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// ARGB value: alpha 0x80 (128 of 255, about half opaque) over black. It dims everything
		// around the centered card.
		maskLayout.setBackgroundColor(0x80000000);
        maskLayout.setGravity(Gravity.CENTER);
        
        
        RelativeLayout mainLayout = new RelativeLayout(mActivity);
        // A fixed 300 by 350 dp card, centered inside the mask by its CENTER gravity.
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 300), XinydUtils.dip2px(mActivity, 350)));
        mainLayout.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5));
        mainLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
	       
        TextView back = new TextView(mActivity);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLp.setMargins(0, XinydUtils.dip2px(mActivity, 5), 0, 0);
        back.setLayoutParams(backLp);
        Drawable backPic = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back");
        backPic.setBounds(0, 0, backPic.getIntrinsicWidth(), backPic.getIntrinsicHeight());
        back.setCompoundDrawables(backPic, null, null, null);
        back.setText(PurchaseUtils.getWords("back_to_upper"));
        back.setTextColor(Color.GRAY);
        back.setTextSize(13);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Click handlers already run on the UI thread, so the runOnUiThread removal runs
				// immediately, before the purchase window is shown again.
				removeWindow();
				mPW.showWindow(false);
				mPW.updateUI(0, 0);
			}
		});
        
        TextView title = new TextView(mActivity);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLp.setMargins(0, XinydUtils.dip2px(mActivity, 2), 0, 0);
        title.setLayoutParams(titleLp);
        title.setText(PurchaseUtils.getWords("pay_method"));
        title.setTextColor(Color.BLACK);
        title.setTextSize(15);
        
        region = new TextView(mActivity);
        RelativeLayout.LayoutParams regionLp = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 80),RelativeLayout.LayoutParams.WRAP_CONTENT);
        regionLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        region.setLayoutParams(regionLp);
        region.setPadding(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5),XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5));
        region.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
        Drawable downPic = XinydPictureUtils.getDrawableFromResource(mActivity, "icon_down");
		downPic.setBounds(0, 0, downPic.getMinimumWidth(), downPic.getMinimumHeight());
		region.setCompoundDrawables(null, null, downPic, null);
		region.setText(PurchaseUtils.getWords("all"));
		region.setTextColor(Color.WHITE);
		region.setTextSize(13);
		// Ids 1 and 2 are local anchors inside mainLayout: lineView sits below region (1), and
		// allPayMethods sits below lineView (2).
		region.setId(1);
		
		View lineView = new View(mActivity);
		RelativeLayout.LayoutParams lineViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,XinydUtils.dip2px(mActivity, 1));
		lineViewLp.addRule(RelativeLayout.BELOW,1);
		lineViewLp.setMargins(0, XinydUtils.dip2px(mActivity,10), 0, 0);
		lineView.setLayoutParams(lineViewLp);
		lineView.setBackgroundColor(Color.rgb(205, 205, 205));
		lineView.setId(2);
		
		allPayMethods = new ListView(mActivity);
		RelativeLayout.LayoutParams  allPMlp= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		allPMlp.addRule(RelativeLayout.BELOW, 2);
		allPayMethods.setLayoutParams(allPMlp);
		myAdapter = new AllPayMethodAdapter(mActivity,this);
		allPayMethods.setAdapter(myAdapter);
		allPayMethods.setDivider(new ColorDrawable(Color.rgb(205, 205, 205)));
		allPayMethods.setDividerHeight(1);
		allPayMethods.setFooterDividersEnabled(true);
		allPayMethods.setVerticalScrollBarEnabled(false);
		allPayMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Touch clicks and keyboard or trackball selection both call changeSelected, so
				// the highlight follows either kind of input.
				myAdapter.changeSelected(position);
			}
		});
		allPayMethods.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				myAdapter.changeSelected(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		
		regionList = new ListView(mActivity);
		RelativeLayout.LayoutParams regionListlp = new RelativeLayout.LayoutParams(XinydUtils.dip2px(mActivity, 80),RelativeLayout.LayoutParams.WRAP_CONTENT);
		regionListlp.addRule(RelativeLayout.BELOW, 1);
		regionListlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		regionList.setLayoutParams(regionListlp);
		regionList.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "region_listview_background"));
		RegionAdapter regionAdapter = new RegionAdapter(mActivity);
		regionList.setAdapter(regionAdapter);
		regionList.setDivider(new ColorDrawable(Color.rgb(205, 205, 205)));
		regionList.setDividerHeight(1);
		regionList.setFooterDividersEnabled(true);
		regionList.setVerticalScrollBarEnabled(false);
		// Hidden at first. Only the region label's click handler or a region pick changes this,
		// always together with setTextImage.
		regionList.setVisibility(View.GONE);
		regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				XinydUtils.logE("region name:　" + PurchaseConstant.regionsList.get(position));
				// The row position is used as an index into PurchaseConstant.regionsList, so
				// RegionAdapter's rows must follow that list's order.
				region.setText(PurchaseConstant.regionsList.get(position));
				// Called here because the list is being closed: the arrow resets to down and
				// isOpenRegion flips back to false.
				setTextImage("icon_down");
				regionList.setVisibility(View.GONE);
				// A new adapter is built instead of updating the old one, so the previous
				// selection does not carry over to the filtered list.
				myAdapter = new AllPayMethodAdapter(mActivity,AllPayMethodsWindow.this,PurchaseConstant.regionsList.get(position));
				allPayMethods.setAdapter(myAdapter);
			}
		});
		mainLayout.addView(back);
		mainLayout.addView(title);
		mainLayout.addView(region);
		mainLayout.addView(lineView);
		mainLayout.addView(allPayMethods);
		// Added last, so RelativeLayout draws it on top of allPayMethods, where it drops down over
		// the method list below the region label.
		mainLayout.addView(regionList);
		region.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// setTextImage flips isOpenRegion in both branches. Each click toggles the arrow,
				// the dropdown and the flag together.
				if(isOpenRegion){
					setTextImage("icon_down");
					regionList.setVisibility(View.GONE);
				}else{
					setTextImage("icon_up");
					regionList.setVisibility(View.VISIBLE);
				}
			}
		});
		maskLayout.addView(mainLayout);
		mWindow = maskLayout;
		return mWindow;
	}
	
	/**
	 * Only detaches the view. mWindow and its adapters are kept, so a later showWindow shows the
	 * same state again.
	 */
	public void removeWindow() {// 将隐藏窗口放在UI主线程执行
		if (mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Throws if mWindow is not currently attached, for example when this is called
					// twice in a row.
					mActivity.getWindowManager().removeView(mWindow);
				}
			});
		}
	}
	
	/**
	 * The same handoff to the purchase window as the back label, but this window is not removed,
	 * and a null mPW is skipped.
	 */
	public void showPurchaseWindow(){
		if(mPW != null){
			mPW.showWindow(false);
			mPW.updateUI(0,0);
		}
	}
	
	/**
	 * Bounds use the drawable's minimum size, as for the first down arrow. Every call toggles
	 * isOpenRegion, so it must run exactly once per open or close of regionList.
	 */
	private void setTextImage(String picName){
		Drawable drawable = XinydPictureUtils.getDrawableFromResource(mActivity, picName);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		region.setCompoundDrawables(null, null, drawable, null);
		isOpenRegion = !isOpenRegion;
	}
}
