/*
 * Supplies the cells of a puzzle grid from a list of ImagePiece bitmaps. The constructor decodes
 * the puzzle_hiden_bg drawable once and scales it with ImageUtils.zoomBitmap to the given width
 * and height. getView then shows that single bitmap in every cell whose index is in
 * hiddenPositions, and each other cell shows its own piece's bitmap. hiddenPositions is kept by
 * reference, so changing that list and refreshing the grid changes which cells are covered.
 */
package com.peldalio.chocolate.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peldalio.chocolate.R;
import com.peldalio.chocolate.entity.ImagePiece;
import com.peldalio.chocolate.utils.ImageUtils;
import com.peldalio.chocolate.wight.RoundCornerImageView;

import java.util.List;

/**
 * Grid of puzzle pieces where positions listed in hiddenPositions show a shared cover instead of
 * their own piece.
 */
public class PuzzleGridViewAdapter extends BaseAdapter {
	private List<ImagePiece> list;
	private Context context;
	private List<Integer> hiddenPositions;
	private int width;
	private int height;
	private Bitmap coverBitmap;

	public PuzzleGridViewAdapter(List<Integer> hiddenPositions,
			List<ImagePiece> list, Context context, int width, int height) {
		super();
		this.list = list;
		this.context = context;
		this.hiddenPositions = hiddenPositions;
		this.width = width;
		this.height = height;
		// Decoding and scaling happen once here rather than per cell, so all covered cells share
		// one bitmap sized width by height.
		this.coverBitmap = ImageUtils.zoomBitmap(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.puzzle_hiden_bg), width,
				height);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridviewitem, null);
			viewHolder.imageView = (RoundCornerImageView) convertView
					.findViewById(R.id.roundCornerImageCover);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// position is boxed to an Integer, so contains compares by value. With hiddenPositions [0,
		// 3], cells 0 and 3 show the cover.
		if (hiddenPositions.contains(position)) {
			viewHolder.imageView.setImageBitmap(coverBitmap);
		} else {
			viewHolder.imageView
					.setImageBitmap(list.get(position).getBitmap());
		}

		return convertView;
	}

	class ViewHolder {
		RoundCornerImageView imageView;
	}
}
