/*
 * Binds each MyPicture to a puzzle_history_item row. The shared ImageLoader loads the image from a
 * URL built from the picture's path, and the update time is cut to its first ten characters. Rows
 * are recycled through a ViewHolder in the tag.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.MyPicture;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的拼图图片列表适配器：图片、名称和更新日期
 */
public class PuzzlePicturesAdapter extends BaseAdapter {
	private List<MyPicture> list;
	private Context context;

	public PuzzlePicturesAdapter(List<MyPicture> list, Context context) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.puzzle_history_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.puzzleHistoryImage);
			holder.name = (TextView) convertView.findViewById(R.id.puzzleHistoryText);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyPicture mp = list.get(position);
		// 与详情页相同：图片路径去掉第一个字符后接在图片服务器地址后
		ImageLoader.getInstance().displayImage("http://pictures.example/" + mp.getUrl().substring(1), holder.image);
		holder.name.setText(mp.getName());
		String date = mp.getUpdateTime();
		// A time of 19 characters shows only characters 0 to 9, while a shorter one, or null, is
		// passed on as it is.
		if (date != null && date.length() >= 10) {
			date = date.substring(0, 10);
		}
		holder.date.setText(date);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView date;
	}

	/**
	 * 替换列表并刷新
	 */
	public void notify(List<MyPicture> list) {
		// Stores the new reference without copying it, so later edits to that list show on the
		// next redraw.
		this.list = list;
		notifyDataSetChanged();
	}
}
