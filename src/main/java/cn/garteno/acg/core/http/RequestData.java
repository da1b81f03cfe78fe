/*
 * Builds a JSON request body with a fluent builder and names the parameter keys that requests use.
 * A caller gets an instance from create, chains put for each key and value, then reads the result
 * as a string with getJson or as the JSONObject itself. All puts go into the one JSONObject held
 * by the instance, so a later put with the same key replaces the earlier value.
 */
package cn.garteno.acg.core.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据是json格式
 * {key:value,key:value}
 */
public class RequestData {

	/** version参数的key */
	public static final String KEY_VERSION = "version";
	/** platform参数的key */
	public static final String KEY_PLATFORM = "platform";

	public static final String KEY_ACCOUNT = "userName";
	public static final String KEY_PASSWORD = "password";
	/** id参数的key */
	public static final String KEY_ID = "id";
	public static final String KEY_USER_ID = "userId";
	public static final String KEY_FAVORITE_TYPE = "favoriteType";
	/** nickname参数的key */
	public static final String KEY_NICK_NAME = "nickname";
	public static final String KEY_KEYWORD = "keyWord";
	public static final String KEY_CATEGORYID = "categoryId";
	public static final String KEY_TAGID = "tagId";
	public static final String KEY_ATUSERID = "atUserId";
	public static final String KEY_COMICID = "comicId";
	public static final String KEY_COMIC_TYPE = "comicType";

	public static final String KEY_SHOP_ID = "shopId";
	public static final String KEY_GOODS_ID = "goodsId";
	public static final String KEY_GRADE = "grade";
	public static final String KEY_CONTENT = "content";
	/** sortType参数的key */
	public static final String KEY_SORTTYPE = "sortType";
	public static final String KEY_PRICE_SORT = "priceSort";
	public static final String KEY_SALES_SORT = "salesSort";
	public static final String KEY_COUNT = "count";
	/** currentPage参数的key */
	public static final String KEY_CURRENT_PAGE = "currentPage";
	/** pageSize参数的key */
	public static final String KEY_PAGE_SIZE = "pageSize";
	/** 搜索关键字参数的key */
	public static final String KEY_SEARCH = "key";

	public static final String KEY_SEX = "sex";
	public static final String KEY_SKU_ID = "skuId";
	public static final String KEY_QUANTITY = "quantity";
	/** 省份和城市id参数的key */
	public static final String KEY_REGION_ID = "regionId";
	/**
	 * Address requests use the generic names "name" and "address" for the consignee name and the
	 * detail address.
	 */
	public static final String KEY_ADDRESS_NAME = "name";
	public static final String KEY_DETAIL_ADDRESS = "address";
	public static final String KEY_CONTACT = "contact";
	public static final String KEY_IS_DETAIL_ADDRESS = "isDefault";
	public static final String KEY_MOBILE_PHONE = "mobilePhone";
	public static final String KEY_CONSIGNEEID = "consigneeId";
	public static final String KEY_PAYTYPE = "payType";
	public static final String KEY_AUTH_CODE = "authCode";

	public static final String KEY_BIRTHDAY = "birthday";
	public static final String KEY_USERTYPE = "userType";
	/**
	 * KEY_THIRD_LOGIN_TYPE and KEY_TYPE below are both "type", so putting both into one request
	 * keeps only the last value.
	 */
	public static final String KEY_THIRD_LOGIN_TYPE = "type";
	public static final String KEY_ACGNO = "acgNo";
	public static final String KEY_MOBILENo = "mobileNo";
	public static final String KEY_OPENID = "openId";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_COMMENT_TYPE = "commentType";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TARGET_ID = "targetId";
	public static final String KEY_TARGETUSERID = "targetUserId";

	public static final String KEY_REPLYCOMMENTID = "replyCommentId";
	public static final String KEY_VIDEO_ID = "videoId";
	public static final String KEY_WORD = "word";
	public static final String KEY_TIME = "time";
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	public static final String KEY_IDENTITY = "identity";
	public static final String KEY_ISUSEACGCOIN = "isUseAcgCoin";

	// 订单相关
	// 购物车id
	public static final String KEY_CARTIDS = "cartIds";
	public static final String KEY_LEAVEMESSAGE = "leaveMessage";
	public static final String KEY_MONTH = "month";
	public static final String KEY_YEAR = "year";
	public static final String KEY_STATUS = "status";
	// 退款原因
	public static final String KEY_REFUND_REASON = "refundReason";
	/**
	 * The only int among these constants, so it can only be passed as a value to put, never as a
	 * key name.
	 */
	public static final int FAVORITE_SHOP_ID = 6;

	// 订单id
	public static final String KEY_ORDER_ID = "orderId";
	public static final String KEY_ORDER_TYPE = "orderType";
	// 子单id
	public static final String KEY_ORDER_CHILDID = "childId";
	// 取消原因
	public static final String KEY_ORDER_CANCELREASON = "cancelReason";

    public static final String KEY_ITEM_ID = "itemId";

    public static final String KEY_CONSTELLATION = "constellation";

    public static final String KEY_REASON = "reason";

    public static final String KEY_SECRET_KEY = "secretKey";

	/**
	 * Collects every put. getJSONObject hands out this same object, so changes made through it
	 * also show up in getJson.
	 */
	private JSONObject obj = new JSONObject();

	/**
	 * Private so that instances come only from create.
	 */
	private RequestData() {
	}

	public static RequestData create() {
		return new RequestData();
	}

	/**
	 * Returns this for chaining. A null value removes the key instead of storing JSON null. A
	 * JSONException, thrown by org.json for a non-finite number, is swallowed: that pair is
	 * silently left out and the chain goes on.
	 */
	public RequestData put(String key, Object value) {
		try {
			obj.put(key, value);
		} catch (JSONException e) {
		}
		return this;
	}

	/**
	 * Serialises the current contents on each call, so puts made after one call appear in the
	 * next; a builder with no puts gives {}.
	 */
	public String getJson() {
		return obj.toString();
	}

	/**
	 * Returns the live object held by the builder, not a copy.
	 */
	public JSONObject getJSONObject() {
		return obj;
	}
}
