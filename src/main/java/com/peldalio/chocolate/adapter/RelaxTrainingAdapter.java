/*
 * Binds each RelaxationTraining to a relax_raining_item row with its cover, name and description.
 * Rows are recycled through a ViewHolder in the tag, and notify swaps in a new list and redraws.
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
import com.peldalio.chocolate.entity.RelaxationTraining;
import com.peldalio.chocolate.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 减压工具列表适配器：封面图、名称和简介
 */
public class RelaxTrainingAdapter extends BaseAdapter {
	private Context context;
	private List<RelaxationTraining> list;

	public RelaxTrainingAdapter(Context context, List<RelaxationTraining> list) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.relax_raining_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.breathimage);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.description = (TextView) convertView.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RelaxationTraining rt = list.get(position);
		// 封面路径去掉第一个字符后接在媒体服务器地址后，与详情页的封面同一来源
		if (Utils.isNotNull(rt.getCoverImage())) {
			// As in the puzzle list, a path such as /c/d.jpg becomes the media prefix followed by
			// c/d.jpg.
			ImageLoader.getInstance().displayImage("http://media.example/" + rt.getCoverImage().substring(1), holder.image);
		} else {
			holder.image.setImageResource(R.drawable.imageload);
		}
		holder.title.setText(rt.getName());
		holder.description.setText(rt.getDescription());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView title;
		TextView description;
	}

	/**
	 * 替换列表并刷新
	 */
	public void notify(List<RelaxationTraining> list) {
		// The list is kept by reference, not copied; getCount and getView read the new list from
		// the next redraw on.
		this.list = list;
		notifyDataSetChanged();
	}
}
