/*
 * Lists the items of a relaxation plan from DesSolutionDetail records, using recycled rows that
 * carry a ViewHolder. Each row shows the name, colored by whether the item was read. It also shows
 * a flag picture chosen by whether the item has a service code, and a category icon chosen from
 * its type string. notify swaps in a new list and redraws.
 */
package com.peldalio.chocolate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.utils.Utils;

import java.util.List;

public class RelaxPlanAdapter extends BaseAdapter {
	private Context context;
	private List<DesSolutionDetail> list;

	public RelaxPlanAdapter(Context context, List<DesSolutionDetail> list) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DesSolutionDetail dsd = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.relax_plan_item, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.plan_name);
			holder.pointImage = (ImageView)convertView.findViewById(R.id.point_image);
			holder.nameRL = (RelativeLayout) convertView.findViewById(R.id.plannameRL);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(dsd.getName());
		
		// Both branches set a color, so a recycled row from a read item does not pass its color to
		// an unread one.
		if (dsd.isRead()) {
			holder.name.setTextColor(context.getResources().getColor(R.color.relax_plan_readed_color));
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		// The flag depends only on the Utils.isNotNull test of the service code. Both outcomes set
		// a background, so the flag of a recycled row is always overwritten.
		if (Utils.isNotNull(dsd.getServiceCode())) {
			holder.pointImage.setBackgroundResource(R.drawable.relax_plan_flag1);//有任务
		} else {
			holder.pointImage.setBackgroundResource(R.drawable.relax_plan_flag2);//没有任务
		}
		// The type is matched exactly and case-sensitively. "Sport" or null falls to the last
		// branch and shows the same mind icon as "mentality".
		if ("diet".equals(dsd.getType())) {
			holder.image.setBackgroundResource(R.drawable.relax_plan_diet);
		} else if ("mentality".equals(dsd.getType())) {
			holder.image.setBackgroundResource(R.drawable.relax_plan_mind);
		} else if ("sport".equals(dsd.getType())) {
			holder.image.setBackgroundResource(R.drawable.relax_plan_sport);
		} else if ("relaxation".equals(dsd.getType())) {
			holder.image.setBackgroundResource(R.drawable.relax_plan_arder);
		} else if ("action".equals(dsd.getType())) {
			holder.image.setBackgroundResource(R.drawable.relax_plan_act);
		} else {
			holder.image.setBackgroundResource(R.drawable.relax_plan_mind);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		ImageView pointImage;
		RelativeLayout nameRL;
	}

	/**
	 * Stores the passed list itself, so later changes to that list appear on the next redraw.
	 */
	public void notify(List<DesSolutionDetail> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
