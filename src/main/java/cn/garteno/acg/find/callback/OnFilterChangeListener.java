/*
 * Callback for filter changes, reporting the new sort, count or price value as an int.
 */
package cn.garteno.acg.find.callback;

public interface OnFilterChangeListener {
	public void onSortChanged(int sort);
	public void onCountChanged(int count);
	public void onPriceChanged(int price);
}
