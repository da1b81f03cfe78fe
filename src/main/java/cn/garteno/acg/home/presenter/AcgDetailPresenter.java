/*
 * Loads comic detail data: checks availability, sends the comic id as JSON through RestDataSource,
 * then reduces every outcome to one callback call, onSuccess with the ACGModel or onError(0).
 */
package cn.garteno.acg.home.presenter;

import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.entities.ACGModel;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.acg.support.util.AppChecker;
import cn.garteno.acg.support.util.ResultCallback;
import cn.garteno.toolkit.mvp.BasePresenter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcgDetailPresenter extends BasePresenter<AcgDetailView> {

	/**
	 * 获取动漫详情信息
	 */
	public void loadAcgDetail(int comicId, final ResultCallback<ACGModel> callback) {
		// Fails fast with onError(0) before any request when AppChecker reports unavailable.
		if (!AppChecker.isAvailable(getContext())) {
			callback.onError(0);
			return;
		}
		// The request payload carries only the key comicId.
		RequestData data = RequestData.create().put("comicId", comicId);
		RestDataSource.getInstance().fetchAcgModel(data.getJson(), new Callback<ACGModel>() {
			@Override public void onResponse(Call<ACGModel> call, Response<ACGModel> response) {
				// Retrofit leaves body() null for non-2xx HTTP responses, so those also end in
				// onError(0).
				if (response != null && response.body() != null) {
					ACGModel data = response.body();
					// A body whose returnCode CodeProcess rejects reports error code 0.
					if (CodeProcess.process(getContext(), data.returnCode)) {
						callback.onSuccess(data);
					} else {
						callback.onError(0);
					}
				} else {
					callback.onError(0);
				}
			}

			// Transport failures report the same 0 as rejected codes, so callers cannot tell them
			// apart.
			@Override public void onFailure(Call<ACGModel> call, Throwable t) {
				callback.onError(0);
			}
		});
	}

}
