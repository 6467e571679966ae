/*
 * Shows ChocolateBean entries, one row per entry with its operation text and, when set, its bean
 * amount followed by "/次". Rows are inflated once per position and kept in lmap, so each position
 * always gets back its own view and convertView is not used.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.ChocolateBean;
import com.peldalio.chocolate.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ChocolateBeanAdapter extends BaseAdapter {
	/**
	 * Maps each list position to the row inflated for it; entries are only added, so the map can
	 * grow to getCount entries.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<ChocolateBean> list;
	private Context context;

	public ChocolateBeanAdapter(List<ChocolateBean> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
		ViewHolder vh;
		View lView;
		// Only a position seen for the first time inflates a layout; later calls fetch the stored
		// row and read its holder back from the tag.
		if (lmap.get(position) == null) {
			vh = new ViewHolder();
			lView = LayoutInflater.from(context).inflate(
					R.layout.chocolate_bean_item, null);
			vh.operate = (TextView) lView.findViewById(R.id.operate);
			vh.bean = (TextView) lView.findViewById(R.id.bean);
			lmap.put(position, lView);
			lView.setTag(vh);
		} else {
			lView = lmap.get(position);
			vh = (ViewHolder) lView.getTag();
		}
		
		// Even positions (0, 2, 4...) get the shaded background, and odd ones keep the layout's
		// own.
		if (position%2==0) {
			lView.setBackgroundResource(R.color.chocolate_bean_adapter_bg);
		}
		vh.operate.setText(list.get(position).getOperate());
		if (Utils.isNotNull(list.get(position).getBean())) {
			vh.bean.setText(list.get(position).getBean()+"/次");
		}
		
		return lView;
	}
	class ViewHolder {
		TextView operate;
		TextView bean;
	}
}
