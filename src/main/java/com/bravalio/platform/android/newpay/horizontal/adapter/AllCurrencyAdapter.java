/*
 * Lists the currency options of one pay method whose default amount matches a given price, and
 * draws the selected currency name in blue and the others in grey. The gear list is filtered in
 * the constructor and again in changePayMethod against the same stored default price, so switching
 * methods keeps the amount fixed while the choices change. changeSelected only moves the
 * highlight. Both mutators call notifyDataSetChanged so the bound list redraws.
 */
package com.bravalio.platform.android.newpay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.GearInfo;
import com.bravalio.platform.android.newpay.model.PayMethod;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;

import java.util.ArrayList;

public class AllCurrencyAdapter extends BaseAdapter {
	private ArrayList<GearInfo> currencyList = new ArrayList<GearInfo>();
	private String mSelected;
	private Activity mActivity;
	/**
	 * Amount filter kept from construction and reused by changePayMethod.
	 */
	private String mDefaultPrice;

	public AllCurrencyAdapter(Activity activity, PayMethod payMethod, String selected, String defaultPrice) {
		this.mActivity = activity;
		this.mSelected = selected;
		mDefaultPrice=defaultPrice;
		ArrayList<GearInfo> gearInfoList = payMethod.getGearInfoList();
		for (int i = 0; i < gearInfoList.size(); i++) {
			GearInfo gearInfo = gearInfoList.get(i);
			String defaultAmount=gearInfo.getDefaultAmount();
			// Keeps only gears whose default amount equals defaultPrice as strings, so "30" and
			// "30.00" would not match; a gear with a null default amount throws here.
			if(defaultAmount.equals(defaultPrice)){
				currencyList.add(gearInfo);
			}
		}
	}

	public void changeSelected(String selected) {
		this.mSelected = selected;
		this.notifyDataSetChanged();
	}
	
	public void changePayMethod(PayMethod payMethod){
		// Replaces the list rather than clearing it, then refills it with the same amount filter.
		currencyList=new ArrayList<GearInfo>();
		ArrayList<GearInfo> gearInfoList = payMethod.getGearInfoList();
		for (int i = 0; i < gearInfoList.size(); i++) {
			GearInfo gearInfo = gearInfoList.get(i);		
			String defaultAmount=gearInfo.getDefaultAmount();
			if(defaultAmount.equals(mDefaultPrice)){
				currencyList.add(gearInfo);
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * The index is a position in the filtered list, not in the pay method's full gear list.
	 */
	public GearInfo getSelectedGearInfo(int index){
		return currencyList.get(index);
	}

	@Override
	public int getCount() {
		return currencyList.size();
	}

	@Override
	public Object getItem(int position) {
		return currencyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView showCurrency = new TextView(mActivity);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		showCurrency.setLayoutParams(lp);
		showCurrency.setBackgroundColor(Color.WHITE);
		showCurrency.setText(currencyList.get(position).getCurrencyName());
		showCurrency.setGravity(Gravity.CENTER);
		// Selection is matched by currency name, so a null mSelected throws, and two gears with
		// the same name would both be highlighted.
		if (mSelected.equals(currencyList.get(position).getCurrencyName())) {
			showCurrency.setTextColor(Color.rgb(51, 138, 236));
		} else {
			showCurrency.setTextColor(Color.rgb(125, 125, 125));
		}
		// Text size is set in raw pixels computed from the design value 30.
		showCurrency.setTextSize(TypedValue.COMPLEX_UNIT_PX,PurchaseUtils.getPXHeight(mActivity, 30));
		return showCurrency;
	}

}
