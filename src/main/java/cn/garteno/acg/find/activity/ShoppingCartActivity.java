/*
 * Shopping cart screen that lists cart goods grouped by shop in one flat RecyclerView list. In
 * that list each shop's title row is followed directly by its goods rows. After the layout and
 * views are set up, the cart is fetched and the adapter's rows are rebuilt from the reply.
 * Checking a goods row, a shop title or the select-all box sends the new status (1 or 0) for the
 * affected cartIds. Title and select-all changes also update the goods rows locally. Deleting a
 * row asks for confirmation, sends the delete, and reloads the whole cart on success.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.ShopCart;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.adapter.ShoppingCartAdapter;
import cn.garteno.acg.find.entities.ShoppingCardModel;
import cn.garteno.acg.find.entities.ShoppingCardShopGoods;
import cn.garteno.acg.find.entities.ShoppingCardShopTitle;
import cn.garteno.acg.home.presenter.AcgDetailPresenter;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.acg.me.activity.TicketsDetailsActivity;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("rawtypes")
public class ShoppingCartActivity extends BaseMvpActivity<AcgDetailPresenter> implements View.OnClickListener,
		AcgDetailView {
    private RecyclerView recyclerView;
    private ShoppingCartAdapter adapter;
    private CheckBox selectAllBox;

	/**
	 * Carries no extras, and checkArguments reads none.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, ShoppingCartActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
        // Replaces the content with an empty view, so the layout's views are detached before the
        // base class tears down.
        setContentView(new View(this));
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_back:
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.ac_goods_shopping_card;
	}

	@Override
	protected boolean checkArguments(Bundle savedInstanceState) {
		// Nothing is read from the intent, so this always allows the screen to continue.
		if (savedInstanceState == null) {
			getIntent();
		}
		return true;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
        recyclerView = (RecyclerView) ViewUtils.findView(this,R.id.recycleView);
        TextView title = (TextView) ViewUtils.findView(this,R.id.tv_title);
        selectAllBox = (CheckBox) ViewUtils.findView(this,R.id.cb_goods_all);
        ViewUtils.findView(this,R.id.img_title_back).setOnClickListener(this);
        title.setText("我的购物车");

        adapter = new ShoppingCartAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new CartListener() {
            @Override
            public void onItemChecked(CompoundButton view, int position,boolean isChecked) {
                // The position indexes the flat list, so it may point at either a goods row or a
                // title row.
                ViewModel viewModel = adapter.getItems().get(position);
                if (viewModel instanceof ShoppingCardShopGoods) {
                    // A goods row sends only its own cartId. No other row is changed locally.
                    int cartId = ((ShoppingCardShopGoods)viewModel).cartId;
                    int status = isChecked ? 1 : 0;
                    updateCartStatus(new int[]{cartId},status);
                }else if (viewModel instanceof ShoppingCardShopTitle) {
                    int status = isChecked ? 1 : 0;
                    // A title row updates its goods in the local list and sends their cartIds.
                    updateShopGoodsStatus(position,status);
                }
            }

            @Override
            public void onDeleteClick(final int position) {
                CommonUtils.showConfirmCancelDialog(ShoppingCartActivity.this,getResources().getString(R.string.shopping_goods_delete_hint),new TicketsDetailsActivity.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Only goods rows have a delete button.
                        deleteCarts(new int[]{((ShoppingCardShopGoods) adapter.getItems().get(position)).cartId});
                    }
                    });
            }
        });

        selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Reacts only while the box is pressed, so changes to its checked state made from
                // code send no requests.
                if (compoundButton.isPressed()) {
                    int status = isChecked ? 1 : 0;
                    // Each title row starts a shop's group, so every shop's goods follow.
                    for (int i = 0; i < adapter.getDataCount(); i++) {
                        if (adapter.getItems().get(i) instanceof ShoppingCardShopTitle) updateShopGoodsStatus(i,status);
                    }
                }
            }
        });
        loadCart();
	}

    @Override
    protected void initTintManager() {
        if (tintManager == null) {
            tintManager = new StatusBarManager(this, 1, 2);
        }
        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect insets) {
                // Pads the title bar by the status bar's top inset so its contents sit below the
                // status bar.
                findViewById(R.id.fl_title).setPadding(0,insets.top,0,0);
            }
        });
        tintManager.setColor(1342177280);
    }

    /**
	 * 加载购物车数据
	 */
    private void loadCart() {
        RestDataSource.getInstance().fetchShoppingCard(new Callback<ShoppingCardModel>() {
            @Override
            public void onResponse(Call<ShoppingCardModel> call, Response<ShoppingCardModel> response) {
                ShoppingCardModel body = RestDataSource.getBody(response);
                // The rows are touched only when CodeProcess.process accepts the return code.
                if (body != null && CodeProcess.process(ShoppingCartActivity.this,body.returnCode)) {
                    // A reload replaces the rows shown.
                    adapter.removeItems(0, adapter.getDataCount());
                    // An empty cart clears the rows and shows the no-data message.
                    if (CommonUtils.sizeOf(body.shopCarts) <= 0) {
                        showNoData(R.string.shopping_card_no_data_str);
                    }else{
                        hideNoData();
                        showCartItems(body);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShoppingCardModel> call, Throwable t) {

            }
        });
    }

    /**
     * For example, cartIds {7, 9} with status 1 produce a "cartIds" array [7, 9] and "status" 1.
     * The reply is ignored, so local rows are not reconciled with the server.
     */
    private void updateCartStatus(int[] cartIds,int status) {
        JSONArray shopCarts = new JSONArray();
        for (int cartId : cartIds) {
            shopCarts.put(cartId);
        }
        String json = RequestData.create().put("cartIds", shopCarts)
                .put("status", status).getJson();
        RestDataSource.getInstance().updateCartsStatus(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
            }
        });
    }

    /**
     * Removes the given cart rows in one request, then reloads the cart.
     */
    private void deleteCarts(int[] cartIds) {
        JSONArray ids = new JSONArray();
        for (int cartId : cartIds) {
            ids.put(cartId);
        }
        // All the ids go in one "cartIds" array. The cart reloads only when the server accepts the
        // delete.
        RestDataSource.getInstance().deleteCarts(RequestData.create().put("cartIds", ids).getJson(), new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData body = RestDataSource.getBody(response);
                if (body != null && CodeProcess.process(ShoppingCartActivity.this,body.returnCode)) {
                    loadCart();
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
            }
        });
    }

    /**
     * Appends each shop at the end: its title at the current count and its goods right after. Two
     * shops with 2 and 3 goods give a title at 0, goods at 1–2, a title at 3 and goods at 4–6.
     */
    private void showCartItems(ShoppingCardModel shopCart) {
        List<ShopCart> list = shopCart.shopCarts;
        int count = CommonUtils.sizeOf(list);
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                ShopCart item = list.get(i);
                List<ShoppingCardShopGoods> carts = item.carts;
                int id = adapter.getDataCount();
                adapter.addItem(item.shop,id);
                adapter.addItems(carts, id + 1);
            }
        }
    }


    /**
     * 更新购物车商品状态
     * @param groupPosition 商品所属group的起始位置
     * @param status 需要更新的状态
     */
    private void updateShopGoodsStatus(int groupPosition, int status) {
        // A title in the last position has no rows after it, so nothing is done.
        int count = adapter.getDataCount();
        if (groupPosition+1 < count) {
            // The total row count is an upper bound on the group's size. The array is trimmed to n
            // before sending.
            int[] cartIds = new int[count];
            int n = 0;
            for (int i = groupPosition+1;i < count;i++) {
                ViewModel viewModel = adapter.getItems().get(i);
                // The next title ends this group. With the layout above, group 0 scans rows 1–2
                // and stops at 3, while group 3 scans rows 4–6.
                if (viewModel instanceof ShoppingCardShopTitle) {
                    break;
                }
                if (viewModel instanceof ShoppingCardShopGoods) {
                    ((ShoppingCardShopGoods)viewModel).status = status;
                    cartIds[n++] = ((ShoppingCardShopGoods)viewModel).cartId;
                    adapter.refreshItem(i);
                }
            }
            // A shop with no goods rows sends no request.
            if (n > 0) {
                updateCartStatus(Arrays.copyOf(cartIds, n), status);
            }
        }
    }

	/**
	 * Set on the adapter in initData. Positions passed in are indexes into the adapter's flat item
	 * list.
	 */
	public interface CartListener {
        //点击选择按钮
        void onItemChecked(CompoundButton view, int position,boolean isChecked);
        //点击删除按钮
        void onDeleteClick(int position);
    }

    @Override
	protected Class getPresenterClass() {
		return AcgDetailPresenter.class;
	}
}
