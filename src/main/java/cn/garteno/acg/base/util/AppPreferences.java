/*
 * Stores app-level values in the private "share_data" preferences file, using two encodings.
 * Location city, user, pay phone number, file server and easemobi name go through putSerializable,
 * which keeps a Java-serialized, URL-encoded string from SerialUtils. Recreation types, hot cities
 * and comic types are written as Gson JSON through PrefsUtils.putValue. Each getter has to read
 * with the same encoding its setter wrote. Screen size is kept as two plain ints.
 */
package cn.garteno.acg.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.home.data.HomeFunFilterItem;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 应用级别的数据.
 * 
 */
public final class AppPreferences {

	/**
	 * 设置屏幕的大小
	 * @param width
	 * @param height
	 */
	public static void saveScreenSize(Context context, int width, int height) {
		SharedPreferences sp = context.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE);
		int savedWidth = sp.getInt("screen_width", -1);
		int savedHeight = sp.getInt("screen_height", -1);
		// Writes only while either dimension still has the -1 default, so the first saved size is
		// kept and later calls with other sizes, for example after a rotation, change nothing.
		if (savedWidth == -1 || savedHeight == -1) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("screen_width", width);
			edit.putInt("screen_height", height);
			edit.commit();
		}
	}

	/**
	 * 得到屏幕的大小
	 * @return
	 */
	public static Point getScreenSize(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				"share_data", Context.MODE_PRIVATE);
		// The default here is 0, not the -1 used by saveScreenSize, so before any save this
		// returns Point(0, 0).
		int savedWidth = sp.getInt("screen_width", 0);
		int savedHeight = sp.getInt("screen_height", 0);
		return new Point(savedWidth, savedHeight);
	}

	/**
	 * 保存定位城市
	 * @param region
	 */
	public static void saveLocationCity(Context context, Region region) {
		putSerializable(context, "location_city", region);
	}

	/**
	 * 获取定位城市
	 * @return
	 */
	public static Region getLocationCity(Context context) {
		// Null when the key is absent or when getSerializable swallowed a deserialization error.
		Region region = (Region) getSerializable(context, "location_city");
		return region;
	}

	public static void savePayPhoneNum(Context context, String phoneNum) {
		putSerializable(context, "pay_phone_num", phoneNum);
	}

	public static void saveEasemobiName(Context context, String easemobiName) {
		putSerializable(context, "acg_easemobi_name", easemobiName);
	}

	public static String getEasemobiName(Context context) {
		String name = (String) getSerializable(context, "acg_easemobi_name");
		return name;
	}

	public static String getPayPhoneNum(Context context) {
		String phoneNum = (String) getSerializable(context, "pay_phone_num");
		return phoneNum;
	}

	public static void saveFileServer(Context context, String fileServer) {
		putSerializable(context, "file_server", fileServer);
	}

	public static String getFileServer(Context context) {
		String fileServer = (String) getSerializable(context, "file_server");
		return fileServer;
	}

	public static void saveUser(Context context, User user) {
		putSerializable(context, "user_info", user);
	}

	public static User getUser(Context context) {
		return (User) getSerializable(context, "user_info");
	}

	public static void saveRecreationTypes(Context context, List<HomeFunFilterItem> recreationTypes) {
		// The JSON string goes through PrefsUtils, which uses apply when available, while the
		// serialized keys in this class are written with commit.
		PrefsUtils.putValue(context, "recreation_types", GsonHolder.getInstance().toJson(recreationTypes));
	}

	public static List<HomeFunFilterItem> getRecreationTypes(Context context) {
		SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		String typeJson = sp.getString("recreation_types", null);

		if (typeJson != null) {
			// The anonymous TypeToken subclass keeps the generic element type, so Gson builds
			// HomeFunFilterItem objects rather than generic maps.
			return GsonHolder.getInstance().getGson().fromJson(typeJson, new TypeToken<List<HomeFunFilterItem>>() {}.getType());
		}
		return null;
	}

	public static void saveHotCities(Context context, List<Region> hotCities) {
		PrefsUtils.putValue(context, "hot_city", GsonHolder.getInstance().toJson(hotCities));
	}

	public static List<Region> getHotCities(Context context) {
		SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		String cities = sp.getString("hot_city", null);

		if (cities != null) {
			return GsonHolder.getInstance().getGson().fromJson(cities, new TypeToken<List<Region>>() {} .getType());
		}
		return null;
	}

	public static void saveComicTypes(Context context, List<ComicType> comicTypes) {
		putObject(context, "comic_types", comicTypes);
	}

	public static List<ComicType> getComicTypes(Context context) {
		return getObject(context, "comic_types", new TypeToken<List<ComicType>>(){}.getType());
	}

	/**
	 * Passing null removes the key, so saveUser(context, null) clears the stored user; if
	 * serialize throws, the trace is printed and the previous value stays in place.
	 */
	public static void putSerializable(Context context, String name, Serializable object) {
		SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		if (object == null) {
			prefs.edit().remove(name).commit();
		} else {
			try {
				String str = SerialUtils.serialize(object);
				prefs.edit().putString(name, str).commit();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Any failure, including a bad string or a class that no longer matches, is printed and turned
	 * into a null result.
	 */
	public static Serializable getSerializable(Context context, String name) {
		SharedPreferences prefs = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		Serializable serializable = null;
		try {
			String str = prefs.getString(name, null);
			if (str != null) {
				serializable = SerialUtils.deserialize(str);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return serializable;
	}


	/**
	 * A null object is written by Gson as the text "null" rather than removing the key; getObject
	 * then parses that text back to null.
	 */
	public static <T> void putObject(Context context, String key, T object) {
		PrefsUtils.putValue(context, key, GsonHolder.getInstance().toJson(object));
	}


	/**
	 * Unchecked: the caller's Type must describe T, for example new
	 * TypeToken<List<ComicType>>(){}.getType() as getComicTypes passes, or the cast fails at the
	 * call site.
	 */
	public static <T> T getObject(Context context, String key, Type type) {
		SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
		String json = sp.getString(key, null);
		if(null != json) {
			return GsonHolder.getInstance().getGson().fromJson(json, type);
		}
		return null;
	}

}
