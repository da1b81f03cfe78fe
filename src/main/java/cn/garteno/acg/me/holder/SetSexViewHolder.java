/*
 * Binds a SetSexModel to a selectable row: the label shows the option text, and the check mark is
 * visible only when the model is selected. Click handling comes from ClickableViewHolder with the
 * listener passed in.
 */
package cn.garteno.acg.me.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.me.entity.SetSexModel;

public class SetSexViewHolder extends ClickableViewHolder {

	private TextView sexText;
	private ImageView sexCheck;

	public SetSexViewHolder(View itemView, OnItemClickListener listener) {
		super(itemView, listener);
		sexText = (TextView) itemView.findViewById(R.id.tv_sex);
		sexCheck = (ImageView) itemView.findViewById(R.id.iv_sex_check);
	}

	@Override
	public void bind(ViewModel data, int position) {
		SetSexModel model = (SetSexModel) data;
		sexText.setText(model.getSex());
		// Both branches set the visibility, so a recycled row never keeps the previous item's
		// check mark.
		if (model.isSelect()) {
			sexCheck.setVisibility(View.VISIBLE);
		} else {
			sexCheck.setVisibility(View.GONE);
		}

	}

}
