/*
 * Adapter that inflates every row from the same item layout into a ChatFriendViewHolder, ignoring
 * viewType. Binding passes each item and its position to the holder, using the inflater and items
 * list from ViewModelAdapter.
 */
package cn.garteno.acg.friends.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.friends.chat.holder.ChatFriendViewHolder;

public class ChatFriendAdapter extends ViewModelAdapter<ViewModelHolder> {

    public ChatFriendAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatFriendViewHolder(inflater.inflate(
                R.layout.item_new_chat_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewModelHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

}
