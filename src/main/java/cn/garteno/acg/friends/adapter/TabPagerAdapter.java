/*
 * Pager adapter over a fixed list of fragments, with tab titles paired to them by position.
 */
package cn.garteno.acg.friends.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    ArrayList<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps titles when there are fewer titles than fragments: with 2 titles,
        // position 3 gets titles.get(1). An empty titles list makes the modulo throw.
        return titles.get(position%titles.size());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows fragments only, not titles.
        return fragments.size();
    }
}
