/*
 * Lists the news items for one item id and opens a detail screen for the tapped item. onCreate
 * reads the id and an optional title from the intent or saved state and closes the screen when the
 * id is missing. It then builds the list and sends a single request. The response fills the
 * adapter once: there is no paging or refresh, and a failed request is only logged.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.HomeInformationAdapter;
import cn.garteno.acg.home.data.AcgNews;
import cn.garteno.acg.home.decoration.DividerDecoration;
import cn.garteno.acg.home.entities.ComicNewsPack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ACG动漫同人展新闻
public class AcgDetailsNewsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView newsList;
    private HomeInformationAdapter newsAdapter;
    private int comicId;
    private Context context;
    private String newsTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_acg_details_news);
        // Kept so the network callback can pass this activity to CodeProcess.
        context = this;

        boolean success = readArguments(savedInstanceState);
        if (!success) {
            finish();
        } else {
            // A missing or empty title falls back to a fixed header text.
            if (CommonUtils.isEmpty(newsTitle)) {
                setHeaderTitle("ACG动漫同人展");
            } else {
                setHeaderTitle(newsTitle);
            }

            initViews();
            loadNews();
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this , getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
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
        // Both values are saved so readArguments can restore them from the bundle after
        // recreation.
        outState.putInt("intent_comic_id" , comicId);
        outState.putString("intent_comic_news_title" , newsTitle);
    }

    private boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            comicId = intent.getIntExtra("intent_comic_id", -1);
            newsTitle = intent.getStringExtra("intent_comic_news_title");
        } else {
            comicId = savedInstanceState.getInt("intent_comic_id" , -1);
            newsTitle = savedInstanceState.getString("intent_comic_news_title");
        }
        // Only the id is required; the title may be null, and onCreate handles that case.
        return !(comicId == -1);
    }

    /**
     * Sends only the id. Items are added at position 0 only when the body is non-null, CodeProcess
     * accepts the code and that code is exactly 1; any other outcome leaves the list empty and
     * shows no message.
     */
    private void loadNews() {
        String json = RequestData.create()
                .put("id" , comicId)
                .getJson();

        RestDataSource.getInstance().fetchComicNews(json, new Callback<ComicNewsPack>() {
            @Override
            public void onFailure(Call<ComicNewsPack> call, Throwable t) {
                Log.i("AcgDetailsNewsActivity", "getComicNews onFailure");
            }

            @Override
            public void onResponse(Call<ComicNewsPack> call, Response<ComicNewsPack> response) {
                ComicNewsPack data = response.body();
                if (data != null && CodeProcess.process( context , data.returnCode) && data.returnCode == 1) {
                    // The adapter is created in initViews, which onCreate runs before loadNews.
                    if (newsAdapter != null) {
                        newsAdapter.addItems(data.news , 0);
                    }
                }
            }
        });
    }

    private void initViews() {
        newsList = (RecyclerView) findViewById(R.id.rv_home_acg_news);
        newsAdapter = new HomeInformationAdapter(this);
        newsAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // 跳转到详情页面
                Intent intent = new Intent(AcgDetailsNewsActivity.this , ExhibitionNewsInformationDetail.class);
                // The position indexes the adapter's item list, whose entries are cast to AcgNews.
                // Only the news id is passed on to the detail screen.
                AcgNews acgNews = (AcgNews) newsAdapter.getItems().get(position);
                intent.putExtra("intent_news_id" , acgNews.id);
                startActivity(intent);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        newsList.setLayoutManager(manager);
        newsList.addItemDecoration(new DividerDecoration(this));
        newsList.setAdapter(newsAdapter);
    }
}
