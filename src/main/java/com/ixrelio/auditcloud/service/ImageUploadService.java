/*
 * An Android service that uploads local image files to the server on a background thread, then
 * signals the main thread to notify the user, vibrate and stop. onStartCommand builds the upload
 * URL from stored settings and parses the PicList extra. The worker calls uploadFileViaHttpPost
 * for each pair, which wraps the file content in JSON, form-encodes it as a data field, POSTs it
 * and deletes the file on HTTP 200. A 999 message to MessageHandler then ends the batch.
 */
package com.ixrelio.auditcloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.ixrelio.auditcloud.service.model.FileDetailEntity;
import com.ixrelio.auditcloud.service.model.KeyAndValue;
import com.ixrelio.common.Base64Utils;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.JsonHelper;
import com.ixrelio.entity.AppSetting;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class ImageUploadService extends Service {
    public static final String TAG = "ImageUploadService";
	/**
	 * Set on each start from the current settings, then read by the worker thread.
	 */
	private String UploadImagesURL;
	List<KeyAndValue> PicList;
	MessageHandler mHandler;
	
    private ImgUploadBinder uploadBinder = new ImgUploadBinder();
    
    /**
     * Returned from onBind; its one method only logs, so binding gives no control over uploads.
     */
    class ImgUploadBinder extends Binder {

        public void startDownload() {
            Log.d("TAG", "startDownload() executed");
        }
    }
    
    /**
     * Joins key=value pairs with &, URL-encoding only the values; a value of {"a":1} under key
     * data gives data=%7B%22a%22%3A1%7D.
     */
    public StringBuffer getRequestData(Map<String, String> paramsMap,String encode) {

        StringBuffer stringBuffer = new StringBuffer();    // 存储封装好的请求体信息
        try {
            for(Map.Entry<String, String> entry : paramsMap.entrySet()) {
                stringBuffer.append(entry.getKey())
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), encode))
                        .append("&");
            }
            // With an empty map, deleteCharAt(-1) throws, the catch swallows it and an empty
            // buffer is returned.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);    //删除最后的一个"&"

        } catch (Exception e) {
            e.printStackTrace();
        }
        return  stringBuffer;
    }

    
    @Override
    public IBinder onBind(Intent intent) {
        return uploadBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate() executed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy() executed");
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand() executed");
        
        final String picList = intent == null ? null : intent.getStringExtra("PicList");
		Type type = new TypeToken<ArrayList<KeyAndValue>>() {}.getType();

		AppSetting setting = GTUtils.GetAppSetting(this);
		String host = "http://" + setting.Host + ":" + setting.Port;
		UploadImagesURL = host + "//General/UploadFile";

		PicList = JsonHelper.toObject(picList, type);
		
		mHandler = new MessageHandler(this);
		new Thread(() -> {
            if (PicList != null) {
                for (KeyAndValue IDAndValue : PicList) {
                    String filePath = IDAndValue.getValue();
                    // The key is the name sent to the server and the value is the local file path;
                    // deletion after upload is always requested.
                    String fileName = IDAndValue.getKey();
                    uploadFileViaHttpPost(UploadImagesURL, fileName, filePath, true);
                }
            }

            // Sent whatever the list held, even when nothing was uploaded, so the service always
            // stops once the loop ends.
            Message msg = mHandler.obtainMessage(999);
            mHandler.sendMessage(msg);

        }).start();
		
        return super.onStartCommand(intent, flags, startId);
    }

	private static class MessageHandler extends Handler{
		private WeakReference<ImageUploadService> mService;

		public MessageHandler(ImageUploadService service) {
			mService = new WeakReference<ImageUploadService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 999) {
				// Runs on the main thread where the handler was created, so the Toast and
				// vibration happen there.
				Toast.makeText(mService.get().getApplicationContext(), "已完成所有【巡检图片上传】操作！", Toast.LENGTH_LONG).show();
				Vibrator vibrator = (Vibrator) mService.get().getSystemService(Service.VIBRATOR_SERVICE);
				long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
				vibrator.vibrate(pattern, -1); // 不重复
				mService.get().stopSelf();
			}
		}
	}
	
	/**
	 * Returns 200 when the server answers HTTP OK, and -1 for any other status, a missing file or
	 * any exception; the worker ignores the result.
	 */
	int uploadFileViaHttpPost(String uploadUrl, String fileId, String filePath, Boolean delFileAfterUpload) {
		int result = -1;
		try {
			File tmpFile = new File(filePath);
			if (!tmpFile.exists()) return result;

			FileDetailEntity fileDetail = new FileDetailEntity();
			fileDetail.FileName = fileId;
			fileDetail.FileContent = Base64Utils.ToBase64String(filePath);

			// IdentityHashMap compares keys by reference; with the single key data it acts like
			// any other map.
			Map<String, String> paramsMap = new IdentityHashMap<>();
			String json = JsonHelper.toJson(fileDetail);
			paramsMap.put("data", json);
			StringBuffer paramsStr = getRequestData(paramsMap, "utf-8");

			HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
			// Connect and read each time out after 40 seconds (1000 * 40 ms).
			connection.setConnectTimeout(1000 * 40);
			connection.setReadTimeout(1000 * 40);

			connection.setRequestMethod("POST");

			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);

			connection.setRequestProperty("Charset",	     "utf-8");
			// The form string is URL-encoded and so all ASCII, which makes its character count
			// equal its byte count.
			connection.setRequestProperty("Content-Length",  String.valueOf(paramsStr.length()));
			connection.setRequestProperty("ContentType",     "application/x-www-form-urlencoded;charset=UTF-8");
			DataOutputStream output = new DataOutputStream(connection.getOutputStream());
			output.write(paramsStr.toString().getBytes());
			output.flush();
			output.close();

            // Only status 200 counts as success; any other code leaves result at -1 and the file
            // in place.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				result = 200;
			}

			if (delFileAfterUpload && result == 200) {
				tmpFile.delete();
			}

            // Logged whenever no exception occurred, including when the status was not 200.
            Log.d(TAG, filePath + "已上传");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
        return  result;
	}
}
