/*
 * Hosts the five bottom tabs and switches between them by fragment tag. selectTab hides the
 * fragment of currentTab, then either adds the target under tag "tab" plus its index on first use
 * or shows the existing one. It then marks the matching tab view selected and records the index.
 * onSaveInstanceState stores that index and onCreate selects it again. The activity also opens an
 * order list when an intent reports a finished payment, both on first creation and in onNewIntent.
 */
package cn.garteno.acg.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.dynamic.activity.DynamicListFragment;
import cn.garteno.acg.me.activity.GoodsOrderActivity;
import cn.garteno.acg.me.activity.MineFragment;
import cn.garteno.acg.me.activity.TicketOrderActivity;
import cn.garteno.acg.home.activity.HomeFragment;

/**
 * The app's main screen: the bottom tabs Home, Find, Dynamic, Messages and Mine. Each tab's fragment
 * is made on its first selection and then kept; switching tabs hides the current one and shows the
 * next (the fragments react in onHiddenChanged).
 */
public class MainActivity extends FragmentActivity {

    /**
     * These indexes are positions in TAB_IDS and the suffixes of the fragment tags.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_FIND = 1;
    public static final int TAB_DYNAMIC = 2;
    public static final int TAB_MESSAGES = 3;
    public static final int TAB_MINE = 4;

    /**
     * The order must match the TAB_ constants above, because selectTab marks views by this array's
     * index.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_find, R.id.tab_dynamic, R.id.tab_messages, R.id.tab_mine};

    /**
     * -1 before any selection, so the first selectTab does not return early and the tag "tab-1"
     * finds nothing to hide.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // On recreation the saved tab is selected again; without saved state, Home is selected.
        selectTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt("tab", TAB_HOME));
        // Only a fresh start reads the payment extra, so recreating the activity does not open the
        // order list again.
        if (savedInstanceState == null) showPaidOrders(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showPaidOrders(intent);
    }

    /** After a payment (extra intent_pay_key says what was paid for) its order list is opened. */
    private void showPaidOrders(Intent intent) {
        String paid = intent.getStringExtra("intent_pay_key");
        if ("ticket_pay_value".equals(paid)) {
            startActivity(new Intent(this, TicketOrderActivity.class));
        } else if ("goods_pay_value".equals(paid)) {
            GoodsOrderActivity.start(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    public void selectTab(int index) {
        // Selecting the tab already shown does nothing.
        if (index == currentTab) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment current = fm.findFragmentByTag(tag(currentTab));
        if (current != null) ft.hide(current);
        Fragment next = fm.findFragmentByTag(tag(index));
        if (next == null) {
            ft.add(R.id.fl_main_content, createTab(index), tag(index));
        } else {
            ft.show(next);
        }
        // commitAllowingStateLoss lets a switch proceed even after state was saved, at the cost
        // that such a switch may not be restored.
        ft.commitAllowingStateLoss();
        // Runs the transaction now, so a fragment just added is found by its tag on the next
        // selectTab call.
        fm.executePendingTransactions();
        // Exactly one tab view is marked selected: the one whose array index equals index.
        for (int i = 0; i < TAB_IDS.length; i++) findViewById(TAB_IDS[i]).setSelected(i == index);
        currentTab = index;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    private static String tag(int index) {
        // For example, index 3 gives the tag "tab3".
        return "tab" + index;
    }

    /** Each tab's fragment; a tab whose screen is not in the build yet shows an empty page. */
    private Fragment createTab(int index) {
        // The five TAB_ constants each get their own fragment, so EmptyTab is used only for an
        // index outside 0 to 4.
        switch (index) {
            case TAB_HOME:
                return new HomeFragment();
            case TAB_MESSAGES:
                return new cn.garteno.acg.friends.chat.ui.ConversationFragment();
            case TAB_DYNAMIC:
                return new DynamicListFragment();
            case TAB_MINE:
                return new MineFragment();
            case TAB_FIND:
                return new cn.garteno.acg.find.fragment.FindFragment();
            default:
                return new EmptyTab();
        }
    }

    public static class EmptyTab extends Fragment {
        @Override
        public View onCreateView(android.view.LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A blank view with no layout of its own.
            return new View(inflater.getContext());
        }
    }
}
