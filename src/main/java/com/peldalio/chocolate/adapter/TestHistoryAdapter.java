/*
 * Binds each HeartTest of the history to a test_history_item row. The row shows the receive time
 * cut to the date, plus the score and text of the entry's TestResult, and rows are recycled
 * through a ViewHolder in the tag.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.entity.TestResult;

import java.util.List;

/**
 * 测评历史列表适配器：测评日期、分数和结果
 */
public class TestHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<HeartTest> list;
	private String content;

	public TestHistoryAdapter(Context context, List<HeartTest> list, String content) {
		this.context = context;
		this.list = list;
		this.content = content;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.test_history_item, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.result = (TextView) convertView.findViewById(R.id.result);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HeartTest ht = list.get(position);
		// When receiveTime is null, it is passed on to setText unchanged.
		String date = ht.getReceiveTime();
		// 只显示日期部分，例如"2015-03-02 10:20:00"显示为"2015-03-02"
		if (date != null && date.length() >= 10) {
			date = date.substring(0, 10);
		}
		holder.date.setText(date);
		// Score and result text come only from the TestResult; if getValue gives 80, the row shows
		// 80分.
		TestResult tr = ht.getResult();
		if (tr != null) {
			holder.score.setText(tr.getValue() + "分");
			holder.result.setText(tr.getContent());
		} else {
			holder.score.setText("");
			holder.result.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView score;
		TextView result;
	}

	/**
	 * 替换列表并刷新
	 */
	public void notify(List<HeartTest> list) {
		// Replaces the reference without copying it and redraws all rows.
		this.list = list;
		notifyDataSetChanged();
	}
}
