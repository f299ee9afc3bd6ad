/*
 * Binds a book's chapters (AudioEntity) to list rows and shows each chapter's download state.
 * getView picks between selection mode, where tick images add or remove positions in selectedList
 * for MainActivity to count, and normal mode, where an open button reveals a panel with download,
 * delete and share actions. Row state is rebuilt on each bind from DownLoadService's queue, its
 * current task and whether the chapter file exists. updateView patches one visible row from
 * progress percentages. Both modes lock rows from the first fifth onward until the purchase code
 * reports QUERY_OK.
 */
package com.ixvario.yfz.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.yfz.android.AppConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.DownLoadService;
import com.ixvario.yfz.android.entity.AudioEntity;

import iap.IAPConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载
 * 
 */
public class BookAdapter extends BaseAdapter {
	/**
	 * The holder and position of the row whose action panel was last toggled, kept so that opening
	 * another row closes the previous panel.
	 */
	private ViewHolder openHolder;
	private int openPosition;
	private MainActivity activity;// 父类窗体
	private List<AudioEntity> list;
	private int audioDownloadPercent = 0;
	private ListView listView;

	private List<Integer> selectedList = new ArrayList<Integer>();

	/**
	 * Chapter id of the playing item, "-1" until a valid position is set; getView shows
	 * play_border only on the row with a matching id.
	 */
	private String currentPlayedAudioId = "-1";

	BookAdapter bookAdapter = null;
	public BookAdapter() {
		
	}
	public BookAdapter(List<AudioEntity> listsBook, MainActivity mainActivity) {
		this.activity = mainActivity;
		this.list = listsBook;
		selectedList.clear();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}
	
	public String getCurrentPlayedAudioId() {
		return currentPlayedAudioId;
	}

