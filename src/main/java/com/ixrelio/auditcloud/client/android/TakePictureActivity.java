/*
 * Captures one photo with the system camera into the app photo folder, named from the JsonStr
 * extra plus ".jpg". It then shrinks the photo to the configured size, shows it, and writes the
 * smaller image over the same file. FilePath holds the output path: it is set before the camera
 * starts and kept in saved state, because the result can arrive in a recreated activity. Saving
 * returns that path to the caller as PicUrl with RESULT_OK.
 */
package com.ixrelio.auditcloud.client.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.jnj.widget.JnjActivityBase;
import com.ixrelio.auditcloud.R;
import com.ixrelio.auditcloud.common.AuditApp;
import com.ixrelio.common.GTUtils;
import com.ixrelio.common.ImageUtils;
import com.ixrelio.common.WidgetHelper;
import com.ixrelio.entity.AppSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TakePictureActivity extends JnjActivityBase {

    private final String TAG = getClass().getSimpleName();

    public String fileName = null;
    public ImageView imageViewPhoto = null;
    public Bitmap newBitmap = null; // 缩小的Bitmap对象。

    /**
     * Absolute path of the capture file; it stays null until the first onTakePhoto or a restore
     * from saved state.
     */
    private String FilePath=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may outlive this screen; the path it writes to comes back with the state.
        if (savedInstanceState != null) {
            FilePath = savedInstanceState.getString("FilePath");
        }

        setContentView(R.layout.activity_take_picture);
        setTitle(R.string.take_picture);
        showBackwardView(true);
        showForwardView(false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("FilePath", FilePath);
    }

    @Override
    protected void initCtrl() {
        imageViewPhoto = findViewById(R.id.img);
    }

    @Override
    protected void initData() {
        // If the extra is missing, the name becomes "null.jpg", because string concatenation
        // writes null that way.
        fileName = getIntent().getStringExtra("JsonStr")+".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result is handled; a cancelled capture changes nothing here.
        if (resultCode == RESULT_OK) {
            // The image is decoded from the file the camera wrote, since EXTRA_OUTPUT was given,
            // not from the returned Intent.
            Bitmap cameraBitmap = BitmapFactory.decodeFile(FilePath);

            // 设置拍出照片的大小宽和高不超过系统设置的长高。
            boolean isPortrait = cameraBitmap.getHeight() > cameraBitmap.getWidth()
                    ? true
                    : false;

            AppSetting appSetting = GTUtils.GetAppSetting(this);
            int w;
            int h;

            // Portrait shots use PhotoWidth x PhotoHeight as their bounds, and all other shots,
            // squares included, use the pair swapped. With settings of 600 x 800, a 3000 x 4000
            // shot gets 600 x 800 and a 4000 x 3000 shot gets 800 x 600.
            if (isPortrait) {
                w = appSetting.PhotoWidth;
                h = appSetting.PhotoHeight;
            } else {
                w = appSetting.PhotoHeight;
                h = appSetting.PhotoWidth;
            }

            newBitmap = ImageUtils.zoomBitmap(cameraBitmap, w, h);
            cameraBitmap.recycle();
            imageViewPhoto.setImageBitmap(newBitmap);
            //保存照片到文件
            saveBitmapToFile(FilePath,newBitmap);
        }


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_take_photo) {
            onTakePhoto(v); // 拍摄照片。
        } else if (id == R.id.btn_save_photo) {
            onSavePhoto(v); // 保存照片。
        } else {
            // Clicks on any view other than the two photo buttons go to the base class handler.
            super.onClick(v);
        }

    }

    /**
     * 按键盘的后退键关闭窗口。
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Finishes without calling setResult, so the caller sees the default cancelled result
        // rather than a PicUrl.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 保存拍出的图片到文件。
     * @param v
     */
    public void onSavePhoto(View v) {

        if (newBitmap == null) {
            WidgetHelper.showShortMsg(getApplicationContext(),"请拍摄成功后再保存！");
            return;
        }

        // The file on disk already holds the scaled JPEG from onActivityResult, so only the path
        // is returned and the in-memory bitmap can be released.
        newBitmap.recycle();
        //将返回的数据带回主窗体
        Intent in=new Intent();
        in.putExtra("PicUrl",FilePath);
        setResult(RESULT_OK,in);
        finish();
    }

    /**
     * 拍摄照片。
     * @param v
     */
    public void onTakePhoto(View v) {

        if (newBitmap != null) {
            // The view lets go of the bitmap first, so a cancelled shot leaves no recycled bitmap
            // on screen.
            imageViewPhoto.setImageBitmap(null);
            newBitmap.recycle();
        }

        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every shot reuses the same file name, so taking the photo again overwrites the previous
        // capture.
        File file = new File(AuditApp.APP_PHOTO_DATA_PATH, fileName);
        FilePath=file.getAbsolutePath();
        // The camera app writes through a content URI from this FileProvider authority;
        // getUriForFile needs the authority and the photo folder configured for the app's
        // provider.
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                this, "com.ixrelio.auditcloud.provider", file));

        // Request code 0 is never checked, because onActivityResult reacts to any OK result.
        startActivityForResult(photoIntent, 0);
    }
    //将bitmap保存到本地文件
    public void saveBitmapToFile(String filepath,Bitmap bmp){
        // The camera's full-size file at the same path is deleted and replaced with the scaled
        // bitmap, compressed as JPEG at quality 90.
        File file = new File(filepath);
        if (file.exists()){  //如果该路径下该文件已经存在，则先删除这个文件
            file.delete();
        }
        try (FileOutputStream out=new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out); // 将Bitmap对象写入本地路径中

            out.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // A write failure is reported as a short toast with the exception message, while the
            // preview keeps showing the scaled image.
            WidgetHelper.showShortMsg(this, e.getMessage());
        }

    }
}
