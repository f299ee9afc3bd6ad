/*
 * Runs a bound Android service that plays a list of audio entries through one MediaPlayer. Clients
 * bind to get MPBinder, register a Callback, then call play, next, pre, pause or seekto.
 * playForPos checks the index and a purchase gate, sets loadingPlay and hands off to playAudio.
 * playAudio either decrypts and prepares a local file on a single-thread executor, or asks
 * RemoteService for a URL and prepares that. onPrepared starts playback, saves the index and
 * clears loadingPlay, and onCompletion resets the player and moves to the next entry. A
 * self-reposting UpdateRunnable, a call-state listener and an optional sleep timer share
 * player_status with these paths, and a Callback must be registered before playback calls because
 * most paths call it directly.
 */
package com.ixvario.yfz.android.player;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixvario.yfz.android.AppConfigs;
import com.ixvario.yfz.android.Configure;
import com.ixvario.yfz.android.core.BaseService;
import com.ixvario.yfz.android.core.RemoteService;
import com.ixvario.yfz.android.core.entity.ResponseEntity;
import com.ixvario.yfz.android.core.net.CallBack;
import com.ixvario.yfz.android.entity.AudioEntity;
import com.ixvario.yfz.android.util.EnvironmentUtils;
import com.ixvario.yfz.android.util.FileEncryptAndDecrypt;
import com.ixvario.yfz.android.util.TimeUtil;

import iap.IAPConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.youmi.android.spot.SpotManager;

/**
 * 音频播放service
 */
