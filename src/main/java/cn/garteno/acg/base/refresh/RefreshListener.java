/*
 * Callbacks for the refresh layout: onRefresh is required, while onLoadMore and onFinish do
 * nothing by default.
 */
package cn.garteno.acg.base.refresh;

public abstract class RefreshListener {

	public abstract void onRefresh(NewUIRefreshLayout refreshLayout);

	public void onLoadMore(NewUIRefreshLayout refreshLayout) {
	}

	/**
	 * 刷新或加载完成
	 */
	public void onFinish() {
	}

}
