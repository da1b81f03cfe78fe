/*
 * Lists the user's delivery addresses and lets them add, edit or delete one, with an empty-state
 * view when none exist. The list loads from the server on create, and again whenever the add or
 * edit screen returns the success code. Deleting asks for confirmation, calls the server, then
 * removes the row locally. The adapter reports row actions through the filter-listener callbacks:
 * onSortChanged means delete and onPriceChanged means edit. Network failures and empty bodies are
 * ignored, leaving the current list unchanged.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Consignee;
import cn.garteno.acg.core.entities.ConsigneeListData;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.activity.ModifyAddressActivity;
import cn.garteno.acg.find.callback.OnFilterChangeListener;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.me.adapter.ConsigneeAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 选择地址的入口
 */
public class ConsigneeListActivity extends BaseActivity implements View.OnClickListener, OnFilterChangeListener {

    private RecyclerView recyclerView;
    private ConsigneeAdapter adapter;
    private NoDataLayout noDataLayout;
    private Button addButton;
    /**
     * Inflated lazily the first time the empty state is needed. noDataLayout stays null until
     * then.
     */
    private ViewStub noAddressStub;
    private Context context;

    /**
     * 创建Intent
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ConsigneeListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_choose_address);
        // Set before initViews because the adapter and the confirm dialog are given this context.
        context = this;
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_button:
                // Request code 1 marks an add; the null bean opens the form blank.
                startActivityForResult(ModifyAddressActivity.createIntent(this, null), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1: 新增地址, 2: 修改地址
        switch (requestCode) {
            case 1:
            case 2:
                // Only result code 256 triggers a reload. Any other result, including a cancel,
                // leaves the list as it is.
                if (256 == resultCode) {
                    loadConsignees();
                }
                break;
        }
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setTitleText(R.string.choose_address);
        recyclerView = (RecyclerView) findViewById(R.id.choose_addr);
        addButton = (Button) findViewById(R.id.add_address_button);
        noAddressStub = (ViewStub) findViewById(R.id.no_address);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConsigneeAdapter(context, this);
        recyclerView.setAdapter(adapter);
        addButton.setOnClickListener(this);
        // The first load runs after the adapter is attached, so the response can fill it directly.
        loadConsignees();
    }

    public void showNoData(int strId) {
        if (noDataLayout == null) {
            // ViewStub.inflate can run only once, so the inflated layout is cached in noDataLayout
            // and reused.
            noDataLayout = (NoDataLayout) noAddressStub.inflate();
        }
        noDataLayout.setTextContent(strId);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        // Nothing to hide if the stub was never inflated.
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 删除收货地址
     *
     * @param position
     */
    private void deleteConsignee(final int position) {
        // The position comes from the adapter callback and is captured for use in the async
        // response below.
        Consignee consignee = (Consignee) adapter.getItems().get(position);
        if (consignee != null) {
            String json = RequestData.create()
                    .put("consigneeId", consignee.consigneeId)
                    .getJson();
            RestDataSource.getInstance().deleteConsignee(json, new Callback<ResponeData>() {
                @Override
                public void onFailure(Call<ResponeData> call, Throwable t) {
                    // Log error here since request failed
                    t.printStackTrace();
                }

                @Override
                public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                    ResponeData result = response.body();
                    if (result == null) {
                        return;
                    }
                    // Only return code 1 removes the row, at the position captured before the
                    // request. For example, deleting position 2 of 3 leaves two rows and hides the
                    // empty view.
                    if (1 == result.returnCode) {
                        if (adapter != null) {
                            adapter.removeItems(position, 1);
                            // When the last address is gone, the empty view is shown and the
                            // confirm button is hidden.
                            if (adapter.getDataCount() == 0) {
                                showNoData(R.string.address_no_data);
                                hideConfirmButton();
                            } else {
                                hideNoData();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 加载收货地址列表
     */
    private void loadConsignees() {
        RestDataSource.getInstance().fetchConsignees(new Callback<ConsigneeListData>() {
            @Override
            public void onFailure(Call<ConsigneeListData> call, Throwable t) {
                // Log error here since request failed
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ConsigneeListData> call, Response<ConsigneeListData> response) {
                ConsigneeListData result = response.body();
                if (result == null) {
                    return;
                }
                if (1 == result.returnCode) {
                    // An empty or null list clears any existing rows and shows the empty view.
                    if (CommonUtils.sizeOf(result.consignees) == 0) {
                        if (adapter.getDataCount() > 0) {
                            adapter.removeItems(0, adapter.getDataCount());
                        }
                        showNoData(R.string.address_no_data);
                    } else if (adapter.getDataCount() > 0) {
                        hideNoData();
                        adapter.removeItems(0, adapter.getDataCount());
                        adapter.addItems(result.consignees, 0);
                    } else {
                        hideNoData();
                        adapter.addItems(result.consignees, 0);
                    }
                }
            }
        });
    }


    @Override
    public void onSortChanged(final int position) {
        String content = this.getResources().getString(R.string.address_delete_hint);
        // Deletion runs only after the user confirms the dialog.
        CommonUtils.showConfirmCancelDialog(context, content, new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteConsignee(position);
            }
        });
    }

    @Override
    public void onPriceChanged(final int position) {
        // Request code 2 marks an edit; the selected bean prefills the form.
        ConsigneeBean bean = (ConsigneeBean) adapter.getItems().get(position);
        if (bean != null) {
            startActivityForResult(ModifyAddressActivity.createIntent(context, bean), 2);
        }
    }

    @Override
    public void onCountChanged(int position) {

    }
}
