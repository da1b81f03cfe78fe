/*
 * Lazily builds a single Gson on the first getInstance call and hands it out to every caller, with
 * toJson as a shortcut for serialization.
 */
package cn.garteno.acg.base.util;

import com.google.gson.Gson;

/**
 * 唯一的gson解析类.
 * 
 */
public class GsonHolder {
	private static GsonHolder instance = null;

	private Gson gson = null;

	public static GsonHolder getInstance() {
		if(instance ==null){
			instance = new GsonHolder();
		}
		return instance;
	}
	private GsonHolder() {
		gson = new Gson();
	}

	public Gson getGson() {
		return gson;
	}
	
	public String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
