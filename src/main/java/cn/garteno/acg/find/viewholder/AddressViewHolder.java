/*
 * Shows the consignee address row of a list, choosing between a filled address card and an
 * empty-address card depending on whether the ConsigneeModel carries a consignee. Both paths treat
 * the item view itself as a FrameLayout: they clear it, inflate a fresh child layout and add it,
 * so each bind replaces whatever the previous bind put there. Clicks are handled by the listener
 * passed to the ClickableViewHolder base.
 */
package cn.garteno.acg.find.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.find.entities.ConsigneeBean;
import cn.garteno.acg.find.entities.ConsigneeModel;

/**
 * 收货地址信息
 */
@SuppressWarnings("WeakerAccess")
public class AddressViewHolder extends ClickableViewHolder {
    private final String logTag;
    private FrameLayout  addressLayout;
    public AddressViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        logTag = "FindAddressVH";
        addressLayout  = (FrameLayout ) itemView.findViewById(R.id.address_layout);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        ConsigneeModel addrs = (ConsigneeModel) viewModel;

        // A null consignee selects the empty layout; otherwise the address card is rebuilt from
        // the bean.
        if (addrs.consignee == null){
            showEmptyAddress(itemView);
        }else {
            fillAddress(addrs.consignee, itemView);
        }

    }

    /**
     *
     *
     * 设置地址信息
     *
     * */
    private void fillAddress(ConsigneeBean addr, View view) {
        if (addr != null){
            FrameLayout formatLayout = (FrameLayout ) view;
            // Clearing first stops a recycled holder from stacking one card on top of another
            // across binds.
            formatLayout.removeAllViews();
            View addrView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_address_info_layout,null,false);

            /*隐藏编辑 和删除view*/
            addrView.findViewById(R.id.select_addr).setVisibility(View.GONE);
            addrView.findViewById(R.id.delete_addr).setVisibility(View.GONE);
            addrView.findViewById(R.id.edit_addr).setVisibility(View.GONE);

            TextView peopleName =(TextView) addrView.findViewById( R.id.people_name);
            peopleName.setText(addr.name);
            TextView phoneId = (TextView) addrView.findViewById(R.id.phone_id);
            phoneId.setText(addr.mobileNo);
            TextView addrContent = (TextView)addrView.findViewById( R.id.addr_content);
            // The region name is prefixed directly to the street address, with no separator
            // between them.
            addrContent.setText(addr.regionName+addr.address);


            formatLayout.addView(addrView);

        }
    }

    /*
    *
    * 未加载地址信息 显示空视图
    * */
    private void showEmptyAddress(View view) {
        FrameLayout formatLayout = (FrameLayout ) view;
        formatLayout.removeAllViews();
        View addrView = LayoutInflater.from(view.getContext()).inflate(R.layout.item_no_address_info_layout,null,false);
        formatLayout.addView(addrView);
    }


}
