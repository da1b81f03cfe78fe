/*
 * Pairs an int typeId with a name, and implements Serializable.
 */
package cn.garteno.acg.home.data;

import java.io.Serializable;

/**
 * <p>Description: 星级评分类型项目对象</p>
 */

public class RateTypeItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public int typeId;
	public String name;

	public RateTypeItem() {
	}

	/**
	 * Takes name before typeId, the reverse of the field declaration order.
	 */
	public RateTypeItem(String name, int typeId) {
		this.typeId = typeId;
		this.name = name;
	}
}
