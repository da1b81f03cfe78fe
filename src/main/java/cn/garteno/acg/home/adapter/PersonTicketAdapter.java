/*
 * Single-type RecyclerView adapter for person ticket rows. Each row inflates
 * item_home_ticket_person into a TicketPersonViewHolder given the inherited listener, and bind
 * passes items.get(position) and the position to that holder.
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
import cn.garteno.acg.home.viewholder.TicketPersonViewHolder;

public class PersonTicketAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

  public PersonTicketAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast relies on createHolder, whose return type is ViewModelHolder, having built every
    // holder.
    bind((ViewModelHolder) holder, position);
  }

  public void bind(ViewModelHolder holder, int position) {
    holder.bind(items.get(position), position);
  }

  public ViewModelHolder createHolder(ViewGroup parent, int viewType) {

    View view = LayoutInflater.from(context).inflate(R.layout.item_home_ticket_person, parent, false);

    // The listener is captured at creation, so set it before rows are laid out.
    return new TicketPersonViewHolder(view, listener);
  }
}
