/*
 * Hosts three tabs, for comics, mall and nearby, whose child fragments share one container and are
 * switched by show and hide, not replaced. The comic fragment is added when the host is created;
 * mall and nearby are added under the tags "mall" and "nearby" the first time their tab is chosen.
 * After a restore, the fragments are found again by tag. The nearby tab needs a stored user:
 * without one, the login screen opens and the previous tab is selected again. currentTab holds the
 * shown index across selections.
 */
package cn.garteno.acg.find.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.TabLayoutUtils;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.List;

public class FindFragment extends Fragment {

    private TabLayout tabLayout;
    private FragmentManager fragmentManager = null;
    /**
     * Indexed by tab tag: 0 comic, 1 mall, 2 nearby; every slot is filled in initTabs before any
     * tab can be chosen.
     */
    private Fragment[] fragments = new Fragment[3];

    /**
     * Index of the fragment currently shown; it is hidden on the next switch and reselected when
     * the login check blocks the nearby tab.
     */
    private int currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_find, container, false);

        initTabs(root, savedInstanceState);

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initTabs(View root, Bundle savedInstanceState) {
        CharSequence[] titles = {
                getResources().getString(R.string.find_comic_str),
                getResources().getString(R.string.find_mall_str),
                getResources().getString(R.string.find_nearby_str)
        };

        tabLayout = ViewUtils.findView(root, R.id.tabLayout_find);
        tabLayout.setVerticalFadingEdgeEnabled(true);

        // Each tab's tag is its index into fragments, which onTabSelected reads back.
        TabLayout.Tab t1 = tabLayout.newTab().setText(titles[0]);
        t1.setTag(0);
        tabLayout.addTab(t1);

        TabLayout.Tab t2 = tabLayout.newTab().setText(titles[1]);
        t2.setTag(1);
        tabLayout.addTab(t2);

        TabLayout.Tab t3 = tabLayout.newTab().setText(titles[2]);
        t3.setTag(2);
        tabLayout.addTab(t3);

        TabLayoutUtils.setTabSpacing(tabLayout, 20);

        fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // On a fresh start only the comic fragment is added; mall and nearby are created but stay
        // unattached until their tab is chosen.
        if (savedInstanceState == null) {
            fragments[0] = new FindComicFragment();
            fragments[1] = new MallFragment();
            fragments[2] = new NearbyFragment();

            fragmentTransaction.add(R.id.fl_find_content, fragments[0], "comic");
        } else {
            // The tags used here match those passed to add, so fragments the manager has restored
            // are reused instead of being duplicated.
            fragments[0] = fragmentManager.findFragmentByTag("comic");
            fragments[1] = fragmentManager.findFragmentByTag("mall");
            fragments[2] = fragmentManager.findFragmentByTag("nearby");
            // Mall and nearby, when already held by the manager, are hidden through the transaction
            // so the starting state matches currentTab = 0; otherwise they are created again.
            if (fragments[1] == null) {
                fragments[1] = new MallFragment();
            } else {
                fragmentTransaction.hide(fragments[1]);
            }
            if (fragments[2] == null) {
                fragments[2] = new NearbyFragment();
            } else {
                fragmentTransaction.hide(fragments[2]);
            }
        }

        // One commit covers both the initial add and the hides after a restore.
        fragmentTransaction.commit();

        // 当前显示的是第一个标签
        currentTab = 0;

        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int index = (int) tab.getTag();
                // Choosing nearby with no stored user does not switch fragments; currentTab is
                // left unchanged.
                if (index == 2 && AppPreferences.getUser(getActivity()) == null) {
                    LoginActivity.start(getActivity());
                    // Selecting the previous tab again fires onTabSelected for it, and that call
                    // hides and shows the same fragment in one transaction, so it stays visible.
                    tabLayout.getTabAt(currentTab).select();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();

                    // The isAdded checks keep hide and show to fragments the manager holds; a
                    // fragment that was never added goes through add instead.
                    if (fragments[currentTab].isAdded()) {
                        transaction.hide(fragments[currentTab]);
                    }
                    Fragment fragment = fragments[index];
                    if (fragment.isAdded()) {
                        transaction.show(fragment);
                    } else {
                        // Only indexes 1 and 2 can be unattached at this point, because the comic
                        // fragment at index 0 is added in initTabs.
                        if (index == 1) {
                            transaction.add(R.id.fl_find_content, fragment, "mall");
                        } else if (index == 2) {
                            transaction.add(R.id.fl_find_content, fragment, "nearby");
                        }
                    }
                    transaction.commit();
                    // currentTab is updated only after the commit, so the next switch hides the
                    // fragment shown now.
                    currentTab = index;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabLayout.setOnTabSelectedListener(listener);

    }

    /**
     * Pager adapter that maps page positions to the given fragment list and title array; getItem,
     * getCount and getPageTitle read those directly, so both must have matching lengths.
     */
    public static class FindPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = null;
        private CharSequence[] titles = null;

        public FindPagerAdapter(FragmentManager fm, List<Fragment> frgs, CharSequence[] titles) {
            super(fm);
            this.fragments = frgs;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