public final class Player extends BaseService implements
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    // 定义几个播放器的状态值.
    public static final int PLAYER_STATUS_STOP = 0;
    public static final int PLAYER_STATUS_PLAYING = 1;
    public static final int PLAYER_STATUS_PAUSE = 2;
    // 用来播放的MediaPlay
    private MediaPlayer mp;
    // 播放列表
    private List<AudioEntity> playList;
    /**
     * One binder instance, returned to every client and also used internally to stop, pause, start
     * and advance.
     */
    private MPBinder mpBinder;
    // 用来更新时间
    public Handler handler;
    private TelephonyManager mTelephonyMgr;
    /**
     * Kept so onDestroy can unregister the same listener with LISTEN_NONE.
     */
    private TeleListener teleListener;
    // 当前播放位置
    private int currPos = 0;
    /**
     * Null until a client calls MPBinder.callback.
     */
    private Callback callback = null;
    // 待加载进度池
    private ArrayList<Integer> loadingPool = new ArrayList<Integer>();
    // 加载状态标签，当加载时候，限制 点击播放按钮的重复多点击
    private boolean loadingPlay = false;

    // 播放列表中，当前将要播放的position，不一定是最终播放的position。
    private int currentPlayPosition = 0;

    /**
     * One worker thread, so local decrypt-and-prepare jobs run off the caller's thread, one at a
     * time in submission order.
     */
    private ExecutorService exec = Executors.newSingleThreadExecutor();
    // 定义播放器的状态
    public int player_status = PLAYER_STATUS_STOP;
    /**
     * Sleep timer; sleepTime replaces it and cancelSleep or onDestroy cancel it.
     */
    private CountDownTimer timer = null;


    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        playList = new ArrayList<AudioEntity>();
        mpBinder = new MPBinder();
        handler = new Handler();
        // These two listeners drive the flow: onPrepared starts playback and onCompletion advances
        // to the next entry.
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);
        // Created here but not posted until a callback is registered (MPBinder.callback) or a
        // track is queued (playForPos).
        updateRunnable = new UpdateRunnable();
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyMgr.listen(teleListener = new TeleListener(),
                PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients share one player and one list.
        return mpBinder;
    }

    public AudioEntity getPlayAudio(int position) {
        // For a list of 3, positions 0 to 2 return an entry and anything else returns null.
        return position >= 0 && position < playList.size() ? playList
                .get(position) : null;// 如果position在范围内，则返回对象
        // 或者返回null
    }

    /**
     * 播放音乐
     *
     * @param position
     */
    public void playAudio(int position) {
        // The highlight is updated before the lookup, so even a position that turns out to be
        // invalid is reported to the UI.
        setCurrentPlayPosition(position);
        final AudioEntity audio = getPlayAudio(position);// 获取音频文件
        if (audio == null) {// 如果没有就设置成停止状态
            player_status = PLAYER_STATUS_STOP;
        } else {
            // currPos is what pre and next step from and what onPrepared saves to preferences.
            currPos = position;// 更新当前播放位置
            if (callback != null && playList.size() > 0) {
                callback.updateAudio(audio);
                callback.prepareBegin();
            }
            //如果本地有就播放，否则就从网上取数据播放
            final String path = getAudioPath(audio);
            // getAudioPath returns null when the downloaded file is missing, which selects the
            // network branch.
            if (path == null) {// 本地没有则播放网络的
                getAudioUrlAndPlay(audio);
            } else {// 本地有就播放本地的

                // Decryption and setDataSource run on the executor thread; failures report back
                // through loadFailed, which posts to the main thread.
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        // tmp starts as the stored path and is replaced by the decrypted file's
                        // path only when the file is encrypted.
                        String tmp = path;
                        // 加密文件先解密
                        if (FileEncryptAndDecrypt.checkFileEncrypt(path)) {
                            tmp = FileEncryptAndDecrypt.decrypt(path);
                            if (tmp == null) {// 解密失败
                                loadFailed();
                                return;
                            }
                        }
                        try {
                            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置
                            mp.setDataSource(tmp);// 设置
                            // prepareAsync returns at once; playback actually starts later in
                            // onPrepared. setDataSource needs an idle player, which is why
                            // playForPos, stop and onCompletion all reset it first.
                            mp.prepareAsync();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();// 参数异常打印
                            loadFailed();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();// 状态异常打印
                            loadFailed();
                        } catch (IOException e) {
                            e.printStackTrace();// 输入输出异常打印
                            loadFailed();
                        }
                    }
                };

                // Exceptions are caught inside the task, so the returned Future is not needed.
                exec.submit(run);
            }
        }
    }

    /**
     * 获得音频的地址并播放
     *
     * @param audio
     */
    public void getAudioUrlAndPlay(AudioEntity audio) {
        // Any status other than no network or wifi counts as mobile data.
        int netStatus = EnvironmentUtils.getNetworkStatus(getApplicationContext());

        // 网络不可用
        if (netStatus == EnvironmentUtils.NO_INTERNET_CONNECTION) {
            if (null != callback) {
                callback.prepareEnd();
                callback.noInternetConnection();
            }
            // Clearing the flag lets the next play request start a load instead of being treated
            // as a cancel.
            loadingPlay = false;
            callback.prepareEnd();
            return;
        }
        // 网络是流量，且设置为 只允许wifi下才可以播放
        else if (Configure.wifi_set && netStatus != EnvironmentUtils.WIFI_CONNECTED) {
            // Wi-Fi-only mode is on and the connection is not Wi-Fi, so nothing is loaded and the
            // UI is told to ask for Wi-Fi.
            loadingPlay = false;
            callback.prepareEnd();
            callback.noWifi();
            return;
        }
        // 网络可用,且wifi情况下
        else {
            //访问网络，取得远程下载地址
            RemoteService.getAsyncDownLoadURL(audio.getBIdCode(), audio.getChapterIdNo(), new CallBack<ResponseEntity>() {
                @Override
                public void doFinish(ResponseEntity obj) {
                    // The address is read from the "url" entry of the response's model data and
                    // cast to String.
                    String urlString = obj == null || obj.getModelData() == null ? null
                            : (String) obj.getModelData().get("url");
                    // No response, no model data or no address ends the load as a failure.
                    if (urlString == null) {
                        loadFailed();
                    } else {
                        startNetPlay(urlString);
                    }
                }
            });
        }
    }

    /**
     * Same prepare sequence as the local branch, but from a URI with this service as Context;
     * SecurityException is also possible for this overload.
     */
    public void startNetPlay(String urlString) {
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(Player.this, Uri.parse(urlString));// urlString为网络音频地址
            mp.prepareAsync();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();// 参数异常打印
            loadFailed();
        } catch (SecurityException e) {
            e.printStackTrace();// 安全异常打印
            loadFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();// 状态异常打印
            loadFailed();
        } catch (IOException e) {
            e.printStackTrace();// 输入输出异常打印
            loadFailed();
        }
    }

    /**
     * A load that fails ends like a cancelled one: on the main thread the loading state is
     * cleared, the player is reset and the UI stops showing the preparation.
     */
    private void loadFailed() {
        // Posting moves the cleanup to the handler's thread, since loadFailed is called from the
        // executor and from the network callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingPlay = false;
                // stop resets the MediaPlayer, so the next setDataSource starts from the idle
                // state.
                mpBinder.stop();
                callback.prepareEnd();
            }
        });
    }

    /**
     * 获得音频的地址
     *
     * @param audio
     */
    public String getAudioPath(AudioEntity audio) {
        // Example: with bIdCode "12" and chapterIdNo "3" the path is the download directory, then
        // "/12/3".
        String path = AppConfigs.AudioConfigs.AUDIO_DOWNLOAD_PATH + File.separator
                + audio.getBIdCode() + File.separator + audio.getChapterIdNo();
        File file = new File(path);
        if (!file.exists()) {
            path = null;
        }
        return path;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 当播放完毕后会调用该方法
        SpotManager.getInstance(this).disMiss();
        //显示插屏
        SpotManager.getInstance(this).showSpotAds(this);
        Log.i("ThreadNo", "onCompletion:" + Thread.currentThread().getId());
        mp.reset();// 重置，等待播放
        // Marking STOP means the next playForPos skips mp.stop, which would not be valid on a
        // reset player.
        player_status = PLAYER_STATUS_STOP;

        // next asks for currPos + 1; past the last entry playForPos only ends the preparation, so
        // the list simply stops.
        mpBinder.next();
    }

    /**
     * 设置当前播放的位置,更新ui列表高亮
     *
     * @param currentPlayPosition
     */
    public void setCurrentPlayPosition(int currentPlayPosition) {
        // The UI is told only on a change: replaying position 2 while 2 is current calls nothing.
        if (this.currentPlayPosition != currentPlayPosition) {
            this.currentPlayPosition = currentPlayPosition;
            callback.highlightPlayingItem(this.currentPlayPosition);
        }
    }

    /**
     * 将播放的音频位置保存到本地
     *
     * @param position
     */
    public void savePosition(int position) {
        // The file name and key must match what getPosition reads back.
        SharedPreferences.Editor sharedata = getSharedPreferences("data", MODE_PRIVATE)
                .edit();
        sharedata.putInt("position", position);
        // commit writes synchronously, so getPosition right after sees the new value.
        sharedata.commit();
    }

    /**
     * Client-facing controls; they act on the outer service's fields, so every client sees the
     * same state.
     */
    public class MPBinder extends Binder {
        /**
         * Text returned by getSleepTimeString; onTick overwrites it every second while a countdown
         * runs.
         */
        private String timeStr = "未定时";

        /**
         * 播放指定音乐
         *
         * @param pos        当前的位置
         * @param audioList
         */
        public synchronized void play(List<AudioEntity> audioList, int pos) {
            // A second play request while a load is in progress cancels that load instead of
            // starting the new position.
            if (loadingPlay) {
                loadingPlay = false;
                mpBinder.stop();
                callback.prepareEnd();
            } else {
                Log.i("ThreadNo", "play:" + Thread.currentThread().getId());
                // The update loop is removed here; playForPos reposts it one second after queuing
                // a track.
                handler.removeCallbacks(updateRunnable);// 移除更新currentposition的线程
                // The service keeps the caller's list object itself as its playlist.
                playList = audioList;// 音乐列表赋值给播放列表
                playForPos(pos);
            }
        }

        /**
         * 当前播放器播放的东东,点击后的状态切换
         *
         * @param audio
         */
        public synchronized void changePlayOrPause(List<AudioEntity> audio,final Context context) {
            if (player_status == PLAYER_STATUS_PLAYING) {
                //如果是播放中
                //显示插屏
                SpotManager.getInstance(context).showSpotAds(context);
                pause();
            } else if (player_status == PLAYER_STATUS_PAUSE) {
                start();
            } else if (player_status == PLAYER_STATUS_STOP) {
                // From STOP the toggle replays the index last saved by savePosition, or 0 if none
                // was saved.
                play(audio, getPosition());
            }
        }

        /**
         * 开始播放
         */
        public synchronized void start() {
            // Valid only on a prepared or paused player; changePlayOrPause reaches it only from
            // PAUSE.
            player_status = PLAYER_STATUS_PLAYING;
            mp.start();// 开始播放
            callback.updatePlayStatus(player_status);
        }

        /**
         * 暂停
         */
        public synchronized void pause() {
            player_status = PLAYER_STATUS_PAUSE;
            mp.pause();// 暂停播放
            callback.updatePlayStatus(player_status);
        }

        /**
         * 上一首
         */
        public void pre() {
            // At position 0 this asks for -1, which playForPos rejects by ending the preparation.
            playForPos(currPos - 1);
        }

        /**
         * 下一首
         */
        public void next() {
            playForPos(currPos + 1);
        }

        /**
         * 停止播放
         */
        public void stop() {
            // stop runs only when the player is past the stopped state; reset always runs, so a
            // load cancelled while preparing leaves the player ready for the next source.
            if (player_status != PLAYER_STATUS_STOP) {
                mp.stop();
            }
            mp.reset();// 继续准备播放
            player_status = PLAYER_STATUS_STOP;
            callback.updatePlayStatus(player_status);
        }

        /**
         * 定位到播放的位置
         *
         * @param progress 播放的百分比
         */
        public synchronized void seekto(int progress) {
            if (player_status != PLAYER_STATUS_STOP) {
                // progress is a percentage: with a 200000 ms track and progress 25, seekPos is
                // 200000 * 25 / 100 = 50000 ms.
                int seekPos = mp.getDuration() * progress / 100;
                // A progress above 100 gives a position past the end and the seek is skipped.
                if (seekPos <= mp.getDuration()) {
                    mp.seekTo(seekPos);
                    // Starting after the seek means seeking also resumes a paused track.
                    start();
                }
            }
        }

        /**
         * 获取当前的位置
         *
         * @return
         */
        public int getPosition() {
            // Reads the same file and key that savePosition writes; 0 when nothing has been saved.
            return getSharedPreferences("data", MODE_PRIVATE).getInt(
                    "position", 0);
        }


        /**
         * 获取当前的播放状态
         *
         * @return int
         * @see Player#PLAYER_STATUS_PLAYING
         * @see Player#PLAYER_STATUS_PAUSE
         * @see Player#PLAYER_STATUS_STOP
         */
        public int getPlayerStatus() {
            return player_status;
        }

        /**
         * 开始定时
         *
         * @param time
         */
        public void sleepTime(long time) {
            // The previous countdown is cancelled so only one timer can stop playback.
            if (timer != null) {
                timer.cancel();
            }
            // time is in milliseconds with a one-second tick; onTick gets the remaining
            // milliseconds, so 90000 becomes 90 for TimeUtil.
            timer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long sTime) {
                    timeStr = TimeUtil.getStrFromNumeric(sTime / 1000);
                    // 设置计时时间
                }

                @Override
                public void onFinish() {
                    // 完成之后的动作
                    timeStr = "已完成";
                    // When the countdown ends, playback is stopped and the player is reset.
                    mpBinder.stop();
                }
            };
            timer.start();
        }

        public void cancelSleep() {
            // With no timer ever started, the text is left as it is.
            if (timer != null) {
                timer.cancel();
                timeStr = "未定时";
            }
        }

        /**
         * 取得定时剩余时间的字符串
         *
         * @return 未定时, 数值
         * @Description String
         */
        public String getSleepTimeString() {
            return timeStr;
        }

        /**
         * 回调对象
         *
         * @param callback
         */
        public void callback(Callback callback) {
            Player.this.callback = callback;
            // Registering a callback also starts the one-second time updates.
            handler.post(updateRunnable);
        }


    }

    /**
     * 播放位置控制
     *
     * @param position
     */
    public synchronized void playForPos(int position) {
        // prepareBegin is always sent first; each branch below either ends it or leaves it to the
        // load to end.
        callback.prepareBegin();
        // position 有效且不会越界
        if (playList == null || playList.size() < 1 || position < 0 || position >= playList.size()) {
            callback.prepareEnd();
        } else {

            AudioEntity audio = playList.get(position);

            String downloadFile = AppConfigs.AudioConfigs.AUDIO_DOWNLOAD_PATH + audio.getBIdCode() + File.separator + audio.getChapterIdNo();
            // 位置不在前五分之一且非付费用户且未下载
            if (position >= playList.size() / 5 && IAPConfig.purchaseCode != IAPConfig.QUERY_OK && !new File(downloadFile).exists()) {
                callback.validateAudio(position);
            } else {
                // 如果进度池已有该位置,则再加入进度池
                if (loadingPool.contains(position)) {
                    loadingPool.add(position);
                }
                // 如果不是加载播放状态下
                if (!loadingPlay) {
                    // 2，切换成加载状态
                    loadingPlay = true;
                    // 3.更新播放的按钮状态
                    callback.updatePlayStatus(PLAYER_STATUS_STOP);
                    // 4.更新准备状态为完成状态
                    callback.prepareEnd();
                    // 非初始状态下，停止播放，重置player
                    if (player_status != PLAYER_STATUS_STOP) {
                        // Stop and reset return the player to idle so playAudio can set a new data
                        // source.
                        mp.stop();
                        mp.reset();
                    }
                    // 0.设置为初始状态
                    player_status = PLAYER_STATUS_STOP;
                    // 则播放
                    playAudio(position);
                    // Restarts the update loop removed by play.
                    handler.postDelayed(updateRunnable, 1000);
                }
            }

        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        
        // mp here is the service's own player, passed back by the prepare callback.
        mp.start();
        // 记录当前播放索引
        savePosition(currPos);
        player_status = PLAYER_STATUS_PLAYING;
        callback.updatePlayStatus(player_status);// 更新播放器状态
        if (null != callback) {
            callback.prepareEnd();
        }
        // Load finished, so the next play request starts a new load rather than cancelling.
        loadingPlay = false;
        callback.prepareEnd();
        // 清除当前更新的进度池位置
        if (loadingPool.contains(currPos)) {
            // Integer.valueOf makes this remove by value; remove(int) would remove by index.
            loadingPool.remove(Integer.valueOf(currPos));
        }
        // 如果进度池有内容,则播放进度池第一条
        if (loadingPool.size() > 0) {
            // A queued position, if any, is loaded next.
            playForPos(loadingPool.get(0));
        }
    }

    /**
     * Implemented by the bound client to reflect player events in its UI.
     */
    public interface Callback {
        /**
         * 通过audio更新UI
         *
         * @param audio
         * @Description void
         */
        void updateAudio(AudioEntity audio);

        /**
         * 更新时间
         *
         * @param position 当前已播放时间
         * @param duration 音乐总时间
         * @Description void
         */
        void updateTimes(int position, int duration);

        /**
         * 更新播放状态
         *
         * @param status 当前播放状态
         * @see Player#PLAYER_STATUS_PLAYING
         * @see Player#PLAYER_STATUS_STOP
         * @see Player#PLAYER_STATUS_PAUSE
         * @Description void
         */
        void updatePlayStatus(int status);

        /**
         * 准备开始
         *
         * @Description void
         */
        void prepareBegin();

        /**
         * 准备结束
         *
         * @Description void
         */
        void prepareEnd();

        /**
         * 该片段已经播放完毕
         * 将播放动画设置好
         *
         * @Description void
         */
        void audioListPlayFinish();

        /**
         * 验证是否购买了该资源
         *
         * @param position
         */
        void validateAudio(int position);

        /**
         * 该播放音频的位置高亮
         *
         * @param position 音频的位置
         * @Description void
         */
        void highlightPlayingItem(int position);

        /**
         * Sent by getAudioUrlAndPlay when there is no network connection.
         */
        void noInternetConnection();

        /**
         * Sent when Wi-Fi-only mode is on and the connection is not Wi-Fi.
         */
        void noWifi();
    }

    /**
     * Runs on the handler every second and reposts itself, even without a callback; only
     * removeCallbacks in play and onUnbind stops it.
     */
    private class UpdateRunnable implements Runnable {

        @Override
        public void run() {
            if (callback != null) {
                // The MediaPlayer is queried only outside STOP; a stopped player reports 0 and 0.
                if (player_status != PLAYER_STATUS_STOP) {
                    callback.updateTimes(mp.getCurrentPosition(),
                            mp.getDuration());
                } else {
                    callback.updateTimes(0, 0);
                }

                if (player_status == PLAYER_STATUS_STOP) {
                    callback.updatePlayStatus(PLAYER_STATUS_STOP);
                }
            }
            handler.postDelayed(updateRunnable, 1000);
        }

    }

    public UpdateRunnable updateRunnable;

    /**
     * 电话监听
     */
    class TeleListener extends PhoneStateListener {

        /**
         * Set only when a call caused the pause, so a pause the user made is not resumed when the
         * call ends.
         */
        private boolean isCalling = false;
        private boolean oldPlayStatus = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // 播放的时候才进行判断
            if (player_status != PLAYER_STATUS_STOP) {
                switch (state) {
                    // Call ended: resume only if still paused and the pause came from a call.
                    case TelephonyManager.CALL_STATE_IDLE:// 空闲,挂断
                        // 如果是在暂停状态
                        if (player_status == PLAYER_STATUS_PAUSE && !oldPlayStatus) {
                            // 如果是因为来电而暂停
                            if (isCalling) {
                                // 开始播放
                                mpBinder.start();
                                isCalling = false;
                            }
                        }
                        break;
                    // Ringing and off-hook both pause a playing track and mark the pause as caused
                    // by the call.
                    case TelephonyManager.CALL_STATE_RINGING:// 响铃
                        if (player_status != PLAYER_STATUS_PAUSE) {
                            mpBinder.pause();
                            isCalling = true;
                        }
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:// 接通电话
                        if (player_status != PLAYER_STATUS_PAUSE) {
                            mpBinder.pause();
                            isCalling = true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // With no client bound, nothing consumes the time updates, so the loop stops.
        handler.removeCallbacks(updateRunnable);
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // stop only while playing; release frees the player, so the service must not touch mp
        // afterwards.
        if (mp.isPlaying()) {
            mp.stop();
        }
        mp.release();
        mp = null;
        mpBinder = null;
        playList = null;
        loadingPool = null;
        // shutdown lets tasks already submitted finish but accepts no new ones.
        exec.shutdown();
        // Unregisters the listener registered in onCreate.
        mTelephonyMgr.listen(teleListener, PhoneStateListener.LISTEN_NONE);
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
