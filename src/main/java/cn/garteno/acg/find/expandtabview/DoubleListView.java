/*
 * Builds a two-pane selector from two ListViews, each backed by a ChooseItemAdapter: the left pane
 * holds parent names and the right pane holds the children of the chosen parent. Each child list
 * is kept in childItemsMap under its parent's left position. A left click copies that list into
 * rightItems and refreshes the right adapter. A right click stores the chosen text in showText and
 * reports it through OnSelectListener. Exactly one of the two init methods must run before
 * refreshSelection or any click.
 */
package cn.garteno.acg.find.expandtabview;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.GoodsCategory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 展开的二级商品类别列表
 *
 */
public class DoubleListView extends LinearLayout {
    private OnSelectListener selectListener;
    private final String TAG = "DoubleListView";
    private ListView leftListView; // 左侧显示类别的ListView

    private ChooseItemAdapter rightAdapter;// 右侧显示子类别选择的Adapter
    private ListView rightListView; // 右侧显示子类别选择的ListView

    // 左侧ListView数据
    private ArrayList<String> leftItems = new ArrayList<String>();
    // 右侧ListView数据，可根据左侧的选择动态更新
    private LinkedList<String> rightItems = new LinkedList<String>();
    /**
     * Lookups check the index against size() rather than testing for the key, which relies on the
     * keys being exactly 0..n-1 with no gaps.
     */
    private SparseArray<LinkedList<String>> childItemsMap = new SparseArray<LinkedList<String>>();

    /**
     * Both positions start at 0 and are public, so a caller can set them before an init method to
     * restore an earlier choice.
     */
    public int leftPosition = 0;// 选中的左侧item的位置
    public int rightPosition = 0;// 选中的右侧item的位置，对应rightItems的位置
    private String showText = "";

    public DoubleListView(Context context) {
        super(context);
        Log.i(TAG, "DoubleListView 11111111111111");
    }

