/*
 * Lists daily posts with a title, a description, a time, a round thumbnail loaded through
 * Universal Image Loader, and an audio or video marker. collectionMode picks between two looks. In
 * collection mode every title is plain gray and the time line shows the collection label plus the
 * creation time. Otherwise posts with a read count of "0" get a bold black title, and every row
 * shows the post's own time. notify replaces the list and redraws, and a null list counts as zero
 * rows.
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
import com.peldalio.chocolate.entity.PostDaily;
import com.peldalio.chocolate.wight.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 心理美每日适配器
 */
public class ReduceEveryDayAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<PostDaily> listPostDaily;
	/**
	 * Set once at construction, it applies collected-item styling instead of read/unread styling
	 * to every row.
	 */
	private boolean collectionMode;

	public ReduceEveryDayAdapter(Context context,
			ArrayList<PostDaily> listPostDaily, boolean collectionMode) {
		this.context = context;
		this.listPostDaily = listPostDaily;
		this.collectionMode = collectionMode;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so an adapter built without data shows an empty list
		// instead of failing.
		return listPostDaily != null ? listPostDaily.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listPostDaily.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_reduce_every_day_item, null);
			viewHolder.imgView = (CircleImageView) convertView
					.findViewById(R.id.img_content_item);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.every_item_content);
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.every_item_title);
			viewHolder.txtTime = (TextView) convertView
					.findViewById(R.id.every_item_time);
			viewHolder.mediaImage = (ImageView) convertView.findViewById(R.id.every_item_media);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PostDaily post = listPostDaily.get(position);
		// A null entry skips all binding, so the row is returned as it was last filled.
		if (post != null) {
			if (collectionMode) {
				// Bold and color are set on every branch, because a recycled row may still carry
				// the other style.
				viewHolder.txtTitle.getPaint().setFakeBoldText(false);
				viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.gray));
				viewHolder.txtTime.setText(context.getResources()
						.getString(R.string.collection_time_item)
						+ post.getCreateTime());
			} else {
				// Any read count other than the string "0", null included, counts as read. "0"
				// gives a bold black title, while "3" or null gives plain gray.
				if (!"0".equals(post.getReadCount())) {
					viewHolder.txtTitle.getPaint().setFakeBoldText(false);
					viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.gray));
				} else {
					viewHolder.txtTitle.getPaint().setFakeBoldText(true);
					viewHolder.txtTitle.setTextColor(context.getResources().getColor(R.color.black));
				}
				viewHolder.txtTime.setText(post.getTime());
			}
			// "audio" and "video" each show their own icon, and any other non-null type hides the
			// marker.
			if (post.getMediaType()!=null) {
				if (post.getMediaType().equals("audio")) {
					viewHolder.mediaImage.setVisibility(View.VISIBLE);
					viewHolder.mediaImage.setImageResource(R.drawable.audio_icon);
				}else if(post.getMediaType().equals("video")){
					viewHolder.mediaImage.setVisibility(View.VISIBLE);
					viewHolder.mediaImage.setImageResource(R.drawable.video_icon);
				}else{
					viewHolder.mediaImage.setVisibility(View.GONE);
				}
			}
			// Title and description are rewritten on each bind, so a recycled row shows only the
			// current post's text.
			viewHolder.txtTitle.setText(post.getTitle());
			viewHolder.txtContent.setText(post.getDescription());
			// The first character of the image path is dropped before the base URL is joined, so
			// "/a/b.png" becomes the base plus "a/b.png". A post without an image passes no address,
			// which clears the recycled row's picture.
			ImageLoader.getInstance().displayImage(post.getImage() == null || post.getImage().toString().equals("") ? null : "http://images.example/" + post.getImage().toString().substring(1, post.getImage().toString().length()),
					viewHolder.imgView);
		}
		return convertView;
	}

	class ViewHolder {
		TextView txtTitle;
		TextView txtContent;
		CircleImageView imgView;
		TextView txtTime;
		ImageView mediaImage;
	}
	/**
	 * 刷新界面
	 * @param list
	 */
	public void notify(ArrayList<PostDaily> list){
		this.listPostDaily = list;
		this.notifyDataSetChanged();
	}
}
