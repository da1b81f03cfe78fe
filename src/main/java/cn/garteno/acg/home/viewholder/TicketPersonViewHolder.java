/*
 * Shows one ticket-voter row with the avatar, identity and nickname from a VipInfo, and shows the
 * ticket count only in the row at position 0. The views are found once in the constructor. bind
 * fills them and attaches a new click listener to the add view on every call.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.entitys.VipInfo;

import com.squareup.picasso.Picasso;

/**
 * @Description:选票人viewholder
 */
public class TicketPersonViewHolder extends ClickableViewHolder {
    private CircleImageView headView;
    private TextView nameView;
    private TextView countView;
    private TextView addView;

    public TicketPersonViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);

        headView = (CircleImageView) itemView.findViewById(R.id.img_item_ticket_person_head);
        nameView = (TextView) itemView.findViewById(R.id.tv_item_ticket_person_name);
        countView = (TextView) itemView.findViewById(R.id.tv_ticket_person_count);
        addView = (TextView) itemView.findViewById(R.id.tv_item_add_ticket_person);
    }

    @Override
    public void bind(ViewModel item, int position) {
        // The avatar URL is built by RestDataSource.buildUrl, and default_header replaces it only
        // on failure, since no placeholder is set.
        VipInfo data = (VipInfo) item;
        //加载图片
        Picasso
            .with(headView.getContext())
            .load(RestDataSource.buildUrl(data.avatar))
            .error(R.drawable.default_header)
            .into(headView);
        headView.setIdentity(data.userType);
        nameView.setText(data.nickname);
        // Only position 0 shows its count, and the else branch hides it for every other row,
        // including a reused row that was at the top before. For example, a ticketCount of 12 at
        // position 0 shows "12".
        if (position == 0) {
            countView.setText(String.valueOf("" + data.ticketCount + ""));
            countView.setVisibility(View.VISIBLE);
        }else {
            countView.setVisibility(View.GONE);
        }

        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

}
