/*
 * Builds a horizontal strip of type filters from which the user picks one. The constructor loads
 * saved types from AppPreferences and makes sure the first entry has an empty name, inserting a
 * selected entry with type 0 when it does not. It then hands the list to a HomeFilterSubAdapter
 * and wires the RecyclerView. A tap moves isSelector to the tapped item, refreshes the adapter and
 * reports that item's type. bind does nothing, so the selection state lives only in this holder's
 * list.
 */
package cn.garteno.acg.home.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.home.adapter.HomeFilterSubAdapter;
import cn.garteno.acg.home.data.HomeFunFilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 类型筛选ViewHolder
 */
public class FunFilterViewHolder extends ViewModelHolder {
    private RecyclerView recyclerView;
    private HomeFilterSubAdapter adapter;
    /**
     * The click handler indexes this list by the clicked adapter position, so its order must match
     * the order of the items given to the adapter.
     */
    private List<HomeFunFilterItem> items;

    public FunFilterViewHolder(View itemView, final OnTypeSelectedListener listener) {
        super(itemView);

        items = AppPreferences.getRecreationTypes(itemView.getContext());
        adapter = new HomeFilterSubAdapter(itemView.getContext());

        if (items == null) {
            items = new ArrayList<>();
        }

        // An empty name on the first item shows that the leading entry is already present, and
        // only then is the list used unchanged. For example, saved types ["", A, B] stay as they
        // are, while [A, B] becomes ["", A, B] with the new first entry selected.
        if (items.size() > 0 && TextUtils.equals("", items.get(0).name)) {
            adapter.addItems(items, 0);
            setupRecyclerView(itemView, listener);
        } else {
            HomeFunFilterItem filterItem = new HomeFunFilterItem();
            filterItem.isSelector = true;
            filterItem.type = 0;
            filterItem.name = "";
            if (items != null) {
                items.add(0, filterItem);
                adapter.addItems(items, 0);
            }

            setupRecyclerView(itemView, listener);
        }

    }

    private void setupRecyclerView(View itemView, final OnTypeSelectedListener listener) {
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The loop clears isSelector on every item before the tapped one is set.
                // Afterwards exactly one item is selected, and refresh redraws the strip before
                // the listener hears the new type.
                int currentPos = position;

                HomeFunFilterItem currentData = items.get(currentPos);
                for (int i = 0; i < items.size(); i++) {
                    HomeFunFilterItem dataItem = items.get(i);
                    dataItem.isSelector = false;
                }
                currentData.isSelector = true;

                adapter.refresh();

                if (listener != null) {
                    listener.onTypeSelected(currentData.type);
                }
            }
        });

        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_home_fun_fiter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bind(ViewModel item, int position) {
    }


    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }

}
