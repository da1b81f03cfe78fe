/*
 * Binds a TrendsBean post into a feed row: avatar with user-type badge, name, relative time,
 * identity label, text, type name, like count and comment count. The grid, image and voice
 * variants call this bind first and then add their own media. Liking works by toggling locally: a
 * tap swaps the visible icon and count pair, changes the bean in place, then posts the new state
 * through sendSupport. Tapping the comment count opens DynamicDetailsActivity for the post id.
 */
package cn.garteno.acg.dynamic.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.activity.DynamicDetailsActivity;
import cn.garteno.acg.dynamic.entities.TrendsBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrendsViewHolder extends ClickableViewHolder {
    /**
     * This is the context of the row's view. Subclasses also use it for sizing, image adapters and
     * starting activities.
     */
    Context context;
    //用户头像
    CircleImageView avatar;
    //用户昵称
    TextView userName;
    //发布时间
    TextView publishTime;
    //身份标识
    TextView nickname;
    //内容
    TextView content;
    //类型
    TextView typeName;
    //评论数
    TextView commentCountText;
    //赞layout
    RelativeLayout zanLayout;
    //点赞数
    TextView zanCountText;
    /**
     * There are two count and icon pairs, one unliked and one liked, and bind shows exactly one of
     * them. The tap handler reads which pair is visible to decide the toggle direction.
     */
    TextView selectedZanCountText;
    //赞图标
    ImageView zanIcon;
    //已选择点赞图标
    ImageView selectedZanIcon;
    private String[] identityNames = new String[]{};

    public TrendsViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        context = view.getContext();
        avatar = (CircleImageView) view.findViewById(R.id.img_dy_item_userImg);
        userName = (TextView) view.findViewById(R.id.tv_gy_item_userName);
        publishTime = (TextView) view.findViewById(R.id.tv_gy_item_dynamicTime);
        nickname = (TextView) view.findViewById(R.id.tv_gy_item_userNickname);
        typeName = (TextView) view.findViewById(R.id.tv_gy_item_dynamicType);
        content = (TextView) view.findViewById(R.id.tv_gy_item_content);
        commentCountText = (TextView) view.findViewById(R.id.tv_dy_item_msg);
        zanLayout = (RelativeLayout) view.findViewById(R.id.re_dy_item_zan);
        zanCountText = (TextView) view.findViewById(R.id.tv_dy_item_zan);
        selectedZanCountText = (TextView) view.findViewById(R.id.tv_dy_item_select_zan);
        zanIcon = (ImageView) view.findViewById(R.id.img_dy_item_zan);
        selectedZanIcon = (ImageView) view.findViewById(R.id.img_dy_item_select_zan);
        //初始化identity数据
        identityNames = view.getContext().getResources().getStringArray(R.array.array_user_ident);
    }

    @Override
    public void bind(ViewModel mode, int position) {
        final TrendsBean bean = (TrendsBean) mode;
        ImageLoader.getInstance().displayImage(RestDataSource.buildUrl(bean.avatar), avatar);
        // The badge uses the same type mapping as CommentViewHolder: type 3 is blue, type 2 is
        // yellow, and any other type passes -1.
        if (bean.userType == 3) {
            avatar.setImgResouse(R.drawable.blue_v);
        } else if (bean.userType == 2) {
            avatar.setImgResouse(R.drawable.yellow_v);
        } else {
            avatar.setImgResouse(-1);
        }
        userName.setText(bean.nickname);
        publishTime.setText(CommonUtils.formatTimeAgo(bean.ctime));
        if (identityNames != null){
            // identity is 1-based: identity 1 reads identityNames[0], so it must be between 1 and
            // the array length.
            nickname.setText(identityNames[bean.identity - 1]);
        }
        content.setText(bean.content);
        // A null type name is shown as an empty string, so a recycled row never keeps the previous
        // post's type text.
        typeName.setText(bean.name == null ? "" : bean.name);
        zanCountText.setText(String.valueOf(bean.supportCount));
        // Both counts always carry the same number, so whichever pair a toggle reveals already
        // shows the right value.
        selectedZanCountText.setText(String.valueOf(bean.supportCount));
        // Only isSupport 1 shows the liked pair; any other value shows the unliked pair.
        if (bean.isSupport == 1) {
            selectedZanCountText.setVisibility(View.VISIBLE);
            selectedZanIcon.setVisibility(View.VISIBLE);
            zanCountText.setVisibility(View.GONE);
            zanIcon.setVisibility(View.GONE);
        } else {
            zanCountText.setVisibility(View.VISIBLE);
            zanIcon.setVisibility(View.VISIBLE);
            selectedZanCountText.setVisibility(View.GONE);
            selectedZanIcon.setVisibility(View.GONE);
        }
        zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击动画
                if (zanCountText.getVisibility() == View.VISIBLE) {
                    selectedZanCountText.setVisibility(View.VISIBLE);
                    selectedZanIcon.setVisibility(View.VISIBLE);
                    selectedZanIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dy_dianzan_anim));
                    zanCountText.setVisibility(View.GONE);
                    zanIcon.setVisibility(View.GONE);
                    // The bean itself is changed, so rebinding this row from the same bean later
                    // shows the toggled state and count.
                    bean.supportCount = bean.supportCount + 1;
                    bean.isSupport = 1;
                    zanCountText.setText(String.valueOf(bean.supportCount));
                    selectedZanCountText.setText(String.valueOf(bean.supportCount));
                    //网络请求
                    sendSupport(bean.id, 1);
                } else {
                    selectedZanCountText.setVisibility(View.GONE);
                    selectedZanIcon.setVisibility(View.GONE);
                    zanCountText.setVisibility(View.VISIBLE);
                    zanIcon.setVisibility(View.VISIBLE);
                    zanIcon.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dy_dianzan_anim));
                    bean.supportCount = (bean.supportCount - 1);
                    bean.isSupport = 0;
                    zanCountText.setText(String.valueOf(bean.supportCount));
                    selectedZanCountText.setText(String.valueOf(bean.supportCount));
                    //网络请求
                    sendSupport(bean.id, 0);
                }
            }
        });
        // The comment count is set on each bind, and its listener captures this bind's bean.
        commentCountText.setText(String.valueOf(bean.commentCount));
        commentCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DynamicDetailsActivity.class);
                // The post id travels under the key action_intent.
                intent.putExtra("action_intent", bean.id);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 是否点赞(type : 1/赞  0/取消赞)
     */
    private void sendSupport(int useId, int type) {
        // Callers pass the post's bean.id as useId. The body is a JSON object with the fields id
        // and type.
        String json = RequestData.create().put("id", useId).put("type", type).getJson();
        RestDataSource.getInstance().supportTrend(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // A non-null body's returnCode is handed to CodeProcess.process with the context;
                // a null body is ignored.
                if (response.body() != null && !CodeProcess.process(context, response.body().returnCode)) {

                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // A request failure only shows the throwable's message in a toast. The row and the
                // bean keep their toggled state.
                CommonUtils.showToast(context, t.getMessage());
            }
        });
    }
}
