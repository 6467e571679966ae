/*
 * Lists ChocolateBeanHistory records as rows of time, operation and score, shading even rows. Like
 * the bean adapter, it caches one inflated row per position in lmap instead of reusing
 * convertView. notify swaps in a new list and asks the view to redraw. Cached rows stay keyed by
 * position and are refilled from the new list on the next getView.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.ChocolateBeanHistory;
import com.peldalio.chocolate.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class ChocolateBeanHistoryAdapter extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private List<ChocolateBeanHistory> list;
	private Context context;

	public ChocolateBeanHistoryAdapter(Context context,
			List<ChocolateBeanHistory> list) {
		super();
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
		ViewHolder vh;
		View lView;
		// A new position inflates and stores its row, and a known one reuses it, so the holder
		// always comes from the tag set here.
		if (lmap.get(position) == null) {
			vh = new ViewHolder();
			lView = LayoutInflater.from(context).inflate(
					R.layout.chocolate_bean_history_item, null);
			vh.time = (TextView) lView.findViewById(R.id.time);
			vh.operate = (TextView) lView.findViewById(R.id.operate);
			vh.score = (TextView) lView.findViewById(R.id.score);
			lmap.put(position, lView);
			lView.setTag(vh);
		} else {
			lView = lmap.get(position);
			vh = (ViewHolder) lView.getTag();
		}
		
		if (position%2==0) {
			lView.setBackgroundResource(R.color.chocolate_bean_adapter_bg);
		}
		String time = list.get(position).getTime();
		// The time is cut to its first 10 characters, so a 19-character value keeps characters 0
		// to 9. A null value or one of 10 characters or fewer is shown as is.
		if (Utils.isNotNull(time)&&time.length()>10) {
			time = time.substring(0,10);
		}
		vh.time.setText(time);
		vh.operate.setText(list.get(position).getOperate());
		vh.score.setText(list.get(position).getScore());
		return lView;
	}
	class ViewHolder {
		TextView time;
		TextView operate;
		TextView score;
	}
	public void notify(List<ChocolateBeanHistory> list){
		this.list = list;
		notifyDataSetChanged();
	}
}
