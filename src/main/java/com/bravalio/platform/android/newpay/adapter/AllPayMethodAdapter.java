/*
 * Builds the rows of a list of payment groups and lets a tap reorder the shared default payment
 * methods. Rows come from PurchaseConstant.allPayMethods, either all of them or only the groups
 * that match a region, and changeShowPayMethods can filter them again later. A group with one
 * method is drawn as its icon and name with a balance. A group with several methods is drawn
 * collapsed or, while isOpenSpecial is set, expanded into a strip of method icons. Choosing a
 * method, through changeSelected or an icon in the strip, moves it to the front of
 * PurchaseConstant.defaultPayMethods, then closes the AllPayMethodsWindow and shows its purchase
 * window.
 */
package com.bravalio.platform.android.newpay.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.Currency;
import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseGroup;
import com.bravalio.platform.android.newpay.model.PurchaseMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.newpay.vertical.AllPayMethodsWindow;
import com.bravalio.platform.android.utility.XinydPictureUtils;
import com.bravalio.platform.android.utility.XinydUtils;

import java.util.ArrayList;

public class AllPayMethodAdapter extends BaseAdapter {

	private Activity mActivity = null;
	/**
	 * Position of the last row drawn with several methods, set in getView, and -1 until such a row
	 * is drawn; changeSelected compares taps against it.
	 */
	private int specialPosition = -1;
	/**
	 * One flag for the whole adapter, so every row with several methods is drawn expanded or
	 * collapsed together.
	 */
	private boolean isOpenSpecial = false;
	/**
	 * Closed and asked to show the purchase window once a method has been chosen.
	 */
	private AllPayMethodsWindow mApmw = null;

	/**
	 * After the first constructor or the "all" region this is the PurchaseConstant.allPayMethods
	 * object itself, so it must not be changed in place.
	 */
	private ArrayList<PurchaseGroup> showPayMethods = new ArrayList<PurchaseGroup>();


	/**
	 * Shows every group by sharing the allPayMethods list itself.
	 */
	public AllPayMethodAdapter(Activity activity, AllPayMethodsWindow apmw) {
		mActivity = activity;
		mApmw = apmw;
		showPayMethods = PurchaseConstant.allPayMethods;
	}
	
	/**
	 * region is compared with the localized word for "all" from PurchaseUtils.getWords. Any other
	 * value keeps only the groups whose first method lists that region, appending them to the
	 * empty list the field starts with. Every group must have at least one method, since get(0) is
	 * read.
	 */
	public AllPayMethodAdapter(Activity activity, AllPayMethodsWindow apmw, String region) {
		mActivity = activity;
		mApmw = apmw;
		if(region.equals(PurchaseUtils.getWords("all"))){
			showPayMethods = PurchaseConstant.allPayMethods;
		} else{
			for(int i=0; i<PurchaseConstant.allPayMethods.size(); i++){
				PurchaseGroup tempPG = PurchaseConstant.allPayMethods.get(i);
				ArrayList<PurchaseMethod> methods = tempPG.getMethods();
				// Only the first method's regions are checked here, while changeShowPayMethods
				// checks every method in the group.
				PurchaseMethod tempPM = methods.get(0);
				
				ArrayList<String> regions = tempPM.getRegion();
				for(int k=0; k<regions.size(); k++){
					String tempRegion = regions.get(k);
					
					if(region.equals(tempRegion)){
						showPayMethods.add(tempPG);
						
						// Stops at the first matching region, so the group is added once.
						break;
					}
				}
				
			}
		}
	}

	/**
	 * Fills a new list, so allPayMethods, which the list may be, is never appended to. A group is
	 * added once when any of its methods lists the region.
	 */
	public void changeShowPayMethods(String region){
		showPayMethods = new ArrayList<PurchaseGroup>();
		for(int i=0; i<PurchaseConstant.allPayMethods.size(); i++){
			PurchaseGroup tempPG = PurchaseConstant.allPayMethods.get(i);
			ArrayList<PurchaseMethod> methods = tempPG.getMethods();
			methodLoop:
			for(int j=0; j<methods.size(); j++){
				PurchaseMethod tempPM = methods.get(j);
				
				ArrayList<String> regions = tempPM.getRegion();
				for(int k=0; k<regions.size(); k++){
					String tempRegion = regions.get(k);
					
					if(region.equals(tempRegion)){
						showPayMethods.add(tempPG);
						
						break methodLoop;
					}
				}
				
			}
		}

		// Redraws the rows from the newly built list.
		notifyDataSetChanged();
	}

