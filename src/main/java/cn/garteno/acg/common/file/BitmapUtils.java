/*
 * Turns image files and bitmaps into JPEG files on storage. compressFile reads only the image's
 * size first. It then decodes the image either at full size or with a sample size taken from the
 * 480×800 design size, and saveBitmapToCache writes it into the SdcardManager images directory
 * under the source file's name. saveBitmapToGallery writes a timestamp-named JPEG under external
 * storage and asks the media scanner to index it.
 */
package cn.garteno.acg.common.file;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static float designWidth = 480;
    public static float designHeight = 800;

    /***
     * 加载图片，生成合适尺寸的文件
     */
    public static File compressFile(String path) {
        // Takes the text after the last slash, so the cached copy keeps the source file name and
        // replaces any earlier copy with that name.
        String imgName = path.substring(path.lastIndexOf("/") + 1);
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;// 只读取图片尺寸
        // With inJustDecodeBounds set, this returns null and only fills outWidth and outHeight;
        // for an unreadable path both are -1, which yields a sample size of 1 and a null bitmap
        // below, so the method returns null.
        bitmap = BitmapFactory.decodeFile(path, opts);
        // 图片原始尺寸
        int imgWidth = opts.outWidth;
        int imgHeight = opts.outHeight;

        //大于等于4000像素 不缩放 按图片质量80%压缩返回
        if ((imgWidth >= 4000) || (imgHeight >= 4000)) {
            // Decoded without the options, so no sampling is applied at this size.
            Bitmap newBitmap = BitmapFactory.decodeFile(path);
            File imageFile = saveBitmapToCache(newBitmap, imgName, true);
            return imageFile;
        }

        // 计算缩放比
        opts.inJustDecodeBounds = false;// 读取图片内容
        // 这里的bigger是为了对图片进行不失真的缩放，取宽高缩放比的平均值
        int bigger = (int) ((imgWidth / designWidth + imgHeight / designHeight) / 2);

        // BitmapFactory rounds a sample size down to a power of two, so 3 decodes the same as 2.
        opts.inSampleSize = bigger > 0 ? bigger : 1;// 设置缩放比例
        // 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为false
        bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return null;
        }

        // 压缩好比例大小后再进行质量压缩
        File imageFile = saveBitmapToCache(bitmap, imgName, false);
        return imageFile;
    }

    /**
     * 保存bitmap文件到sd卡的缓存中
     *
     * @param isMax  是否按照原比例输出
     * @return 文件地址
     */
    public static File saveBitmapToCache(Bitmap bitmap, String imgName, boolean isMax) {
        File imageFile = null;
        imageFile = new File(SdcardManager.getInstance().getImagesPath() + imgName);

        BufferedOutputStream bos = null;
        try {
            if (isMax) {
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);// quality 0~100
            } else {
                bos = new BufferedOutputStream(new FileOutputStream(imageFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);// quality 0~100
            }

            bos.flush();
            bos.close();
        } catch (IOException e) {
            // Returns null when the file can't be opened or written; FileNotFoundException from
            // the stream constructor also lands here.
            return null;

        } finally {
            // The bitmap is recycled whether or not the write succeeded, so callers must not draw
            // or reuse it afterwards.
            bitmap.recycle();
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return imageFile;
    }


    /**
     * 保存bitmap文件到sd卡的相册中
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "掌上ACG");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Written at quality 100, and the bitmap is not recycled here, so the caller keeps it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the new file so the gallery lists it; reached only when
        // the write succeeded.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
        return true;
    }
}
