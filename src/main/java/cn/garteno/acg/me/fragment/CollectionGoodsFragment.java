/*
 * Lists the user's favorite goods in a two-column grid, loaded by one request for the first page
 * of ten. onActivityCreated runs initViews, which builds the grid, adapter, loading dialog and a
 * Handler, and then runs loadData, which posts the request. Its callback closes the dialog,
 * inflates the empty-data stub once, and then either adds the goods or sets a no-data text. The
 * Handler only serves a delayed activity finish, and onDestroy drops its pending messages so that
 * finish cannot run after the fragment is destroyed.
 */
package cn.garteno.acg.me.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.adapter.GoodsListAdapter;
import cn.garteno.acg.find.entities.GoodsModel;
import cn.garteno.acg.home.weight.NoDataLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionGoodsFragment extends Fragment {

    private RecyclerView recyclerView;
    private GoodsListAdapter adapter;

    private ViewStub emptyViewStub;
    private NoDataLayout noDataLayout;
    private LoadingDialog loadingDialog;

    /**
     * Sent as the page number with the request; nothing in this class changes it, so it stays 1.
     */
    private int currentPage = 1;
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_collection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because loadData uses the dialog, adapter and stub that it
        // creates.
        initViews(getView());
        loadData();
    }

    @Override
    public void onDestroy() {
        // The Handler is null if the fragment is destroyed before onActivityCreated ran; a null
        // token removes every pending Runnable, including the delayed finish.
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 初始化视图
     *  @param view Fragment布局
     */
    private void initViews(View view) {
        handler = new Handler();
        loadingDialog = new LoadingDialog(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.recy_collection_shop);
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(manager);

        recyclerView.setAdapter(adapter);

        adapter = new GoodsListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        emptyViewStub = (ViewStub) view.findViewById(R.id.vs_collection_no_data);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        loadingDialog.show();
        String json = RequestData.create()
                .put("currentPage", currentPage)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchFavoriteGoods(json, new Callback<GoodsModel>() {
            @Override
            public void onResponse(Call<GoodsModel> call, Response<GoodsModel> response) {
                loadingDialog.dismiss();
                // A ViewStub can be inflated only once, since it removes itself from the
                // hierarchy; the stored NoDataLayout records that this already happened, and later
                // replies reuse it.
                if(noDataLayout == null){
                    noDataLayout = (NoDataLayout) emptyViewStub.inflate();
                }

                GoodsModel model = RestDataSource.getBody(response);
                if(model != null){
                    // When CodeProcess.process returns false, no goods are shown; for code 2 the
                    // host activity is also finished 600 ms later.
                    if(!CodeProcess.process(getActivity(), model.returnCode)) {
                        if(model.returnCode == 2){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // getActivity returns null once the fragment is detached, so
                                    // the delayed finish checks it along with isFinishing.
                                    Activity activity = getActivity();
                                    if(activity != null && !activity.isFinishing())
                                        activity.finish();
                                }
                            }, 600);
                        }
                        return;
                    }

                    // Only code 1 fills the list or sets the no-data text; any other code accepted
                    // by CodeProcess changes nothing more.
                    if (1 == response.body().returnCode) {
                        if (CommonUtils.sizeOf(response.body().goodsSkus) != 0) {
                            CommonUtils.hideNoDataLayout(noDataLayout);
                            // Position 0 is passed as the insert point for the fetched goods.
                            adapter.addItems(response.body().goodsSkus, 0);
                        } else {
                            CommonUtils.setNoDataText(noDataLayout, R.string.collection_no_data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsModel> call, Throwable t) {
                loadingDialog.dismiss();
                if(noDataLayout == null){
                    noDataLayout = (NoDataLayout) emptyViewStub.inflate();
                }

                // A network or conversion failure shows the request-error text instead of the
                // collection no-data text.
                CommonUtils.setNoDataText(noDataLayout, R.string.request_error);
            }
        });
    }
}
