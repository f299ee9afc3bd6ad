/*
 * Feeds the banner a fixed list of three drawables. Each item is a resource id. Its view is the
 * image_item layout with that image set on the inner ImageView. Since the list never changes, each
 * position also serves as its id.
 */
package com.ixvario.yfz.android.viewflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvario.yfz.android.R;

/**
 * 书城轮播图的图片
 */
public class ImageAdapter extends BaseAdapter {
	private static final int[] IMAGES = { R.drawable.daotingtushuo, R.drawable.pingshuji,
			R.drawable.bannerbg };
	private final LayoutInflater inflater;

	public ImageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer, not the drawable itself.
		return IMAGES[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a view it is given. ViewFlow always passes null, so there a fresh row is inflated
		// for every position it builds.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.viewflow_imgView))
				.setImageResource(IMAGES[position]);
		return convertView;
	}
}