	/**
	 * A tap on the row recorded in specialPosition toggles its expansion, and a tap on any other
	 * row makes that group's first method the choice. specialPosition holds only the last such row
	 * drawn, so a tap on another multi-method row selects its first method instead of expanding
	 * it.
	 */
	public void changeSelected(int position){
		if(position == specialPosition){
			isOpenSpecial = !isOpenSpecial;

			notifyDataSetChanged();
		} else{
			PurchaseMethod selectedPM = showPayMethods.get(position).getMethods().get(0);
			updateDefaultPayMethodList(selectedPM);
		}
	}
	
	@Override
	public int getCount() {
		return showPayMethods.size();
	}

	@Override
	public Object getItem(int position) {
		return showPayMethods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, and a new row is built on every call.
		PurchaseGroup payGroup = showPayMethods.get(position);
		ArrayList<PurchaseMethod> payMethodList = payGroup.getMethods();

		LinearLayout main = new LinearLayout(mActivity);
		// Rows are 40dp high, and an expanded row doubles to 80dp to hold a 40dp header and a 40dp
		// icon strip.
		main.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
		main.setBackgroundColor(Color.WHITE);
		main.setOrientation(LinearLayout.HORIZONTAL);
		main.setGravity(Gravity.CENTER_VERTICAL);
		
		if(payMethodList.size() > 1){
			// Recording the position here is what lets changeSelected recognise a tap on this row.
			specialPosition = position;
			
			if(isOpenSpecial) {
				main.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 80)));
				LinearLayout extendLayout = new LinearLayout(mActivity);
				extendLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				extendLayout.setBackgroundColor(Color.WHITE);
				extendLayout.setOrientation(LinearLayout.VERTICAL);

				LinearLayout totalLayout = new LinearLayout(mActivity);
				totalLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
				totalLayout.setBackgroundColor(Color.WHITE);
				totalLayout.setOrientation(LinearLayout.HORIZONTAL);
				totalLayout.setGravity(Gravity.CENTER_VERTICAL);
				// Tapping the header of the expanded row flips the shared flag and redraws, which
				// collapses the row again.
				totalLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						isOpenSpecial = !isOpenSpecial;

