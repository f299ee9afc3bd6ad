/*
 * Holds the app's fixed storage paths and its download and audio constants as static finals. Every
 * path derives from one SD card root and is built when the class first loads.
 */
package com.ixvario.yfz.android;

import com.ixvario.yfz.android.util.EnvironmentUtils;

import java.io.File;

/**
 *
 * 应用相关的静态信息
 */

public final class AppConfigs {
    /**
     * Ends with a separator, so each sub path below is appended without adding one. It is computed
     * once from the SD card path at class load.
     */
    public static final String APP_ROOT_PATH = EnvironmentUtils.getSDCardDirectoryPath() + File.separator+"ixvario_danben" + File.separator;    
   
    /**
     * These values are in milliseconds: 30000 is 30 seconds to connect and 15000 is 15 seconds to
     * read.
     */
    public static final class DownloadConfigs {

        public static final int TASK_INTERVAL_IN_MILLS = 5000; // 任务启动间隔时间

        public static final int OFFSET_MILLS_ON_SERVICE_START = 5000; // 服务启动程序加载偏移时间

        public static final int CONNECT_TIME_OUT = 30000;

        public static final int READ_TIME_OUT = 15000;
    }

    public static final class AudioConfigs {
    	public static final String AUDIO_DOWNLOAD_PATH=APP_ROOT_PATH+"out_line"+File.separator;
    	public static final String MEDIARECORDER_PATH=APP_ROOT_PATH+"my_recorder"+File.separator;
    	public static final String AUDIO_DOWNLOAD_TEMP_PATH=APP_ROOT_PATH+"tmp"+File.separator;
    	public static final String APP_IMAGE_PATH=APP_ROOT_PATH+"book_image"+File.separator;
    	public static final String ADVERTISEMENT_IMAGE_PATH=APP_ROOT_PATH+"advertisement_image"+File.separator;
        public static final String AUDIO_DECRYPT_NAME = "cache";
        /**
         * Traced: root + "cache" + separator + "cache" + ".tmp", a cache.tmp file inside a cache
         * folder under the app root.
         */
        public static final String AUDIO_DECRYPT_FILE = APP_ROOT_PATH
                + AUDIO_DECRYPT_NAME+File.separator+AUDIO_DECRYPT_NAME+".tmp";

        public static final String AUDIO_FILE_TMP_SUFFIX = ".tmp";// 临时文件后缀

        public static final String AUDIO_FILE_SUFFIX = ".audio";// 音频文件后缀

        public final static int AUDIO_DOWNLOAD_BUFFER_SIZE = 1024 * 4;// 音频下载buffer

        public final static int AUDIO_LISTEN_ONLINE_BUFFER_SIZE = 1024 * 4;// 在线收听buffer
        
        public static final String PBK_SET_PREFIX="PICTURE_BOOK_SET_";// 指定绘本编号的书
    }
}
