/*
 * Shows a list of spec rows that starts empty. onItemSelected receives the goods' property data as
 * a JSON array string, Gson turns it into GoodsSpecBean items, and they replace the adapter's
 * contents.
 */
package cn.garteno.acg.find.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.find.adapter.GoodsSpecAdapter;
import cn.garteno.acg.find.callback.OnItemSelectListener;
import cn.garteno.acg.find.viewholder.GoodsSpecVH;

/**
 * The goods' spec parameters tab: one row per property (name and value) of the goods'
 * propertys JSON array.
 */
public class GoodsSpecFragment extends Fragment implements OnItemSelectListener {
    private GoodsSpecAdapter adapter;

    public static GoodsSpecFragment newInstance() {
        return new GoodsSpecFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view is the RecyclerView itself.
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fg_goods_spec, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GoodsSpecAdapter(getActivity());
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onItemSelected(String data) {
        // The TypeToken carries the List's element type, which a plain class literal would lose to
        // erasure.
        List<GoodsSpecVH.GoodsSpecBean> specs = GsonHolder.getInstance().getGson().fromJson(data,
                new TypeToken<List<GoodsSpecVH.GoodsSpecBean>>() {
                }.getType());
        // Gson yields null for empty or "null" input; an empty list then clears the rows rather
        // than passing null on.
        adapter.replaceItems(specs != null ? specs : new java.util.ArrayList<GoodsSpecVH.GoodsSpecBean>(), 0);
    }
}
