/*
 * Shows the user's tickets split across two tabs, each backed by a TicketListFragment inside
 * R.id.content. Both fragments are created, or found by tag after a restore, and hidden once;
 * after that the tabs switch by hide and show, and an underline view marks the active tab. Tickets
 * are fetched once while the screen is built, then sorted into the two fragments by status and
 * expiry. If the fetch returns code 2 and CodeProcess rejects it, the screen closes after 600 ms.
 */
package cn.garteno.acg.me.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseSwipeActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.UserComicTicket;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.me.entity.TicketPack;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketVerificateActivity extends BaseSwipeActivity implements
		View.OnClickListener {
	private Handler handler;
	/**
	 * currentFragment is the visible one; switchFragment compares against it to skip redundant
	 * transactions.
	 */
	private TicketListFragment committedFragment, uncommittedFragment, currentFragment;
	private List<UserComicTicket> tickets;
	private TextView committedTab, uncommittedTab;
	private View leftLine, rightLine;
    

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ticket_verificate);
		initViews();
	}
	@Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ticket_committed:
			//切换到上传的门票集合
			switchFragment(committedFragment);
			break;
		case R.id.tv_ticket_uncommitted:
			//切换到待上传的门票集合
			switchFragment(uncommittedFragment);
			break;
		case R.id.img_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onContentViewReady() {
		// Tints the status bar with the ticket background color once the content view is ready.
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.layout_ticket_bg));
	}

	private void initViews() {
		handler = new Handler();
		
		leftLine = findViewById(R.id.view_left_line);
		rightLine = findViewById(R.id.view_right_line);
		committedTab = (TextView) findViewById(R.id.tv_ticket_committed);
		uncommittedTab = (TextView) findViewById(R.id.tv_ticket_uncommitted);
		// Both fragments are added in a single transaction up front (or reused when restored), so
		// switching tabs does not recreate either one.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The tags must match the ones passed to add, because they are how restored fragments are
		// found again.
		committedFragment = (TicketListFragment) getSupportFragmentManager().findFragmentByTag("ticket_committed");
		if (committedFragment == null) {
			// The committed tab is built with newInstance(0) and the other with newInstance(1).
			committedFragment = TicketListFragment.newInstance(0);
			transaction.add(R.id.content, committedFragment, "ticket_committed");
		}
		uncommittedFragment = (TicketListFragment) getSupportFragmentManager().findFragmentByTag("ticket_uncommitted");
		if (uncommittedFragment == null) {
			uncommittedFragment = TicketListFragment.newInstance(1);
			transaction.add(R.id.content, uncommittedFragment, "ticket_uncommitted");
		}
		// Hiding both first means a restored fragment that was visible does not stay on screen
		// next to the other one. currentFragment is still null here, so the switchFragment call
		// below shows only the committed fragment.
		transaction.hide(committedFragment);
		transaction.hide(uncommittedFragment);
		transaction.commit();
		switchFragment(committedFragment);
		
		committedTab.setOnClickListener(this);
		uncommittedTab.setOnClickListener(this);
		findViewById(R.id.img_title_back).setOnClickListener(this);
		loadTickets();
	}
	private void switchFragment(TicketListFragment toFra){
		// Does nothing when the tab is already current. When currentFragment is null, only toFra
		// is shown.
		if(currentFragment != toFra){
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			if(currentFragment != null){
				transaction.hide(currentFragment);
				transaction.show(toFra);
			}else{
				transaction.show(toFra);
			}
			transaction.commit();
			
			// The left underline marks the committed tab and the right one the uncommitted tab.
			if(toFra == committedFragment){
				leftLine.setVisibility(View.VISIBLE);
				rightLine.setVisibility(View.INVISIBLE);
			}else{
				leftLine.setVisibility(View.INVISIBLE);
				rightLine.setVisibility(View.VISIBLE);
			}
			currentFragment = toFra;
		}
	}
	private void loadTickets() {
		// Failures are ignored, so both lists stay as they were.
		RestDataSource.getInstance().fetchTicketPack(new Callback<TicketPack>() {
			@Override
			public void onResponse(Call<TicketPack> call, Response<TicketPack> response) {
				TicketPack ret = response.body();
				if(ret != null) {
					if (!CodeProcess.process(TicketVerificateActivity.this, ret.returnCode)) {
						// Only return code 2 closes the screen; other rejected codes leave it
						// open.
						if(ret.returnCode == 2){
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									finish();
								}
							}, 600);
						}
					} else {
						splitTickets(ret);
					}
				}

			}

			@Override
			public void onFailure(Call<TicketPack> call, Throwable t) {
			}
		});
	}
	/**
	 * Sorting rule: status 1 and not expired goes to committed, while status 1 with isExpires 1,
	 * or any other status, goes to uncommitted. For example, tickets with status 1, status 1
	 * (expired) and status 0 give one committed ticket and two uncommitted.
	 */
	private void splitTickets(TicketPack info){
		tickets = info.userComicTicket;
		List<UserComicTicket> beenVerified = new ArrayList<UserComicTicket>();
		List<UserComicTicket> notVerified = new ArrayList<UserComicTicket>();
		int size = tickets.size();
		for(int i = 0; i < size; i++){
			UserComicTicket ticket = tickets.get(i);
			if(ticket.status == 1){
				if(ticket.isExpires == 1){
					//过期状态
					notVerified.add(ticket);
				}else{
					beenVerified.add(ticket);
				}
			}else{
				notVerified.add(ticket);
			}
		}
		// Each successful load hands both fragments freshly built lists.
		committedFragment.setTickets(beenVerified);
		uncommittedFragment.setTickets(notVerified);
	}
}
