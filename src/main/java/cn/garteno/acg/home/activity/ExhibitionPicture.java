/*
 * Shows a comic's pictures in a three-column grid and opens a full-screen viewer at the tapped
 * picture. The comic id comes from the intent or saved state, and the screen finishes when it is
 * missing. onCreate attaches an empty adapter and then fetches the picture list once; on success
 * the list is stored in the shared comicPics field and the adapter is notified, which makes
 * getItemCount non-zero and lets rows bind. It also declares the row click interface used by
 * adapters in this package.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.home.entities.ComicPics;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Title:精品展示 <br>
 */
public class ExhibitionPicture extends BaseActivity {
    private final String logTag = "ExhibitionPicture";
    private Context context;
    private RecyclerView recyclerView;
    private PictureAdapter adapter;
    /**
     * Holds -1 when no id was passed, which loadComicId treats as missing.
     */
    private int comicId;

    /**
     * Stays null until a fetch succeeds; getItemCount returns 0 until then, so onBindViewHolder
     * only reads comicPics.pics after it is set.
     */
    private ComicPics comicPics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_exhibition_picture);
        context = this;
        if (!loadComicId(savedInstanceState)) {
            finish();
            return;
        }

        setTitleText(getResources().getString(R.string.pic_browse_title));

        recyclerView = (RecyclerView) findViewById(R.id.grid);

        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PictureAdapter(this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                openBigImage(position);
            }
        });
        // The adapter is attached before the fetch so the notify in the callback has a view to
        // update.
        recyclerView.setAdapter(adapter);

        fetchComicPics();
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
        outState.putInt("intent_comic_id", comicId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Consumes ACTION_DOWN on a fast double click, so no view receives that gesture.
            if (CommonUtils.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean loadComicId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            comicId = intent.getIntExtra("intent_comic_id", -1);
        } else {
            comicId = savedInstanceState.getInt("intent_comic_id", -1);
        }
        return comicId != -1;
    }

    private class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.PictureViewHolder> {

        private ItemClickListener itemClickListener;

        /**
         * The context argument is not stored; inflation uses the outer activity.
         */
        PictureAdapter(Context context) {

        }

        @Override
        public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ExhibitionPicture.this).inflate(
                    R.layout.item_grid_image, parent, false);
            return new PictureViewHolder(view);
        }

        /**
         * @param holder The ViewHolder associated with this item
         * @param position Index of the new item position in the list.
         */
        @Override
        public void onBindViewHolder(final PictureViewHolder holder, int position) {
            // Each cell loads the compressed image path turned into a full URL by
            // RestDataSource.buildUrl.
            ImageLoader.getInstance()
                    .displayImage(RestDataSource.buildUrl(comicPics.pics.get(position).compressPath),
                            holder.imageView);
            if (itemClickListener != null) {
                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reads the current layout position at click time because the holder may
                        // have been rebound to another picture since binding.
                        int index = holder.getLayoutPosition();
                        itemClickListener.onItemClick(holder.itemView, index);
                    }
                });
            }
        }

        public void setOnItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself.
            return position;
        }

        @Override
        public int getItemCount() {
            // Both the response and its pics list may be null; either gives an empty grid.
            if (comicPics != null && comicPics.pics != null) {
                return comicPics.pics.size();
            }
            return 0;
        }

        class PictureViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            ProgressBar progressBar;

            public PictureViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.image);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress);

            }
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusbar_mask_color));
    }

    private void fetchComicPics() {

        String sendData = RequestData.create().put("id", comicId)
                .getJson();

        RestDataSource.getInstance().fetchComicPics(sendData, new Callback<ComicPics>() {

            @Override
            public void onFailure(Call<ComicPics> call, Throwable t) {
                Log.i(logTag, "getComicPics onFailure");
            }

            @Override
            public void onResponse(Call<ComicPics> call, Response<ComicPics> response) {
                // The local variable shadows the field, so the assignment below writes the field
                // through ExhibitionPicture.this.
                ComicPics comicPics = response.body();
                if (comicPics != null && CodeProcess.process(context, comicPics.returnCode)) {
                    // Only return code 1 replaces the list; other codes leave the previous list
                    // and grid as they were.
                    if (comicPics.returnCode == 1) {
                        ExhibitionPicture.this.comicPics = comicPics;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    private void openBigImage(int position) {
        // Taps before the list has loaded do nothing.
        if (comicPics != null) {
            Intent intent = new Intent(this, ShowBigImageActivity.class);
            // The viewer gets the whole list plus the tapped index, so it can page through every
            // picture starting at that one.
            intent.putExtra("image_urls", (Serializable) comicPics.pics);
            intent.putExtra("image_index", position);
            startActivity(intent);
            // Overrides a transition animation.
            overridePendingTransition(R.anim.center_in_translate, 0);
        }

    }

    /**
     * Reports the row view and its layout position at click time; ExhibitionNewsInformation uses
     * it as well.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
