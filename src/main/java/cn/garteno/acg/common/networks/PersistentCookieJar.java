/*
 * Adapts OkHttp's cookie callbacks to a PersistentCookieStore: cookies from a response are added
 * one at a time under the response URL, and each request receives the store's cookies for its URL.
 */
package cn.garteno.acg.common.networks;

import android.content.Context;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

public class PersistentCookieJar implements CookieJar {
	private PersistentCookieStore store = null;

	public PersistentCookieJar(Context context) {
		super();
		store = new PersistentCookieStore(context);
	}
	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
		if (cookies != null && cookies.size() > 0) {
			for (Cookie item : cookies) {
				store.add(url, item);
			}
		}

	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url) {
		return store.get(url);
	}

}
