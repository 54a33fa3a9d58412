/*
 * Builds a fixed payment picker. It is a scrollable white panel holding a "Card:" label, seven
 * tappable tiles that each show one pay method's icon (five in the first row, two in the second)
 * and two tip texts, with a full-width recharge button below the scroll area. The constructor
 * takes the method list from the PayGroup and builds the whole view tree once, and getView hands
 * that tree out. Tile taps go through selectedPayMethod, which keeps exactly one tile drawn with
 * the "selected_pay_method" background and records its position in selectedIndex. Tile i always
 * shows methods.get(i), so the group must supply at least seven methods.
 */
package com.bravalio.platform.android.newpay.horizontal.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.newpay.model.PayGroup;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;

import java.util.ArrayList;

public class CombineModel {

	/**
	 * Context used to create every view and load resource drawables; icon files are located
	 * through Constant.activity instead.
	 */
	private Activity mActivity;
	/**
	 * Root of the built tree. It is null until initView finishes, and initView uses it as its
	 * build-once check.
	 */
	private View mView;
	
	/**
	 * Tiles for methods 0 through 6 in order. They are fields so each click listener can pass its
	 * own tile to selectedPayMethod.
	 */
	private LinearLayout payLL1;
	private LinearLayout payLL2;
	private LinearLayout payLL3;
	private LinearLayout payLL4;
	private LinearLayout payLL5;
	private LinearLayout payLL6;
	private LinearLayout payLL7;
	
	/**
	 * Tile currently highlighted. It starts as payLL1 to match selectedIndex 0, and
	 * selectedPayMethod dereferences it without a null check, so it must never be null.
	 */
	private LinearLayout selectedLayout;

	/**
	 * Replaced in the constructor by the group's list; initView reads indices 0 to 6 directly.
	 */
	private ArrayList<PayMethod> methods = new ArrayList<PayMethod>();
	
	/**
	 * Position in methods of the highlighted tile, kept in step with selectedLayout by
	 * selectedPayMethod.
	 */
	private int selectedIndex = 0;
	
	/**
	 * Takes the methods before building, because initView reads them while creating the tiles.
	 * With fewer than seven methods, the ArrayList.get calls there throw
	 * IndexOutOfBoundsException.
	 */
	@SuppressWarnings("deprecation")
	public CombineModel(Activity activity,PayGroup payGroup) {
		mActivity = activity;
		methods = payGroup.getMethods();
		
		initView();
	}

	/**
	 * Builds the tree only while mView is null, so each instance gets one tree. The deprecation
	 * suppression covers the setBackgroundDrawable calls.
	 */
	@SuppressWarnings("deprecation")
	private void initView(){
		if(mView == null){
			LinearLayout mainLL = new LinearLayout(mActivity);
			mainLL.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mainLL.setBackgroundColor(Color.WHITE);
			mainLL.setOrientation(LinearLayout.VERTICAL);

			// The scroll area has a fixed height. Content taller than 470 units scrolls, while the
			// pay button added after it stays below, outside the scrolling part.
			ScrollView payMethodSV = new ScrollView(mActivity);
			LayoutParams payMethodSVLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080), PurchaseUtils.getPXHeight(mActivity, 470));
			payMethodSV.setLayoutParams(payMethodSVLp);
			payMethodSV.setHorizontalScrollBarEnabled(false);
			
			// A ScrollView accepts only one direct child, so every row and text is grouped in this
			// vertical container.
			LinearLayout main = new LinearLayout(mActivity);
			main.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			main.setBackgroundColor(Color.WHITE);
			main.setOrientation(LinearLayout.VERTICAL);
			
