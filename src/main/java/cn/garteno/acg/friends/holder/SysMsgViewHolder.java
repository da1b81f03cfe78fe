/*
 * Fills a system message row with the formatted beginTime and the message text of a SysMsgModel.
 * The views are found once in the constructor. bind casts the item, so only SysMsgModel items may
 * reach this holder.
 */
package cn.garteno.acg.friends.holder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.friends.entitys.SysMsgModel;

public class SysMsgViewHolder extends ClickableViewHolder {

    private TextView timeView;
    private TextView contentView;

    public SysMsgViewHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
        timeView = (TextView) itemView.findViewById(R.id.tv_sys_msg_time);
        contentView = (TextView) itemView.findViewById(R.id.tv_sys_msg_content);
    }

    @Override
    public void bind(ViewModel item, int position) {
        SysMsgModel msgInfo = (SysMsgModel)item;
        // beginTime goes through CommonUtils.formatDate, the same formatter the like rows use.
        timeView.setText(CommonUtils.formatDate(msgInfo.beginTime));
        contentView.setText(msgInfo.message);
    }
}
