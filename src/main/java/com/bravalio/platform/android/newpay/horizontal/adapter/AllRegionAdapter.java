/*
 * Offers the same region list as RegionAdapter, a fixed first label followed by
 * PurchaseConstant.allPayRegions. It draws the selected region in blue and the rest in grey, with
 * a pixel-scaled text size. It also publishes its list as PurchaseConstant.regionsList, replacing
 * whatever list was stored there before.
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

import com.bravalio.platform.android.newpay.model.PurchaseConstant;
import com.bravalio.platform.android.newpay.model.PurchaseUtils;

import java.util.ArrayList;

public class AllRegionAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> regionList = new ArrayList<String>();
	private String mSelected;
	
	public AllRegionAdapter(Activity activity,String selected) {
		this.mActivity = activity;
		this.mSelected=selected;
		regionList.add("全部");
		for (String region : PurchaseConstant.allPayRegions) {
			regionList.add(region);
		}
		// Whichever region adapter was constructed last supplies the shared static list.
		PurchaseConstant.regionsList = regionList;
	}

	/**
	 * Only moves the highlight; the region list itself is not changed after construction.
	 */
	public void changeSelected(String selected) {
		this.mSelected = selected;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return regionList.size();
	}

	@Override
	public Object getItem(int position) {
		return regionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView showRegion = new TextView(mActivity);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		showRegion.setLayoutParams(lp);
		showRegion.setBackgroundColor(Color.WHITE);
		showRegion.setText(regionList.get(position));
		showRegion.setGravity(Gravity.CENTER);
		// Compares by text, so selected must be one of the list's strings, the fixed first label
		// included, and must not be null.
		if (mSelected.equals(regionList.get(position))) {
			showRegion.setTextColor(Color.rgb(51, 138, 236));
		} else {
			showRegion.setTextColor(Color.rgb(125, 125, 125));
		}
		showRegion.setTextSize(TypedValue.COMPLEX_UNIT_PX,PurchaseUtils.getPXHeight(mActivity, 30));
		return showRegion;
	}

}
