/*
 * Fills a list of name and number rows from maps, one map per row. It uses the standard recycling
 * pattern. A null convertView is inflated and given a ViewHolder tag. Otherwise the holder is read
 * back, and its two text fields are overwritten for the new position.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldalio.chocolate.R;

import java.util.List;
import java.util.Map;

public class OtherPersonListAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> listOtherPersonInfo;
	
	public OtherPersonListAdapter(Context context,List<Map<String, String>> listOtherPersonInfo) {
		this.context = context;
		this.listOtherPersonInfo = listOtherPersonInfo;
	}

	@Override
	public int getCount() {
		return listOtherPersonInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listOtherPersonInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.other_person_list_item, null);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.text_other_item_name);
			viewHolder.txtNum = (TextView) convertView.findViewById(R.id.text_other_item_num);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each map must hold both a "name" and a "num" key, because a missing key makes get return
		// null and the toString call then throws.
		Map<String,String> entry = listOtherPersonInfo.get(position);
		viewHolder.txtName.setText(entry.get("name").toString());
		viewHolder.txtNum.setText(entry.get("num").toString());
		return convertView;
	}
	/**
	 * Keeps the two text views so that rebinding a recycled row skips findViewById.
	 */
	class ViewHolder{
		TextView txtName;
		TextView txtNum;
	}
}
