/*
 * Supplies a list view with one centred black-on-white text row per region: a fixed first label,
 * then every entry of PurchaseConstant.allPayRegions in order. The constructor also publishes its
 * list as PurchaseConstant.regionsList, so code reading that field sees the same entries, and each
 * row position equals an index in that list.
 */
package com.bravalio.platform.android.newpay.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PurchaseConstant;

import java.util.ArrayList;

public class RegionAdapter extends BaseAdapter{

	private Activity mActivity;
	private ArrayList<String> regionList=new ArrayList<String>();
	
	public RegionAdapter(Activity activity){
		this.mActivity=activity;
		regionList.add("全部");
		for(String region:PurchaseConstant.allPayRegions){
			regionList.add(region);
		}
		// Stores the reference, not a copy, so the adapter and PurchaseConstant.regionsList share
		// one list object.
		PurchaseConstant.regionsList=regionList;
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
		// Every row reports id 0, so ids cannot tell rows apart and position is the only key.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new TextView on every call; convertView is not reused.
		TextView showRegion=new TextView(mActivity);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		showRegion.setLayoutParams(lp);
		showRegion.setBackgroundColor(Color.WHITE);
		showRegion.setText(regionList.get(position));
		showRegion.setGravity(Gravity.CENTER);
		showRegion.setTextColor(Color.BLACK);
		showRegion.setTextSize(13);
		return showRegion;
	}

}
