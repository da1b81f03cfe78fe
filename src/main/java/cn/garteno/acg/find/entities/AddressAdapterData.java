/*
 * Serializable address row holding name, phone and address text, plus a selection flag that starts
 * false; it reports TYPE_SEARCH.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;

import java.io.Serializable;

public class  AddressAdapterData implements ViewModel, Serializable {

    private static final long serialVersionUID = 1L;
	public String name;
	public String phone;
	public String addr;
	public boolean selected=false;

	@Override
	public int getViewModelType() {
		return FindType.TYPE_SEARCH;
	}
}
