/*
 * Writes a Bitmap as a JPEG file under a given directory and creates the directory when needed.
 * SavePicture opens the target file, compresses the bitmap through __Bitmap2Bytes, writes the
 * bytes in one call and closes the stream in every case.
 */
package com.bratafen.Engine;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AAImageUtil {

    //把图片存放本地对应的文件夹
    public static void SavePicture(Bitmap photoBitmap,String path,String photoName)throws IOException {
        boolean bValue=false;
        // Does nothing when external storage is not mounted. A write error removes the partial file
        // and is thrown on to the caller.
        bValue = Environment.getExternalStorageState().equals("mounted");
        if (true==bValue)
        {
            File fileUri = new File(path);
            if (!fileUri.exists()){
                fileUri.mkdirs();
            }
            File photoFile = new File(path,photoName);
            FileOutputStream fileOutputStream=null;//文件输出流
            try {
                // Opening the stream creates or truncates the file before the bitmap is checked,
                // so a null bitmap or an empty compression result leaves a zero-length file at
                // path/photoName.
                fileOutputStream=new FileOutputStream(photoFile);
                if (photoBitmap!=null){
                    byte[]bytes=__Bitmap2Bytes(photoBitmap);
                    if (null!=bytes && 0<bytes.length) {
                        fileOutputStream.write(bytes, 0, bytes.length);
                        fileOutputStream.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                photoFile.delete();
                e.printStackTrace();
                throw e;
            }
            catch (IOException e){
                photoFile.delete();
                e.printStackTrace();
                throw e;
            }
            finally{
                //文件未能打开时输出流为空
                if (fileOutputStream != null) {
                    try {
                        // A failure to close is only printed, so it never hides an exception
                        // already being thrown from the try block.
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    //图片转为byte数组
    private static byte[]__Bitmap2Bytes(Bitmap bm){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        // JPEG at quality 100, the highest setting; JPEG does not keep an alpha channel.
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        return baos.toByteArray();
    }
}
