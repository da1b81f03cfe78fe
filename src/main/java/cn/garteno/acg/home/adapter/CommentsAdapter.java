/*
 * Single-type RecyclerView adapter for comment rows, using the context, items and listener fields
 * inherited from ViewModelAdapter. Every row inflates item_home_acg_comments into a
 * CommentViewHolder that receives the shared listener. Binding hands the item at the position to
 * the holder's own bind.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.home.viewholder.CommentViewHolder;

public class CommentsAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

        public CommentsAdapter(Context context) {
                super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The cast holds because createHolder only ever returns ViewModelHolder
                // subclasses.
                bind((ViewModelHolder) holder, position);
        }

        public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_home_acg_comments, parent, false);
                // The listener is read when each holder is created, so it must be set before rows
                // appear.
                return new CommentViewHolder(view, listener);
        }

        public void bind(ViewModelHolder holder, int position) {
                holder.bind(items.get(position), position);
        }

}
