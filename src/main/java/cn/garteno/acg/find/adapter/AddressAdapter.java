/*
 * RecyclerView adapter for a consignee address list. Each row shows a name, region plus address, a
 * phone number, a selection radio and a default badge. Rows bind ConsigneeBean items from the
 * inherited items list. The selection is held as a consignee id set through setSelectedPosition
 * and compared when a row is bound. Taps on the row, the edit icon and the delete icon are each
 * forwarded, with the row's adapter position, to a different OnFilterChangeListener method.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.find.callback.OnFilterChangeListener;
import cn.garteno.acg.find.entities.ConsigneeBean;

public class AddressAdapter extends ViewModelAdapter<ViewModelHolder> {

    /**
     * Held for the adapter's lifetime and read by every view holder it creates, because
     * AddressViewHolder is an inner class.
     */
    private OnFilterChangeListener filterChangeListener;
    /**
     * Context given at construction. Each row layout is inflated with it.
     */
    private Context context2;
    /**
     * Compared against ConsigneeBean.consigneeId in bind, so it holds an id, not a list index. -1
     * matches no row unless some consignee id is -1.
     */
    private int selectedPosition = -1;

    public AddressAdapter(Context context, OnFilterChangeListener listener) {
        super(context);
        context2 = context;
        filterChangeListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewModelHolder holder, int position) {
        // Delegates binding to the holder. Every entry in items must be a ConsigneeBean, because
        // bind casts it.
        holder.bind(items.get(position), position);
    }

    @Override
    public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context2).inflate(R.layout.item_address_info_layout, parent, false);
        // The inherited listener goes to the base holder; filterChangeListener receives the row,
        // edit and delete clicks.
        AddressViewHolder mAddressViewHolder = new AddressViewHolder(view, listener);
        return mAddressViewHolder;
    }


    /**
     * Declared as a non-static inner class so that bind and onClick can read selectedPosition and
     * filterChangeListener from the enclosing adapter.
     */
    class AddressViewHolder extends ClickableViewHolder implements View.OnClickListener {

        public TextView nameView;
        public TextView addressView;
        public TextView phoneView;
        public ImageView deleteView;
        public ImageView editView;
        public LinearLayout clickArea;
        private TextView defaultMark;
        private RelativeLayout itemLayout;
        public RadioButton selectRadio;

        public AddressViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView, listener);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.addr_item);
            selectRadio = (RadioButton) itemView.findViewById(R.id.select_addr);
            nameView = (TextView) itemView.findViewById(R.id.people_name);
            addressView = (TextView) itemView.findViewById(R.id.addr_content);
            phoneView = (TextView) itemView.findViewById(R.id.phone_id);
            editView = (ImageView) itemView.findViewById(R.id.edit_addr);
            deleteView = (ImageView) itemView.findViewById(R.id.delete_addr);
            clickArea = (LinearLayout) itemView.findViewById(R.id.click_area_id);
            defaultMark = (TextView) itemView.findViewById(R.id.tv_default_address_mark);

            // All four click targets share this holder's onClick, which branches on the view id.
            itemLayout.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            editView.setOnClickListener(this);
            clickArea.setOnClickListener(this);
        }

        @Override
        public void bind(ViewModel viewModel, final int position) {
            Log.i("okhttp", "ChooseAddressAdapter bindData position " + position);
            // Any model that is not a ConsigneeBean throws ClassCastException here.
            ConsigneeBean info = (ConsigneeBean) viewModel;
            if (info != null) {
                nameView.setText(info.name);
                // Region name and street address are joined with no separator between them.
                addressView.setText(info.regionName + info.address);
                phoneView.setText(info.mobileNo);

                // Example: after setSelectedPosition(12), only the row whose consigneeId is 12
                // shows a checked radio. Every other row is set unchecked, which also clears state
                // left on a recycled view.
                if (selectedPosition == info.consigneeId) {
                    selectRadio.setChecked(true);
                } else {
                    selectRadio.setChecked(false);
                }
                // Only isDefault equal to 1 shows the badge. Any other value hides it, and the
                // hidden badge takes no space.
                if (info.isDefault == 1) {
                    defaultMark.setVisibility(View.VISIBLE);
                } else {
                    defaultMark.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onClick(View v) {
            // The row and the click area share one callback. Edit and delete each map to their own
            // listener method, and each is skipped when filterChangeListener is null.
            switch (v.getId()) {
                case R.id.addr_item:
                case R.id.click_area_id:
                    if (filterChangeListener != null) {
                        // getAdapterPosition returns NO_POSITION (-1) while a row is being removed
                        // or has not been laid out yet. The listener receives that value
                        // unchanged.
                        filterChangeListener.onCountChanged(getAdapterPosition());
                    }
                    break;
                case R.id.edit_addr:
                    if (filterChangeListener != null) {
                        filterChangeListener.onPriceChanged(getAdapterPosition());
                    }
                    break;
                case R.id.delete_addr:
                    if (filterChangeListener != null) {
                        filterChangeListener.onSortChanged(getAdapterPosition());
                    }
                    break;

            }
        }
    }

    /**
     * Takes a consignee id. Rows already on screen change only when they are bound again, so the
     * caller has to notify the adapter.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }
}
