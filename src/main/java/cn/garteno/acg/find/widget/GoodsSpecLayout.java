/*
 * Builds a vertical panel for choosing a goods variant and a quantity from a GoodsSkuContext.
 * setGoodsSkuContextSingle shows one chip per SKU bean and reports the SKU that is tapped.
 * setGoodsSkuContext builds a title and a row of value chips for each spec and keeps the picked
 * values in selectedProperties. When one spec is still unpicked, that row's values are greyed out
 * if they lead to no SKU or an out-of-stock SKU; once every spec is picked, the matching SKU is
 * reported. Both modes end with a divider and a GoodsCountView stepper, which getGoodsQuantity
 * reads, and views are built only while the layout has no children.
 */
package cn.garteno.acg.find.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.find.entities.GoodsSkuContext;
import cn.garteno.acg.home.search.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsSpecLayout extends LinearLayout {
    /**
     * Holds goodsSpecs, goodsSkuBeans and singleList. The property listener reads it on every tap,
     * so it reflects the latest set call even after the views have been built.
     */
    private GoodsSkuContext skuContext;
    /**
     * Stores rows in the order they were built. In spec mode, index i matches goodsSpecs index i,
     * and propertyListener relies on this when it picks the row to refresh.
     */
    private List<FlowLayout> specLayouts;
    private List<GoodsProperty> specProperties;
    /**
     * Keyed by GoodsProperty.id. propertyListener looks up each spec's own property id here, so
     * value chips of one spec share that id, and picking another value in the same row replaces
     * the entry.
     */
    private Map<Integer, GoodsProperty> selectedProperties;
    private OnGoodsInfoChangeListener onChangeListener;

    /**
     * Null until addCountView runs; getGoodsQuantity then returns 1.
     */
    private GoodsCountView countView;

    public GoodsSpecLayout(Context context) {
        this(context , null);
    }

    public GoodsSpecLayout(Context context, AttributeSet attrs) {
        this(context, attrs , 0);
    }

    public GoodsSpecLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        //定义商品对应的属性
        selectedProperties = new HashMap<>();
        specLayouts = new ArrayList<>();
    }

    /**
     * Builds only on the first call. Later calls only replace skuContext, and the chips already
     * shown stay as they are.
     */
    public void setGoodsSkuContextSingle(GoodsSkuContext goodsSkuContext){
        this.skuContext = goodsSkuContext;
        if(getChildCount()<=0){
           buildSingleLayout();
        }
    }

    /**
     * Reads skuContext.singleList directly, so a non-null context is required here.
     */
    private void buildSingleLayout(){
        Context context = getContext();
        addSingleSpecLayout(context,this.skuContext.singleList);
        addDivider(context);
        addCountView(context);
    }

    /**
     * Uses the same padding, spacing and layout params as addSpecLayout (8dp and 12dp padding,
     * 20dp and 8dp spacing), but fills the row with SKU beans instead of single values.
     */
    private void addSingleSpecLayout(Context context , List<Object> properties){
        FlowLayout layout = new FlowLayout(context);

        int paddingVertical = DensityUtils.dpToPx(context,8);
        int paddingHorizontal = DensityUtils.dpToPx(context,12);

        layout.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);

        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setSpacing(DensityUtils.dpToPx(context, 20), paddingVertical);

        layout.setLayoutParams(params);

        fillSpecLayout(layout, properties);

        addView(layout);

        specLayouts.add(layout);

    }

    /**
     * Each list item must be a GoodsSkuBean. Its label joins the valueName of every property, each
     * followed by a space, so "Red" and "XL" give "Red XL ". The builder is reused and cleared for
     * each bean. The bean is stored as the tag so SkuClickListener can report it, and a null or
     * empty list leaves the row untouched.
     */
    private void fillSpecLayout(FlowLayout layout, List<Object> list) {
        if (layout == null || list == null || list.size() == 0) return;

        layout.removeAllViews();
        final int count = list.size();
        Context context = layout.getContext();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            GoodsSkuContext.GoodsSkuBean bean = (GoodsSkuContext.GoodsSkuBean) list.get(i);
            List<GoodsProperty> pList = bean.goodsProperties;
            int len = CommonUtils.sizeOf(pList);
            builder.setLength(0);
            for(int k=0; k<len;k++){
                builder.append(pList.get(k).valueName);
                builder.append(" ");
            }
            SpecTextView textView = new SpecTextView(context);
            textView.setText(builder.toString());
            textView.setTag(bean);
            textView.setOnClickListener(new SkuClickListener(this.skuListener));
            layout.addView(textView);
        }
    }

    public int getGoodsQuantity(){
        return countView!=null?countView.getGoodsQuantity():1;
    }

    /**
     * Adds the spec title as a full-width text view with an 8dp margin on every side.
     */
    private void addSpecName(Context context, String name) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(context.getResources().getColor(R.color.master_content_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.master_content_size));
        tv.setText(name);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int margin = DensityUtils.dpToPx(context, 8);
        params.setMargins(margin, margin, margin, margin);

        tv.setLayoutParams(params);
        addView(tv);
    }

    /**
     * The row is appended to specLayouts right after it is added to the view. This keeps
     * specLayouts aligned with the goodsSpecs loop in buildSpecs.
     */
    private void addSpecLayout(Context context, List<Object> properties) {
        FlowLayout layout = new FlowLayout(context);

        int paddingVertical = DensityUtils.dpToPx(context,8);
        int paddingHorizontal = DensityUtils.dpToPx(context,12);

        layout.setPadding(paddingHorizontal,paddingVertical,paddingHorizontal,paddingVertical);

        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setSpacing(DensityUtils.dpToPx(context, 20), paddingVertical);

        layout.setLayoutParams(params);

        fillPropertyLayout(layout, properties);

        addView(layout);

        specLayouts.add(layout);

    }

    /**
     * Creates a FrameLayout row with the quantity label centred vertically on the left and a new
     * GoodsCountView on the right. The new stepper replaces whatever countView held before.
     */
    private void addCountView(Context context){

        int paddingVertical = DensityUtils.dpToPx(context,8);
        int paddingHorizontal = DensityUtils.dpToPx(context,12);

        FrameLayout layout = new FrameLayout(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layout.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        layout.setLayoutParams(params);

        TextView tv = new TextView(context);
        tv.setTextColor(context.getResources().getColor(R.color.master_content_color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.master_content_size));
        tv.setText("数量");
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL);

        tv.setLayoutParams(textParams);
        layout.addView(tv);

        countView = new GoodsCountView(context);
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT);

        countView.setLayoutParams(countParams);
        layout.addView(countView);



        addView(layout);

    }

    /**
     * Values with an empty valueName get no chip, so a chip's position in the row can differ from
     * its index in properties. Each chip is tagged with its GoodsProperty, which
     * PropertyClickListener passes on.
     */
    private void fillPropertyLayout(FlowLayout layout, List<Object> properties) {
        if (layout == null || properties == null || properties.size() == 0) return;

        layout.removeAllViews();
        final int count = properties.size();
        Context context = layout.getContext();
        for (int i = 0; i < count; i++) {
            GoodsProperty property = (GoodsProperty) properties.get(i);
            if(!TextUtils.isEmpty(property.valueName)){
                SpecTextView textView = new SpecTextView(context);
                textView.setText(property.valueName);
                textView.setTag(property);
                textView.setOnClickListener(new PropertyClickListener(propertyListener));
                layout.addView(textView);
            }

        }
    }

    public void setGoodsSkuContext(GoodsSkuContext goodsSkuContext) {
        this.skuContext = goodsSkuContext;
        if(getChildCount()<=0){
            buildSpecs();
        }
    }

    public void setSpecHashMap(ArrayList<SpecItem> specHashMap) {
        if(getChildCount()<=0){
            buildSpecs();
        }

    }

    public void setOnChangeGoodsInfoListener(OnGoodsInfoChangeListener l){
        this.onChangeListener = l;
    }

    /**
     * Adds a title, a value row and a divider for each spec, then a single stepper. If the context
     * is null or has no specs, nothing is added; getChildCount stays 0, so a later set call can
     * still build the panel.
     */
    private void buildSpecs(){
        if(this.skuContext!=null){
            final List<SpecItem> specHashMap = this.skuContext.goodsSpecs;
            if(specHashMap!=null && specHashMap.size()!=0){
                this.specProperties = new ArrayList<>(specHashMap.size());
                Context context = getContext();
                for(int i=0; i<specHashMap.size();++i){
                    SpecItem specItem = specHashMap.get(i);
                    addSpecName(context, ((GoodsProperty) specItem.property).name);
                    addSpecLayout(context,specItem.properties);
                    addDivider(context);
                }
                addCountView(context);
            }
        }
    }

    /**
     * 添加分割线
     * @param context
     */
    private void addDivider(Context context){
        // Adds a full-width divider that is 1 pixel tall.
        View divider = new View(context);
        divider.setBackgroundResource(R.color.base_line_color_1);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT ,
                1);
        divider.setLayoutParams(dividerParams);
        addView(divider);
    }

    /**
     * Forwards the tapped bean's goodsSku together with its new state, so deselecting a chip also
     * reports that SKU, with false.
     */
    private OnSkuSelectListener skuListener = new OnSkuSelectListener() {
        @Override
        public void onSkuSelected(GoodsSkuContext.GoodsSkuBean bean, boolean checked) {
            if(onChangeListener!=null){
                onChangeListener.onChanged(bean.goodsSku,checked);
            }
        }
    };

    /**
     * After updating the map, there are three cases. If exactly one spec is unpicked, that spec's
     * row is refreshed. If every spec is picked, the matching SKU is reported. With two or more
     * unpicked specs, only the map changes.
     */
    private OnPropertyClickListener propertyListener = new OnPropertyClickListener() {
        @Override
        public void onPropertyClicked(GoodsProperty property, boolean isChecked) {
            if(isChecked){
                selectedProperties.put(property.id, property);
            }else {
                selectedProperties.remove(property.id);
            }
            if(skuContext != null){
                List<SpecItem> specs = skuContext.goodsSpecs;
                List<GoodsSkuContext.GoodsSkuBean> skuBeans = skuContext.goodsSkuBeans;
                // Example: with specs Color and Size, picking Red leaves Size as the only unpicked
                // spec, found at index 1. Each Size chip is then tried with Red through
                // findMatchingSku: "XL" with no Red+XL bean becomes disabled, one whose SKU has
                // stock <= 0 becomes disabled too, and any other becomes default again. Only this
                // one row is refreshed.
                if(specs.size()-1 == selectedProperties.size()){
                    int i=0;
                    for(;i<specs.size();++i){
                        Object p = specs.get(i).property;
                        if(selectedProperties.get(((GoodsProperty)p).id)==null){
                            break;
                        }
                    }
                    // every spec already has a selection
                    if(i>=specs.size()){
                        i = -1;
                    }

                    if(i!=-1){
                        FlowLayout layout = specLayouts.get(i);
                        int count = layout.getChildCount();
                        SpecTextView textView;
                        for(int k=0;k<count;++k){
                            textView = (SpecTextView) layout.getChildAt(k);
                            GoodsProperty p = (GoodsProperty) textView.getTag();
                            GoodsSkuContext.GoodsSkuBean bean = findMatchingSku(p);
                            if(bean == null){
                                textView.setTextType(SpecTextView.TYPE_DISABLED);
                                continue;
                            }
                            if(bean.goodsSku.stock<=0){
                                textView.setTextType(SpecTextView.TYPE_DISABLED);
                            }else {
                                textView.setTextType(SpecTextView.TYPE_DEFAULT);
                            }
                        }
                    }
                   return;

                }
                // A bean matches when each of its properties has a selected entry with the same id
                // and the same value. The first match in goodsSkuBeans order is reported with
                // isChecked, and the loop stops there.
                if(specs.size() == selectedProperties.size()){
                    for(int i=0;i<skuBeans.size();++i){
                        GoodsSkuContext.GoodsSkuBean bean = skuBeans.get(i);
                        List<GoodsProperty> properties = bean.goodsProperties;
                        int j = 0;
                        for(; j<properties.size();++j){
                            GoodsProperty property1 = properties.get(j);
                            GoodsProperty property2 = selectedProperties.get(property1.id);
                            if(property2==null || property2.value != property1.value){
                                break;
                            }
                        }

                        if(j==properties.size()){
                            Log.i("devuser", "GoodsSpecChanageListener true " + bean.goodsSku.propertys);
                            if(onChangeListener!=null){
                                onChangeListener.onChanged(bean.goodsSku,isChecked);
                            }
                            return;
                        }
                        Log.i("devuser", "GoodsSpecChanageListener false!!!!");
                    }



                }

            }

        }
    };

    /**
     * Requires the two sizes to be equal and every property id to map to a selected entry with the
     * same value. Example: a bean with {Color:Red, Size:XL} matches the selection {Color:Red,
     * Size:XL}, but fails the size check against {Color:Red}.
     */
    private boolean matchesSelected(List<GoodsProperty> properties,Map<Integer, GoodsProperty> selected){
        if(properties.size()!=selected.size()) return false;

        int i=0;
        for(;i<properties.size(); ++i){
            GoodsProperty property1 = properties.get(i);
            GoodsProperty property2 = selected.get(property1.id);
            if(property2==null || property2.value != property1.value){
                break;
            }
        }

        return i==properties.size();
    }

    /**
     * Adds the candidate value to the selection for a moment and removes it again on both return
     * paths, so the map is left as it was. This requires that property.id is not already a key.
     * That holds for the one caller, which only tests values of the unpicked spec, and the first
     * matching bean is returned.
     */
    private GoodsSkuContext.GoodsSkuBean findMatchingSku(GoodsProperty property){
        selectedProperties.put(property.id, property);
        List<GoodsSkuContext.GoodsSkuBean> skuBeans = skuContext.goodsSkuBeans;
        for (int i=0; i<skuBeans.size();++i){
            GoodsSkuContext.GoodsSkuBean bean = skuBeans.get(i);
            if(matchesSelected(bean.goodsProperties,selectedProperties)){
                selectedProperties.remove(property.id);
                return bean;
            }
        }
        selectedProperties.remove(property.id);
        return null;
    }

    /**
     * A spec chip with three styles. The padding fields start as dp values and are turned into
     * pixels in init.
     */
    public static class SpecTextView extends TextView{
        private int paddingVertical = 4;
        private int paddingHorizontal = 14;
        private int textType = TYPE_DEFAULT;

        public static final int TYPE_DEFAULT = 0x00;
        public static final int TYPE_CHECKED = 0x01;
        public static final int TYPE_DISABLED = 0x02;

        public SpecTextView(Context context) {
            this(context , null);
        }

        public SpecTextView(Context context, AttributeSet attrs) {
            this(context, attrs , 0);

        }

        public SpecTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            init(context);

        }

        private void init(Context context){
            paddingVertical = DensityUtils.dpToPx(context,paddingVertical);
            paddingHorizontal = DensityUtils.dpToPx(context, paddingHorizontal);
            setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
            setTextSize(14);
            applyDefaultStyle();
        }

        /**
         * Does nothing when the type has not changed. Disabled also makes the chip unclickable, so
         * taps on it never reach the click listeners, while default and checked make it clickable
         * again. Any unknown type gets the default style, but textType stores the value as passed.
         */
        public void setTextType(int type){
            if(type != textType){
                switch (type){
                    case TYPE_CHECKED:
                        applyCheckedStyle();
                        break;
                    case TYPE_DISABLED:
                        applyUncheckedStyle();
                        break;
                    default:
                        applyDefaultStyle();
                        break;
                }
                textType = type;
            }
        }

        public int getTextType(){
            return textType;
        }

        private void applyDefaultStyle(){
            setTextColor(getResources().getColor(R.color.master_content_color));
            setBackgroundResource(R.drawable.goods_spec_words_default_style);
            setClickable(true);
        }

        private void applyCheckedStyle(){
            setTextColor(getResources().getColor(R.color.white));
            setBackgroundResource(R.drawable.goods_spec_words_checked_style);
            setClickable(true);
        }

        private void applyUncheckedStyle(){
            setTextColor(getResources().getColor(R.color.base_line_color));
            setBackgroundResource(R.drawable.goods_spec_words_uncheck_style);
            setClickable(false);
        }

    }

    /**
     * property is the spec itself: it is cast to GoodsProperty, its name becomes the title and its
     * id is the selection key. properties holds that spec's values, each of which is cast to
     * GoodsProperty.
     */
    public static class SpecItem{
        public Object property;
        public List<Object> properties;
    }

    public interface OnSkuSelectListener{
        void onSkuSelected(GoodsSkuContext.GoodsSkuBean bean, boolean selected);
    }

    public static class SkuClickListener implements View.OnClickListener{

        private OnSkuSelectListener listener;

        public SkuClickListener(OnSkuSelectListener l){
            this.listener = l;
        }

        /**
         * Makes the row single-choice. The tapped chip toggles between checked and default, and
         * every other checked chip in the same row goes back to default while disabled chips are
         * left alone. The row's children are all cast to SpecTextView, and a view without a
         * FlowLayout parent does nothing.
         */
        @Override
        public void onClick(View v) {
            ViewParent parent = v.getParent();
            if(parent instanceof FlowLayout){
                FlowLayout p = (FlowLayout) parent;
                SpecTextView view;
                boolean isChecked = false;
                for(int i=0;i<p.getChildCount();++i){
                    view = (SpecTextView) p.getChildAt(i);
                    if(view == v){
                        Log.i("devuser", "GoodsSpecOnClickListener view ==  v");
                        if(view.getTextType()==SpecTextView.TYPE_CHECKED){
                            view.setTextType(SpecTextView.TYPE_DEFAULT);
                        }else {
                            view.setTextType(SpecTextView.TYPE_CHECKED);
                            isChecked = true;
                        }
                    }else {
                        Log.i("devuser", "GoodsSpecOnClickListener view !=  v");
                        if(view.getTextType()==SpecTextView.TYPE_CHECKED){
                            view.setTextType(SpecTextView.TYPE_DEFAULT);
                        }
                    }
                }

                if(listener!=null){
                    listener.onSkuSelected((GoodsSkuContext.GoodsSkuBean) v.getTag(), isChecked);
                }
            }
        }
    }

    public interface OnPropertyClickListener{
        void onPropertyClicked(GoodsProperty property , boolean selected);
    }

    public static class PropertyClickListener implements View.OnClickListener{

        private OnPropertyClickListener listener;

        public PropertyClickListener(OnPropertyClickListener l){
            this.listener = l;
        }

        /**
         * Works the same single-choice toggle as SkuClickListener, but reports the tapped chip's
         * GoodsProperty tag and its new checked state.
         */
        @Override
        public void onClick(View v) {
            ViewParent parent = v.getParent();
            if(parent instanceof FlowLayout){
                FlowLayout p = (FlowLayout) parent;
                SpecTextView view;
                boolean isChecked = false;
                for(int i=0;i<p.getChildCount();++i){
                    view = (SpecTextView) p.getChildAt(i);
                    if(view == v){
                        Log.i("devuser", "GoodsSpecOnClickListener view ==  v");
                        if(view.getTextType()==SpecTextView.TYPE_CHECKED){
                            view.setTextType(SpecTextView.TYPE_DEFAULT);
                        }else {
                            view.setTextType(SpecTextView.TYPE_CHECKED);
                            isChecked = true;
                        }
                    }else {
                        Log.i("devuser", "GoodsSpecOnClickListener view !=  v");
                        if(view.getTextType()==SpecTextView.TYPE_CHECKED){
                            view.setTextType(SpecTextView.TYPE_DEFAULT);
                        }
                    }
                }

                if(listener!=null){
                    listener.onPropertyClicked((GoodsProperty) v.getTag(),isChecked);
                }
            }
        }
    }
    /**
     * Lays out minus, divider, count, divider and plus, with each cell 36x30 dp. The count is kept
     * only as the text of countText.
     */
    public static class GoodsCountView extends LinearLayout {

        private int itemWidth = 36;
        private int itemHeight = 30;
        private TextView countText;

        public GoodsCountView(Context context) {
            this(context, null);
        }

        public GoodsCountView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GoodsCountView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            // In the layout editor no children are built, so countText stays null and
            // getGoodsQuantity returns 1.
            if (isInEditMode()) return;
            itemWidth = DensityUtils.dpToPx(context, itemWidth);
            itemHeight = DensityUtils.dpToPx(context, itemHeight);
            setOrientation(HORIZONTAL);
            setBackgroundResource(R.drawable.goods_count_text_style);

            addButton(context, false);
            addDivider(context);
            addCountText(context);
            addDivider(context);
            addButton(context, true);
        }

        /**
         * The tag stores isPlus and is read back on click. Each click parses the current text: "3"
         * becomes "4" with plus or "2" with minus.
         */
        private void addButton(final Context context, boolean isPlus) {
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            if (isPlus) {
                imageView.setImageResource(R.drawable.goods_count_plus);
            } else {
                imageView.setImageResource(R.drawable.goods_count_minus);
            }
            imageView.setTag(isPlus);
            imageView.setLayoutParams(params);
            addView(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(countText.getText().toString());
                    if ((boolean) v.getTag()) {
                        countText.setText((++count) + "");
                    } else {
                        // Decrement never goes below 1, and increment has no upper limit.
                        if (count > 1) {
                            countText.setText((--count) + "");
                        }
                    }
                }
            });
        }

        /**
         * Adds a vertical divider between cells, 1 pixel wide and as tall as the stepper.
         */
        private void addDivider(Context context) {
            View divider = new View(context);
            divider.setBackgroundResource(R.color.base_line_color_1);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                    1,
                    LayoutParams.MATCH_PARENT);
            divider.setLayoutParams(dividerParams);
            addView(divider);
        }

        private void addCountText(final Context context) {
            countText = new TextView(context);
            countText.setGravity(Gravity.CENTER);
            countText.setTextColor(context.getResources().getColor(R.color.master_content_color));
            countText.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.master_content_size));
            countText.setText("1");
            int pad = DensityUtils.dpToPx(context, 8);
            countText.setPadding(pad, 0, pad, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            countText.setLayoutParams(params);
            addView(countText);
        }

        /**
         * Parses the displayed count. It is 1 until either button changes it.
         */
        public int getGoodsQuantity(){
            return this.countText==null?1:Integer.parseInt(countText.getText().toString());
        }

    }

    /**
     * Receives the SKU that was chosen or deselected, and whether it is now selected.
     */
    public static interface OnGoodsInfoChangeListener{
        void onChanged(GoodsSku goodsSku , boolean selected);
    }
}
