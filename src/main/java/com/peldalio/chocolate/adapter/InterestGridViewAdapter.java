/*
 * Fills a grid with the content of each AnswerInfo and styles each cell from the item's check
 * flag, so the selection lives in the AnswerInfo objects, not in the views.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.AnswerInfo;

import java.util.List;

/**
 * 兴趣爱好多选格子适配器，选中的格子显示为选中背景和白字
 */
public class InterestGridViewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference: toggling an item's check flag and then calling notifyDataSetChanged
	 * redraws the cell with the new style.
	 */
	private List<AnswerInfo> list;

	public InterestGridViewAdapter(Context context, List<AnswerInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Cells are recycled through the ViewHolder in the tag, so a cell's style depends only on
		// the item bound to it now.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.interest_test_grid_view_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AnswerInfo ai = list.get(position);
		holder.text.setText(ai.getContent());
		// 与InterestTestFragment点击切换时的样式一致，复用的格子也按选中状态重画
		if (ai.isCheck()) {
			holder.text.setBackgroundResource(R.drawable.interest_adapter_item_bg);
			holder.text.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			holder.text.setBackgroundResource(R.color.white);
			holder.text.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}
}
