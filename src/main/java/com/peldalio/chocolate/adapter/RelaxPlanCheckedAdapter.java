/*
 * Binds solution details to rows with a name, a checked state and a flag image, and sends a tap on
 * the name area to a screen chosen by the item's service code. Rows are reused through a
 * ViewHolder kept in the view's tag. getView rebinds every field and sets a new click listener
 * each time, so a recycled row never keeps an earlier item's data.
 */
package com.peldalio.chocolate.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.BreathIndexActivity;
import com.peldalio.chocolate.activity.ClearPictureIndexAcitivty;
import com.peldalio.chocolate.activity.PuzzleActivity;
import com.peldalio.chocolate.activity.RelaxPlanDetailActivity;
import com.peldalio.chocolate.common.Constant;
import com.peldalio.chocolate.common.Utils;
import com.peldalio.chocolate.entity.DesSolutionDetail;
import com.peldalio.chocolate.entity.RelaxationTraining;

import java.util.List;

/**
 * 放松方案列表适配器
 */
public class RelaxPlanCheckedAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied, so the rows show the caller's own list.
	 */
	private List<DesSolutionDetail> list;

	public RelaxPlanCheckedAdapter(Context context, List<DesSolutionDetail> list) {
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
		// Ids are plain positions, so an item's id changes when items before it are inserted or
		// removed.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final DesSolutionDetail dsd = list.get(position);
		ViewHolder holder;
		// Only a new row is inflated and searched for its child views; a recycled row reuses the
		// holder saved in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.relax_plan_checked_item, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.name = (TextView) convertView.findViewById(R.id.plan_name);
			holder.image = (ImageView) convertView.findViewById(R.id.plan_image);
			holder.checkBoxLL = (LinearLayout) convertView.findViewById(R.id.checkBoxLL);
			holder.nameRL = (RelativeLayout) convertView.findViewById(R.id.plannameRL);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(dsd.getName());
		holder.name.setTextColor(context.getResources().getColor(R.color.relax_plan_checked_color));
		// Mirrors the item's checked flag, and this adapter sets no listener on the checkbox.
		holder.checkBox.setChecked(dsd.isChecked());
		holder.nameRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No service code opens the plan detail with the item itself. "JigsawService"
				// opens the puzzle, and "DehazeService" or any other code looks up the training
				// with the same code in Constant.relaxList, where the last match wins.
				if (!Utils.isNotNull(dsd.getServiceCode())) {
					//先判断有没服务编码，只要服务编码为空就进到此页面
					Intent intent = new Intent(context, RelaxPlanDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("dsd", dsd);
					intent.putExtra("bundle", bundle);
					context.startActivity(intent);
				} else {
					//再分别判断，启动不同的页面
					if (dsd.getServiceCode().equals("JigsawService")) {//趣味拼图
						Intent intent = new Intent(context, PuzzleActivity.class);
						intent.putExtra("flag", false);
						context.startActivity(intent);
					} else if (dsd.getServiceCode().equals("DehazeService")) {//清除云雾
						RelaxationTraining rt = null;
						for (RelaxationTraining relaxationTraining : Constant.relaxList) {
							if (relaxationTraining.getCode().equals(dsd.getServiceCode())) {
								rt = relaxationTraining;
							}
						}
						// Started even when no training matched, in which case the bundle carries
						// a null rt.
						Intent intent = new Intent(context, ClearPictureIndexAcitivty.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("rt", rt);
						intent.putExtra("bundle", bundle);
						intent.putExtra("flag", false);
						context.startActivity(intent);
					} else {//专注呼吸
						RelaxationTraining rt = null;
						for (RelaxationTraining relaxationTraining : Constant.relaxList) {
							if (relaxationTraining.getCode().equals(dsd.getServiceCode())) {
								rt = relaxationTraining;
							}
						}
						// Unlike the dehaze branch, nothing opens when no training has this code.
						if (rt != null) {
							Intent intent = new Intent(context, BreathIndexActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("rt", rt);
							intent.putExtra("bundle", bundle);
							intent.putExtra("flag", false);
							context.startActivity(intent);
						}
					}
				}
			}
		});
		// 有无服务编码显示不同的标记
		if (Utils.isNotNull(dsd.getServiceCode())) {
			holder.image.setBackgroundResource(R.drawable.relax_plan_flag1);
		} else {
			holder.image.setBackgroundResource(R.drawable.relax_plan_flag2);
		}
		return convertView;
	}

	/**
	 * 更新数据
	 */
	public void notify(List<DesSolutionDetail> list) {
		// Swaps in the given list object and redraws, so later edits to that list show on the next
		// redraw.
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
		RelativeLayout nameRL;
		LinearLayout checkBoxLL;
		ImageView image;
		TextView name;
		CheckBox checkBox;
	}

}