    /**
     * Single-level mode: the left pane is hidden, and the whole array becomes the right pane's
     * items.
     */
    public void initWithStrings(Context mContext,String[] categorys) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.double_list_layout, this, true);
        leftListView = (ListView)findViewById(R.id.listView);
        rightListView = (ListView)findViewById(R.id.listView2);
        leftListView.setVisibility(View.GONE);

        // 处理左侧数据
        if (categorys != null) {
            LinkedList<String> itemlist = new LinkedList<String>();
            for (int i = 0; i < categorys.length; i++) {
                itemlist.add(categorys[i]);
            }
            // leftItems stays empty here, so the only child list is at key 0, which matches
            // leftPosition 0.
            childItemsMap.put(0, itemlist);

        }
        leftAdapter = new ChooseItemAdapter(mContext, leftItems, R.drawable.choose, R.drawable.choose_eara_item_selector);
        leftAdapter.setTextSize(12);
        leftAdapter.restorePosition(leftPosition);
        leftListView.setAdapter(leftAdapter);
        // rightAdapter is assigned further down in this method, before any click can reach this
        // callback.
        leftAdapter.setOnItemSelectListener(new ChooseItemAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(View view, int position) {
                leftPosition = position;
                if(position < childItemsMap.size()){
                    rightItems.clear();
                    rightItems.addAll(childItemsMap.get(position));
                    rightAdapter.notifyDataSetChanged();
                }
            }
        });

        // 处理右侧数据
        if(leftPosition < childItemsMap.size()){
            // The right pane is preloaded with the children of the current left position, 0 unless
            // changed beforehand.
            rightItems.addAll(childItemsMap.get(leftPosition));
        }
        rightAdapter = new ChooseItemAdapter(mContext, rightItems, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        rightAdapter.setTextSize(12);
        rightAdapter.restorePosition(rightPosition);
        rightListView.setAdapter(rightAdapter);
        rightAdapter.setOnItemSelectListener(new ChooseItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position) {
                rightPosition = position;
                // In this mode the reported text is always the clicked row's own string.
                showText = rightItems.get(position);

                if(selectListener != null){
                    Log.i(TAG, "showString:"+showText+",position:"+position);
                    selectListener.onItemSelected(showText);
                }
            }
        });
        // 设置默认选择项
        if(rightPosition < rightItems.size()){
            showText = rightItems.get(rightPosition);
        }

        refreshSelection();

    }



    /**
     * Set by either init method; the right-pane callback in initWithCategories also reads its
     * items to resolve the first row's text.
     */
    private ChooseItemAdapter leftAdapter;
    /**
     * Two-level mode. For categories A (subs a1, a2) and B, leftItems becomes [all-label, A, B],
     * and the map becomes 0→[], 1→[prefix+A, a1, a2], 2→[prefix+B].
     */
    public void initWithCategories(Context mContext, List<GoodsCategory> categories) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.double_list_layout, this, true);
        leftListView = (ListView) findViewById(R.id.listView);
        rightListView = (ListView) findViewById(R.id.listView2);
        // 处理左侧数据
        if (categories != null) {
            leftItems.add(getResources().getString(R.string.all_goods_classify));
            // The leading "all" entry gets an empty child list, so choosing it empties the right
            // pane.
            childItemsMap.put(0, new LinkedList<String>());
            for (int i = 0; i < categories.size(); i++) {
                leftItems.add(categories.get(i).name);
                LinkedList<String> itemlist = new LinkedList<String>();
                List<GoodsCategory> goods = categories.get(i).subList;
                StringBuffer buffer = new StringBuffer();
                // Each child list starts with a resource-string prefix followed by the parent
                // name, which acts as that parent's "whole category" row.
                buffer.append(getResources().getString(R.string.order_all_tab)).append(categories.get(i).name);
                itemlist.add(buffer.toString());
                for (int j = 0; j < goods.size(); j++) {
                    itemlist.add(goods.get(j).name);
                }
                // The key is offset by one because the "all" entry occupies left position 0.
                childItemsMap.put(i + 1, itemlist);
            }
        }
        leftAdapter = new ChooseItemAdapter(mContext, leftItems, R.drawable.choose, R.drawable.choose_eara_item_selector);
        leftAdapter.setTextSize(12);
        leftAdapter.restorePosition(leftPosition);
        leftListView.setAdapter(leftAdapter);
        leftAdapter.setOnItemSelectListener(new ChooseItemAdapter.OnItemSelectListener() {

            @Override
            public void onItemSelected(View view, int position) {
                Log.i(TAG,"position:"+position);
                leftPosition = position;
                if (position < childItemsMap.size()) {
                    rightItems.clear();
                    rightItems.addAll(childItemsMap.get(position));
                    rightAdapter.notifyDataSetChanged();
                }
                // Only position 0, the "all" entry, triggers onAllSelected; other left clicks just
                // refill the right pane without notifying.
                if (selectListener != null && position == 0){
                    selectListener.onAllSelected();
                }
            }
        });

        // 处理右侧数据
        if (leftPosition < childItemsMap.size()) {
            rightItems.addAll(childItemsMap.get(leftPosition));
        }
        rightAdapter = new ChooseItemAdapter(mContext, rightItems, R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
        rightAdapter.setTextSize(12);
        rightAdapter.restorePosition(rightPosition);
        rightListView.setAdapter(rightAdapter);
        rightAdapter.setOnItemSelectListener(new ChooseItemAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position) {
                rightPosition = position;
                showText = rightItems.get(rightPosition);
                //判断是否全部选中，点击查询全部商品
                if(position == 0 && leftAdapter != null){
                    showText = leftAdapter.getItem(leftPosition).toString();
                }
                if (selectListener != null) {
                    selectListener.onItemSelected(showText);
                }
            }
        });
        // 设置默认选择项
        if (rightPosition < rightItems.size()) {
            showText = rightItems.get(rightPosition);
        }

        refreshSelection();

    }

    /**
     * 刷新列表的选择状态
     */
    public void refreshSelection(){
        // Scrolls each list to its stored position; it dereferences both ListViews, so an init
        // method must have run first.
        leftListView.setSelection(leftPosition);
        rightListView.setSelection(rightPosition);
    }

    public String getShowText() {
        return showText;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.selectListener = onSelectListener;
    }

    public interface OnSelectListener {
        /**
         * 查询全部商品
         */
        public void onAllSelected();
        /**
         * 按类别查询商品
         * @param text  查询的类别
         */
        public void onItemSelected(String text);
    }
}
