/*
 * Keeps cookies in memory grouped by host and mirrors them to SharedPreferences so they survive
 * restarts. The constructor rebuilds the groups from preferences. add and remove change a group
 * and then rewrite that host's key list. get drops expired cookies while collecting the ones that
 * match the URL. The public methods are synchronized on the store.
 */
package cn.garteno.acg.common.networks;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cookies are kept in memory per uri.host() value and mirrored to the "Cookies_Prefs" preferences.
 * Each uri.host() entry holds a comma-joined key list, and each "cookie_" + key entry holds a
 * hex-encoded serialized cookie.
 */
public class PersistentCookieStore  {
	private final SharedPreferences prefs;
	private final Map<String, ConcurrentHashMap<String, Cookie>> cookiesByHost;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("Cookies_Prefs", 0);
		cookiesByHost = new HashMap<String, ConcurrentHashMap<String, Cookie>>();
		Map<String, ?> prefsMap = prefs.getAll();
		for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
			// Each value read as a comma-joined key list has every key resolved through its
			// cookie_ entry. Keys whose entry is missing or fails to decode are skipped, and a
			// host group is created only once one of its cookies decodes.
			if ((entry.getValue() != null) && !((String) entry.getValue()).startsWith("cookie_")) {
				String[] cookieNames = TextUtils.split((String) entry.getValue(), ",");
				for (String name : cookieNames) {
					String encodedCookie = prefs.getString("cookie_" + name, null);
					if (encodedCookie != null) {
						Cookie decodedCookie = decodeCookie(encodedCookie);
						if (decodedCookie != null) {
							if (!cookiesByHost.containsKey(entry.getKey())) {
								cookiesByHost.put(entry.getKey(), new ConcurrentHashMap<String, Cookie>());
							}
							cookiesByHost.get(entry.getKey()).put(name, decodedCookie);
						}
					}
				}

			}
		}
	}

	/**
	 * Cookies matching on both a() and f() share a key, so they replace each other within one
	 * uri.host() group.
	 */
	protected String getCookieKey(Cookie cookie) {
		return cookie.name() + "@" + cookie.domain();
	}

	public synchronized void add(HttpUrl uri, Cookie cookie) {
		// Only persistent() cookies are stored. Others drop any entry under the same key, and
		// nothing is written if the group does not exist yet.
		String name = getCookieKey(cookie);
		// persistent cookies are kept, others are dropped from memory
		if (cookie.persistent()) {
			if (!cookiesByHost.containsKey(uri.host())) {
				cookiesByHost.put(uri.host(), new ConcurrentHashMap<String, Cookie>());
			}
			cookiesByHost.get(uri.host()).put(name, cookie);
		} else {
			if (!cookiesByHost.containsKey(uri.host())) {
				return;
			}
			cookiesByHost.get(uri.host()).remove(name);
		}

		SharedPreferences.Editor prefsWriter = prefs.edit();

		// The host's key list is rewritten in full from the in-memory group, and apply() commits
		// the edit asynchronously.
		prefsWriter.putString(uri.host(), TextUtils.join(",", ((AbstractMap) cookiesByHost.get(uri.host())).keySet()));
		if (cookie.persistent()) {
			prefsWriter.putString("cookie_" + name, encodeCookie(new SerializableOkHttpCookies(cookie)));
		}
		prefsWriter.apply();
	}


	public synchronized List<Cookie> get(HttpUrl uri) {
		ArrayList<Cookie> ret = new ArrayList<>();
		if (cookiesByHost.containsKey(uri.host()))
			for (Cookie cookie : cookiesByHost.get(uri.host()).values()) {
				// Removing while iterating is allowed because the group is a ConcurrentHashMap,
				// whose iterators do not throw ConcurrentModificationException. remove
				// synchronizes on this same store, so this thread simply re-enters it.
				if (isExpired(cookie)) {
					remove(uri, cookie);
				} else if (cookie.matches(uri)) {
					ret.add(cookie);
				}
		}
		return ret;
	}

	private static boolean isExpired(Cookie cookies) {
		// Times are epoch milliseconds; expiresAt() equal to now is not yet expired.
		return cookies.expiresAt() < System.currentTimeMillis();
	}

	private boolean isKeyHeldElsewhere(String name) {
		// This runs after the key has left the current host's group, so it reports whether any
		// other host still lists the key. The shared cookie_ entry is named by name@domain, not by
		// host, so it is kept while such a host remains.
		for (ConcurrentHashMap<String, Cookie> group : cookiesByHost.values()) {
			if (group.containsKey(name)) {
				return true;
			}
		}
		return false;
	}

	public synchronized boolean remove(HttpUrl uri, Cookie cookie) {
		String name = getCookieKey(cookie);

		// Returns false and writes nothing unless the host group lists the cookie's key.
		if (cookiesByHost.containsKey(uri.host()) && cookiesByHost.get(uri.host()).containsKey(name)) {
			cookiesByHost.get(uri.host()).remove(name);

			SharedPreferences.Editor prefsWriter = prefs.edit();
			if (prefs.contains("cookie_" + name) && !isKeyHeldElsewhere(name)) {
				prefsWriter.remove("cookie_" + name);
			}
			prefsWriter.putString(uri.host(), TextUtils.join(",", ((AbstractMap) cookiesByHost.get(uri.host())).keySet()));
			prefsWriter.apply();

			return true;
		} else {
			return false;
		}
	}


	protected String encodeCookie(SerializableOkHttpCookies cookie) {
		if (cookie == null)
			return null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			ObjectOutputStream outputStream = new ObjectOutputStream(os);
			outputStream.writeObject(cookie);
		} catch (IOException e) {
			Log.d("PersistentCookieStore", "IOException in encodeCookie", e);
			return null;
		}

		// Each byte becomes two uppercase hex digits, so the string is twice the serialized
		// length. A null argument or a failed write returns null.
		return toHexString(os.toByteArray());
	}

	protected Cookie decodeCookie(String cookieString) {
		byte[] bytes = fromHexString(cookieString);
		ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
		Cookie cookie = null;
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
			cookie = ((SerializableOkHttpCookies) objectInputStream.readObject()).getCookies();
		} catch (IOException e) {
			Log.d("PersistentCookieStore", "IOException in decodeCookie", e);
		} catch (ClassNotFoundException e) {
			Log.d("PersistentCookieStore", "ClassNotFoundException in decodeCookie", e);
		}

		// Null comes back when reading or class lookup fails, and the constructor skips such
		// cookies.
		return cookie;
	}

	protected String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte element : bytes) {
			int v = element & 0xff;
			// Masking gives 0 to 255, and values below 16 get a leading zero, so byte -1 becomes
			// FF and byte 10 becomes 0A.
			if (v < 16) {
				sb.append('0');
			}
			sb.append(Integer.toHexString(v));
		}
		return sb.toString().toUpperCase(Locale.US);
	}

	protected byte[] fromHexString(String hexString) {
		int len = hexString.length();
		byte[] bytes = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Each pair of digits forms one byte, high digit first: 0A gives (0 << 4) + 10 = 10.
			// The string must have even length, or the last charAt(i + 1) throws
			// StringIndexOutOfBoundsException.
			bytes[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character.digit(hexString.charAt(i + 1), 16));
		}
		return bytes;
	}
}
