/*
 * Callback that receives the chosen item as a string when one is selected.
 */
package cn.garteno.acg.find.callback;

public interface OnItemSelectListener {
	public void onItemSelected(String item);
}
