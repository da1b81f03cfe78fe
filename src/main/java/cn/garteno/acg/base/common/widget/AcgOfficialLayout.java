/*
 * Displays an account's avatar, nickname, identity badge and identity label from a UserInfo, and
 * keeps the last info given so it can be read back later.
 */
package cn.garteno.acg.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

public class AcgOfficialLayout extends RelativeLayout {
    private CircleImageView logoView;
    private TextView companyNameView;
    private TextView identView;
    private UserInfo companyInfo;

    public AcgOfficialLayout(Context context) {
        this(context,null);
    }

    public AcgOfficialLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AcgOfficialLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.layout_acg_official,this);
        logoView = ViewUtils.findView(this,R.id.riv_com_logo);
        companyNameView = ViewUtils.findView(this,R.id.tv_acg_com);
        identView = ViewUtils.findView(this,R.id.tv_acg_ident);
    }

    public void setCompanyInfo(UserInfo info){
        companyInfo = info;
        // info must be non-null. The avatar path goes through RestDataSource.buildUrl, with a
        // default header shown while loading and an error image on failure.
        Picasso.with(logoView.getContext()).load(RestDataSource.buildUrl(info.avatar)).placeholder(R.drawable.default_header).error(R.drawable.pic_error).into(logoView);
        companyNameView.setText(info.nickname);
        logoView.setIdentity(info.userType);
        //设置识别标签
        if (info.identity != 0){
            // identity is a 1-based index into the label array, with 0 meaning no label, so
            // identity 2 reads strs[1]. At 0 the label view keeps whatever text it had.
            String[] strs = getResources().getStringArray(R.array.array_user_ident);
            identView.setText(strs[info.identity - 1]);
        }
    }

    /**
     * Returns null until setCompanyInfo has been called.
     */
    public UserInfo getCompanyInfo(){
        return companyInfo;
    }
}
