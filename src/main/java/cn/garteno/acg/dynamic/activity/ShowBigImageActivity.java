/*
 * Shows a swipeable, full-screen set of images passed in the launching intent as a serialized
 * PicInfo list, starting at a given index. Each page is built by ImageDetailFragment from one
 * PicInfo. A text indicator reads "current of total", formatted from a string resource and updated
 * on every page selection. With no list in the intent, the pager and indicator are left empty.
 */
package cn.garteno.acg.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.core.entities.PicInfo;

import java.util.List;

/**
 * 类型描述：查看大图界面
 */
public class ShowBigImageActivity extends BaseActivity {
    private ViewPager pager;
    private TextView indicator;
    /**
     * Start page taken from the intent. It defaults to 0 when the extra is absent.
     */
    private int imageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dynamic_matrxy_image);
        initViews();
    }

    private void bindPageListener() {
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the second of five images is formatted with 2 and
                // 5.
                String text = getString(R.string.dy_imagedetails_indicator,
                        position + 1,
                        pager.getAdapter().getCount());
                indicator.setText(text);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initViews() {
        pager = (ViewPager) findViewById(R.id.dy_pager_matrxy_image);
        indicator = (TextView) findViewById(R.id.dy_matrxy_image_indicator);
        imageIndex = getIntent().getIntExtra("image_index", 0);
        List<PicInfo> images = (List<PicInfo>) getIntent().getSerializableExtra("image_urls");
        // Without the list there is no adapter, so the listener is not bound and the indicator
        // keeps its layout text.
        if (images != null) {
            ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
            pager.setAdapter(adapter);
            bindPageListener();
            // Shows page 1 first. If imageIndex is non-zero, the setCurrentItem call below fires
            // onPageSelected, which overwrites this text.
            String text = getString(R.string.dy_imagedetails_indicator,
                    1, pager.getAdapter().getCount());
            indicator.setText(text);
            // The listener is bound before this call, so jumping to a later image updates the
            // indicator. Example: index 2 of 5 shows 3 and 5.
            pager.setCurrentItem(imageIndex);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit with a zoom-out animation.
        overridePendingTransition(0, R.anim.zoom_exit);
    }


    /**
     * The state-saving adapter lets pages out of view release their fragments, which limits memory
     * use for long image lists.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public List<PicInfo> images;

        public ImagePagerAdapter(FragmentManager fm, List<PicInfo> images) {
            super(fm);
            this.images = images;

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(images.get(position));
        }

    }
}
