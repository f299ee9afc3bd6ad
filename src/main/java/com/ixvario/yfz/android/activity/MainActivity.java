/*
 * Runs the single-book audio screen. It loads the book from bundled assets, gets its chapter list
 * from the server or from preferences, and hands playback and downloads to two services that are
 * both started and bound. The services' binder callbacks then update the list, the seek bar and
 * the play controls. onCreate starts and binds the services, finds the views, wires the listeners
 * and then loads data, so both binder fields stay null until each connection reports in. Chapters
 * past the first fifth of the list need IAPConfig.purchaseCode to equal QUERY_OK, which initData
 * and the checks in danbenOrderCheck can set. The static Configure.isManage flag switches the list
 * between playing on tap and selecting chapters for batch download.
 */
package com.ixvario.yfz.android.activity;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.R;
import com.ixvario.yfz.android.core.BaseActivity;
import com.ixvario.yfz.android.core.Constants;
import com.ixvario.yfz.android.core.DownLoadService;
import com.ixvario.yfz.android.core.RemoteService;
import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.CallBack;
import com.ixvario.yfz.android.core.util.JsonUtil;
import com.ixvario.yfz.android.entity.AdminAppSingleBook;
import com.ixvario.yfz.android.entity.AudioEntity;
import com.ixvario.yfz.android.entity.BookEntity;
import com.ixvario.yfz.android.player.Player;
import com.ixvario.yfz.android.player.Player.Callback;
import com.ixvario.yfz.android.player.Player.MPBinder;
import com.ixvario.yfz.android.util.EnvironmentUtils;
import com.ixvario.yfz.android.util.FileUtils;
import com.ixvario.yfz.android.util.ImageUtil;
import com.ixvario.yfz.android.util.TimeUtil;
import com.umeng.analytics.MobclickAgent;

import iap.IAPConfig;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.youmi.android.AdManager;
import net.youmi.android.spot.SpotManager;

public class MainActivity extends BaseActivity {
    private static boolean free = false;
    private Context context;
    private String count = "0";
    private ListView listView;
    private TextView book_type_Name;
    private TextView bookName;
    private TextView broadcast_name;
    private TextView audio_name;
    private TextView audioSize;
    private TextView audioplayer_audio_size;
    private TextView audio_size;
    private ImageButton audio_back;
    private ImageButton audio_play;
    private ImageButton audio_next;
    private ImageButton book_city;
    private ImageButton play_all_list_btn;
    private ImageButton pause_all_list_btn;
    private ImageButton share_btn;
    private ImageButton manage_btn;
    private ImageView not_select;
    private ImageView selected;
    private TextView selceted_count;
    
    /**
     * Chapter list shown by the adapter and handed to the player in play and changePlayOrPause;
     * its size also sets the free-chapter limit. It stays null until initData fills it from the
     * server or from saved preferences.
     */
    private List<AudioEntity> listsBook;
    private BookAdapter adapter;
    private FrameLayout list_select_controller;
    private ImageView picture_image;
    private SeekBar audioplayer_progress_seekbar;
    private LinearLayout player_linearLayout;
    private FrameLayout manage_download_linearLayout;
    private ImageView manage_download_btn;
    private ProgressBar play_progressbar;
    private ProgressBar player_progressBar;
    private ImageButton list_manager_cancel;
    private ImageButton danben_set;
    /**
     * Book parsed from assets/book.json in initData; its id drives the chapter request and its
     * name is copied into IAPConfig.BOOKNAME.
     */
    private BookEntity book;
    public String appId = "YOUR_APP_ID";
    public String appKey = "YOUR_APP_KEY";
    
