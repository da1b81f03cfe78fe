/*
 * Downloads one image URL into a single fixed temporary file. downloadImage deletes the previous
 * file, fetches the raw body through RestDataSource and streams it to disk with
 * writeResponseToFile. The callback gets no result flag: every outcome ends in onFinished, and the
 * file exists afterwards only when both the download and the write succeeded.
 */
package cn.garteno.acg.common.file;

import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.garteno.acg.common.networks.RestDataSource;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImageDownloader {
    /**
     * Evaluated when the class first loads, so SdcardManager.init must have run before
     * ImageDownloader is first used.
     */
    public static  String tempImagePath = SdcardManager
            .getInstance().getVoicesPath()  + "/thrid_img.png";

    public static void downloadImage(String fileUrl, final DownloadCallback callback) {
        File saveFile = new File(tempImagePath);
        if (saveFile.exists()) {
            // Removed up front so a stale image from an earlier download can't be taken for this
            // one's result.
            saveFile.delete();
        }

        // 下载文件
        RestDataSource.getInstance().fetchRaw(fileUrl, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callback.onFinished();
                    return;
                }

                if (!writeResponseToFile(response.body())) {
                    // A failed write may leave a partial file, so it is deleted to keep the file's
                    // existence meaning success.
                    new File(tempImagePath).delete();
                }
                callback.onFinished();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFinished();
            }
        });
    }

    /**
     * 将网络传回的二进制数据写入本地文件
     */
    private static boolean writeResponseToFile(ResponseBody responseBody) {
        boolean success = true;

        InputStream is = null;
        byte[] buf = new byte[4096];
        int len = 0;
        FileOutputStream fos = null;
        try {
            File file = new File(tempImagePath);
            is = responseBody.byteStream();
            long total = responseBody.contentLength();
            fos = new FileOutputStream(file);
            long sum = 0;
            // Copies in 4096-byte chunks until read returns -1; an IOException while reading,
            // writing or closing makes the method return false.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
            }
            fos.flush();
        } catch (IOException e) {
            success = false;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (IOException e) {
                success = false;
            }
        }

        return success;
    }

    public interface DownloadCallback {
        void onFinished();
    }
}
