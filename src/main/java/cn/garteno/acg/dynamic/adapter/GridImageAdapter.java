/*
 * Fills a grid of a post's pictures in a BaseAdapter, using each picture's compressed version. A
 * cell is inflated once, given a height equal to the grid cell width, and then reused through a
 * ViewHolder tag. Images are fetched from the server URL that RestDataSource builds and are shown
 * with Universal Image Loader.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.PicInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 九宫格图片 填充适配器
 */
public class GridImageAdapter extends BaseAdapter {

    private List<PicInfo> pics;

    private Context context;

    private int imageWidth;

    private DisplayImageOptions displayOptions;

    public GridImageAdapter(Context context, List<PicInfo> images) {
        this.pics = images;
        this.context = context;

        this.imageWidth = ImageFitter.getGridItemWidth(context);

        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // Loaded images are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_error_dy_square)
                .showImageForEmptyUri(R.drawable.pic_error_dy_square)
                .showImageOnFail(R.drawable.pic_error_dy_square)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid stays empty.
        return pics == null ? 0 : pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow index rather than picture.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The height is set only when a cell is first inflated. Recycled views keep that height
        // and just get a new image.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.dy_content_gridview_item, parent, false);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.img_dy_content_grid_item);
            ImageFitter.setViewHeight(holder.image, imageWidth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Loads compressPath joined to the server address by RestDataSource.buildUrl.
        ImageLoader.getInstance().displayImage(RestDataSource.buildUrl(pics.get(position).compressPath), holder.image, displayOptions);
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
    }

}