    /**
     * Player binder, null until conn connects; the controls check it before each use, so taps made
     * before binding do nothing.
     */
    public MPBinder binder;
    /**
     * Download binder, set by downloadConn; downloadAudio calls addItem on it for each permitted
     * chapter.
     */
    public DownLoadService.MyBinder downloadBinder;
    /**
     * Receives the Player binder and registers a callback through which the service pushes playing
     * time, status, current chapter and network problems back to this screen's views.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (MPBinder) service;
            if (binder != null) {
                binder.callback(new Callback() {
                    @Override
                    public void updateTimes(final int currentTimeInMills,
                            final int audioTimeInMills) {
                        // Both values must be non-zero, which also keeps the division below from
                        // dividing by zero; for 30000 ms played of 120000 ms the bar gets 3000000
                        // / 120000 = 25, and the labels show 30 and 120 seconds formatted by
                        // TimeUtil.
                        if (currentTimeInMills != 0 && audioTimeInMills != 0) {
                            audioplayer_progress_seekbar
                                    .setProgress((currentTimeInMills * 100)
                                            / audioTimeInMills);
                            audioplayer_audio_size.setText(TimeUtil
                                    .getStrFromNumeric(currentTimeInMills / 1000));
                            audio_size.setText(TimeUtil
                                    .getStrFromNumeric(audioTimeInMills / 1000));
                        } else {
                            // A zero time means nothing is loaded yet, so the bar and both time
                            // labels are reset.
                            audioplayer_progress_seekbar.setProgress(0);
                            audioplayer_audio_size.setText("00:00");
                            audio_size.setText("00:00");
                        }
                    }
                    
                    @Override
                    public void updatePlayStatus(int status) {
                        // Playing shows the pause icon in the player bar and the pause button in
                        // the list header; pause and stop below both bring the play icons back,
                        // and any other status leaves the controls unchanged.
                        if (status == Player.PLAYER_STATUS_PLAYING) {
                            audio_play
                                    .setBackgroundResource(R.drawable.btn_pause);
                            play_all_list_btn.setVisibility(View.GONE);
                            pause_all_list_btn.setVisibility(View.VISIBLE);
                        }
                        if (status == Player.PLAYER_STATUS_PAUSE) {
                            audio_play
                                    .setBackgroundResource(R.drawable.btn_play);
                            play_all_list_btn.setVisibility(View.VISIBLE);
                            pause_all_list_btn.setVisibility(View.GONE);
                        }
                        if (status == Player.PLAYER_STATUS_STOP) {
                            audio_play
                                    .setBackgroundResource(R.drawable.btn_play);
                            play_all_list_btn.setVisibility(View.VISIBLE);
                            pause_all_list_btn.setVisibility(View.GONE);
                        }
                    }
                    
                    @Override
                    public void updateAudio(AudioEntity audio) {
                        Log.i("MainActivity", "audio=" + audio.getChapterIdNo());
                        // Shows the name of the chapter the service reports as current.
                        audio_name.setText(audio.getChapterNameCode());
                    }
                    
                    @Override
                    public void prepareBegin() {
                        // prepareBegin and prepareEnd bracket the loading of a chapter: the small
                        // progress bar replaces the play controls until preparation ends.
                        showProgressDialog();
                        Log.i("MainActivity", "begin prepare");
                    }
                    
                    @Override
                    public void prepareEnd() {
                        dismissProgressDialog();
                        // Also clears the title-bar spinner that onItemClick switches on.
                        setProgressBarIndeterminateVisibility(false);
                        Log.i("MainActivity", "stop prepare");
                    }
                    
                    @Override
                    public void validateAudio(final int pos) {
                        // The reported position is not used; whatever it is, the purchase screen
                        // opens.
                        needBuy();
                    }
                    
                    @Override
                    public void noInternetConnection() {
                        Toast.makeText(MainActivity.this,
                                "当前网络环境差，请稍候再试", Toast.LENGTH_LONG).show();
                    }
                    
                    // Passes the service's current position to the adapter so the list marks that
                    // row.
                    @Override
                    public void highlightPlayingItem(
                            final int currentPlayedPosition) {
                        ((BookAdapter) listView.getAdapter())
                                .setCurrentPlayedPosition(currentPlayedPosition);
                    }
                    
                    @Override
                    public void noWifi() {
                        Toast.makeText(MainActivity.this,
                                "您已设置WIFI状态下联网，更改请进入设置", Toast.LENGTH_LONG)
                                .show();
                    }
                    
                    @Override
                    public void audioListPlayFinish() {
                        
                    }
                });
            }
        }
    };
    
    /**
     * Receives the download binder and turns every download event into a progress code for
     * updateView: 0 on start, the reported percent while loading, 100 on success and -1 on
     * failure.
     */
    private ServiceConnection downloadConn = new ServiceConnection() {
        
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
        
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            downloadBinder = (DownLoadService.MyBinder) service;
            
            if (downloadBinder != null) {
                downloadBinder
                        .update(new DownLoadService.UpdateCallBack() {
                            
                            @Override
                            public void onStart(final AudioEntity audioEntity,
                                    final int contentlength) {
                                updateView(audioEntity, 0);
                            }
                            
                            @Override
                            public void onLoading(
                                    final AudioEntity audioEntity,
                                    final int percent) {
                                updateView(audioEntity, percent);
                            }
                            
                            @Override
                            public void onSuccess(AudioEntity audioEntity) {
                                updateView(audioEntity, 100);
                            }
                            
                            @Override
                            public void onFailure(AudioEntity audioEntity) {
                                Toast.makeText(MainActivity.this,
                                        "网络故障或者下载出错，请稍候重试", Toast.LENGTH_LONG)
                                        .show();
                                updateView(audioEntity, -1);
                            }
                            
                            @Override
                            public void onStop() {
                                // A stop carries no chapter, so the whole list is redrawn instead
                                // of one row.
                                adapter.notifyDataSetChanged();
                            }
                        });
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, since requestWindowFeature
        // throws once content is set; without it the title spinner used by onItemClick and
        // prepareEnd could not show.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.bought_vod);
        // Spot ads are loaded here; the pause button later shows one, and the back key,
        // onBackPressed and onStop dismiss it.
        AdManager.getInstance(MainActivity.this).init(appId, appKey, false);
        AdManager.getInstance(this).setEnableDebugLog(false);
        SpotManager.getInstance(this).loadSpotAds();
        AdManager.getInstance(this).setUserDataCollect(true);
        // Each service is both started and bound: starting keeps it alive after onDestroy unbinds,
        // and binding delivers its binder later to the matching ServiceConnection.
        Intent intent = new Intent(MainActivity.this, Player.class);
        startService(intent);
        bindService(intent, conn, Service.BIND_AUTO_CREATE);
        Intent downloadIntent = new Intent(MainActivity.this,
                DownLoadService.class);
        startService(downloadIntent);
        bindService(downloadIntent, downloadConn, Service.BIND_AUTO_CREATE);
        // Views must be found before listener attaches handlers to them, and initData comes last
        // because it fills those views and creates the adapter.
        initControl();
        listener();
        initData();
        
    }
    
    /**
     * Wires every control. Playback controls forward to the player binder, while the manage,
     * select and download controls drive the batch-download mode kept in Configure.isManage.
     */
    private void listener() {
        danben_set.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, MainSetActivity.class);
                startActivity(intent);
            }
        });
        
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                    final View view, final int position, final long id) {
                // In manage mode a row tap starts no playback.
                if (!Configure.isManage) {
                    // The analytics event is sent only when Constants allows it; the same check
                    // guards every event sent from this class.
                    if (Constants.getInstance().getUmengOpt()) {
                        MobclickAgent.onEvent(MainActivity.this, Constants
                                .getInstance().getAudioClickID());
                    }
                    // Turns on the title spinner that prepareEnd turns off again.
                    setProgressBarIndeterminateVisibility(true);
                    setProgress(4500);
                    play(position);
                }
            }
        });
        
        audio_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.getInstance().getUmengOpt()) {
                    MobclickAgent.onEvent(MainActivity.this, Constants
                            .getInstance().getAudioClickID());
                }
                if (binder != null) {
                    binder.pre();
                }
            }
        });
        
        audio_play.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.getInstance().getUmengOpt()) {
                    MobclickAgent.onEvent(MainActivity.this, Constants
                            .getInstance().getAudioClickID());
                }
                if (binder != null) {
                    // Passes the current list on every tap, so a list that arrived after binding
                    // still reaches the player.
                    binder.changePlayOrPause(listsBook, MainActivity.this);
                }
            }
        });
        
        audio_next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.getInstance().getUmengOpt()) {
                    MobclickAgent.onEvent(MainActivity.this, Constants
                            .getInstance().getAudioClickID());
                }
                if (binder != null) {
                    binder.next();
                }
            }
        });
        
        book_city.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, BookCityActivity.class);
                startActivity(intent);
            }
        });
        
        play_all_list_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Highlights the player's current position before toggling, so the marked row
                // matches what plays.
                if (binder != null) {
                    ((BookAdapter) listView.getAdapter())
                            .setCurrentPlayedPosition(binder.getPosition());
                    binder.changePlayOrPause(listsBook, MainActivity.this);
                    
                }
            }
            
        });
        
        pause_all_list_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (binder != null) {
                    // Pausing from the list header shows a spot ad before the player pauses.
                    SpotManager.getInstance(MainActivity.this).showSpotAds(MainActivity.this);
                    binder.pause();
                
                }
            }
            
        });
        
        share_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, ShareActivity.class);
                startActivity(intent);
            }
            
        });
        
        manage_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Enters manage mode: the count label is refreshed, the download bar replaces the
                // manage button, and the list is redrawn so rows reflect the new mode.
                selectCount();
                Configure.isManage = true;
                manage_download_linearLayout.setVisibility(View.VISIBLE);
                manage_btn.setVisibility(View.GONE);
                list_manager_cancel.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
        
        list_manager_cancel.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectCancel();
            }
        });
        not_select.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                selectAll();
            }
        });
        
        selected.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Deselects all: swaps the icons back, calls adapter.clear and refreshes the count
                // label.
                not_select.setVisibility(View.VISIBLE);
                selected.setVisibility(View.GONE);
                adapter.clear();
                adapter.notifyDataSetChanged();
                selectCount();
            }
        });
        
        manage_download_btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Downloads each selected row by its index into listsBook; downloadAudio refuses
                // positions past the free limit. The selection is read in full before selectCancel
                // runs adapter.clear and leaves manage mode.
                for (int position : adapter.getSelectedList()) {
                    downloadAudio(listsBook.get(position), position);
                }
                selectCancel();
            }
        });
        
        // 对快进快退进行控制
        audioplayer_progress_seekbar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(final SeekBar seekBar) {
                        if (binder != null) {
                            // The value passed is the bar's progress, on the percent scale that
                            // updateTimes writes, not milliseconds.
                            binder.seekto(seekBar.getProgress());
                        }
                    }
                    
                    @Override
                    public void onStartTrackingTouch(final SeekBar seekBar) {
                    }
                    
                    @Override
                    public void onProgressChanged(final SeekBar seekBar,
                            final int progress, final boolean fromUser) {
                    }
                });
    }
    
    /**
     * Looks up every view in bought_vod and draws the bundled cover image with its corners rounded
     * at a radius of 10.
     */
    private void initControl() {
        listView = (ListView) findViewById(R.id.danben_list);
        book_type_Name = (TextView) findViewById(R.id.book_type_name);
        bookName = (TextView) findViewById(R.id.book_name);
        broadcast_name = (TextView) findViewById(R.id.broadcast_name);
        audio_name = (TextView) findViewById(R.id.audio_name);
        audioSize = (TextView) findViewById(R.id.audioSize);
        audioplayer_audio_size = (TextView) findViewById(R.id.audioplayer_audio_size);
        audio_size = (TextView) findViewById(R.id.audio_size);
        danben_set = (ImageButton) findViewById(R.id.danben_set);
        audio_back = (ImageButton) findViewById(R.id.audio_back);
        audio_play = (ImageButton) findViewById(R.id.audio_play);
        audio_next = (ImageButton) findViewById(R.id.audio_next);
        book_city = (ImageButton) findViewById(R.id.book_city);
        play_all_list_btn = (ImageButton) findViewById(R.id.book_play);
        pause_all_list_btn = (ImageButton) findViewById(R.id.book_pause);
        share_btn = (ImageButton) findViewById(R.id.share);
        manage_btn = (ImageButton) findViewById(R.id.list_manager);
        list_select_controller = (FrameLayout) findViewById(R.id.list_select_controller);
        not_select = (ImageView) findViewById(R.id.not_select);
        selected = (ImageView) findViewById(R.id.selected);
        selceted_count = (TextView) findViewById(R.id.selceted_count);
        player_linearLayout = (LinearLayout) findViewById(R.id.player_linearlayout);
        manage_download_linearLayout = (FrameLayout) findViewById(R.id.book_manage_download_linearlayout);
        manage_download_btn = (ImageView) findViewById(R.id.manage_download_btn);
        play_progressbar = (ProgressBar) findViewById(R.id.play_progressbar);
        list_manager_cancel = (ImageButton) findViewById(R.id.list_manager_cancel);
        picture_image = (ImageView) findViewById(R.id.picture_image);
        book_type_Name.setText("道听途说单本系列");
        player_progressBar = (ProgressBar) findViewById(R.id.play_progressbar);
        // getDrawable returns a BitmapDrawable for a bitmap resource, and the cast depends on
        // that.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources()
                .getDrawable(R.drawable.book_image);
        Bitmap bitmap = bitmapDrawable.getBitmap();
        picture_image.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bitmap,
                10f));
        audioplayer_progress_seekbar = (SeekBar) findViewById(R.id.playerseek);
        
    }
    
    /**
     * Loads the book and purchase settings from assets, then the chapter list: from saved
     * preferences when offline, otherwise from the server, which also saves the list for the next
     * offline start. danbenOrderCheck runs last in both cases and may run before the server list
     * arrives.
     */
    public void initData() {
        try {
            // 读取assets/book.json
            InputStream in = getAssets().open("book.json");
            String jsonStr = FileUtils.inputStream2String(in);
            // 转化为ResponseEntity
            ResponseEntity responseEntity = JsonUtil.jsonToObject(jsonStr,
                    ResponseEntity.class);
            // 取出bookInfo获取book
            book = JsonUtil.jsonMapToObject(responseEntity.getModelData(),
                    "bookInfo", BookEntity.class);
            bookName.setText(book.getBNameCode());
            broadcast_name.setText(book.getBAnnouncerNameCode());
            // iap.conf supplies the app name that danbenOrderCheck sends to the server, plus the
            // BUY and MONEY values.
            jsonStr = FileUtils.inputStream2String(getAssets().open("iap.conf"));
            Map map = JsonUtil.jsonToObject(jsonStr, Map.class);
            IAPConfig.APPNAME = (String) map.get("APPNAME");
            IAPConfig.BOOKNAME = book.getBNameCode();
            IAPConfig.BUY = (String) map.get("BUY");
            IAPConfig.MONEY = (String) map.get("MONEY");
            // Reached only when every step above succeeded; an exception anywhere earlier skips
            // this line and leaves purchaseCode as it was.
            IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Offline, the list comes from the copy saveAudioList stored; readAudioList gives null if
        // none was saved or it could not be parsed.
        if (EnvironmentUtils
                .getNetworkStatus(this.getApplicationContext()) == EnvironmentUtils.NO_INTERNET_CONNECTION) {
            listsBook = readAudioList();
            audioSize.setText(book.getBAudioTimeScaleNo());
            adapter = new BookAdapter(listsBook, this);
            listView.setAdapter(adapter);
            adapter.setListView(listView);
        }
        else {
            // Online, the list arrives in the callback, so listsBook and adapter stay unset until
            // then; onResume checks listsBook before it refreshes.
            RemoteService.getAudioListByBIdNo(book.getBIdNo(),
                    new CallBack<ResponseEntity>() {
                        @Override
                        public void doFinish(final ResponseEntity responseEntity) {
                            try {
                                // A null response shows a network toast and leaves any earlier
                                // list in place.
                                if (responseEntity == null) {
                                    Toast.makeText(MainActivity.this,
                                            "当前网络不给力，请稍候重试！",
                                            Toast.LENGTH_LONG).show();
                                }
                                else {
                                    listsBook = JsonUtil.jsonMapToList(
                                            responseEntity.getModelData(),
                                            "audioList", AudioEntity.class);
                                    audioSize.setText(book
                                            .getBAudioTimeScaleNo());
                                    adapter = new BookAdapter(listsBook,
                                            MainActivity.this);
                                    listView.setAdapter(adapter);
                                    adapter.setListView(listView);
                                    // The player saves this position; it may not be bound yet.
                                    audio_name.setText(listsBook.get(
                                            getSharedPreferences("data", MODE_PRIVATE)
                                                    .getInt("position", 0))
                                            .getChapterNameCode());
                                    // Stores the fresh list for the offline branch above. If the
                                    // saved position lies beyond the end of the list, the lookup
                                    // above throws, the catch logs it and this save is skipped.
                                    saveAudioList(listsBook);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
        danbenOrderCheck();
    }
    
    /**
     * Forwards one chapter's download progress code to the adapter, which draws it on that row.
     */
    public void updateView(final AudioEntity audioEntity, final int percent) {
        adapter.updateView(audioEntity, percent);
    }
    
    /************************************
     * 播放一个音频
     * 
     * @param pos
     *            播放位置
     ***********************************/
    public void play(int pos) {
        // Ignored in manage mode. The row is highlighted even while the binder is still null, and
        // in that case nothing plays.
        if (!Configure.isManage) {
            ((BookAdapter) listView.getAdapter())
                    .setCurrentPlayedPosition(pos);
            if (binder != null) {
                binder.play(listsBook, pos);
            }
        }
    }
    
    /**
     * Chapters in the first fifth of the list are free: for 23 chapters 23 / 5 = 4, so positions 0
     * to 3 download and positions from 4 on need QUERY_OK. With fewer than 5 chapters the limit is
     * 0, so every chapter needs it.
     */
    public void downloadAudio(AudioEntity audio, int pos) {
        if (Constants.getInstance().getUmengOpt()) {
            MobclickAgent.onEvent(MainActivity.this, Constants.getInstance()
                .getAudioDownloadID());
        }
        if (pos >= (listsBook.size() / 5)
                && IAPConfig.purchaseCode != IAPConfig.QUERY_OK) {
            // A refused chapter gets the failure code -1 on its row before the purchase screen
            // opens.
            adapter.updateView(audio, -1);
           needBuy();
        }
        else {
            downloadBinder.addItem(audio);
        }
    }
    
    public void removeAudio(AudioEntity audio) {
        if (downloadBinder != null) {
            downloadBinder.removeItem(audio);
        }
    }
    
    /**
     * Stores an order id in the data preferences (mode 0 is MODE_PRIVATE); when offline,
     * danbenOrderCheck treats any stored id as a completed purchase.
     */
    private void saveOrder(final String orderId) {
        final SharedPreferences.Editor sharedata = getSharedPreferences("data",
                0).edit();
        sharedata.putString("orderId", orderId);
        sharedata.commit();
    }
    
    /**
     * Returns null both when nothing was saved and when parsing fails.
     */
    private List<AudioEntity> readAudioList() {
        final String audioList = getSharedPreferences("data",
                Context.MODE_PRIVATE).getString("audioList", null);
        List<AudioEntity> list = null;
        if (audioList == null) {
            list = null;
        }
        else {
            try {
                list = JsonUtil.jsonToList(audioList, AudioEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    
    /**
     * Writes the list as JSON under audioList, and a null list writes nothing. If serialization
     * throws, commit still runs with nothing put.
     */
    private void saveAudioList(final List<AudioEntity> audioList) {
        if (audioList != null) {
            final SharedPreferences.Editor sharedata = getSharedPreferences(
                "data",
                            Context.MODE_PRIVATE).edit();
            try {
                sharedata.putString("audioList", JsonUtil.toJson(audioList));
            } catch (Exception e) {
                e.printStackTrace();
            }
        sharedata.commit();
        }
    }
    
    private String readOrder() {
        final String orderId = getSharedPreferences("data",
                Context.MODE_PRIVATE).getString("orderId", null);
        return orderId;
    }
    
    /**
     * Decides the purchase state. When the network status is -1 it relies on a saved order id.
     * Otherwise it sends two server requests, and either callback can set QUERY_OK: one for a zero
     * book price, one for an order id tied to this device's IMEI and the app name.
     */
    public void danbenOrderCheck() {
        if (EnvironmentUtils.getNetworkStatus(this.getApplicationContext()) == -1) {
            if (readOrder() != null) {
                IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
            }
            Toast.makeText(this, "当前网络环境差，请确认联网",
                    Toast.LENGTH_LONG).show();
        }
        else {
            RemoteService.getSingleBookAppByPkgName(IAPConfig.APPNAME,
                    new CallBack<ResponseEntity>() {
                        @Override
                        public void doFinish(final ResponseEntity responseEntity) {
                            if (responseEntity != null
                                    && responseEntity
                                            .getModelData()
                                            .get("singleBookAppEntity") != null) {
                                try {
                                    AdminAppSingleBook singleApp = JsonUtil
                                            .jsonMapToObject(
                                                    responseEntity
                                                            .getModelData(),
                                                    "singleBookAppEntity",
                                                    AdminAppSingleBook.class);
                                    IAPConfig.MONEY = singleApp.getBookPrice();
                                    // Any price that parses to 0, such as "0" or "0.00", makes the
                                    // book free. A random number is saved as the order id so that
                                    // the offline branch later finds one. An unparsable price
                                    // throws and is only logged.
                                    if (Double.valueOf(IAPConfig.MONEY) == 0) {
                                        IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
                                        saveOrder(String.valueOf(new Random()
                                                .nextInt()));
                                        Log.i("MainActivity", " 本书免费。");
                                        adapter.notifyDataSetChanged();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        
                    });
            
            RemoteService.danbenOrderCheck(
                    EnvironmentUtils.getIMEI(MainActivity.this),
                    IAPConfig.APPNAME, new CallBack<ResponseEntity>() {
                        @Override
                        public void doFinish(final ResponseEntity responseEntity) {
                            if (responseEntity != null
                                    && responseEntity.getModelData().get(
                                            "orderId") != null) {
                                final String orderId = responseEntity
                                        .getModelData().get("orderId")
                                        .toString();
                                // A returned order id unlocks every chapter and is saved for
                                // offline starts.
                                IAPConfig.purchaseCode = IAPConfig.QUERY_OK;
                                saveOrder(orderId);
                                Log.i("MainActivity", "验证成功！orderId="
                                        + orderId);
                            }
                            // Redraws the list whether or not the check succeeded, so rows show
                            // the latest purchase state.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
        }
    }
    
    /**
     * Hides the loading bar first so the play controls are visible again when the user comes back
     * from BuyActivity.
     */
    public void needBuy() {
        dismissProgressDialog();
        {
            final Intent intent = new Intent(MainActivity.this,
                    BuyActivity.class);
            startActivity(intent);
        }
    }
    
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is always consumed here and answered with an exit dialog. Confirming stops the
        // Player service and ends the process with System.exit; cancelling only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(MainActivity.this).setMessage("确定要退出吗?")
                    .setTitle("提示")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                final int which) {
                                dialog.dismiss();
                                stopService(new Intent(MainActivity.this,
                                Player.class));
                                System.gc();
                                System.exit(0);
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog,
                                final int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            // The dialog decides: the key closes a spot ad that shows, never the screen.
            SpotManager.getInstance(MainActivity.this).disMiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Leaves manage mode and restores the normal header: selection icons reset, download bar
     * hidden, manage button shown, then adapter.clear and a redraw.
     */
    private void selectCancel() {
        Configure.isManage = false;
        not_select.setVisibility(View.VISIBLE);
        selected.setVisibility(View.GONE);
        list_select_controller.setVisibility(View.VISIBLE);
        manage_download_linearLayout.setVisibility(View.GONE);
        manage_btn.setVisibility(View.VISIBLE);
        list_manager_cancel.setVisibility(View.GONE);
        adapter.clear();
        adapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds the adapter's selection list in place with every index the user may download: only
     * indexes below size / 5 without a purchase, every index with QUERY_OK. For 10 unpaid chapters
     * that is indexes 0 and 1.
     */
    private void selectAll() {
        selected.setVisibility(View.VISIBLE);
        not_select.setVisibility(View.GONE);
        List<Integer> selectedList = adapter.getSelectedList();
        selectedList.clear();
        if (listsBook != null && listsBook.size() > 0) {
            int size = listsBook.size();
            for (int i = 0; i < size; i++) {
                if (i < (size / 5)
                        || IAPConfig.purchaseCode == IAPConfig.QUERY_OK) {
                    selectedList.add(i);
                }
            }
            adapter.notifyDataSetChanged();
            selectCount();
        }
        else {
            Toast.makeText(this, "当前无数据，请您刷新后重试!", Toast.LENGTH_LONG)
            .show();
        }
    }
    
    /**
     * The label shows how many rows are currently selected.
     */
    public void selectCount() {
        selceted_count.setText("已选" + adapter.getSelectedList().size() + "首");
    }
    
    @Override
    public void onBackPressed() {
       // disMiss returns true when it closed an ad; back is then used up and the activity stays
       // open.
       if (! SpotManager.getInstance(MainActivity.this).disMiss()) {
        super.onBackPressed();    
       }
    }
    
    @Override
    protected void onStop() {
        // Any spot ad still showing is closed when the screen leaves the foreground.
        SpotManager.getInstance(MainActivity.this).disMiss();
        super.onStop();
    }
    
    @Override
    public void onResume() {
        // If the service is already playing, a leftover loading bar is hidden. The list is redrawn
        // to show download or purchase changes made while the screen was away.
        if (binder != null
                && binder.getPlayerStatus() == Player.PLAYER_STATUS_PLAYING) {
            dismissProgressDialog();
        }
        if (listsBook != null && listsBook.size() > 0) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding only ends the connections; both services were also started, so they keep
        // running after this.
        unbindService(conn);
        unbindService(downloadConn);
    }
    
    /**
     * Not a dialog: it swaps the play controls for the inline progress bar, and
     * dismissProgressDialog reverses the swap. The null check covers calls made before initControl
     * has found the views.
     */
    public void showProgressDialog() {
        if (play_progressbar != null) {
            play_progressbar.setVisibility(View.VISIBLE);
            audio_play.setVisibility(View.GONE);
            audio_next.setVisibility(View.GONE);
            audio_back.setVisibility(View.GONE);
        }
    }
    
    public void dismissProgressDialog() {
        if (play_progressbar != null) {
            play_progressbar.setVisibility(View.GONE);
            audio_play.setVisibility(View.VISIBLE);
            audio_next.setVisibility(View.VISIBLE);
            audio_back.setVisibility(View.VISIBLE);
        }
    }
}
