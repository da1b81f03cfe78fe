/*
 * Builds a fixed three-tile promotion block in code: a tall image on the left and two images
 * stacked on the right, separated by thin gray dividers and sized from the screen width. Each tile
 * shows a bundled drawable until setActivityData supplies exactly three banners. Their pictures
 * then replace the drawables, and clicking a tile opens its banner through
 * CommonUtils.buildBannerIntent. Tile i always maps to banner i.
 */
package cn.garteno.acg.find.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Banner;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MallActivityLayout extends RelativeLayout {
    /**
     * Thickness of both dividers in pixels, converted from 2 dp when the views are built.
     */
    private int dividerWidth = 0;

    public MallActivityLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buildViews(context);
    }

    public MallActivityLayout(Context context) {
        this(context, null);
    }

    public MallActivityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void buildViews(final Context context) {
        dividerWidth = DensityUtils.dipToPx(context, 2.0f);
        Point screenSize = AppPreferences.getScreenSize(context);
        // The proportions use integer math, multiplying before dividing to keep precision. For a
        // 1080 px screen and a 6 px divider: firstLeft = 1080*333/751 = 478, otherRight =
        // 1080-6-478 = 596, firstHeight = 478*428/333 = 614 and otherHeight = 596*212/414 = 305.
        // The right column is therefore 305+6+305 = 616 px tall, against 614 px on the left.
        int firstLeft = screenSize.x * 333 / 751;
        int otherRight = screenSize.x - dividerWidth - firstLeft;
        int firstHeight = firstLeft * 428 / 333;
        int otherHeight = otherRight * 212 / 414;
        // first image
        firstImage = new ImageView(context);
        // Each child gets an id because the RelativeLayout rules below position siblings by these
        // ids.
        firstImage.setId(R.id.img_activity_0);
        firstImage.setImageResource(R.drawable.ic_find_mall_activity_0);
        LayoutParams layoutParams = new LayoutParams(firstLeft,
                firstHeight);
        firstImage.setLayoutParams(layoutParams);
        addView(firstImage);
        // vertical divider
        View verticalDivider = new View(context);
        verticalDivider.setId(R.id.view_vertical_line);
        verticalDivider.setBackgroundResource(R.color.gray_border_color);
        layoutParams = new LayoutParams(dividerWidth,
                firstHeight);
        // Spans the full height of the first image, so the divider separates the two columns along
        // their whole length.
        layoutParams.addRule(RIGHT_OF, R.id.img_activity_0);
        verticalDivider.setLayoutParams(layoutParams);
        addView(verticalDivider);
        // second image
        secondImage = new ImageView(context);
        secondImage.setId(R.id.img_activity_1);
        secondImage.setImageResource(R.drawable.ic_find_mall_activity_1);
        layoutParams = new LayoutParams(otherRight,
                otherHeight);
        layoutParams.addRule(RIGHT_OF, R.id.view_vertical_line);
        secondImage.setLayoutParams(layoutParams);
        addView(secondImage);
        // horizontal divider
        View horizontalDivider = new View(context);
        horizontalDivider.setId(R.id.view_horizontal_line);
        horizontalDivider.setBackgroundResource(R.color.gray_border_color);
        // As wide as the right column and as thick as the vertical divider.
        layoutParams = new LayoutParams(otherRight,
                dividerWidth);
        // This divider is placed to the right of the vertical line, lined up with the images
        // beside it.
        layoutParams.addRule(RIGHT_OF, R.id.view_vertical_line);
        layoutParams.addRule(BELOW, R.id.img_activity_1);
        horizontalDivider.setLayoutParams(layoutParams);
        addView(horizontalDivider);
        // third image
        thirdImage = new ImageView(context);
        thirdImage.setId(R.id.img_activity_2);
        thirdImage.setImageResource(R.drawable.ic_find_mall_activity_2);
        layoutParams = new LayoutParams(otherRight,
                otherHeight);
        layoutParams.addRule(RIGHT_OF, R.id.view_vertical_line);
        // Placing the third image below the horizontal divider completes the right-hand stack of
        // image, divider and image.
        layoutParams.addRule(BELOW, R.id.view_horizontal_line);
        thirdImage.setLayoutParams(layoutParams);
        addView(thirdImage);

        firstImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing until a list of exactly three banners has been set.
                if (banners == null || banners.size() != 3)
                    return;
                Banner banner = banners.get(0);
                context.startActivity(CommonUtils.buildBannerIntent(context, banner));
            }
        });

        secondImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banners == null || banners.size() != 3)
                    return;
                Banner banner = banners.get(1);
                context.startActivity(CommonUtils.buildBannerIntent(context, banner));
            }
        });

        thirdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (banners == null || banners.size() != 3)
                    return;
                Banner banner = banners.get(2);
                context.startActivity(CommonUtils.buildBannerIntent(context, banner));
            }
        });
    }

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    /**
     * Holds the last list accepted by setActivityData and stays null until then.
     */
    private List<Banner> banners;

    public void setActivityData(List<Banner> banners) {
        // Lists of any other size are ignored, leaving the previous banners and images in place.
        if (banners == null || banners.size() != 3)
            return;
        this.banners = banners;
        Banner banner = banners.get(0);
        // Picasso replaces the bundled placeholder drawable once the remote picture loads.
        Picasso.with(firstImage.getContext()).load(RestDataSource.buildUrl(banner.pic)).into(firstImage);

        banner = banners.get(1);
        Picasso.with(secondImage.getContext()).load(RestDataSource.buildUrl(banner.pic)).into(secondImage);

        banner = banners.get(2);
        Picasso.with(thirdImage.getContext()).load(RestDataSource.buildUrl(banner.pic)).into(thirdImage);
    }

}
