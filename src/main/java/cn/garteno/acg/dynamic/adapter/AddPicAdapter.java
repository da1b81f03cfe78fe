/*
 * Shows the images picked for a new post in a RecyclerView, followed by one extra cell that acts
 * as the add button. The adapter keeps the caller's list of file paths by reference. setPics swaps
 * in a new list, and the delete button removes from the held list directly, so a caller still
 * holding that list sees the removal. Clicking the add cell calls OnAddPicListener.onAddClick.
 * Thumbnails are loaded from local files with Picasso and cropped to the grid cell width from
 * ImageFitter.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.ImageFitter;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 展示要添加的图片
 */
public class AddPicAdapter extends RecyclerView.Adapter {

    /**
     * Edge length in pixels for each decoded thumbnail, set once in the constructor from the grid
     * cell width.
     */
    private int imageSize = 0;

    /**
     * Local file paths. Null is allowed and shows only the add cell.
     */
    private ArrayList<String> pics;

    private Context context;

    private LayoutInflater inflater;

    // 添加按钮
    private OnAddPicListener listener;

    public AddPicAdapter(Context context, ArrayList<String> pics) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.pics = pics;
        this.imageSize = ImageFitter.getGridItemWidth(context);
    }

    public void setListener(OnAddPicListener listener) {
        this.listener = listener;
    }

    /**
     * Example: three paths give four cells, with indexes 0 to 2 for images and 3 for the add cell.
     */
    @Override
    public int getItemCount() {
        // 长度要比集合长一位，最后一位显示添加按钮
        return pics == null ? 1 : pics.size() + 1;
    }

    /**
     * The add cell is the index equal to the list size, or 0 when pics is null. Holders are
     * recycled, so the add branch and the non-empty-path branch each set the scale type, the image
     * and the delete button's visibility.
     */
    public void bindItem(final PicViewHolder holder,final int position) {
        // 添加按钮
        if (position == (pics == null ? 0 : pics.size())) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Picasso.with(context).load(R.drawable.img_add).into(holder.image);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(pics.get(position))) {
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Picasso.with(context)
                        .load(new File(pics.get(position)))
                        .resize(imageSize, imageSize)
                        .centerCrop()
                        .into(holder.image);
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }

        // This listener is set on every cell, but it acts only when the position captured at bind
        // equals the list size at click time.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加按钮的点击事件
                if (position == (pics == null ? 0 : pics.size())
                        && listener != null) {
                    listener.onAddClick();
                }
            }
        });

        // 删除图片按钮
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal index comes from holder.getLayoutPosition(), not from the position captured at bind
                // time.
                removeItem(holder.getLayoutPosition());
            }
        });

    }

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches the row itself.
     */
    public PicViewHolder createHolder(ViewGroup parent, int viewType) {
        return new PicViewHolder(inflater.inflate(R.layout.item_dy_write_add_pic, parent, false));
    }

    /**
     * Replaces the list reference rather than its contents, then rebinds every cell.
     */
    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
        notifyDataSetChanged();
    }

    public interface OnAddPicListener {
        void onAddClick();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageButton deleteButton;

        public PicViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_dy_add_image);
            deleteButton = (ImageButton) itemView.findViewById(R.id.btn_dy_write_pic_delete);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindItem((PicViewHolder) vh, position);
    }

    /**
     * Rebinds all cells so the positions captured in the click listeners match the shortened list
     * again.
     */
    private void removeItem(int position) {
        pics.remove(position);
        notifyDataSetChanged();
    }
}
