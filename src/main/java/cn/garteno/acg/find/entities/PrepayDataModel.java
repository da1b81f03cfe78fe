/*
 * Response whose only added field is the prepay data, held as a string.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.http.ResponeData;

public class PrepayDataModel extends ResponeData {

	public String prepayData;
	
}
