/*
 * Shows an about screen with the version line and three actions: saving a bundled image into the
 * gallery, copying a fixed download address to the clipboard, and zipping the current screen's
 * core files to share them. The share action calls SendUtil.makeCoreFile on App.screen first and
 * zips only when it returns 0. Each failure on that path shows a toast and stops.
 * saveImageToGallery is static, so any context can use it.
 */
package com.soldanor.led.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.soldanor.led.BuildConfig;
import com.soldanor.led.R;
import com.soldanor.led.app.App;
import com.soldanor.led.util.SendUtil;
import com.soldanor.led.util.ZipUtilKt;

import gdut.bsx.share2.FileUtil;
import gdut.bsx.share2.Share2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    //保存图片到相册
    Button btn_save;
    //复制分享地址到粘贴板
    Button btn_copy;

    //版本号
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);
        btn_save = findViewById(R.id.button1);
        btn_save.setOnClickListener(this);
        btn_copy = findViewById(R.id.button11);
        btn_copy.setOnClickListener(this);
        tv_version = findViewById(R.id.tv_version);
        // Shows the label, then name, code and flavor joined by dashes, e.g.
        // "7.10.7-2101101702-SoldanorChinaXshowMultiNoAdNoGlowNoImageNoStore".
        tv_version.setText(getString(R.string.version_code)+BuildConfig.VERSION_NAME+"-"+ BuildConfig.VERSION_CODE+"-"+BuildConfig.FLAVOR);
        ((Button)findViewById(R.id.shareFactoryFile)).setOnClickListener((v)->{
            // Any nonzero result counts as a build failure, and the zip and share steps are
            // skipped.
            int ret=SendUtil.makeCoreFile(App.screen, App.screenPath(),AboutUsActivity.this,null);
            if(ret!=0){
                ToastCompat.makeText(AboutUsActivity.this, R.string.err_build_from_json,Toast.LENGTH_SHORT).show();
                return;
            }
            // Three core files from App.coreDir plus the anchor file make up the archive.
            List<String> files=Arrays.asList(App.coreDir+"ALL.rcx",
                    App.coreDir+"ALL.scx",
                    App.coreDir+"ALL.sef",
                    App.anchorPath);
            File target=new File(App.extDataDir+"factory.zip");
            // deleteOnExit only asks for removal when the virtual machine exits, so the file stays
            // available while the chooser is open; the same name is used on every share.
            target.deleteOnExit();//cleanup
            if(!ZipUtilKt.zipFiles(files,target.getAbsolutePath())){
                ToastCompat.makeText(AboutUsActivity.this,R.string.err_zip_anchor,Toast.LENGTH_SHORT).show();
                return ;
            }

           // The system chooser is forced and the wildcard type lets it offer apps for any
           // content; the file is handed over as a URI built by FileUtil rather than as a raw
           // path.
           new Share2.Builder(AboutUsActivity.this)
                    .forcedUseSystemChooser(true)
                    .setContentType("*/*")
                    .setShareFileUri(FileUtil.getFileUri(AboutUsActivity.this,"*/*",target))
                    .build()
                    .shareBySystem();
        });
    }

    /**
     * 按钮点击
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // 保存图片到相册
                Resources res = getResources();
                InputStream rawResource = res.openRawResource(R.mipmap.erweima);
                // The bitmap is decoded from the raw stream before the stream is closed; a close
                // failure is only logged and the save still goes ahead.
                Bitmap bitmap = new BitmapDrawable(res, rawResource).getBitmap();
                try {
                    rawResource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                saveImageToGallery(this, bitmap);
                break;

            case R.id.button11:
                // 复制分享地址
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // The same text is used as both the clip label and its content.
                ClipData clipData = ClipData.newPlainText("dl.ledvendor.example/app/app_dl.html", "dl.ledvendor.example/app/app_dl.html");
                clipboard.setPrimaryClip(clipData);
                ToastCompat.makeText(this, "copy ok", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 保存图片到相册
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // The JPEG goes into a fixed folder under the external storage root, created on first use,
        // and is named by the current millisecond time so each save gets a new file.
        String pathString = Environment.getExternalStorageDirectory() + "";
        File file = new File(pathString, "Boohee");
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file1 = new File(file, fileName);
        FileOutputStream fos;
        try {
            // Quality 100 is the highest JPEG setting; a failure to open or write returns early
            // and shows no toast.
            fos = new FileOutputStream(file1);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The saved file is inserted into the media store so the gallery lists it; a
            // FileNotFoundException here is only logged, and the success toast still shows.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file1.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        ToastCompat.makeText(context, "save ok", Toast.LENGTH_SHORT).show();
    }
}
