/*
 * Builds the home screen: it inflates a layout with a tab strip and a pager, fills the pager with
 * four child fragments titled from string resources, and handles taps on two header icons. The
 * search icon starts the search screen with no transition animation. The scan icon goes through
 * PermissionHelper.request, and permission results are passed back to PermissionHelper.onResult
 * along with this fragment. openScanner starts the capture screen.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.TabLayoutUtils;
import cn.garteno.acg.common.permission.PermissionHelper;
import cn.garteno.acg.common.zxing.MipcaActivityCapture;
import cn.garteno.acg.home.adapter.HomePagerAdapter;
import cn.garteno.acg.home.search.AcgSearchActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        View contentView = inflater.inflate(R.layout.fg_home, container, false);
        // Despite its name, this call also builds the tabs and pager, so all of them are ready
        // before the view is returned.
        bindClickListeners(contentView);

        return contentView;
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


    @Override
    public void onClick(View view) {
        // Views with any other id fall through to default and do nothing.
        switch (view.getId()) {
            case R.id.img_search:
                // 跳转到搜索页
                Intent searchIntent = new Intent(getActivity(), AcgSearchActivity.class).setFlags(
                        Intent.FLAG_ACTIVITY_NO_ANIMATION);

                startActivity(searchIntent);
                break;
            case R.id.img_scan_code:
                // 请求权限
                PermissionHelper.request(this);
                break;
            default:
                break;
        }
    }

    /**
     * Starts the capture screen directly and does no permission check of its own.
     */
    public void openScanner() {
        startActivity(new Intent(getActivity(), MipcaActivityCapture.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code and grant results are forwarded; the permissions array is not
        // passed on.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onResult(this, requestCode, grantResults);
    }

    private void bindClickListeners(View contentView) {

        // Tabs are built first, then the two icon listeners are bound on the same inflated view.
        initTabs(contentView);

        contentView.findViewById(R.id.img_search).setOnClickListener(this);
        contentView.findViewById(R.id.img_scan_code).setOnClickListener(this);
    }

    /**
     * 初始化分页器
     */
    private void initTabs(View contentView) {
        // ViewPager和TabLayout联动
        CharSequence[] titles = new CharSequence[4];
        // Titles are matched to fragments by index, so this order must match the fragments list:
        // titles[0] labels RecommendFragment, titles[3] labels HomeFunFragment.
        titles[0] = getResources().getString(R.string.home_recommend_str);
        titles[1] = getResources().getString(R.string.home_acg_str);
        titles[2] = getResources().getString(R.string.home_information_str);
        titles[3] = getResources().getString(R.string.home_recreation_str);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RecommendFragment());
        fragments.add(new HomeAcgFragment());
        fragments.add(new HomeInformationFragment());
        fragments.add(new HomeFunFragment());

        ViewPager viewPager = (ViewPager) contentView.findViewById(R.id.vp_home);
        TabLayout tabLayout = (TabLayout) contentView.findViewById(R.id.tl_home);
        tabLayout.setVerticalFadingEdgeEnabled(true);

        // The adapter is not kept in a field. setupWithViewPager builds its tabs from the pager's
        // adapter, so this construction has to come before that call.
        new HomePagerAdapter(getFragmentManager(), viewPager, fragments, titles);
        // A limit of 1 keeps one page on each side of the current one. On page 2, for example,
        // pages 1 and 3 stay alive and page 0 may be destroyed.
        viewPager.setOffscreenPageLimit(1);
        tabLayout.setupWithViewPager(viewPager);

        // Runs after setupWithViewPager so the tabs whose spacing is adjusted already exist.
        TabLayoutUtils.setTabSpacing(tabLayout, 20);   // 用于调整Tab之间的间距
    }
}
