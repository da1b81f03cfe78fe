/*
 * Lists the user's consignee addresses from the server and lets the user add, edit, delete or pick
 * one. Add and edit open ModifyAddressActivity under request codes 1 and 2, and a result of 256
 * from either reloads the list. The adapter reports row actions through the OnFilterChangeListener
 * callbacks: onSortChanged confirms and deletes, onPriceChanged edits, and onCountChanged picks. A
 * pick returns the ConsigneeBean under usingAddressExtra with resultCodeSelected, which
 * BuyGoodsActivity reads in its onActivityResult.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import cn.garteno.acg.find.adapter.AddressAdapter;
import cn.garteno.acg.find.callback.OnFilterChangeListener;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.me.activity.TicketsDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 地址选择
 */
public class ChooseAddressActivity extends BaseActivity  implements View.OnClickListener, OnFilterChangeListener {
    private final String TAG = "ChooseAddressActivity";

    /**
     * Extra keys shared with callers: usingAddressExtra carries the picked address back, and
     * defaultConsigneeIdExtra carries the consignee id to mark.
     */
    public static String usingAddressExtra = "INTENT_USING_ADDRESS";
    public static String defaultConsigneeIdExtra = "INTENT_DEFAULT_CONSIGNEE_ID";

    /**
     * Result code for a finished pick; callers compare against it.
     */
    public static int resultCodeSelected = 1;


    private RecyclerView addressList;
    private Button addButton;
    private AddressAdapter adapter;

    private Context context;

    private NoDataLayout noDataLayout;

    private ViewStub noAddressStub;

    // 需要被修改的项目位置
    private int editPosition = -1;

    /**
     * A defaultConsigneeId of -1 means no address is preselected.
     */
    private int defaultConsigneeId = -1;
    private int selectedPosition = -1;

    public static Intent createIntent(Context context,int addressId){
        Intent intent = new Intent(context, ChooseAddressActivity.class);
        intent.putExtra(defaultConsigneeIdExtra,addressId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_choose_address);

        context = this;

        if(!readArguments(savedInstanceState)){
            finish();
        }else{
            initViews();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_address_button:
                // 添加地址
                startActivityForResult(ModifyAddressActivity.createIntent(this, null), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "requestCode:" + requestCode);
        // Case 1 falls through to case 2, so both an add and an edit that end with result 256
        // reload the list.
        switch (requestCode) {
            case 1:
                // 添加地址结束
            case 2:
                // 修改地址结束
                if (256 == resultCode) {
                    loadConsignees();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(defaultConsigneeIdExtra, defaultConsigneeId);
    }

    /**
     * Takes the preselected id from the intent on first start, or from saved state, so it survives
     * recreation. It always returns true, so onCreate never finishes the activity here.
     */
    protected boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            defaultConsigneeId = intent.getIntExtra(defaultConsigneeIdExtra,-1);
        } else {
            defaultConsigneeId = savedInstanceState.getInt(defaultConsigneeIdExtra,-1);
        }

        return true;
    }

    private void initViews() {
        setPageTitle(R.string.choose_address);
        addressList = (RecyclerView) findViewById(R.id.choose_addr);
        addButton = (Button) findViewById(R.id.add_address_button);
        addButton.setOnClickListener(this);
        addressList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AddressAdapter(context, this);
        // The adapter is given the consignee id, not a list index, to mark as selected.
        adapter.setSelectedPosition(defaultConsigneeId);
        addressList.setAdapter(adapter);
        noAddressStub = (ViewStub) findViewById(R.id.no_address);
        loadConsignees();
    }

    /**
     * The ViewStub is inflated on first use and the resulting layout is cached, since a stub can
     * only be inflated once.
     */
    public void showNoDataView(int strId){
        if(noDataLayout == null){
            noDataLayout = (NoDataLayout) noAddressStub.inflate();
        }
        noDataLayout.setTextContent(strId);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoDataView(){
        if(noDataLayout != null){
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes the address at position on the server and, on return code 1, removes that row. The
     * position is the one captured when the request was sent. If the list is then empty, the empty
     * view is shown and hideConfirmButton is called. Failures are only logged.
     */
    private void deleteConsignee(final int position) {
        final Consignee consignee = (Consignee) adapter.getItems().get(position);
        if(null != consignee){
            String json = RequestData.create()
                    .put("consigneeId", consignee.consigneeId)
                    .getJson();
            RestDataSource.getInstance().deleteConsignee(json, new Callback<ResponeData>() {
                @Override
                public void onFailure(Call<ResponeData> call, Throwable t) {
                    Log.i(TAG,"deleteConsignee onFailure！！");
                    t.printStackTrace();
                }

                @Override
                public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                    ResponeData data = response.body();
                    if(null != data){
                        if(1 == data.returnCode){
                            if(adapter != null){
                                adapter.removeItems(position,1);

                                if(adapter.getItemCount() == 0){
                                    showNoDataView(R.string.address_no_data);
                                    hideConfirmButton();
                                }else{
                                    hideNoDataView();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches all consignees. On return code 1, an empty list shows the empty view; otherwise
     * every current row is removed and the new list is added from index 0. Null bodies, other
     * codes and failures leave the list as it was.
     */
    private void loadConsignees() {
        RestDataSource.getInstance().fetchConsignees(new Callback<ConsigneeListData>() {
            @Override
            public void onFailure(Call<ConsigneeListData> call, Throwable t) {
                Log.i(TAG,"getConsignees onFailure！！");
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<ConsigneeListData> call, Response<ConsigneeListData> response) {
                ConsigneeListData data = response.body();
                if(null != data){
                    if(1 == data.returnCode){
                        if(CommonUtils.sizeOf(data.consignees) == 0){
                            showNoDataView(R.string.address_no_data);
                        }else{
                            hideNoDataView();
                            if(adapter.getItemCount() > 0){
                                adapter.removeItems(0,adapter.getItemCount());
                                adapter.addItems(data.consignees,0);
                            }else{
                                adapter.addItems(data.consignees,0);
                            }
                        }
                    }
                }

            }
        });
    }
    @Override
    public void onSortChanged(final int position) {
        // 删除收货地址
        CommonUtils.showConfirmCancelDialog(context, getResources().getString(R.string.address_delete_hint), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteConsignee(position);
            }
        });
    }

    @Override
    public void onPriceChanged(int position) {
        // 进入地址修改
        ConsigneeBean consignee = (ConsigneeBean) adapter.getItems().get(position);
        if (consignee != null) {
            startActivityForResult(ModifyAddressActivity.createIntent(context, consignee), 2);
            editPosition = position;
        }
    }

    @Override
    public void onCountChanged(int position) {
        // 使用这个地址,使用setResult
        selectedPosition = position;

        ConsigneeBean consignee = (ConsigneeBean) adapter.getItems().get(position);
        // Marks the picked address by its id and redraws the list before returning it.
        adapter.setSelectedPosition(consignee.consigneeId);
        adapter.refresh();

        Intent intent = new Intent();
        if(selectedPosition != -1){
            intent.putExtra(usingAddressExtra,consignee);
        }
        // The result intent carries the bean under usingAddressExtra, and the screen then closes
        // back to the caller.
        setResult(resultCodeSelected,intent);
        finish();
    }
}
