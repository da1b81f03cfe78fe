/*
 * Shows a horizontal, single-selection strip of type filters whose items wrap either a ComicType
 * or a String. setTypes keeps the caller's list and inserts the same TypeItem objects into the
 * adapter. A click goes from the view holder to the listener built in initTypeList, which selects
 * the new item, deselects the old one, redraws both rows and reports the choice to the
 * OnTypeSelectedListener. Because both lists share the TypeItem objects, changing selected through
 * types changes what the adapter draws.
 */
package cn.garteno.acg.home.weight;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.home.decoration.SpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public class AcgTypeRecyclerView<T> extends RecyclerView {

    private Context context;

    private TypeAdapter<T> typeAdapter;
    private List<TypeItem<T>> types;
    private OnTypeSelectedListener typeSelectedListener;
    /**
     * Handed back unchanged on each selection, so one listener can tell several strips apart.
     */
    private int listenerTag;
    /**
     * Starts at 0; clicking the row at this index does nothing.
     */
    private int selectedIndex;

    public AcgTypeRecyclerView(Context context) {
        super(context);
        this.context = context;
        initTypeList();
    }

    public AcgTypeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTypeList();
    }

    public AcgTypeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initTypeList();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs on every event, so an enclosing parent cannot take a horizontal drag away from this
        // list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    private void initTypeList() {
        // Items are laid out in a single horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);

        this.addItemDecoration(new SpacingDecoration(context));
        typeAdapter = new TypeAdapter<T>(context);

        // The listener is set before setAdapter, so every view holder the adapter creates receives
        // it.
        typeAdapter.setOnItemClickListener(new OnTypeClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Example: with row 0 selected, a click on row 2 marks item 2 selected, reports
                // (tag, data, 2), clears item 0, redraws rows 2 and 0 and sets selectedIndex to 2.
                if (selectedIndex != position) {
                    TypeItem<T> typeItem = types.get(position);
                    typeItem.selected = true;
                    if (typeSelectedListener != null) {
                        // The listener is told before the old item is cleared and before either
                        // row is redrawn.
                        typeSelectedListener.onTypeSelected(listenerTag, typeItem.data, position);
                    }
                    types.get(selectedIndex).selected = false;

                    typeAdapter.notifyItemChanged(position);
                    typeAdapter.notifyItemChanged(selectedIndex);
                    selectedIndex = position;
                }
            }
        });

        setAdapter(typeAdapter);
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener typeSelectedListener, int tag) {
        this.typeSelectedListener = typeSelectedListener;
        this.listenerTag = tag;
    }

    public void setTypes(List<TypeItem<T>> types) {
        this.types = types;
        // null (no cached comic types yet) leaves the filter empty.
        if (types != null) {
            // The new items are inserted at the front of the adapter's list.
            typeAdapter.addItems(types, 0);
        }
    }

    public static class TypeViewHolder<T> extends ViewHolder implements OnClickListener {

        private TextView textView;
        private OnTypeClickListener clickListener;
        private int selectedColor;
        private int normalColor;

        public TypeViewHolder(View itemView, OnTypeClickListener clickListener) {
            super(itemView);
            // Both colours are read once per holder and reused on every bind.
            selectedColor = itemView.getContext().getResources().getColor(R.color.tv_highlight_color);
            normalColor = itemView.getContext().getResources().getColor(R.color.master_content_color);

            this.clickListener = clickListener;
            // The inflated item layout must have a TextView as its root view.
            textView = (TextView) itemView;
            if (this.clickListener != null) {
                // With no listener, rows are not clickable at all.
                textView.setOnClickListener(this);
            }
        }

        public void bind(TypeItem<T> item, int index) {
            // A selected row gets the highlight colour and selector background; the others get the
            // normal colour and no background.
            if (item.selected){
                textView.setTextColor(selectedColor);
                textView.setBackgroundResource(R.drawable.home_acg_type_selector);
            } else {
                textView.setTextColor(normalColor);
                textView.setBackground(null);
            }

            // Any data that is not a ComicType is cast to String, so T must be one of those two
            // types.
            if (item.data instanceof ComicType) {
                ComicType type = (ComicType) item.data;
                textView.setText(type.name);
            } else {
                textView.setText((String) item.data);
            }
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // getAdapterPosition gives the row's current position in the adapter.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    public static class TypeAdapter<T> extends Adapter<ViewHolder> {

        private List<TypeItem<T>> items;
        private Context context;

        private OnTypeClickListener itemClickListener;

        public TypeAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_acg_type, parent, false);
            // Every holder shares the single click listener held by the adapter.
            return new TypeViewHolder<>(itemView, itemClickListener);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TypeViewHolder) holder).bind(items.get(position), position);
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the list is null.
            return items == null ? 0 : items.size();
        }

        public void addItems(List<TypeItem<T>> items, int index) {
            this.items.addAll(index, items);
            // The inserted count comes from the incoming list, not from the adapter's grown list.
            notifyItemRangeInserted(index, items.size());
        }

        public void setOnItemClickListener(OnTypeClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    public static class TypeItem<T> {
        /**
         * Either a ComicType or a String, as bind requires.
         */
        public T data;
        public boolean selected;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(int listenerTag, Object item, int position);
    }

    public interface OnTypeClickListener {
        void onItemClick(View view, int position);
    }
}
