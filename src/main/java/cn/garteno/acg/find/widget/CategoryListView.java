/*
 * Shows goods categories as a horizontal RecyclerView of image tiles; tapping a tile opens
 * GoodsListActivity for that category's id. CategoryItem wraps a GoodsTag as a ViewModel.
 * CategoryAdapter inflates one fixed item layout for every row and gives each holder the adapter's
 * click listener. CategoryViewHolder loads the two category pictures with Picasso at sizes derived
 * from the screen width. Data enters only through setListData, which fills the adapter once.
 */
package cn.garteno.acg.find.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsTag;
import cn.garteno.acg.find.activity.GoodsListActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

public class CategoryListView extends RecyclerView {
    public CategoryListView(Context context) {
        this(context, null);
    }

    public CategoryListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors chain here, so every inflation path runs initView.
     */
    public CategoryListView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(final Context context) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(linearLayoutManager);
        adapter = new CategoryAdapter(context);
        setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The clicked position indexes the adapter's item list, whose entries are cast to
                // CategoryItem because setListData only takes that type.
                CategoryItem item = (CategoryItem) adapter.getItems().get(position);
                Intent intent = GoodsListActivity.newIntent(context, item.id);
                context.startActivity(intent);
            }
        });
    }

    private CategoryAdapter adapter;

    /**
     * Items are added only while the adapter is empty; later calls are ignored even with different
     * data, so the first list stays shown.
     */
    public void setListData(List<CategoryItem> listData) {
        if (adapter.getItemCount() <= 0)
            adapter.addItems(listData, 0);
    }

    public static class CategoryItem extends GoodsTag implements ViewModel {
        /**
         * Copies id, name, pic1 and pic2 from the tag into a new item; no other GoodsTag fields
         * are carried over.
         */
        public static CategoryItem fromGoodsTag(GoodsTag tag) {
            CategoryItem categoryItem = new CategoryItem();
            categoryItem.id = tag.id;
            categoryItem.name = tag.name;
            categoryItem.pic1 = tag.pic1;
            categoryItem.pic2 = tag.pic2;
            return categoryItem;
        }

        @Override
        public int getViewModelType() {
            // A single view type, matching the adapter, which ignores viewType and always builds a
            // category holder.
            return 0;
        }
    }

    public static class CategoryAdapter extends ViewModelAdapter<ViewHolder> {
        public CategoryAdapter(Context context) {
            super(context);
        }

        /**
         * The holder receives the adapter's current listener when it is created.
         */
        public ViewModelHolder createCategoryHolder(ViewGroup parent, int commonViewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_find_comic_category,
                    parent, false);
            return new CategoryViewHolder(view, listener);
        }

        public void bindCategory(ViewModelHolder viewHolder, int position) {
            ViewModel viewModel = items.get(position);
            viewHolder.bind(viewModel, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder creates holders only through
            // createCategoryHolder.
            bindCategory((ViewModelHolder) viewHolder, position);
        }
    }

    public static class CategoryViewHolder extends ClickableViewHolder {
        public CategoryViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            picImage = (ImageView) ViewUtils.findView(itemView, R.id.img_find_goods_category);
            nameImage = (ImageView) ViewUtils.findView(itemView, R.id.img_find_goods_category_name);
            // One sixth of the screen width, computed once per holder; a 1080 px wide screen gives
            // 180 px tiles.
            imageSize = AppPreferences.getScreenSize(itemView.getContext()).x / 6;
        }

        private ImageView picImage;
        private ImageView nameImage;
        int imageSize;

        @Override
        public void bind(ViewModel viewModel, int position) {
            Log.i("jdoe", "FIndComicCategoryVh itemview width " + itemView.getWidth()
                    + " img width " + picImage.getWidth());
            CategoryItem viewItem = (CategoryItem) viewModel;
            // The name strip is a quarter of the tile size, so a 180 px tile gets a 180 by 45 px
            // name image.
            int stateImageSize = imageSize / 4;
            // Resizing to the exact target and center-cropping keeps every tile the same size,
            // whatever the source image's dimensions.
            Picasso.with(picImage.getContext())
                    .load(RestDataSource.buildUrl(viewItem.pic1))
                    .resize(imageSize, imageSize)
                    .centerCrop()
                    .into(picImage);

            Picasso.with(picImage.getContext())
                    .load(RestDataSource.buildUrl(viewItem.pic2))
                    .resize(imageSize, stateImageSize)
                    .centerCrop()
                    .into(nameImage);
        }
    }
}
