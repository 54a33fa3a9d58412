/*
 * Fills a list with four fixed text rows, each a grey, left-padded label sized from design values.
 * The first row has its own background drawable and the other rows share another. Nothing changes
 * the list after construction, so the row count stays four.
 */
package com.bravalio.platform.android.newpay.horizontal.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravalio.platform.android.newpay.model.PurchaseUtils;
import com.bravalio.platform.android.utility.XinydPictureUtils;

import java.util.ArrayList;

public class VirBankValueAdapter extends BaseAdapter {

	private Activity mActivity;
	private ArrayList<String> keys = new ArrayList<String>();

	public VirBankValueAdapter(Activity activity) {
		this.mActivity = activity;
		// Order matters because getView picks the background by position, so the label at index 0
		// always gets the first-row drawable.
		keys.add("24小時");
		keys.add("24小時");
		keys.add("9:00-15:30");
		keys.add("8:00-17:00");
	}

	@Override
	public int getCount() {
		return keys.size();
	}

	@Override
	public Object getItem(int position) {
		return keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = new TextView(mActivity);
		// Fixed size of 500 by 80 design units, converted to pixels, instead of matching the
		// parent width.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(PurchaseUtils.getPXWidth(mActivity, 500),
				PurchaseUtils.getPXHeight(mActivity, 80));
		textView.setLayoutParams(lp);
		textView.setTextColor(Color.rgb(150, 150, 150));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,PurchaseUtils.getPXHeight(mActivity, 42));
		textView.setText(keys.get(position));
		if (position == 0) {
			textView.setBackgroundDrawable(
					XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_value_one"));
		} else {
			textView.setBackgroundDrawable(
					XinydPictureUtils.getDrawableFromResource(mActivity, "vir_bank_value"));
		}
		textView.setGravity(Gravity.CENTER_VERTICAL);
		// A left padding of 80 design units, together with vertical centring, insets the text from
		// the row's left edge.
		textView.setPadding(PurchaseUtils.getPXWidth(mActivity, 80), 0, 0, 0);
		return textView;
	}

}
