/*
 * Renders one selectable identity option: a label and an icon from a SetSexModel, plus a check
 * mark and a highlighted background when the option is selected. Clicks go to the listener passed
 * to ClickableViewHolder.
 */
package cn.garteno.acg.me.holder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.me.entity.SetSexModel;

/**
 * Des：选择身份
 */
public class IdentityViewHolder extends ClickableViewHolder {

    private TextView identityTextView;
    private ImageView  checkIconView ;
    private ImageView identityIconView;

    public IdentityViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        identityTextView = (TextView) itemView.findViewById(R.id.tv_identity);
        checkIconView = (ImageView) itemView.findViewById(R.id.iv_identity_check);
        identityIconView = (ImageView) itemView.findViewById(R.id.iv_identity_icon);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        SetSexModel identityBean = (SetSexModel) viewModel;
        // An icon id of 0 skips both the label and the icon, so in that case both views keep
        // whatever they showed before. A non-zero id must name a drawable resource.
        if(identityBean.getIcon()!=0) {
            identityTextView.setText(identityBean.getSex());
            Drawable drawable = identityTextView.getContext().getResources().getDrawable(identityBean.getIcon());
            if (drawable != null) {
                // The drawable's bounds are sized to its minimum width and height before it is
                // handed to the image view.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                identityIconView.setImageDrawable(drawable);
            }
        }
        // Both branches set the check visibility and the background, so a recycled row never
        // carries over another row's selected look. Selected rows use login_bg and the others use
        // white.
        if (identityBean.isSelect()) {
            checkIconView.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(identityTextView.getContext().getResources().getColor(R.color.login_bg));
        } else {
            checkIconView.setVisibility(View.GONE);
            itemView.setBackgroundColor(identityTextView.getContext().getResources().getColor(R.color.white));
        }

    }
}