						notifyDataSetChanged();
					}
				});

				ImageView payIcon = new ImageView(mActivity);
				LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 200), XinydUtils.dip2px(mActivity, 30));
				payIconLP.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
				payIcon.setLayoutParams(payIconLP);
				// Group images are read from pay/image/<groupCode>.png under the app's external
				// Downloads folder, and method icons from <methodIcon>.png in the same folder.
				Drawable drawable = XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payGroup.getGroupCode() + ".png");
				payIcon.setBackgroundDrawable(drawable);

				ImageView downIcon = new ImageView(mActivity);
				LinearLayout.LayoutParams downIconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 20), XinydUtils.dip2px(mActivity, 20));
				downIconLP.setMargins(XinydUtils.dip2px(mActivity, 50), 0, 0, 0);
				downIcon.setLayoutParams(downIconLP);
				downIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "group_down"));

				totalLayout.addView(payIcon);
				totalLayout.addView(downIcon);


				HorizontalScrollView allBranch = new HorizontalScrollView(mActivity);
				allBranch.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
				allBranch.setHorizontalScrollBarEnabled(false);
				LinearLayout branchLayout = new LinearLayout(mActivity);
				branchLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
				branchLayout.setBackgroundColor(Color.rgb(238, 238, 238));
				branchLayout.setOrientation(LinearLayout.HORIZONTAL);
				branchLayout.setGravity(Gravity.CENTER_VERTICAL);

				// Adds one 60x30dp icon per method to a horizontally scrolling strip; tapping an
				// icon makes that exact method the choice, not the group's first method.
				for(int i=0; i<payMethodList.size(); i++){
					final PurchaseMethod payMethod = payMethodList.get(i);

					ImageView icon = new ImageView(mActivity);
					LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 60), XinydUtils.dip2px(mActivity, 30));
					icon.setLayoutParams(iconLP);
					Drawable iconDr = XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png");
					icon.setBackgroundDrawable(iconDr);

					icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							updateDefaultPayMethodList(payMethod);
						}
					});

					branchLayout.addView(icon);
				}

				allBranch.addView(branchLayout);

				extendLayout.addView(totalLayout);
				extendLayout.addView(allBranch);

				main.addView(extendLayout);
			} else{
				// The collapsed multi-method row shows the group image and a "more" marker, with
				// no name or balance.
				ImageView payIcon = new ImageView(mActivity);
				LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 200), XinydUtils.dip2px(mActivity, 30));
				payIconLP.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
				payIcon.setLayoutParams(payIconLP);
				Drawable drawable = XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payGroup.getGroupCode() + ".png");
				payIcon.setBackgroundDrawable(drawable);

				main.addView(payIcon);

				ImageView moreIcon = new ImageView(mActivity);
				LinearLayout.LayoutParams moreIconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 20), XinydUtils.dip2px(mActivity, 20));
				moreIconLP.setMargins(XinydUtils.dip2px(mActivity, 50), 0, 0, 0);
				moreIcon.setLayoutParams(moreIconLP);
				moreIcon.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "group_more"));

				main.addView(moreIcon);
			}
		} else{
			// A single-method row shows that method's icon and its name.
			PurchaseMethod payMethod = payMethodList.get(0);

			ImageView payIcon = new ImageView(mActivity);
			LinearLayout.LayoutParams payIconLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 60), XinydUtils.dip2px(mActivity, 30));
			payIconLP.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
			payIcon.setLayoutParams(payIconLP);
			Drawable drawable = XinydPictureUtils.getDrawable(Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/", payMethod.getMethodIcon() + ".png");
			payIcon.setBackgroundDrawable(drawable);

			TextView payName = new TextView(mActivity);
			LinearLayout.LayoutParams payNameLP = new LinearLayout.LayoutParams(XinydUtils.dip2px(mActivity, 190), LinearLayout.LayoutParams.WRAP_CONTENT);
			payNameLP.setMargins(XinydUtils.dip2px(mActivity, 5), 0, 0, 0);
			payName.setLayoutParams(payNameLP);
			payName.setBackgroundColor(Color.TRANSPARENT);
			payName.setTextSize(13);
			payName.setTextColor(Color.BLACK);
			
			String text = payMethod.getMethodName();
			// Only the first currency in the balance list is shown, as name + the "show_balance"
			// word + count + " )"; for example, a count of 120 ends the text with "120 )".
			if(payMethod.getVirAmountList().size() > 0){
				Currency tempVAL = payMethod.getVirAmountList().get(0);
				text += PurchaseUtils.getWords("show_balance") + tempVAL.getCurrencyCount() + " )";
			}
			payName.setText(text);

			main.addView(payIcon);
			main.addView(payName);
		}

		return main;
	}
	
	/**
	 * Builds a new default list with selectedPM first and the others in their old order, matching
	 * by getPaymentUniqueId. If it sits at index 0, 1 or 2, the first three are reordered, so
	 * [A,B,C] with C chosen gives [C,A,B]. If it is absent, it is put before the old first two, so
	 * choosing D gives [D,A,B] and C drops out. At least three defaults are needed when the method
	 * is found, and at least two when it is not.
	 */
	private void updateDefaultPayMethodList(PurchaseMethod selectedPM){
		ArrayList<PurchaseMethod> changeDefaultPayMethod = new ArrayList<PurchaseMethod>();
		boolean isExistedInDefault = false;
		int defaultIndex = -1;
		for(int i=0; i<PurchaseConstant.defaultPayMethods.size(); i++){
			PurchaseMethod tempPM = PurchaseConstant.defaultPayMethods.get(i);
			if(tempPM.getPaymentUniqueId().equals(selectedPM.getPaymentUniqueId())){
				isExistedInDefault = true;
				defaultIndex = i;
				
				break;
			}
		}
		if(isExistedInDefault){
			if(defaultIndex == 0){
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(0));
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(1));
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(2));
			} else if(defaultIndex == 1){
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(1));
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(0));
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(2));
				
			} else if(defaultIndex == 2){
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(2));
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(0));
				changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(1));
			}
		} else{
			changeDefaultPayMethod.add(selectedPM);
			changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(0));
			changeDefaultPayMethod.add(PurchaseConstant.defaultPayMethods.get(1));
		}
		// Clearing empties the old list object for anything still holding it, and the static field
		// then points at the new list.
		PurchaseConstant.defaultPayMethods.clear();
		PurchaseConstant.defaultPayMethods = changeDefaultPayMethod;
		
		// Closes the list of all methods and shows the purchase window once the new order is in
		// place.
		mApmw.removeWindow();
		mApmw.showPurchaseWindow();
	}
	
}
