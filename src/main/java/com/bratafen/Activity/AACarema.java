/*
 * Captures one photo with the system camera into a path under the app's picture folder and reports
 * the outcome through the driver's bridge. onCreate splits the requested path from the intent into
 * a relative directory and a file name, creates the directory, and starts the capture at once.
 * onActivityResult sends success or failure, copies a downscaled version of the photo into the
 * media store, and then closes the activity. The back key reports a cancel. The bridge comes from
 * AADriver, so the driver's Init must have run before this activity starts.
 */
package com.bratafen.Activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.bratafen.AADriver;
import com.bratafen.Engine.AACommon;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class AACarema extends Activity {

    private AADriver   m_Driver     ;
    /**
     * Holds the file-name part of the requested path. m_ImageMiddlePath holds the directory part,
     * and the full file is root + middle + name.
     */
    private String     m_ImageName;
    private String     m_ImageRootPath;
    private String     m_ImageMiddlePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Driver = AADriver.GetInstance();
        {
            // The extra must be present, because the splitting below calls methods on it directly.
            m_ImageName = getIntent().getStringExtra(AACommon.PICTURE_CAREMA);
            {
                m_ImageMiddlePath = "";
                // For "/photos/a.jpg", nLast is 7, so the middle becomes "/photos/" and the name
                // becomes "a.jpg". For "a.jpg", which has no slash, the middle stays empty. nLast
                // is always below the length, so the inner check always passes.
                int nLast = m_ImageName.lastIndexOf("/");
                if(-1 != nLast)
                {
                    if(nLast < m_ImageName.length())
                    {
                        m_ImageMiddlePath = m_ImageName.substring(0,nLast+1);
                        m_ImageName = m_ImageName.substring(nLast + 1);
                    }
                }

                //
                if(0 == m_ImageMiddlePath.indexOf("/"))
                {
                    // Drops one leading slash, so "/photos/" becomes "photos/". A middle of
                    // exactly "/", as from "/a.jpg", is kept, because it has only one character.
                    if( 1 < m_ImageMiddlePath.length())
                    {
                        m_ImageMiddlePath = m_ImageMiddlePath.substring(1);
                    }
                }
            }
            m_Driver.GetLogger().Info("AACarema:onCreate m_ImageMiddlePath = "+ m_ImageMiddlePath);
            m_Driver.GetLogger().Info("AACarema:onCreate m_ImageName = "+m_ImageName);
            // A path that ends in "/", or an empty extra, leaves the name empty. The default name
            // is then used, while any directory part is kept.
            if (m_ImageName.isEmpty()) {
                m_ImageName = AACommon.DEFAULT_PICTURE_NAME;
                m_Driver.GetLogger().Info("AACarema:onCreate m_ImageName is null");
            }
        }
        {
            String strPackgeName = getApplicationInfo().packageName;
            // The root comes from formatting PICTURE_FMT with the package name. mkdirs also
            // creates the nested middle directories, and its result is not checked.
            m_ImageRootPath = String.format(AACommon.PICTURE_FMT,strPackgeName);
            File destDir = new File(m_ImageRootPath + m_ImageMiddlePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定拍照照片在当前APP下，为上传上个界面使用环境
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(m_ImageRootPath + m_ImageMiddlePath,m_ImageName)));
        // onActivityResult matches this request code. Results with any other code only go to super
        // and do not finish this activity.
        startActivityForResult(intent, AACommon.DEFAULT_INT_VALUE);
    }

    // on configure Changed
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    //on key down -- back
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 sends the cancel once per press. The key still reaches super, so the
        // default back handling runs as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            m_Driver.GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_CameraPicture, AACommon.ENUM_PICTURE_RESULT.eResult_Cancel.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    //on activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == AACommon.DEFAULT_INT_VALUE){
            m_Driver.GetLogger().Info("onActivityResult resultCode = " + resultCode);
            // RESULT_CANCELED is reported as failure. Any other code counts as success.
            if(RESULT_CANCELED == resultCode){
                //返回失败
                m_Driver.GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_CameraPicture, AACommon.ENUM_NORMAL_RESULT.eResult_Failed.toString());
            }else{
                //返回成功
                m_Driver.GetLogger().Info(m_ImageRootPath + m_ImageMiddlePath + m_ImageName);
                m_Driver.GetLogger().Info("onActivityResult m_ImageRootPath = " + m_ImageRootPath);
                m_Driver.GetLogger().Info("onActivityResult m_ImageMiddlePath = " + m_ImageMiddlePath);
                m_Driver.GetLogger().Info("onActivityResult m_ImageName = " + m_ImageName);
                //1、发送结果
                m_Driver.GetBridge().UnitySendMessage(AACommon.ENUM_MOGO_BRIDGE.eBridge_CameraPicture, AACommon.ENUM_PICTURE_RESULT.eResult_Success.toString());
                //2、保存照片到媒体库 -- 不然在图库里面看不见...
                {
                    // The success message has already been sent, so a failed save is only logged
                    // and does not change the reported result.
                    __SaveImage2Media();
                }
            }
            // Closes this activity once the capture result is handled, whether the capture
            // succeeded or not.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存方法
     */
    private void __SaveImage2Media() {
        m_Driver.GetLogger().Info("__SaveImage2Media goto save picture 2 ...");
        try {
            {
                // Makes sure DCIM/Camera exists on external storage before anything is inserted
                // into the media store.
                __FixMediaDir();
            }
            /* 源文件 */
            File file = new File(m_ImageRootPath + m_ImageMiddlePath + m_ImageName);
            Uri uri = Uri.fromFile(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size, not the pixels. The stream is then
            // reopened, because the first decode has consumed it.
            options.inJustDecodeBounds = true;
            InputStream input = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(input, null, options);
            input.close();
            // A sample size of 4 quarters each side. A 4000x3000 capture decodes as 1000x750,
            // which is one sixteenth of the pixels.
            options.inSampleSize = 4;
            options.inJustDecodeBounds = false;
            input = getContentResolver().openInputStream(uri);
            Bitmap map = BitmapFactory.decodeStream(input, null, options);
            input.close();
            //保存至系统相册目录 可去系统相册考查
            String strCapturedImage = MediaStore.Images.Media.insertImage(this.getContentResolver(), map, null, null);
            m_Driver.GetLogger().Info("__SaveImage2Media strCapturedImage = "+strCapturedImage);
            //如果通过MediaStore保存失败
            if(null == strCapturedImage || strCapturedImage.isEmpty()) {
                /* 源文件备份 */
                {
                    long dateTaken = System.currentTimeMillis();
                    m_Driver.GetLogger().Info("__SaveImage2Media dateTaken = "+dateTaken);
                    {
                        String strFilePath  = m_ImageRootPath+m_ImageMiddlePath + dateTaken + m_ImageName;
                        m_Driver.GetLogger().Info("__SaveImage2Media strFilePath = "+strFilePath);
                        File fileSave = new File(strFilePath);
                        // createNewFile returns false when the file already exists. Nothing is
                        // written then, but the media-store row below is still inserted for that
                        // path.
                        if (fileSave.createNewFile()) {
                            FileOutputStream outputStream = new FileOutputStream(fileSave);
                            byte[] buffer = __Bitmap2Bytes(map);
                            outputStream.write(buffer);
                            outputStream.close();
                        }
                        // Insert into MediaStore.
                        ContentValues values = new ContentValues(7);
                        values.put(MediaStore.Images.ImageColumns.TITLE, dateTaken + "");
                        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, dateTaken + "");
                        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
                        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                        values.put(MediaStore.Images.ImageColumns.DATA, strFilePath);
                        this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
            }else {
                /*转为uri */
                Uri capturedImage = Uri.parse(strCapturedImage);
                MediaScannerConnection.scanFile(this, new String[]{__GetFilePathByContentResolver(this, capturedImage)}, null, null);
            }
        } catch (Exception e) {
            m_Driver.GetLogger().Info("__SaveImage2Media goto save picture Error e = "+e.getMessage());
        }
    }

    /**
     * Bitmap 转为 PNG 字节
     *
     * @param bm
     * @return
     */
    private byte[] __Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored. The result is the full encoded
        // image held in memory.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 确保系统相机目录存在
     */
    private void __FixMediaDir(){
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            File mediaStorage = new File(sdcard, "DCIM/Camera");
            if (!mediaStorage.exists()) {
                mediaStorage.mkdirs();
            }
        }
    }

    /**
     * 将Uri转换为真实路径
     *
     * @param context
     * @param uri
     * @return
     */
    private String __GetFilePathByContentResolver(Context context, Uri uri) {
        if (null == uri) {
            return null;
        }
        // A null projection makes the query return every column. The DATA column is read from it
        // below.
        Cursor c = context.getContentResolver().query(uri, null, null, null, null);
        String filePath = null;
        if (null == c) {
            // This throws when the query gives no cursor. In __SaveImage2Media the exception is
            // caught and only logged.
            throw new IllegalArgumentException(
                    "Query on " + uri + " returns null result.");
        }
        try {
            // Exactly one row is required. Zero rows or several rows leave filePath null.
            if ((c.getCount() != 1) || !c.moveToFirst()) {
            } else {
                filePath = c.getString(
                        c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } finally {
            // The cursor is closed even when getColumnIndexOrThrow throws because the DATA column
            // is missing.
            c.close();
        }
        m_Driver.GetLogger().Info("__GetFilePathByContentResolver filePath = "+filePath);
        return filePath;
    }
}
