/*
 * Lists feedback entries, each showing the user's question and, when there is one, the reply.
 * createHolder inflates item_feedback_layout into the static FeedbackHolder, and bindHolder passes
 * it the FeedbackInfo at the row's index. No click listener is attached to these rows.
 */
package cn.garteno.acg.me.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.core.entities.FeedbackInfo;
import cn.garteno.toolkit.statusbar.ViewUtils;

/**
 * 反馈适配器
 */
public class FeedbackAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {


    public FeedbackAdapter(Context context) {
        super(context);
    }

    public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_feedback_layout, parent, false);
        return new FeedbackHolder(inflate);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public void bindHolder(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewModelHolder) holder, position);
    }

    /**
     * Static because it uses nothing from the adapter instance.
     */
    static class FeedbackHolder extends ViewModelHolder {

        private TextView questionView;
        private TextView answerView;
        private View lineView;

        public FeedbackHolder(View itemView) {
            super(itemView);
            questionView = (TextView) ViewUtils.findView(itemView, R.id.question_id);
            answerView = (TextView) ViewUtils.findView(itemView, R.id.answer_id);
            lineView = ViewUtils.findView(itemView, R.id.view_line);
        }

        @Override
        public void bind(ViewModel item, int position) {
            // There is no null check, so the items must be non-null FeedbackInfo objects; anything
            // else throws here.
            FeedbackInfo feedbackInfo = (FeedbackInfo) item;
            questionView.setText(feedbackInfo.content);
            // Each branch sets both views because holders are recycled. With an empty reply the
            // answer is hidden and the separator line is shown. Otherwise the line is hidden and
            // the reply text is shown.
            if (CommonUtils.isEmpty(feedbackInfo.reply)) {
                answerView.setVisibility(View.GONE);
                lineView.setVisibility(View.VISIBLE);
            } else {
                lineView.setVisibility(View.GONE);
                answerView.setVisibility(View.VISIBLE);
                answerView.setText(feedbackInfo.reply);
            }
        }
    }

}
