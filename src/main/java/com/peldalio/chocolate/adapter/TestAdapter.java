/*
 * Lists HeartTest entries as rows with a remote image, the name, the number of people who took the
 * test and a history area. Clicking the history area opens TestHistoryActivity with the test's
 * code and name as the extras "code" and "title". Rows are recycled through a ViewHoder tag. Every
 * bind resets the image, its height, the texts and the click listener for the current entry.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.activity.TestHistoryActivity;
import com.peldalio.chocolate.entity.HeartTest;
import com.peldalio.chocolate.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TestAdapter extends BaseAdapter{
	private Context context;
	private List<HeartTest> list;
	private String content;

	public TestAdapter(Context context, List<HeartTest> list) {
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
		final HeartTest ht = list.get(position);
		ViewHoder vh;
		if (convertView==null) {
			vh = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.test_item, null);
			vh.image = (ImageView) convertView.findViewById(R.id.image);
			vh.title = (TextView) convertView.findViewById(R.id.test_title);
			vh.count = (TextView) convertView.findViewById(R.id.count);
			vh.historyLL = (LinearLayout) convertView.findViewById(R.id.history_ll);
			convertView.setTag(vh);
		}else{
			vh = (ViewHoder) convertView.getTag();
		}
		
		// The first character of the image path is dropped before the path is joined to the base
		// address. The path must therefore be non-null and non-empty for substring(1, ...) to
		// succeed.
		ImageLoader.getInstance().displayImage("http://images.example/"+ht.getImage().substring(1, ht.getImage().length()), vh.image);
		ViewGroup.LayoutParams lp = vh.image.getLayoutParams();
		// The image height is set to 45% of the first value from Utils.getWidthAndHeight. A value
		// of 1080 gives 1080 × 0.45 = 486, and the int cast truncates any fraction toward zero.
		lp.height = (int)(Utils.getWidthAndHeight(context).get(0)*0.45);
		vh.image.setLayoutParams(lp);
		
		
		vh.title.setText(ht.getName());
		// A null count clears the field, so a recycled row shows no other test's count.
		if (Utils.isNotNull(ht.getCount())) {
			vh.count.setText(ht.getCount()+"人测过");
		} else {
			vh.count.setText("");
		}
		// A new listener is set on each bind. ht is final, so a click uses the entry from this
		// bind, not the one the recycled row showed first.
		vh.historyLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TestHistoryActivity.class);
				intent.putExtra("code", ht.getCode());
				intent.putExtra("title", ht.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHoder{
		ImageView image;
		ImageView share;
		TextView title;
		TextView count;
		LinearLayout historyLL;
	}
	public void notify(List<HeartTest> list){
		this.list = list;
		notifyDataSetChanged();
	}
}
