/*
 * Shows the goods for one tag. onCreate reads the tag id from the saved state on recreation, or
 * else from the launching intent, and finishes at once when none is found. It then hands the id to
 * the GoodsListFragment declared in the layout as a type 1 (mall goods by tag) source. The
 * header's back button closes the screen, and its search bar opens GoodsSearchActivity. The back
 * key closes the screen only when both of the fragment's dropdowns exist and are closed.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.find.expandtabview.ExpandTabView;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Key used both for the launching intent extra and for the saved-instance bundle, so readTagId
     * can find the id in either place.
     */
    public static String EXTRA_TAG_ID = "TAG_ID";

    private Context context;
    private int tagId;

    private String logTag = "GoodsListActivity";

    private LinearLayout  searchLayout;
    private ImageView backButton;

    private GoodsListFragment goodsListFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_goods_list);
        context = this;

        // A missing id comes back as -1, and a screen without a tag has nothing to list.
        if (!readTagId(savedInstanceState))
        {
            finish();
            return;
        }
        initFragment();
    }

    /**
     * On recreation the bundle written by onSaveInstanceState takes precedence; on a fresh start
     * the intent is used. Both default to -1, so -1 itself can never be passed as a real tag.
     */
    private boolean readTagId(Bundle savedInstanceState)
    {
        if (savedInstanceState == null)
            tagId = getIntent().getIntExtra(EXTRA_TAG_ID, -1);
        else
            tagId = savedInstanceState.getInt(EXTRA_TAG_ID, -1);
        return tagId != -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that readTagId reads when savedInstanceState is non-null.
        outState.putInt(EXTRA_TAG_ID, tagId);
    }

    private void initFragment() {
        initViews();
        // The fragment is declared in ac_goods_list, so it already exists once setContentView has
        // run and can be looked up by id.
        goodsListFragment = (GoodsListFragment)getSupportFragmentManager().findFragmentById(R.id.goodlist_view);
        // The fragment is not resumed during the activity's onCreate, so this only stores type 1,
        // the tag id and an empty keyword. No request is sent here.
        goodsListFragment.applyFilter(1, tagId, "", 0, 0, 0, 0);
        goodsListFragment.setDataSource(1, tagId);
        Log.i(logTag, "tagId:" + tagId);
    }

    private void initViews() {
        backButton = (ImageView)findViewById(R.id.goods_activity_back);
        searchLayout = (LinearLayout)findViewById(R.id.goods_search_id);

        TextView searchTexView = (TextView)findViewById(R.id.search_hint_text);
        searchTexView.setText(R.string.goods_search_hint);

        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {

        // A tab view that is null counts as showing, so in that case back never finishes the
        // screen.
        boolean isShowClassify = false;
        	
        ExpandTabView expandTabView = goodsListFragment.getClassifyTabView();
        
        if (null != expandTabView && !expandTabView.isShowing())
        	isShowClassify = false;
        else
        	isShowClassify = true;

        boolean isShowSort = false;

        expandTabView = goodsListFragment.getSortTabView();
        if (null != expandTabView && !expandTabView.isShowing())
        	isShowSort = false;
        else
        	isShowSort = true;
        	
        // Otherwise the press is consumed without action: super.onBackPressed is not called and
        // neither dropdown is closed here.
        if (isShowClassify == false & isShowSort == false )
            finish();
    }


    @Override
    public void onClick(View view)
    {   int viewId = view.getId();
        switch (viewId)
        {

            case R.id.goods_activity_back:
                finish();
                break;
            case R.id.goods_search_id:
                Intent intent = new Intent();
                intent.setClass(GoodsListActivity.this,GoodsSearchActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Builds the intent that readTagId expects, for example newIntent(ctx, 7) opens the list for
     * tag 7.
     */
    public static Intent newIntent(Context context, int tagId) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_TAG_ID, tagId);
        intent.setClass(context, GoodsListActivity.class);
        return intent;
    }
}
