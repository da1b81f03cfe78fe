/*
 * Integer view-type codes returned by the view models here from getViewModelType, numbered 0 to 19
 * with no gaps, so each code is distinct.
 */
package cn.garteno.acg.find.entities;

public class FindType {
	public static final int TYPE_BANNER = 0;
	public static final int TYPE_NEWACG = 1;
	public static final int TYPE_TITLE = 2;
	public static final int TYPE_LINE = 3;
	public static final int TYPE_RECOMMEND_NEWS = 4;
	public static final int TYPE_FILTER = 5;
	public static final int TYPE_ACG = 6;
	public static final int TYPE_ACG_FUN = 7;
	public static final int TYPE_ACG_FUN_FILTER = 8;
	public static final int TYPE_COMMENTS = 9;
	public static final int TYPE_ACG_NEWS = 10;
	public static final int TYPE_OTHER = 11;
	public static final int TYPE_ERROR = 12;
	/**
	 * Several models share this code: MallSearch, ConsigneeBean, ConsigneeModel and
	 * AddressAdapterData all report it.
	 */
	public static final int TYPE_SEARCH = 13;
	public static final int TYPE_CATEGORY = 14;
	public static final int TYPE_ACTIVITIES = 15;
	public static final int TYPE_SHOP = 16;
	public static final int TYPE_SHOP_TITLE = 17;
	public static final int TYPE_SHOP_GOODS = 18;
	 /**
	  * AroundBean and MallGoods return a literal 0 rather than a named code; that value equals
	  * TYPE_BANNER.
	  */
	 public  static  final  int TYPE_GOODS_ORDER_INFO=19;
}
