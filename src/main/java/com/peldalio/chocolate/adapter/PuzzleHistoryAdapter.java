/*
 * Lists puzzle history entries. Each row shows an emotion picture, the puzzle text and a line of
 * date, city and weather. At most one row is expanded: selectItem holds its position, and getView
 * gives that row up to 10 text lines, a highlight background and a visible expand area, while the
 * other rows collapse to 2 lines. setSelectItem only stores the position, so the list must be
 * redrawn, for example through notify or notifyDataSetChanged, before the change shows.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.PuzzleHistoryEntity;

import java.util.List;

public class PuzzleHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<PuzzleHistoryEntity> list;
	// 根据position来判断选择哪个item
	private int selectItem = -1;

	public PuzzleHistoryAdapter(Context context,
			List<PuzzleHistoryEntity> list) {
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
		// No holder is kept, so the child views are looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.puzzle_history_item, null);
		}
		ImageView puzzleImage = (ImageView) convertView
				.findViewById(R.id.puzzleHistoryImage);
		TextView puzzleText = (TextView) convertView
				.findViewById(R.id.puzzleHistoryText);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		String emotion = list.get(position).getPuzzleImage();
		// Maps the one-letter emotion code to a drawable. Any other value, null included, falls
		// through to the anxious picture.
		if ("H".equals(emotion)) {
			puzzleImage.setBackgroundResource(R.drawable.happy2);
		} else if ("P".equals(emotion)) {
			puzzleImage.setBackgroundResource(R.drawable.calm2);
		} else if ("F".equals(emotion)) {
			puzzleImage.setBackgroundResource(R.drawable.fear2);
		} else if ("S".equals(emotion)) {
			puzzleImage.setBackgroundResource(R.drawable.sad2);
		} else if ("A".equals(emotion)) {
			puzzleImage.setBackgroundResource(R.drawable.angry2);
		} else if ("B".equals(emotion)) {
			puzzleImage.setBackgroundResource(R.drawable.boring2);
		}else{
			puzzleImage.setBackgroundResource(R.drawable.anxious2);
		}
		
		puzzleText.setText(list.get(position).getPuzzleContent());
		String dateStr = list.get(position).getDate();
		// Keeps the first 10 characters when the date has at least 10, and shows a shorter date
		// whole. A null date fails at length().
		if (dateStr.length()>=10) {
			dateStr = dateStr.substring(0, 10);
		}
		date.setText(dateStr+" "+list.get(position).getCity()+" "+list.get(position).getWeather());
		LinearLayout expandLL = (LinearLayout)convertView.findViewById(R.id.expand);
		if(position == selectItem){
			puzzleText.setMaxLines(10);
			convertView.setBackgroundResource(R.color.puzzleListViewbg);
			expandLL.setVisibility(View.VISIBLE);
		}else{
			puzzleText.setMaxLines(2);
			// Resource 0 removes the background, so a recycled row that was selected before does
			// not keep the highlight.
			convertView.setBackgroundResource(0);
			expandLL.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public void setSelectItem(int selectItem){
		this.selectItem = selectItem;
	}
	public void notify(List<PuzzleHistoryEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
}
