/*
 * Shows a comment summary made of a formatted count, an empty-state tip, a comment list and a link
 * to all comments. The list uses a CommentsAdapter and a FullyLinearLayoutManager created once at
 * construction. setData decides which parts are visible, and setCustomOnClickListener routes taps
 * on the count and on the link to one caller-supplied listener.
 */
package cn.garteno.acg.base.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.widget.FullyLinearLayoutManager;
import cn.garteno.acg.home.adapter.CommentsAdapter;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.List;

/**
 * 用户ACG 评论列表
 */
public class AcgCommentsLayout extends RelativeLayout {
    private TextView countView;
    private TextView tipsView;
    private TextView allView;
    private RecyclerView recyclerView;
    private CommentsAdapter adapter;

    public AcgCommentsLayout(Context context) {
        this(context,null);
    }

    public AcgCommentsLayout(Context context, AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public AcgCommentsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        inflate(context, R.layout.layout_acg_comments_list,this);
        countView = ViewUtils.findView(this,R.id.tv_acg_comments_count);
        tipsView = ViewUtils.findView(this,R.id.tv_acg_comments_tips);
        allView = ViewUtils.findView(this,R.id.tv_acg_comments_all);
        recyclerView = ViewUtils.findView(this,R.id.rv_home_acg_comments);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        adapter = new CommentsAdapter(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 绑定评论列表数据
     */
    public void setData(int commentNum,List<CommentAdapterData> datas){
        // The count is inserted into the string resource with String.format, so the resource must
        // hold one integer placeholder.
        countView.setText(String.format(getResources().getString(R.string.acg_fun_comment_count_str) , commentNum));
        // Null and empty lists both show the tip, and this branch changes only the tip's
        // visibility.
        if (datas == null || datas.size() == 0){
            tipsView.setVisibility(VISIBLE);
        }else {
            tipsView.setVisibility(GONE);
            // The choice rests on commentNum, not on the list size. A count of 5 with 3 loaded
            // items still shows the link to all comments.
            if (commentNum <= 3){
                recyclerView.setVisibility(VISIBLE);
                adapter.setData(datas,0);
            }else {
                //显示全部评论
                recyclerView.setVisibility(VISIBLE);
                allView.setVisibility(VISIBLE);
                adapter.setData(datas,0);
            }
        }
    }

    public void setCustomOnClickListener(OnClickListener listener){
        // A null listener is ignored, so any earlier listeners on both views stay in place.
        if (listener != null){
            countView.setOnClickListener(listener);
            allView.setOnClickListener(listener);
        }
    }
}
