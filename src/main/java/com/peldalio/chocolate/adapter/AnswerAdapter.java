/*
 * Binds each AnswerInfo's content to an answer_item row and reuses rows through a ViewHolder kept
 * in the row's tag. The text size and padding given at construction apply to every row alike.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.AnswerInfo;

import java.util.List;

/**
 * 测评题答案列表适配器，字号和行内边距由调用者按屏幕大小和答案个数给出
 */
public class AnswerAdapter extends BaseAdapter {
	private Context context;
	private List<AnswerInfo> list;
	private int textSize;
	private int padding;

	public AnswerAdapter(Context context, List<AnswerInfo> list, int textSize, int padding) {
		this.context = context;
		this.list = list;
		this.textSize = textSize;
		this.padding = padding;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so changes to it show only after the caller calls
		// notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow the position, so they do not stay with an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates the layout and caches its views in the tag, while a recycled row
		// reuses them, so every value below must be set on each call.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
			holder.textLL = (LinearLayout) convertView.findViewById(R.id.text_ll);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position).getContent());
		// 字号单位为sp，边距单位为px
		holder.text.setTextSize(textSize);
		holder.textLL.setPadding(padding, padding, padding, padding);
		return convertView;
	}

	class ViewHolder {
		LinearLayout textLL;
		TextView text;
	}
}
