/*
 * Adapts a list of AdminAppSingleBook entries to book city rows. getView reuses a cached
 * ViewHolder, fills in the name, author and episode count, and loads the cover through
 * ImageLoader's shared instance. It also wires a download button that opens the app's URL with a
 * VIEW intent.
 */
package com.ixvario.yfz.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.entity.AdminAppSingleBook;

import java.util.List;

public class BookCityAdapter extends BaseAdapter {
	private BookCityActivity activity;// 父类窗体
	private List<AdminAppSingleBook> list;
	private ListView listView;
	public BookCityAdapter(List<AdminAppSingleBook> listsBook, BookCityActivity bookCityActivity) {
		this.activity = bookCityActivity;
		this.list = listsBook;
	}

	/**
	 * A null list yields zero rows.
	 */
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches views only for new rows; recycled rows read their holder from the
		// tag, and every field is set again below.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.book_city_list_item, null);
			holder = new ViewHolder();
			holder.bookName = (TextView) convertView
					.findViewById(R.id.book_name);
			holder.broadcast_name = (TextView) convertView
					.findViewById(R.id.broadcast_name);
			holder.audioSize = (TextView) convertView
					.findViewById(R.id.audioSize);
			holder.book_city_download=(ImageButton) convertView
					.findViewById(R.id.book_city_download);
		
			holder.book_city_icon=(ImageView) convertView
					.findViewById(R.id.book_city_icon);
		
			convertView.setTag(holder);		
			} else {
		 
			holder = (ViewHolder) convertView.getTag();
		}
			holder.bookName.setText(list.get(position).getAppName());
			holder.broadcast_name.setText(list.get(position).getAuthorName());
			// The count is followed by 集, so a set number of 12 shows as 12集.
			holder.audioSize.setText(list.get(position).getSetNumber()+"集");
			
			holder.book_city_download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the URL at click time, using the position captured by this bind.
					String data=list.get(position).getAppUrl();//定义URL地址  
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
					// Names the stock browser activity explicitly; a phone without it lets the
					// system choose a handler for the URL.
					intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
					try {
						activity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// Clearing the component makes the intent implicit, so any app that
						// handles VIEW for the URL can be chosen.
						intent.setComponent(null);
						activity.startActivity(intent);
					}
					
				}
			});

			// Calls toString on the app id, so getAppId must not return null.
			String appId=list.get(position).getAppId().toString(); 
			holder.book_city_icon.setTag(appId);
			// Loads the picture from getPicPath into the row's icon on every bind, so a recycled
			// row gets the current book's cover.
			ImageLoader.getInstance().displayImage(list.get(position).getPicPath(),holder.book_city_icon);

		return convertView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	class ViewHolder {
		TextView bookName, broadcast_name, audio_size, audioplayer_audio_size,
				audio_name, audioSize;
		ImageButton book_city_download;
		ImageView book_city_icon;
	}

}