			TextView text1 = new TextView(mActivity);
			text1.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			text1.setTextColor(Color.rgb(49, 49, 49));
			// getPXHeight yields pixels, so the unit is COMPLEX_UNIT_PX; the default sp unit would
			// scale the size again by the user's font setting.
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 42));
			text1.setText("Card:");
			main.addView(text1);
			
			LinearLayout payRow1 = new LinearLayout(mActivity);
			payRow1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			payRow1.setOrientation(LinearLayout.HORIZONTAL);
			
			payLL1 = new LinearLayout(mActivity);
			LayoutParams payLL1Lp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 200),PurchaseUtils.getPXHeight(mActivity, 88));
			// Only a top margin is set, so the first tile starts flush at the left edge; the
			// following tiles get a 20-unit left gap from payLL2Lp.
			payLL1Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
			payLL1.setLayoutParams(payLL1Lp);
			// Tile 0 starts highlighted, the same state that selectedLayout and selectedIndex hold
			// initially.
			payLL1.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			payLL1.setGravity(Gravity.CENTER);
			selectedLayout = payLL1;
			payLL1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					// Each listener passes its own tile and its index into methods, e.g. payLL1
					// passes 0 and payLL7 passes 6.
					selectedPayMethod(payLL1,0);
				}
			});
			
			ImageView pmImage1 = new ImageView(mActivity);
			pmImage1.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			// The icon is loaded from the external files Downloads directory plus "/pay/image/",
			// named after the method's icon name with ".png" appended; an icon name x gives
			// ".../pay/image/x.png".
			Drawable icon1 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(0).getMethodIcon() + ".png");
			pmImage1.setBackgroundDrawable(icon1);
			payLL1.addView(pmImage1);
			
			payLL2 = new LinearLayout(mActivity);
			LayoutParams payLL2Lp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 200),PurchaseUtils.getPXHeight(mActivity, 88));
			payLL2Lp.setMargins(PurchaseUtils.getPXWidth(mActivity, 20), PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
			payLL2.setLayoutParams(payLL2Lp);
			payLL2.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			payLL2.setGravity(Gravity.CENTER);
			payLL2.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectedPayMethod(payLL2,1);
				}
			});
			
			ImageView pmImage2 = new ImageView(mActivity);
			pmImage2.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			Drawable icon2 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(1).getMethodIcon() + ".png");
			pmImage2.setBackgroundDrawable(icon2);
			payLL2.addView(pmImage2);
			
			payLL3 = new LinearLayout(mActivity);
			// payLL3, payLL4, payLL5 and payLL7 share the same LayoutParams object as payLL2, so
			// changing payLL2Lp moves all five tiles at once.
			payLL3.setLayoutParams(payLL2Lp);
			payLL3.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			payLL3.setGravity(Gravity.CENTER);
			payLL3.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectedPayMethod(payLL3,2);
				}
			});
			
			ImageView pmImage3 = new ImageView(mActivity);
			pmImage3.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			Drawable icon3 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(2).getMethodIcon() + ".png");
			pmImage3.setBackgroundDrawable(icon3);
			payLL3.addView(pmImage3);
			
			payLL4 = new LinearLayout(mActivity);
			payLL4.setLayoutParams(payLL2Lp);
			payLL4.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			payLL4.setGravity(Gravity.CENTER);
			payLL4.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectedPayMethod(payLL4,3);
				}
			});
			
			ImageView pmImage4 = new ImageView(mActivity);
			pmImage4.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			Drawable icon4 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(3).getMethodIcon() + ".png");
			pmImage4.setBackgroundDrawable(icon4);
			payLL4.addView(pmImage4);

			payLL5 = new LinearLayout(mActivity);
			payLL5.setLayoutParams(payLL2Lp);
			payLL5.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			payLL5.setGravity(Gravity.CENTER);
			payLL5.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectedPayMethod(payLL5,4);
				}
			});
			
			ImageView pmImage5 = new ImageView(mActivity);
			pmImage5.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			Drawable icon5 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(4).getMethodIcon() + ".png");
			pmImage5.setBackgroundDrawable(icon5);
			payLL5.addView(pmImage5);
			
			payRow1.addView(payLL1);
			payRow1.addView(payLL2);
			payRow1.addView(payLL3);
			payRow1.addView(payLL4);
			payRow1.addView(payLL5);
			
			// The second row carries its own 25-unit top gap, and its tiles add another 25 from
			// their shared params.
			LinearLayout payRow2 = new LinearLayout(mActivity);
			LayoutParams payRow2Lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			payRow2Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
			payRow2.setLayoutParams(payRow2Lp);
			payRow2.setOrientation(LinearLayout.HORIZONTAL);
			
			payLL6 = new LinearLayout(mActivity);
			// payLL6 shares payLL1Lp, so it has no left margin and lines up under the first tile.
			payLL6.setLayoutParams(payLL1Lp);
			payLL6.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			payLL6.setGravity(Gravity.CENTER);
			payLL6.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectedPayMethod(payLL6,5);
				}
			});
			
			ImageView pmImage6 = new ImageView(mActivity);
			pmImage6.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			Drawable icon6 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(5).getMethodIcon() + ".png");
			pmImage6.setBackgroundDrawable(icon6);
			payLL6.addView(pmImage6);

			payLL7 = new LinearLayout(mActivity);
			payLL7.setLayoutParams(payLL2Lp);
			payLL7.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			payLL7.setGravity(Gravity.CENTER);
			payLL7.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					selectedPayMethod(payLL7,6);
				}
			});

			ImageView pmImage7 = new ImageView(mActivity);
			pmImage7.setLayoutParams(new LayoutParams(PurchaseUtils.getPXWidth(mActivity,108),PurchaseUtils.getPXHeight(mActivity, 48)));
			Drawable icon7 = XinydPictureUtils.getDrawable(
					Constant.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/pay/image/",
					methods.get(6).getMethodIcon() + ".png");
			pmImage7.setBackgroundDrawable(icon7);
			payLL7.addView(pmImage7);
			
			payRow2.addView(payLL6);
			payRow2.addView(payLL7);
			
			TextView text2 = new TextView(mActivity);
			LayoutParams text2Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text2Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 85), 0, 0);
			text2.setLayoutParams(text2Lp);
			text2.setTextColor(0xffffc002);
			text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
			Drawable tip = XinydPictureUtils.getDrawableFromResource(mActivity, "pay_tip");
			// setCompoundDrawables draws with the drawable's existing bounds, so they are first
			// set to its minimum size; with empty bounds the tip icon would not appear.
			tip.setBounds(0, 0, tip.getMinimumWidth(), tip.getMinimumHeight());
			text2.setCompoundDrawables(tip, null, null, null);
			text2.setText(PurchaseUtils.getWords("common_text2"));
			text2.setCompoundDrawablePadding(PurchaseUtils.getPXWidth(mActivity, 10));

			TextView text3 = new TextView(mActivity);
			LayoutParams text3Lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			text3Lp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 10), 0, 0);
			text3.setLayoutParams(text3Lp);
			text3.setTextColor(Color.rgb(150, 150, 150));
			text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 30));
			text3.setText(PurchaseUtils.getWords("common_text3"));

			// The addView order is the on-screen order from top to bottom: label, first row,
			// second row, then the two tips.
			main.addView(payRow1);
			main.addView(payRow2);
			main.addView(text2);
			main.addView(text3);
			
			payMethodSV.addView(main);
			
			// The button sits outside the scroll view, in mainLL, so it stays in place while the
			// tiles scroll.
			Button pay = new Button(mActivity);
			LayoutParams payLp = new LayoutParams(PurchaseUtils.getPXWidth(mActivity, 1080),PurchaseUtils.getPXHeight(mActivity, 145));
			payLp.setMargins(0, PurchaseUtils.getPXHeight(mActivity, 25), 0, 0);
			pay.setLayoutParams(payLp);
			pay.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "pay_button_background"));
			pay.setText(PurchaseUtils.getWords("recharge"));
			pay.setTextSize(TypedValue.COMPLEX_UNIT_PX, PurchaseUtils.getPXHeight(mActivity, 50));
			pay.setTextColor(Color.WHITE);
			// Clears the padding the background drawable brings, so the label is centred in the
			// full 145-unit height.
			pay.setPadding(0, 0, 0, 0);
			
			mainLL.addView(payMethodSV);
			mainLL.addView(pay);
			
			// Assigned last, so mView stays null if building stops partway, and getView never
			// returns a half-built tree.
			mView = mainLL;
		}
	}

	/**
	 * Returns the same tree on every call. A view can have only one parent, so a caller must
	 * detach it before adding it to another container.
	 */
	public View getView(){
		return mView;
	}
	
	/**
	 * Moves the highlight from selectedLayout to the tapped tile. With payLL1 selected, tapping
	 * payLL3 gives payLL1 the "edittext_bg" background and payLL3 "selected_pay_method", and sets
	 * selectedIndex to 2 and selectedLayout to payLL3. Tapping the tile that is already selected
	 * changes nothing.
	 */
	@SuppressWarnings("deprecation")
	private void selectedPayMethod(LinearLayout selectedLL,int index){
		if(selectedLayout != selectedLL){
			// The old tile is reset before the new one is marked and the fields are updated, so
			// exactly one tile keeps the selected background.
			selectedLayout.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "edittext_bg"));
			selectedLL.setBackgroundDrawable(XinydPictureUtils.getDrawableFromResource(mActivity, "selected_pay_method"));
			selectedIndex = index;
			selectedLayout = selectedLL;
		}
	}
}
