package cn.garteno.acg.home.entities;

/**
 * <p>Description: 动漫筛选model</p>
 */

public class SearchComicType {
	/**
	 * 查询月份，如果为0则查询所有月份
	 */
	public int month;
	/**
	 * 查询年份，如果为0则查询所有年份。如果month不为0此值也不能为0
	 */
	public int year;
	/**
	 * 查询地区ID，如果为0则查询所有地区。
	 */
	public int regionId;
	/**
	 * 0查询所有动漫，1查询正在热映动漫，2查询想看动漫。
	 */
	public int comicType;
	/**
	 * 排序方式，1按热门排序2按时间排序
	 */
	public int orderType;
}
