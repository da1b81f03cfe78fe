/*
 * Builds a comic filter bar from one inflated layout: a city label and three selectable rows,
 * filled from locally cached comic types and the current calendar. Construction inflates the views
 * and fills the type, month and "other" lists in one pass. The selection listener is handed to the
 * three rows only when the view is attached to a window, so setAcgTypeClickListener has to be
 * called before attachment for row taps to reach it. The city label reports its taps through the
 * same listener, which it reads at click time.
 */
package cn.garteno.acg.base.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView.OnTypeSelectedListener;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView.TypeItem;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AcgComicFilterLayout extends LinearLayout{
    private TextView cityView;
    private AcgTypeRecyclerView typeFilter;
    private AcgTypeRecyclerView timeFilter;
    private AcgTypeRecyclerView otherFilter;
    private OnTypeSelectedListener typeClickListener;
    private List<TypeItem<ComicType>> typeItems;
    private List<TypeItem<String>> timeItems;
    private List<TypeItem<String>> otherItems;

    /**
     * Gives a two-digit year followed by a two-digit month, each with its Chinese unit character,
     * in the device's default locale. Every formatMonth call on this instance shares it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月", Locale.getDefault());

    /**
     * The shorter constructors chain here, so initView runs once per instance whichever
     * constructor is used.
     */
    public AcgComicFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public AcgComicFilterLayout(Context context) {
        this(context,null);
    }

    public AcgComicFilterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * The lookups must follow inflate, because they search the children that inflate has just
     * added to this layout.
     */
    private void initView(Context context){
        inflate(context, R.layout.layout_acg_comic_filter,this);
        cityView = ViewUtils.findView(this,R.id.tv_acg_city);
        typeFilter = ViewUtils.findView(this,R.id.rv_acg_type);
        timeFilter = ViewUtils.findView(this,R.id.rv_acg_time);
        otherFilter = ViewUtils.findView(this,R.id.rv_acg_other);

        // Must run before setTypes. If cached types are null, all three lists stay null and the
        // filters stay empty.
        loadFilterData(context);

        typeFilter.setTypes(typeItems);
        timeFilter.setTypes(timeItems);
        otherFilter.setTypes(otherItems);

        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after construction
                // still receives city taps.
                if (typeClickListener != null){
                    //区域点击，回调方法typeId 0
                    typeClickListener.onTypeSelected(0,null,0);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        Log.i("acgdev","AcgComicFilterLayout onAttachedToWindow -----------");
        super.onAttachedToWindow();
        // The rows are wired here rather than in initView because typeClickListener is always null
        // while the constructor runs. They are registered with 1, 2 and 3, alongside the 0 passed
        // by the city click. A listener set after attachment reaches the rows only on the next
        // attach.
        typeFilter.setOnTypeSelectedListener(typeClickListener,1);
        timeFilter.setOnTypeSelectedListener(typeClickListener,2);
        otherFilter.setOnTypeSelectedListener(typeClickListener,3);
    }

    public void setAcgTypeClickListener(OnTypeSelectedListener listener){
        this.typeClickListener = listener;
    }

    /**
     * 加载本地缓存数据
     */
    private void loadFilterData(Context context){
        cityView.setText("全部城市");
        List<ComicType> comicTypes = AppPreferences.getComicTypes(context);
        Log.i("acgdev","comicTypes " + comicTypes);
        if (comicTypes != null){
            for (ComicType comicType: comicTypes){
                Log.i("acgdev","comicTypes " + comicType.name + " " + comicType.type);
            }
            typeItems = new ArrayList<>();
            // A synthetic "all" entry with type 0 leads the list and starts selected, so n cached
            // types produce n + 1 items.
            TypeItem<ComicType> type0 = new TypeItem<>();
            ComicType comicType0 = new ComicType();
            comicType0.name = "全部";
            comicType0.type = 0;
            type0.data = comicType0;
            type0.selected = true;
            typeItems.add(type0);
            // Cached types keep their stored order and start unselected.
            for (int i=0,size=comicTypes.size();i<size;i++){
                ComicType comicType = comicTypes.get(i);
                TypeItem<ComicType> item = new TypeItem<ComicType>();
                item.data = comicType;
                typeItems.add(item);
            }

            timeItems = new ArrayList<>();
            TypeItem<String> timeTip = new TypeItem<>();
            timeTip.selected = true;
            timeTip.data = "全部";
            timeItems.add(timeTip);
            // Offsets 0 to 9 give the current month and the nine months after it, so the row holds
            // 11 items including the leading "all" entry.
            for (int i=0;i<10;i++){
                TypeItem<String> timeItem = new TypeItem<>();
                timeItem.data = formatMonth(i);
                timeItems.add(timeItem);
            }

            // This row is fixed: an "all" entry selected by default, then two further options,
            // three items in all.
            otherItems = new ArrayList<>();
            TypeItem<String> otherTip = new TypeItem<>();
            otherTip.selected = true;
            otherTip.data = "全部";
            otherItems.add(otherTip);
            TypeItem<String> hot = new TypeItem<>();
            hot.data = "火爆";
            otherItems.add(hot);
            TypeItem<String> latest = new TypeItem<>();
            latest.data = "最近";
            otherItems.add(latest);
        }
    }

    /**
     * Adds the offset to the current time with Calendar.add, so the year rolls over when needed.
     * For example, an offset of 2 taken in November yields January of the next year, printed with
     * that year's two digits.
     */
    private String formatMonth(int month){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH,month);
        return dateFormat.format(calendar.getTime());
    }

}
