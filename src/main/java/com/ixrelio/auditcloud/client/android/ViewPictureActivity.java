/*
 * Shows a stored picture chosen by the RowID and IsPhoto extras, scaled to the configured photo
 * size. When IsPhoto is true it reads RowID.jpg from the local photo folder; when false, RowID.img
 * from the remote photo folder. A missing file, or one that BitmapFactory cannot decode, shows the
 * no_picture image instead.
 */
package com.ixrelio.auditcloud.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.ImageUtils;
import com.ixrelio.entity.AppSetting;

import java.io.File;

public class ViewPictureActivity extends JnjActivityBase {
    private ImageView img_path = null;
    private Bitmap newBitmap;//缩小的bitmap

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_picture);
        setTitle(R.string.view_picture_app_name);
        showBackwardView(true);
        showForwardView(false);
    }

    @Override
    protected void initCtrl() {
        img_path = findViewById(R.id.img_path);
    }

    @Override
    protected void initData() {
        Bundle b= this.getIntent().getExtras();
        String rowId = b.getString("RowID");
        boolean isPhoto = b.getBoolean("IsPhoto");
        String appFolder=(isPhoto?AuditApp.APP_PHOTO_DATA_PATH:AuditApp.APP_REMOTE_PHOTO_DATA_PATH);
        String fileName=rowId + (isPhoto?".jpg":".img");

        // Folder and file name are joined with no separator in between, so each folder path must
        // already end with one.
        String filePath=appFolder+fileName;
        File picFile=new File(filePath);
        if(picFile.exists()) {
            // decodeFile returns null for data it cannot decode, which leads to the placeholder
            // branch below.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (bitmap != null) {
                // 设置拍出照片的大小宽和高不超过系统设置的长高。
                boolean isPortrait = bitmap.getHeight() > bitmap.getWidth()
                        ? true
                        : false;
                AppSetting appSetting = GTUtils.GetAppSetting(this);
                int w;
                int h;
                // This is the same orientation rule as on the capture screen: portrait uses
                // PhotoWidth x PhotoHeight, and landscape or square uses the pair swapped.
                if (isPortrait) {
                    w = appSetting.PhotoWidth;
                    h = appSetting.PhotoHeight;
                } else {
                    w = appSetting.PhotoHeight;
                    h = appSetting.PhotoWidth;
                }
                newBitmap = ImageUtils.zoomBitmap(bitmap, w, h);

                img_path.setImageBitmap(newBitmap);
            } else {
                img_path.setImageResource(R.mipmap.no_picture);
            }
        }else{
            img_path.setImageResource(R.mipmap.no_picture);
        }
    }
    /**
     * 按键盘的后退键关闭窗口。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }
}
