/*
 * An Android service that downloads a list of images into the remote-photo folder on a background
 * thread, then signals the main thread to notify the user and stop. onStartCommand parses the
 * PicList extra into key/value pairs. The worker calls downloadFile for each pair with a non-blank
 * value, then sends a 999 message to MessageHandler, which shows a message, vibrates and calls
 * stopSelf. downloadFile builds the URL from the stored host and port and skips any target outside
 * the folder.
 */
package com.ixrelio.auditcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.auditcloud.service.model.KeyAndValue;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AppSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadService extends Service {
    public static final String TAG = "ImageDownloadService";
    List<KeyAndValue> PicList;
    MessageHandler mHandler;

    public ImageDownloadService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "ImageDownloadService onStartCommand() executed");

        final String picList = intent == null ? null : intent.getStringExtra("PicList");// 下载图片ID的列表
        // TypeToken keeps the generic ArrayList<KeyAndValue> type, which erasure would lose, so
        // the JSON parses into typed pairs.
        Type type = new TypeToken<ArrayList<KeyAndValue>>() {}.getType();
        PicList = JsonHelper.toObject(picList, type);
        mHandler = new MessageHandler(this);

        new Thread(() -> {
            // An absent or empty list ends the thread before the 999 message, so in that case the
            // service does not stop itself.
            if (PicList == null || PicList.isEmpty())
                return;
            // mkdir creates only the last directory level, so its parent must already exist.
            File destDir = new File(AuditApp.APP_REMOTE_PHOTO_DATA_PATH);
            if (!destDir.exists())
                destDir.mkdir();

            for (KeyAndValue IDAndValue : PicList) {
                String picId = IDAndValue.getKey();
                String downloadUrl = IDAndValue.getValue();
                // Pairs with a null or blank value are skipped; the key becomes the file name and
                // the value the server-relative path.
                if (downloadUrl != null && !downloadUrl.trim().isEmpty()) {
                    downloadFile(picId, downloadUrl, AuditApp.APP_REMOTE_PHOTO_DATA_PATH);
                }
            }

            // Sent after every pair has been tried, whether or not each download worked, since
            // downloadFile catches its own failures.
            Message msg = mHandler.obtainMessage(999);
            mHandler.sendMessage(msg);

        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "ImageDownloadService onCreate() executed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() executed");
    }

    /**
     * @param fileId  保存文件的文件名
     * @param url 需要下载的文件路径
     * @param dir 要保存文件的目录
     */
    void downloadFile(String fileId, String url, String dir) {
        // No separator is added, so dir must end with one; id 12 in a folder ending in a slash
        // gives 12.img in that folder.
        File file = new File(dir + fileId + ".img");
        // Rejects ids such as ../x whose resolved path would land outside the folder.
        if (!isInsideDir(file, dir))
            return;
        // An existing file is kept, so an image is never fetched again even if the server copy has
        // changed.
        if (file.exists())
            return;

        AppSetting setting = GTUtils.GetAppSetting(getApplicationContext());
        String host = "http://" + setting.Host + ":" + setting.Port;
        String downloadUrl = host + "/" + url;

        Log.d(TAG, "开始下载" + url);
        try {
            URL fileUrl = new URL(downloadUrl);
            URLConnection connection = fileUrl.openConnection();
            try (InputStream is = connection.getInputStream();
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                while ((byteRead = is.read(buffer)) != -1) {
                    os.write(buffer, 0, byteRead);
                }
            }
        } catch (Exception e) {
            // A failed download deletes the partly written file, so the exists check will not
            // treat it as complete next time.
            e.printStackTrace();
            file.delete();
        }
    }

    private static boolean isInsideDir(File file, String dir) {
        try {
            // The base folder is resolved from a sample name built the same way, so dir gets the
            // same canonical treatment of links and .. segments as file.
            File base = new File(dir + "0.img").getCanonicalFile().getParentFile();
            if (base == null)
                return false;
            String basePath = base.getPath();
            // The trailing separator stops a sibling folder such as photos2 from passing as inside
            // a base of photos.
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    private static class MessageHandler extends Handler {
        /**
         * A weak reference keeps pending messages from holding the service in memory.
         */
        private WeakReference<ImageDownloadService> mService;

        public MessageHandler(ImageDownloadService service) {
            mService = new WeakReference<ImageDownloadService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // The handler was created on the thread that ran onStartCommand, the main thread, so
            // the message and vibration run there.
            if (msg.what == 999) {
                WidgetHelper.showLongMsg(mService.get().getApplicationContext(), "已完成所有【参照图片下载】操作！");
                Vibrator vibrator = (Vibrator) mService.get().getSystemService(Service.VIBRATOR_SERVICE);
                long[] pattern = { 100, 400, 100, 400 }; // 停止 开启 停止 开启
                vibrator.vibrate(pattern, -1); // 不重复
                // Stopping here ties the service's life to a single batch.
                mService.get().stopSelf();
            }
        }
    }
}
