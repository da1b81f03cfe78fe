/*
 * Recycler adapter for reply messages in which one instance serves a single kind of row. The type
 * given at construction picks the holder class, and every row uses the item_reply_message layout.
 * Creation and binding go to createItemHolder and bindItem, which bind the inherited item at each
 * position to its holder.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.friends.holder.CommentMeViewHolder;
import cn.garteno.acg.friends.holder.SupportMeViewHolder;

public class MessageAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

    private int viewType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewModelHolder)holder, position);
    }

    public MessageAdapter(Context context, int viewType) {
        super(context);
        this.viewType = viewType;
    }

    public void bindItem(ViewModelHolder holder, int position) {
        // The holder gets both the item and its position.
        holder.bind(items.get(position), position);
    }

    public ViewModelHolder createItemHolder(ViewGroup parent, int viewType) {
        ClickableViewHolder holder = null;
        // 布局由构造时传入的类型决定，而非参数 viewType
        switch (this.viewType) {
            // 272 builds a CommentMeViewHolder and 273 a SupportMeViewHolder; both get the
            // inherited click listener.
            case 272:
                holder = new CommentMeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply_message, parent, false),
                        listener);
                break;
            case 273:
                holder = new SupportMeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reply_message, parent, false),
                        listener);
                break;
        }
        return holder;
    }

}
