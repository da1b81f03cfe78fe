/*
 * Recycler adapter for a user home page feed. Position 0 is a header, position 1 may be a no-data
 * placeholder, and every other row is a Trends item whose view type comes from its content.
 * getItemViewType picks the type, createItemHolder maps that type to a layout and holder class,
 * and binding passes the item at each position to its holder.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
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
import cn.garteno.acg.friends.holder.VipViewHolder;
import cn.garteno.acg.home.data.AcgType;
import cn.garteno.acg.home.entities.AcgNoData;
import cn.garteno.acg.home.viewholder.NoDataViewHolder;

import java.util.List;

public class TrendsAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    public TrendsAdapter(Context context) {
        super(context);
    }

    public void bindItem(ViewModelHolder holder, int position) {
        Log.i("TrendsGridVH", "UserHomePageAdapter onBindViewHolder " + position);
        holder.bind(items.get(position), position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewModelHolder)holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The grid type is kept when there is no voice and not exactly one picture.
        int viewType = DynamicType.TYPE_GRIDVIEW;
        if (0 == position) {
            // 头部
            return 100;
        } else if (1 == position) {
            // Only position 1 is checked for a placeholder; every other position goes on to the
            // Trends cast.
            ViewModel vm = items.get(1);
            if (vm instanceof AcgNoData) {
                return vm.getViewModelType();
            }
        }

        // Each item reaching here must be a Trends with a non-null voice, or the cast or the field
        // access throws.
        Trends trends = (Trends) items.get(position);
        // 语音地址不为空
        if (!TextUtils.isEmpty(trends.voice.path)) {
            viewType = DynamicType.TYPE_VOICE;
        } else {
            List<PicInfo> picList = trends.picInfos;
            if (null != picList) {
                if (picList.size() == 1) {
                    // 横图
                    if(picList.get(0).wide >= picList.get(0).high) {
                        viewType = DynamicType.TYPE_HORVIEW;
                    } else {// 竖图
                        viewType = DynamicType.TYPE_VERVIEW;
                    }
                }
            }
        }
        return viewType;
    }

    public ViewModelHolder createItemHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        switch (viewType) {
            // default is listed first but still catches only types that match no case, so the grid
            // layout is the fallback.
            default:
                view = inflater.inflate(R.layout.fg_dynamic_item, parent, false);
                holder = new TrendsGridViewHolder(view, listener);
                break;
            case DynamicType.TYPE_HORVIEW:
                view = inflater.inflate(R.layout.fg_dynamic_item_2, parent, false);
                holder = new TrendsHorizontalImageViewHolder(view, listener);
                break;
            case DynamicType.TYPE_VERVIEW:
                view = inflater.inflate(R.layout.fg_dynamic_item_3, parent, false);
                holder = new TrendsVerticalImageViewHolder(view, listener);
                break;
            case DynamicType.TYPE_VOICE:
                view = inflater.inflate(R.layout.fg_dynamic_item_4, parent, false);
                holder = new TrendsVoiceViewHolder(view, listener);
                break;
            case DynamicType.TYPE_SEARCH:
                view = inflater.inflate(R.layout.fg_dynamic_item_5, parent, false);
                holder = new EmptyViewHolder(view, listener);
                break;
            // 100 matches the header type that getItemViewType returns for position 0.
            case 100:
                view = inflater.inflate(R.layout.layout_user_home_page_header, parent, false);
                holder = new VipViewHolder(view, listener);
                break;
            // Placeholder rows get no click listener.
            case AcgType.TYPE_ERROR:
                view = LayoutInflater.from(context).inflate(R.layout.include_common_no_data, parent, false);
                holder = new NoDataViewHolder(view);
                break;
        }
        return holder;
    }
}
