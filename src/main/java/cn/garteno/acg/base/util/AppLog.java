package cn.garteno.acg.base.util;

import android.util.Log;

/**
 * 日志输出辅助工具类.
 * 
 */
public class AppLog {

	/**
	 * 默认日志TAG.
	 */
	public static String TAG = "Acg";
	/**
	 * 是否开启日志输出.
	 */
	public static boolean enabled = false;

	/**
	 * logInfo(String, String)
	 * 
	 * @param info
	 *            日志信息
	 */
	public static void logInfo(String info) {
		// Reads TAG at call time, so reassigning TAG affects later calls.
		logInfo(TAG, info);
	}

	/**
	 * 输出info日志.
	 * 
	 * @param tag
	 *            日志TAG
	 * @param msg
	 *            日志信息
	 */
	public static void logInfo(String tag, String msg) {
		// enabled defaults to false, so nothing is logged until it is switched on.
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	/**
	 * 错误日志.
	 * 
	 * @param tag
	 *            日志TAG
	 * @param msg
	 *            日志信息
	 */
	public static void logError(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}

	/**
	 * 输出debug日志.
	 * 
	 * @param tag
	 *            日志TAG
	 * @param msg
	 *            日志信息
	 */
	public static void logDebug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

}
