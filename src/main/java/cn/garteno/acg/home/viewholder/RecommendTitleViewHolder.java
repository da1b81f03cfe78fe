/*
 * Shows a section header with a title and an icon taken from a RecommendTitle. bind prefers the
 * title string when it is not empty and otherwise falls back to mTitleId.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.home.data.RecommendTitle;

/**
 * @Description: 资讯动画 标题ViewHolder
 */
public class RecommendTitleViewHolder extends ViewModelHolder {
    private TextView titleView;
    private ImageView imageView;

    public RecommendTitleViewHolder(View itemView) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.tv_recommend_title);
        imageView = (ImageView) itemView.findViewById(R.id.img_recommend_title);

    }

    @Override
    public void bind(ViewModel item, int position) {
        RecommendTitle data = (RecommendTitle) item;
        // The check uses CommonUtils.isEmpty, so the fallback is taken whenever that helper
        // reports the string as empty.
        if (!CommonUtils.isEmpty(data.mTitleStr)) {
            titleView.setText(data.mTitleStr);
        } else {
            //加载默认
            titleView.setText(data.mTitleId);
        }

        //图标
        imageView.setImageResource(data.mImgId);
    }

}
