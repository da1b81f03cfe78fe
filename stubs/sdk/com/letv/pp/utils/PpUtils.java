// Stand-in for the CDE service's PpUtils (part of the Letv player SDK, not served by any registry): the HTTP,
// file, digest and gzip helpers UpgradeTask calls, on plain java.net/java.io.
package com.letv.pp.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class PpUtils {

    /** The partner domains are named by the "upgrade_domain" argument. */
    public static boolean isOttDomain(Map<String, String> args) {
        String domain = args.get("upgrade_domain");
        return domain != null && domain.contains("ott");
    }

    public static boolean isEpgDomain(Map<String, String> args) {
        String domain = args.get("upgrade_domain");
        return domain != null && domain.contains("epg");
    }

    public static HttpURLConnection openConnection(String url, int connectSeconds, int readSeconds) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(connectSeconds * 1000);
        connection.setReadTimeout(readSeconds * 1000);
        return connection;
    }

    /** The body of a GET, or null when it fails or does not answer 200. */
    public static String httpGet(String url, boolean useCaches, int connectSeconds, int readSeconds) {
        HttpURLConnection connection = null;
        try {
            connection = openConnection(url, connectSeconds, readSeconds);
            connection.setUseCaches(useCaches);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            return new String(readAll(connection.getInputStream()), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** Fires a GET and ignores the answer. */
    public static void sendRequest(String url) {
        httpGet(url, false, 10, 10);
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The unzipped bytes, or null when they are not gzip. */
    public static byte[] gunzip(byte[] data) {
        try {
            return readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(data)));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveToFile(byte[] data, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(out);
        }
    }

    public static boolean saveString(String text, String path) {
        return text != null && saveToFile(text.getBytes(), path);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** The first hardware address of this device's network interfaces, as aa:bb:..., or "". */
    public static String getLocalMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder s = new StringBuilder();
                for (byte b : mac) s.append(s.length() > 0 ? ":" : "").append(String.format("%02x", b));
                return s.toString();
            }
        } catch (IOException ignored) {
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    public static String getWifiMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null || wifi.getConnectionInfo() == null ? "" : wifi.getConnectionInfo().getMacAddress();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            closeQuietly(in);
        }
    }
}
