/*
 * Lists the shops the user has collected in a vertical list with dividers, and opens a shop's
 * store page when a row is tapped. initViews builds the list, adapter, dialog and empty stub, and
 * then loadData fetches page 1 with ten shops. The callback hides the dialog, inflates the stub
 * once, and either adds the shops or shows the no-data text. The fragment registers itself as the
 * adapter's item listener, so onItemClick reads from the same item list that the callback fills.
 */
package cn.garteno.acg.me.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.MallShop;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.activity.GoodsStoreActivity;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.me.adapter.CollectionShopAdapter;
import cn.garteno.acg.me.entity.CollectionShopModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectionShopFragment extends Fragment implements OnItemClickListener {

    private RecyclerView recyclerView;
    private CollectionShopAdapter adapter;

    private ViewStub emptyViewStub;
    private NoDataLayout noDataLayout;
    private LoadingDialog loadingDialog;

    /**
     * Page number sent with the request; it is never changed here, so it stays 1.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_collection, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
        // initViews must run first because loadData needs the dialog, adapter and stub.
        loadData();
    }

    /**
     * 初始化视图
     *
     * @param view Fragment布局
     */
    private void initViews( View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recy_collection_shop);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new CollectionShopAdapter(getActivity());
        // Row taps come back to onItemClick below.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        loadingDialog = new LoadingDialog(getActivity());
        emptyViewStub = (ViewStub) view.findViewById(R.id.vs_collection_no_data);
    }

    /**
     * 加载数据
     */
    protected void loadData() {
        loadingDialog.show();
        String json = RequestData.create()
                .put("currentPage", currentPage)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchCollectionShop(json, new Callback<CollectionShopModel>() {
            @Override
            public void onResponse(Call<CollectionShopModel> call, Response<CollectionShopModel> response) {
                loadingDialog.dismiss();
                // The stub can be inflated only once; keeping the NoDataLayout lets later replies
                // reuse it.
                if(noDataLayout == null){
                    noDataLayout = (NoDataLayout) emptyViewStub.inflate();
                }

                // A null body or a false result from CodeProcess.process ends here with no text
                // set. Only code 1 then fills the list or sets the no-data text.
                if (response.body() != null && CodeProcess.process(getActivity(), response.body().returnCode)) {
                    if (1 == response.body().returnCode) {
                        if (CommonUtils.sizeOf(response.body().shops) != 0) {
                            CommonUtils.hideNoDataLayout(noDataLayout);
                            // Position 0 is passed as the insert point for the fetched shops.
                            adapter.addItems(response.body().shops, 0);
                        } else {
                            CommonUtils.setNoDataText(noDataLayout, R.string.collection_no_data);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<CollectionShopModel> call, Throwable t) {
                loadingDialog.dismiss();
                if(noDataLayout == null){
                    noDataLayout = (NoDataLayout) emptyViewStub.inflate();
                }

                // A failure shows the same no-data text as an empty reply, not a request-error
                // text.
                CommonUtils.setNoDataText(noDataLayout, R.string.collection_no_data);
            }
        });
    }

    /**
     * 条目点击事件
     *
     * @param v 点击视图
     * @param position 视图位置
     */
    @Override
    public void onItemClick(View v, int position) {
        // The cast expects the adapter's items to be MallShop. The null checks skip rows without a
        // shop, because the store page is opened with the shop's id.
        MallShop mallShop = (MallShop) adapter.getItems().get(position);
        if (mallShop != null && mallShop.shop != null) {
            startActivity(GoodsStoreActivity.createIntent(getActivity(), mallShop.shop.id));
        }
    }
}