	/**
	 * Ignores positions outside 0..count-1 and null entries; otherwise it stores the chapter id
	 * rather than the position and redraws so the border moves.
	 */
	public void setCurrentPlayedPosition(int currentPlayedPosition) {
		if (currentPlayedPosition >= 0
				&& currentPlayedPosition < getCount()
				&& list.get(currentPlayedPosition) != null) {
			this.currentPlayedAudioId = list.get(currentPlayedPosition)
					.getChapterIdNo();
			this.notifyDataSetChanged();
		}
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// Views are inflated once and their children cached in a ViewHolder tag. Recycled rows
		// reuse it, so every state below must be set on each bind, not only at inflation.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.download_list_item, null);
			holder = new ViewHolder();
			holder.bar = (ProgressBar) convertView
					.findViewById(R.id.down_progressbar);
			holder.vodName = (TextView) convertView
					.findViewById(R.id.audio_name_list_item);
			holder.book_list_open=(ImageView) convertView.findViewById(R.id.book_list_open);
			holder.manage_ll=(LinearLayout) convertView.findViewById(R.id.manage_linearlayout);
			holder.download_audio=(ImageView) convertView.findViewById(R.id.download_btn);
			holder.del_audio=(ImageView) convertView.findViewById(R.id.download_del_auido_btn);
			holder.share_book=(ImageView) convertView.findViewById(R.id.book_share);
			holder.not_select=(ImageView) convertView.findViewById(R.id.not_select_list_item);
			holder.selected=(ImageView) convertView.findViewById(R.id.selected_list_item);
			holder.playlist_is_pause=(ImageView) convertView.findViewById(R.id.playlist_is_pause);
			holder.playlist_is_wait = (ImageView) convertView.findViewById(R.id.playlist_is_wait);  
			holder.playlist_is_bendi=(ImageView) convertView.findViewById(R.id.playlist_is_bendi);
			// icon and playlist_is_bendi are looked up from the same id, so both point to one
			// view.
			holder.icon = (ImageView) convertView.findViewById(R.id.playlist_is_bendi);
			holder.lock=(ImageView) convertView.findViewById(R.id.playlist_is_lock);
			holder.play_border = (ImageView) convertView.findViewById(R.id.play_border);
			
			convertView.setTag(holder);
		} else {
		
			holder = (ViewHolder) convertView.getTag();
			
		}
		if(list!=null){
			final AudioEntity audio = list.get(position);
			// Expected local file path: the download root, then the book code folder, then the
			// chapter id as the file name.
			final String downloadPath = AppConfigs.AudioConfigs.AUDIO_DOWNLOAD_PATH+audio.getBIdCode()+File.separator+audio.getChapterIdNo();
			final File downloadFile = new File(downloadPath);
			if(currentPlayedAudioId.equals(audio.getChapterIdNo()))
				holder.play_border.setVisibility(View.VISIBLE);
			else
				holder.play_border.setVisibility(View.INVISIBLE);
			
			// Status starts as download on every bind and is raised below to wait, loading or
			// local, so state from an earlier bind of this entity is overwritten.
			audio.setDownloadStatus(AudioEntity.download);
			holder.vodName.setText(audio.getChapterNameCode());
			holder.bar.setVisibility(View.GONE);
			holder.icon.setVisibility(View.GONE);
			holder.manage_ll.setVisibility(View.GONE);
			holder.book_list_open.setVisibility(View.GONE);
			holder.lock.setVisibility(View.GONE);
			if(Configure.isManage){
			if (selectedList.contains(position)) {
				holder.not_select.setVisibility(View.GONE);
				holder.selected.setVisibility(View.VISIBLE);
			}else{
				holder.not_select.setVisibility(View.VISIBLE);
				holder.selected.setVisibility(View.GONE);
			}
			// Integer division sets the free limit. With 10 chapters, 10/5 = 2, so positions 2 to
			// 9 are locked; with fewer than 5 chapters the limit is 0 and every row is locked.
			if (position>=list.size()/5&&IAPConfig.purchaseCode != IAPConfig.QUERY_OK) {//未购买时只开放前五分之一
				holder.not_select.setVisibility(View.GONE);
				holder.selected.setVisibility(View.GONE);
				holder.book_list_open.setVisibility(View.INVISIBLE);
        	}
			// A final copy, so the click listeners created on each bind act on this row's holder;
			// position is captured the same way.
			final  ViewHolder boundHolder=holder;
		
				
			// Swaps the tick images at once, records the position, then asks the activity to
			// recount the selections.
			holder.not_select.setOnClickListener(new View.OnClickListener() {//选中图片
					public void onClick(View v) {
						boundHolder.not_select.setVisibility(View.GONE);
						boundHolder.selected.setVisibility(View.VISIBLE);
						selectAudio(position);
						activity.selectCount();
					}
				});
				holder.selected.setOnClickListener(new View.OnClickListener() {//取消选中
					public void onClick(View v) {
						boundHolder.not_select.setVisibility(View.VISIBLE);
						boundHolder.selected.setVisibility(View.GONE);
						removeAudio(position);
						activity.selectCount();
					}
				});
			}else{
				holder.not_select.setVisibility(View.GONE);
				holder.selected.setVisibility(View.GONE);
				holder.book_list_open.setVisibility(View.VISIBLE);
				final  ViewHolder boundHolder=holder;
		
				holder.book_list_open.setOnClickListener(new View.OnClickListener() {//打开
					public void onClick(View v) {
						// Closes the other row's panel only when it belongs to a different
						// position; tapping the same row toggles its own panel by its visibility.
						if(openHolder!=null){
						if(openPosition!=position)
							openHolder.manage_ll.setVisibility(View.GONE);
						}
							if(boundHolder.manage_ll.isShown()){
								boundHolder.manage_ll.setVisibility(View.GONE);
							}else{
								boundHolder.manage_ll.setVisibility(View.VISIBLE);
							}
							openHolder=boundHolder;
							openPosition=position;
						}
					});
					// Queued chapters show the wait icon; the one currently downloading switches
					// to the pause icon and shows DownLoadService's percent on the bar.
					if(DownLoadService.hasAudio(audio)){
						audio.setDownloadStatus(AudioEntity.wait);
						holder.icon.setVisibility(View.VISIBLE);
						holder.icon.setBackgroundResource(R.drawable.btn_wait);
								//如果当前已经在下载当中
								if(DownLoadService.isCurrentAudio(audio)){
									audio.setDownloadStatus(AudioEntity.loading);
									holder.icon.setBackgroundResource(R.drawable.btn_pause_1);
									holder.bar.setVisibility(View.VISIBLE);
									holder.bar.setProgress(DownLoadService.percent);
								}
							}
						// An existing chapter file overrides queue state with the local icon and
						// hides the bar and the lock.
						if(downloadFile.exists() || audio.getDownloadStatus()==AudioEntity.local){
							audio.setDownloadStatus(AudioEntity.local);
							holder.icon.setVisibility(View.VISIBLE);
							holder.icon.setBackgroundResource(R.drawable.list_bendi);
							holder.lock.setVisibility(View.GONE);
							holder.bar.setVisibility(View.GONE);
						}
						// Runs after the local check, so a locked chapter shows the lock even if
						// its file exists, and its open button is hidden.
						if (position>=list.size()/5&&IAPConfig.purchaseCode != IAPConfig.QUERY_OK) {
							holder.lock.setVisibility(View.VISIBLE);
							holder.book_list_open.setVisibility(View.INVISIBLE);
		            	}
							holder.download_audio.setOnClickListener(new View.OnClickListener() {//下载
	                        public void onClick(View v) {
	                        	boundHolder.manage_ll.setVisibility(View.GONE);
	                        	// Acts only from the download state: it marks the chapter as
	                        	// waiting and hands it, with its position, to the activity. The
	                        	// local state gives a toast, and loading or wait do nothing.
	                        	if(audio.getDownloadStatus()==AudioEntity.local){
	    						Toast.makeText(activity, "文件已下载", Toast.LENGTH_LONG).show();
	    					} else if(audio.getDownloadStatus()==AudioEntity.download){
							boundHolder.icon.setVisibility(View.VISIBLE);
							boundHolder.icon.setBackgroundResource(R.drawable.btn_wait);
							audio.setDownloadStatus(AudioEntity.wait);
							activity.downloadAudio(audio, position);
	    					} else if(audio.getDownloadStatus()==AudioEntity.loading){
	    						
	    					} else if(audio.getDownloadStatus()==AudioEntity.wait){
	    					}
	                        }
						});
							// Deletes the chapter file if present, resets the row to the download
							// state and tells the activity to drop the chapter.
							holder.del_audio.setOnClickListener(new View.OnClickListener() {//删除
								public void onClick(View v) {
									boundHolder.manage_ll.setVisibility(View.GONE);
	                               boundHolder.icon.setVisibility(View.GONE);
                                    if(downloadFile.exists()){
									downloadFile.delete();
							        }
									Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();	
									boundHolder.bar.setProgress(0);
									boundHolder.bar.setVisibility(View.GONE);
									audio.setDownloadStatus(AudioEntity.download);
									activity.removeAudio(audio);
	                        }
				});
			holder.share_book.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(activity, ShareActivity.class );
					activity.startActivity(intent);
			}});	
			}
		}
		return convertView;

	}
	/**
	 * Finds the chapter's index by matching chapter ids, then maps it to a ListView child by
	 * subtracting the first visible position: index 6 with first visible 4 updates child 2. An off
	 * screen row yields null and is skipped, and with no match the index ends equal to the list
	 * size. Nothing happens until setListView has been called.
	 */
	public void updateView(AudioEntity audioEntity, int percent) {

		audioDownloadPercent = percent;
		if (listView != null) {

			// 获取可见的第一个item
			int visiblePosition = listView.getFirstVisiblePosition();

			// 计算当前正在下载的item的index
			int index = 0;
			if (list != null && list.size() > 0) {

				for (AudioEntity audio : list) {

					if (audio.getChapterIdNo().equals(audioEntity.getChapterIdNo())) {

						break;
					}
					index++;
				}
			}
			View convertView = listView.getChildAt(index - visiblePosition);

			if (convertView != null) {

				// A fresh holder is filled from the child's views instead of reading its tag; only
				// the bar and the icon are touched.
				ViewHolder holder = new ViewHolder();
				holder.bar = (ProgressBar) convertView.findViewById(R.id.down_progressbar);
				holder.icon = (ImageView) convertView.findViewById(R.id.playlist_is_bendi);
				holder.bar.setVisibility(View.GONE);
				if(!Configure.isManage){
				// Percent -1 resets the chapter to download. 0 to 99 mark it loading and show the
				// bar, and 100 or more mark it local with the local icon.
				if (audioDownloadPercent == -1) {
					
					list.get(index).setDownloadStatus(AudioEntity.download);
					holder.icon.setVisibility(View.GONE);
					holder.bar.setVisibility(View.GONE);
				} else if (audioDownloadPercent == 0) {
					
					list.get(index).setDownloadStatus(AudioEntity.loading);
					holder.icon.setBackgroundResource(R.drawable.btn_pause_1);
					holder.bar.setVisibility(View.VISIBLE);
					holder.bar.setProgress(audioDownloadPercent);
				
				}else if (audioDownloadPercent > 0 && audioDownloadPercent < 100) {
					
					list.get(index).setDownloadStatus(AudioEntity.loading);
					holder.icon.setBackgroundResource(R.drawable.btn_pause_1);
					holder.bar.setVisibility(View.VISIBLE);
					holder.bar.setProgress(audioDownloadPercent);
									
				}else if (audioDownloadPercent >= 100) {
							
					list.get(index).setDownloadStatus(AudioEntity.local);
					holder.bar.setVisibility(View.GONE);
		            holder.bar.setProgress(audioDownloadPercent);
		            holder.icon.setVisibility(View.VISIBLE);
					holder.icon.setBackgroundResource(R.drawable.list_bendi);
				}
			}
			}

		}
	}
	
	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	class ViewHolder {
		ProgressBar bar;
		TextView vodName;
		TextView audioCount;
		ImageView btnDel;
		ImageView playlist_is_pause,playlist_is_wait,book_list_open,download_audio,del_audio,not_select,selected,share_book;
		ImageView playlist_is_bendi,icon,lock;
		ImageView play_border;
		LinearLayout manage_ll;
	}

	/**
	 * Skips positions already present, so the list holds each position once.
	 */
	private void selectAudio(int position) {
		if (!selectedList.contains(position)) {
			selectedList.add(Integer.valueOf(position));
		}
	}

	/**
	 * Integer.valueOf makes remove drop the matching value; passing the int would remove by index
	 * instead.
	 */
	private void removeAudio(int position) {
		if (selectedList.contains(position)) {
			selectedList.remove(Integer.valueOf(position));
		}
	}

	public void clear() {
		selectedList.clear();
	}

	/**
	 * Returns the adapter's own list, so callers see and change the live selection.
	 */
	public List<Integer> getSelectedList() {
		return selectedList;
	}
}
