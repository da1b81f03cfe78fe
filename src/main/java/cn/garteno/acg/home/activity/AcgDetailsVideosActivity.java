/*
 * Shows the videos for one item id in a two-column grid and opens a full-screen player for the
 * tapped video. The id comes from the intent or from saved state, and the screen closes without
 * it. Otherwise the grid is built and one request fills it. Results are added once with no paging,
 * and a failed request is only logged.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.FunImageAdapter;
import cn.garteno.acg.home.decoration.TopSpaceDecoration;
import cn.garteno.acg.home.entities.ComicVideo;
import cn.garteno.acg.home.entities.ComicVideoPack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// ACG动漫同人展 视频
public class AcgDetailsVideosActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView videoList;
    private FunImageAdapter videoAdapter;
    private int comicId;
    private Context context;
    private final String tag = "AcgDetailsVideos";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_acg_details_videos);
        // Kept for the CodeProcess call inside the network callback.
        context = this;

        boolean success = readArguments(savedInstanceState);
        if (!success) {
            finish();
        } else {
            setHeaderTitle("ACG动漫同人展视频");
            initViews();
            loadVideos();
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
        // Saving the id lets readArguments restore it when the activity is recreated.
        outState.putInt("intent_comic_id" , comicId);
    }

    private boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            comicId = getIntent().getIntExtra("intent_comic_id" , -1);
        } else {
            comicId = savedInstanceState.getInt("intent_comic_id" , -1);
        }

        // -1 is the default when the extra or the saved key is absent, so it marks a missing id.
        return !(comicId == -1);
    }

    private void initViews() {
        videoList = (RecyclerView) findViewById(R.id.rv_home_acg_details_videos);
        // Two videos per row.
        GridLayoutManager gridManager = new GridLayoutManager(this , 2);
        videoList.setLayoutManager(gridManager);

        videoList.addItemDecoration(new TopSpaceDecoration(this));

        videoAdapter = new FunImageAdapter(this);
        videoAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The whole ComicVideo object is passed as the extra, so the player gets the full
                // record rather than an id. putExtra accepts it only as a Parcelable or
                // Serializable.
                ComicVideo comicVideo = (ComicVideo) videoAdapter.getItems().get(position);
                Intent intent = new Intent(AcgDetailsVideosActivity.this , VideoFullPlayActivity.class);
                intent.putExtra("intent_recreation_id", comicVideo);
                startActivity(intent);
            }
        });
        videoList.setAdapter(videoAdapter);
    }

    /**
     * Sends only the id. The body is logged, and its videos are inserted at position 0 only when
     * the body is non-null, CodeProcess accepts the code and that code equals 1.
     */
    private void loadVideos() {
        String json = RequestData.create()
                .put("id" , comicId)
                .getJson();

        RestDataSource.getInstance().fetchComicVideo(json, new Callback<ComicVideoPack>() {
            @Override
            public void onFailure(Call<ComicVideoPack> call, Throwable t) {
                Log.i(tag , "getComicVideo onFailure");
            }

            @Override
            public void onResponse(Call<ComicVideoPack> call, Response<ComicVideoPack> response) {
                ComicVideoPack data = response.body();
                Log.i(tag , "getComicVideo onResponse " + data);
                if (data != null && CodeProcess.process( context , data.returnCode) && data.returnCode == 1) {
                    if (videoAdapter != null) {
                        videoAdapter.addItems(data.videos , 0);
                    }
                }
            }
        });
    }
}
