/*
 * Shows one image, whose address comes from the AREA_IMG extra, in a pager of ImageDetailFragment
 * pages. The page indicator and the save button start hidden. Even so, a listener keeps the
 * indicator's position text current, and the save button shows a toast. Leaving with back plays a
 * zoom exit animation.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.dynamic.activity.ImageDetailFragment;
import cn.garteno.acg.dynamic.widget.ImageViewPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * 展区图片
 */
public class ExhibitionAreaActivity extends BaseActivity {

    private ImageViewPackage imagePager;
    private ImageView saveButton;
    private TextView indicatorText;
    private Context context;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.ac_dynamic_matrxy_image);
        context = this;

        initViews();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this , getResources().getColor(R.color.statusbar_mask_color));
    }

    /**
     * 设置监听器
     */
    private void setListeners() {

        imagePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {

                // pos + 1 turns the 0-based position into the 1-based number shown, out of the
                // adapter's page count.
                String text = getString(R.string.dy_imagedetails_indicator, pos + 1, imagePager.
                        getAdapter().getCount());
                indicatorText.setText(text);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        imagePager = (ImageViewPackage) findViewById(R.id.dy_pager_matrxy_image);
        indicatorText = (TextView) findViewById(R.id.dy_matrxy_image_indicator);
        saveButton = (ImageView) findViewById(R.id.dy_matrxy_image_indicator1);
        indicatorText.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        // The list always holds exactly one entry, so the pager has one page.
        List<String> images = new ArrayList<String>();
        String area = getIntent().getStringExtra("AREA_IMG");
        images.add(area);
        ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
        imagePager.setAdapter(adapter);

        setListeners();
        // onPageSelected runs only when the page changes, so the first label is set here.
        String text = getString(R.string.dy_imagedetails_indicator, 1, imagePager.getAdapter().getCount());
        indicatorText.setText(text);
        imagePager.setCurrentItem(0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default close animation after super.onBackPressed has started finishing the
        // activity.
        overridePendingTransition(0, R.anim.zoom_exit);
    }

    /**
     * 适配器
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> imageUrls;

        public ImagePagerAdapter(FragmentManager fm, List<String> imageUrls) {
            super(fm);
            this.imageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each requested page; FragmentStatePagerAdapter may
            // destroy pages that are out of view and request them again.
            return ImageDetailFragment.newInstance(imageUrls.get(position));
        }

    }

}
