/*
 * Shows one shop's goods and lets the user mark the shop as a favourite. The shop id comes from
 * the launch intent, or from saved state after recreation, and the screen closes at once when
 * neither carries it. With a valid id, the screen asks the server for the shop's name and
 * favourite state and hands the id to the goods list fragment in the layout. Tapping the favourite
 * icon flips the local flag and icon first and then sends the new state. The reply's outcome is
 * only logged, so the icon is not rolled back on failure.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.ShopModel;
import cn.garteno.acg.find.entities.TitleBarInterface;
import cn.garteno.acg.home.activity.ShareDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsStoreActivity extends BaseActivity implements View.OnClickListener {

	private final String tag = "GoodsStoreActivity";

	/**
	 * Holds -1 when no id was supplied, and is saved to the instance state bundle under the same
	 * "SHOP_ID" key.
	 */
	private int shopId;

	/**
	 * Local favourite state. The shop-info reply sets it, and each tap on the icon flips it.
	 */
	private boolean favorite;

	private ImageView favoriteView;

	private GoodsListFragment storeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_goods_store);
		// The shop id must be read before either call below, since both send or pass it on.
		if (!readShopId(savedInstanceState)) {
			finish();
		} else {
			loadShopInfo();
			setupViews();
		}
	}

	/**
	 * Uses -1 as "absent", so an intent not built by createIntent returns false and onCreate
	 * finishes.
	 */
	private boolean readShopId(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			shopId = getIntent().getIntExtra("SHOP_ID", -1);
		} else {
			shopId = savedInstanceState.getInt("SHOP_ID", -1);
		}
		return shopId != -1;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the id so a recreated activity reads it from the bundle and not from the intent.
		outState.putInt("SHOP_ID", shopId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Sends 1 to add the favourite and 0 to remove it. Both callbacks only log, so the caller's
	 * local flag stands whatever the server answers.
	 */
	private void requestFavorite(int isFavorite) {
		String json = RequestData.create().put("type", RequestData.FAVORITE_SHOP_ID).put("targetId", shopId).put("favoriteType", isFavorite).getJson();
		RestDataSource.getInstance().favoriteItem(json, new Callback<ResponeData>() {
			@Override
			public void onFailure(Call<ResponeData> call, Throwable t) {
				Log.i(tag, "favorite onFailure！！");
				t.printStackTrace();
			}

			@Override
			public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
				ResponeData body = response.body();
				if (body != null && 1 == body.returnCode) {
					Log.i(tag, "favorite SUCCESS");
				}
			}
		});
	}

	/**
	 * Builds the intent whose "SHOP_ID" extra readShopId expects.
	 */
	public static Intent createIntent(Context context, int shopId) {
		Intent intent = new Intent();
		intent.putExtra("SHOP_ID", shopId);
		intent.setClass(context, GoodsStoreActivity.class);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite:
			// The icon and the flag change before the server answers.
			if (favorite) {
				updateFavoriteIcon(false);
				favorite = false;
				requestFavorite(0);
			} else {
				requestFavorite(1);
				updateFavoriteIcon(true);
				favorite = true;
			}
			break;
		}
	}

	private void setupViews() {
		ImageView share = (ImageView) findViewById(R.id.share_img);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
				shareInfo.url = "http://app.example:8000/acg/resources/front/down.jsp";
				shareInfo.title = "精品二次元 掌上ACG";
				shareInfo.text = "你想要的都在这里";
				shareInfo.shareType = R.mipmap.ic_acg;
				new ShareDialog(GoodsStoreActivity.this, 3).setShareInfo(shareInfo).show();
			}
		});
		// The icon starts as not favourite until loadShopInfo's reply sets the real state.
		favoriteView = updateFavoriteIcon(false);
		setFavoriteAction(new TitleBarInterface() {
			@Override
			public void callbackFunc() {

			}
		});
		findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		favoriteView.setOnClickListener(this);
		// The fragment is declared in the layout, so it exists only after setContentView.
		storeFragment = (GoodsListFragment) getSupportFragmentManager().findFragmentById(R.id.store_content_fragment);
		storeFragment.setDataSource(2, shopId);
	}

	/**
	 * 获取商铺信息
	 */
	private void loadShopInfo() {
		Log.i(tag, "shopId:"+shopId);
		String json = RequestData.create().put("shopId",shopId).getJson();
		RestDataSource.getInstance().fetchShop(json,new Callback<ShopModel>() {
			@Override
			public void onFailure(Call<ShopModel> call,Throwable t) {
				Log.i(tag,"requestGoodsShopInfo onFailure！！");
				t.printStackTrace();
			}

			@Override
			public void onResponse(Call<ShopModel> call,Response<ShopModel> response) {
				ShopModel body = response.body();
				// A returnCode of 1 is the only success case. Other codes leave the title and icon
				// unchanged.
				if (body != null && 1 == body.returnCode) {
					if (body.shop != null) {
						setTitleText(body.shop.name);
					}
					// Any non-zero isFavorite counts as favourite. For example, 2 behaves like 1.
					if (body.isFavorite == 0) {
						updateFavoriteIcon(false);
						favorite = false;
					}else {
						updateFavoriteIcon(true);
						favorite = true;
					}
				}
			}

		});
	}
}
