/*
 * Lists posts in a RecyclerView and picks a row layout for each post. getItemViewType inspects
 * each Trends item, RecyclerView passes the chosen type to onCreateViewHolder, and createHolder
 * builds the matching holder. Binding then hands the item and its position to whichever holder was
 * built. Items come from the inherited list and are cast to Trends, so the list must hold only
 * Trends.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.core.entities.PicInfo;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.dynamic.entities.DynamicType;
import cn.garteno.acg.dynamic.holder.EmptyViewHolder;
import cn.garteno.acg.dynamic.holder.TrendsGridViewHolder;
import cn.garteno.acg.dynamic.holder.TrendsHorizontalImageViewHolder;
import cn.garteno.acg.dynamic.holder.TrendsVerticalImageViewHolder;
import cn.garteno.acg.dynamic.holder.TrendsVoiceViewHolder;

import java.util.List;

/**
 * 动态列表适配器，按语音、单张图片（横/竖）和多图区分条目类型
 */
public class TrendsAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewModelHolder) holder, position);
    }

    public TrendsAdapter(Context context) {
        super(context);
    }

    public void bindItem(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /**
     * A non-empty voice path wins over any pictures. Otherwise exactly one picture chooses
     * horizontal when its width is at least its height, and vertical when it is not. Examples:
     * 800×600 gives TYPE_HORVIEW, 600×800 gives TYPE_VERVIEW, and 500×500 gives TYPE_HORVIEW. No
     * picture list, an empty list or two or more pictures keep TYPE_GRIDVIEW.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = DynamicType.TYPE_GRIDVIEW;
        Trends trends = (Trends) items.get(position);
        if (!TextUtils.isEmpty(trends.voice.path)) {
            viewType = DynamicType.TYPE_VOICE;
        } else {
            List<PicInfo> picInfos = trends.picInfos;
            if (picInfos != null) {
                int picCount = picInfos.size();
                if (picCount == 1) {
                    PicInfo fitter = picInfos.get(0);
                    if (fitter.wide >= fitter.high) { // 宽大于等于高
                        viewType = DynamicType.TYPE_HORVIEW;
                    } else { // 高大于宽
                        viewType = DynamicType.TYPE_VERVIEW;
                    }
                }
            }
        }
        return viewType;
    }

    /**
     * Every holder receives the inherited click listener. Any type not matched here falls through
     * to the grid holder, the same one used for posts with several pictures.
     */
    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ClickableViewHolder holder;
        if (DynamicType.TYPE_VOICE == viewType) {
            // 语音选项
            holder = new TrendsVoiceViewHolder(inflater.inflate(R.layout.fg_dynamic_item_4, parent, false), listener);
        } else if (DynamicType.TYPE_HORVIEW == viewType) {
            // 单张图片选项 宽大于等于高
            holder = new TrendsHorizontalImageViewHolder(inflater.inflate(R.layout.fg_dynamic_item_2, parent, false), listener);
        } else if (DynamicType.TYPE_SEARCH == viewType) {
            holder = new EmptyViewHolder(inflater.inflate(R.layout.fg_dynamic_item_5, parent, false), listener);
        } else if (DynamicType.TYPE_VERVIEW == viewType) {
                // 单张图片选项 高大于宽
                holder = new TrendsVerticalImageViewHolder(inflater.inflate(R.layout.fg_dynamic_item_3, parent, false), listener);
            } else {
                // 默认九宫格
                holder = new TrendsGridViewHolder(inflater.inflate(R.layout.fg_dynamic_item, parent, false), listener);
            }
        return holder;
    }

}
