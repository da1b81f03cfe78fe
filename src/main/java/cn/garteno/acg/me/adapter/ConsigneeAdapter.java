/*
 * Lists the user's recipient addresses. createHolder inflates item_consignee_layout into the inner
 * ConsigneeHolder, which fills in name, region plus address, phone and a default-address mark from
 * a ConsigneeBean. Taps on the delete icon, the edit icon and the row's click area go to the
 * OnFilterChangeListener given to the constructor. Its onSortChanged, onPriceChanged and
 * onCountChanged callbacks carry the row position.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.find.callback.OnFilterChangeListener;
import cn.garteno.acg.find.entities.ConsigneeBean;

/**
 * 收件人地址adapter
 */
public class ConsigneeAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    /**
     * Same context passed to the base class, kept here for inflating rows.
     */
    private Context localContext;
    /**
     * Receives row actions from ConsigneeHolder.onClick; when it is null, those taps do nothing.
     */
    private OnFilterChangeListener clickListener;

    public ConsigneeAdapter(Context context, OnFilterChangeListener clickListener) {
        super(context);
        localContext = context;
        this.clickListener = clickListener;
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(localContext).inflate(R.layout.item_consignee_layout, parent, false);
        // The inherited item listener goes to ClickableViewHolder, while the delete, edit and
        // click-area taps go through clickListener instead.
        return new ConsigneeHolder(inflate, listener);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public void bindHolder(ViewModelHolder holder, final int position) {
        holder.bind(items.get(position),position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewModelHolder) holder, position);
    }


    /**
     * Non-static so onClick can reach the adapter's clickListener field.
     */
    class ConsigneeHolder extends ClickableViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView addressView;
        public TextView phoneView;
        public ImageView editButton;
        public ImageView deleteButton;
        public LinearLayout clickArea;

        private TextView defaultMarkView;

        public ConsigneeHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            nameView = (TextView) itemView.findViewById(R.id.people_name);
            addressView = (TextView) itemView.findViewById(R.id.addr_content);
            phoneView = (TextView) itemView.findViewById(R.id.phone_id);
            editButton = (ImageView) itemView.findViewById(R.id.edit_addr);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete_addr);
            clickArea = (LinearLayout) itemView.findViewById(R.id.click_area_id);

            defaultMarkView = (TextView) itemView.findViewById(R.id.tv_default_address_mark);
            // The holder registers itself on all three targets, so onClick tells them apart by
            // view id.
            deleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            clickArea.setOnClickListener(this);
        }

        @Override
        public void bind(ViewModel item, int position) {
            ConsigneeBean consignee = (ConsigneeBean) item;
            // A null item changes nothing, so a recycled view keeps whatever it last showed. A
            // non-ConsigneeBean item makes the cast above throw.
            if (consignee != null) {
                nameView.setText(consignee.name);
                // Region and street address are joined with no separator: region "A" and address
                // "B" show as "AB".
                addressView.setText(consignee.regionName + consignee.address);
                phoneView.setText(consignee.mobileNo);
                // Only isDefault == 1 shows the mark. Any other value, such as 0, hides it. Both
                // branches are needed because row views are reused.
                if (consignee.isDefault == 1) { // 默认的地址
                    defaultMarkView.setVisibility(View.VISIBLE);
                } else {
                    defaultMarkView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // getPosition() is read at tap time rather than stored during bind, so the callback
            // gets the holder's position when the click happens.
            int viewID = v.getId();
            switch (viewID) {
                case R.id.delete_addr:
                    if (clickListener != null) {
                        clickListener.onSortChanged(getPosition());
                    }
                    break;
                case R.id.edit_addr:
                    if (clickListener != null) {
                        clickListener.onPriceChanged(getPosition());
                    }
                    break;
                case R.id.click_area_id:
                    if (clickListener != null) {
                        clickListener.onCountChanged(getPosition());
                    }
                    break;
            }
        }
    }

}
