/*
 * Pages through a user's tickets in a ViewPager with scaling and fading transitions, and shows an
 * empty-state view when the list has none. The ticket type comes in as a fragment argument through
 * newInstance, is read in onCreate and handed to the TicketPagerAdapter built in onCreateView. The
 * owner supplies data later through setTickets, which must run after the view exists because it
 * uses the adapter and the empty view created there.
 */
package cn.garteno.acg.me.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.UserComicTicket;
import cn.garteno.acg.me.adapter.TicketPagerAdapter;
import cn.garteno.acg.me.transformer.ScalePageTransformer;
import cn.garteno.acg.me.transformer.FadePageTransformer;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.List;

/**
 * 用户，保卫列表
 */
public class TicketListFragment extends Fragment {
    private ViewPager viewPager;
    private TicketPagerAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Ticket type
     */
    private int ticketType = 0;

    public static TicketListFragment newInstance(int ticketType) {
        TicketListFragment instance = new TicketListFragment();
        Bundle args = new Bundle();
        args.putInt("ticket_type", ticketType);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Without arguments ticketType keeps its default of 0.
            ticketType = args.getInt("ticket_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_ticket_verificate, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        viewPager = (ViewPager)view.findViewById(R.id.id_viewpager);
        emptyView = (LinearLayout) ViewUtils.findView(view, R.id.viewstub_no_data);
        viewPager.setPageMargin(40);
        // Keeps up to three pages on each side of the current one alive, not just the adjacent
        // ones.
        viewPager.setOffscreenPageLimit(3);
        adapter = new TicketPagerAdapter(getActivity(), ticketType);
        viewPager.setAdapter(adapter);
        // The scale transformer gets 0.9 and wraps a fade transformer; passing true draws the
        // pages in reverse order.
        viewPager.setPageTransformer(true, new ScalePageTransformer(0.9f, new FadePageTransformer()));

    }

    public void setTickets(List<UserComicTicket> tickets) {
        // tickets must not be null; an empty list shows emptyView and is still handed to the
        // adapter.
        if(tickets.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        adapter.setTickets(tickets);
    }
}
