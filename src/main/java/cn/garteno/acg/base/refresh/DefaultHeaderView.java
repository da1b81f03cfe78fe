/*
 * Default pull-to-refresh header. NewUIRefreshLayout calls onBegin when a downward drag starts,
 * onPull on each move, onRefreshing when the refresh starts and onComlete after the reset
 * animation. It shows a caption and an arrow that flips at full pull, then a spinning icon while
 * refreshing.
 */
package cn.garteno.acg.base.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;

public class DefaultHeaderView extends FrameLayout {

	private TextView tvHeaderRefresh;
	private ImageView imgHeaderRefresh;
	private Animation operatingAnim;

	public DefaultHeaderView(Context context) {
		this(context,null);
	}

	public DefaultHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public DefaultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initLayout();
	}

	/**
	 * Public and called from the constructor, so a subclass can replace the whole layout. An
	 * override runs before the subclass's own field initializers, and any initializer would
	 * overwrite what the override assigned.
	 */
	public void initLayout() {
		Context ctx = getContext();
		inflate(ctx, R.layout.layout_default_refresh_new,this);
		tvHeaderRefresh = (TextView) findViewById(R.id.tv_header_refresh);
		imgHeaderRefresh = (ImageView) findViewById(R.id.img_header_refresh);
		// The linear interpolator gives the loaded animation a constant speed for as long as the
		// refresh runs.
		operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

	}

	public void onComlete(NewUIRefreshLayout layout) {
		Log.i("kzhu", "DefaultHLeaderView onComlete");
		if (operatingAnim != null) {
			imgHeaderRefresh.clearAnimation();
		}
	}

	public void onBegin(NewUIRefreshLayout layout) {
		Log.i("kzhu", "DefaultHLeaderView onBegin");
		tvHeaderRefresh.setText("下拉刷新");
		imgHeaderRefresh.setImageResource(R.drawable.indicator_arrow);
	}

	public void onPull(NewUIRefreshLayout layout, float percent) {
		Log.i("kzhu", "DefaultHLeaderView onPull fraction " + percent);
		// percent is the header offset divided by its height, so 1.0 means fully shown; the arrow
		// is set straight to 0 or 180 degrees, not animated.
		if (percent < 1.0) {
			ViewCompat.setRotation(imgHeaderRefresh, 0f);
			tvHeaderRefresh.setText("下拉刷新");
		} else {
			ViewCompat.setRotation(imgHeaderRefresh, 180f);
			tvHeaderRefresh.setText("释放刷新");
		}

	}

	public void onRelease(NewUIRefreshLayout layout, float percent) {
		Log.i("kzhu", "DefaultHLeaderView onRelease fraction " + percent);
	}

	public void onRefreshing(NewUIRefreshLayout layout) {
		Log.i("kzhu", "DefaultHLeaderView onRefreshing");
		imgHeaderRefresh.setImageResource(R.drawable.default_ptr_rotate);
		if (operatingAnim != null) {
			imgHeaderRefresh.startAnimation(operatingAnim);
		}
	}
}
