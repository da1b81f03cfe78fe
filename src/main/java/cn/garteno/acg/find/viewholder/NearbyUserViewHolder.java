/*
 * Shows a nearby user row from an AroundBean: avatar, nickname, distance, and how long ago the
 * location was reported. The avatar view also receives the user's type through setIdentity.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.find.entities.AroundBean;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

/**
 * 附近的人
 */
public class NearbyUserViewHolder extends ClickableViewHolder {

    private TextView nicknameView;
    private TextView distanceView;
    private CircleImageView avatarView;

    public NearbyUserViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        this.initViews();
    }

    private void initViews() {
        avatarView = (CircleImageView) ViewUtils.findView(itemView, R.id.riv_find_nearby_user);
        nicknameView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_nearby_username);
        distanceView = (TextView) ViewUtils.findView(itemView, R.id.tv_find_nearby_distances);
    }

    /**
     * Each holder has its own formatter; the pattern 0.0 gives one decimal place.
     */
    private DecimalFormat distanceFormat = new DecimalFormat("0.0");

    @Override
    public void bind(ViewModel viewModel, int position) {
        AroundBean bean = (AroundBean) viewModel;

        String name = bean.nickname;
        if (!CommonUtils.isEmpty(name)) {
            nicknameView.setText(name);
        }

        // distance is divided by 1000 to show kilometres; for example, 1530 becomes 1.53 and
        // formats as "1.5".
        float distance = bean.distance / 1000f;
        String distanceText = distanceFormat.format(distance);

        String reportedTime = CommonUtils.formatTimeAgo(bean.reportTime);

        // Distance and relative time share one text view: "1.5km " followed by the formatTimeAgo
        // text.
        distanceView.setText(distanceText + "km " + reportedTime);
        // The avatar path is expanded to a full URL by RestDataSource.buildUrl before Picasso
        // loads it.
        Picasso.with(itemView.getContext())
                .load(RestDataSource.buildUrl(bean.avatar))
                .into(avatarView);

        avatarView.setIdentity(bean.userType);
    }
}
