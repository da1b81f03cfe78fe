package cn.garteno.acg.common.networks;

import android.content.Context;

import b.l;
import b.m;
import b.s;

import java.util.List;

public class PersistentCookieJar implements m {
	private PersistentCookieStore store = null;

	public PersistentCookieJar(Context context) {
		super();
		store = new PersistentCookieStore(context);
	}
	@Override
	public void a(s url, List<l> cookies) {
		// Null or empty lists are ignored; each cookie is handed to the store one at a time.
		if (cookies != null && cookies.size() > 0) {
			for (l item : cookies) {
				store.add(url, item);
			}
		}

	}

	@Override
	public List<l> a(s url) {
		// Expired cookies are pruned from the store during this lookup.
		return store.get(url);
	}

}
