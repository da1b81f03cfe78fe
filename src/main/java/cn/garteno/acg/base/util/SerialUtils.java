/*
 * Turns a Serializable into a plain string and back. serialize writes Java serialization bytes,
 * maps each byte 0–255 to one char through ISO-8859-1, and then URL-encodes that text as UTF-8, so
 * the result uses only ASCII. deserialize undoes the same steps in reverse order. Both log their
 * elapsed time, and serialize also logs the whole encoded string at debug level.
 */
package cn.garteno.acg.base.util;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SerialUtils {
    public static String serialize(Serializable obj) throws IOException {
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream serStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(serStream);
        objectOutputStream.writeObject(obj);
        // ISO-8859-1 maps every byte to exactly one char and back without loss. For example, byte
        // 0xFF becomes 'ÿ', which URL-encodes to "%C3%BF".
        String serStr = serStream.toString("ISO-8859-1");
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        serStream.close();
        Log.d("serial", "serialize str =" + serStr);
        long endTime = System.currentTimeMillis();
        Log.d("serial", "序列化耗时为:" + (endTime - startTime));
        return serStr;

    }


    public static Serializable deserialize(String str) throws IOException, ClassNotFoundException {
        long startTime = System.currentTimeMillis();
        // Must mirror serialize exactly: UTF-8 URL decoding, then ISO-8859-1 to recover the
        // original bytes.
        String redStr = URLDecoder.decode(str, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        Serializable obj = (Serializable) objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        long endTime = System.currentTimeMillis();
        Log.d("serial", "反序列化耗时为:" + (endTime - startTime));
        return obj;
    }
}
