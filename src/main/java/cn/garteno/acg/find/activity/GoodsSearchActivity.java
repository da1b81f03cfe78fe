/*
 * Runs the goods search screen: a search field with clear and cancel buttons over a container that
 * later holds a GoodsListFragment. The fragment is created in onCreate as a type 3 source but is
 * added only on the first search from the keyboard's search action. Each non-blank search hands
 * the trimmed keyword to the fragment through applyFilter, and from then on the fragment does its
 * own loading, paging, sorting and classifying with that keyword. A text watcher shows the clear
 * button only while the trimmed text is non-empty.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.adapter.GoodsListAdapter;
import cn.garteno.acg.find.entities.MallGoods;
import cn.garteno.acg.home.activity.KeyboardHelper;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsSearchActivity  extends BaseActivity{
    private FrameLayout searchContainer;
    private RelativeLayout searchBar;
    private EditText searchEdit;
    private Button cancelButton;
    private ImageView cleanButton;
    private Context context;
    /**
     * Created in code, not declared in the layout; it stays detached from the screen until the
     * first search replaces the search_main container with it.
     */
    private GoodsListFragment resultFragment;
    private final String tag = "GoodsSearchActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.ac_search_goods_layout);
        initFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * initViews runs first so the field and buttons exist before the listeners that use
     * resultFragment are set.
     */
    private void initFragment() {
        initViews();
        resultFragment = new GoodsListFragment();
        // Source 3: mall goods by the keyword each search hands in through applyFilter.
        resultFragment.setDataSource(3, 0);
    }

    private void initViews() {
        searchBar = (RelativeLayout)findViewById(R.id.search_main_bar);
        searchContainer = (FrameLayout)findViewById(R.id.search_main);
        searchEdit = (EditText)findViewById(R.id.search_content);
        cancelButton = (Button)findViewById(R.id.cancel_btn);
        cleanButton = (ImageView)findViewById(R.id.clean_search_btn);
        initHint();
        KeyboardHelper.showKeyboardDelayed(this, searchEdit);
        initListeners();
    }

    private void initHint() {
        SpannableString hintText = new SpannableString(getResources().getString(R.string.goods_search_hint));
        // The second argument true makes 11 a size in density-independent pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(11,true);
        // The span covers the whole hint. It applies to the hint only, so typed text keeps the
        // field's normal size.
        hintText.setSpan(ass, 0, hintText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchEdit.setHint(new SpannedString(hintText));
    }

    private void initListeners() {
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the text watcher, which hides the button too;
                // hiding it here makes the change direct.
                searchEdit.setText("");
                cleanButton.setVisibility(View.GONE);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only hides the keyboard and runs animateViewSlide on the search bar with
                // false and 200; it does not finish the activity.
                CommonUtils.hideSoftInput(context, searchEdit);
                CommonUtils.animateViewSlide(context, searchBar, false, 200);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; other actions return false and
                // fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchEdit.getText().toString().trim();
                    // trim makes whitespace-only input count as blank, so "   " starts no search
                    // but still consumes the action.
                    if (searchContent == null || searchContent.equals("")){
                    }else{
                        // The fragment keeps the keyword, so its load-more, sort and classify ask
                        // this same search; once shown, a new keyword reloads its page 1.
                        resultFragment.applyFilter(3, 0, searchContent, 0, 0, 0, 0);
                        FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                        // Once attached, the fragment runs its own first load: page 1 of this
                        // search (source 3, the keyword, no category, the first sort).
                        if(fm.isEmpty()) {
                            fm.replace(R.id.search_main, resultFragment);
                            fm.commit();
                        }
                        // The keyboard is hidden only after a real search.
                        CommonUtils.hideSoftInput(context, searchEdit);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field rather than the callback's sequence; whitespace alone keeps the
                // clear button hidden.
                String searchContent = searchEdit.getText().toString().trim();
                if (searchContent == null || searchContent.equals("")){
                    cleanButton.setVisibility(View.GONE);
                }else{
                    cleanButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a mall request page of 10 from its arguments: categoryId goes out as tagId and
     * finalCategoryId as categoryId, and priceSort and salesSort are sent where the fragment sends
     * sortType.
     */
    private void searchGoods(int currentPage, int categoryId
            , String keyWord, int grade, int finalCategoryId, int priceSort, int salesSort) {
        String requestJson = RequestData.create()
                        .put("currentPage", currentPage)
                        .put("pageSize", 10)
                        .put("tagId", categoryId)
                        .put("keyWord", keyWord)
                        .put("grade", grade)
                        .put("categoryId", finalCategoryId)
                        .put("priceSort", priceSort)
                        .put("salesSort", salesSort)
                        .getJson();
        RestDataSource.getInstance().fetchMallGoods(requestJson, new Callback<MallGoods>() {
            @Override
            public void onFailure(Call<MallGoods> call, Throwable t) {
                Log.i(tag,"getMallGoods onFailure！！");
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<MallGoods> call, Response<MallGoods> response) {
                // Reads the body directly and uses only a reply with returnCode 1.
                MallGoods pack = response.body();
                if (pack != null && 1 == pack.returnCode){
                    List<GoodsSku> goodsSkuArrayList = pack.goodsSkus;
                    // The adapter is null until the fragment has built its views, in which case
                    // the reply is dropped.
                    GoodsListAdapter goodsListAdapter = resultFragment.getGoodsAdapter();
                    if (goodsListAdapter != null){
                        // The new results replace those of an earlier search.
                        goodsListAdapter.replaceItems(goodsSkuArrayList,0);
                        // The no-data view follows the result: shown for an empty list, hidden
                        // otherwise.
                        if (goodsSkuArrayList.size() <= 0){
                            resultFragment.showNoData(R.string.goods_list_no_data_str);
                        }else{
                            resultFragment.hideNoData();
                        }
                    }
                }
            }
        });
    }


}
