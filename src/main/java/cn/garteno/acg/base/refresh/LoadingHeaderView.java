/*
 * Header variant that replaces the caption and arrow with a single centred image. The image's
 * frame animation runs during a pull, and the whole header scales and fades with the pull
 * fraction. Its fields are set in the overridden initLayout, which the parent constructor calls.
 */
package cn.garteno.acg.base.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garteno.acg.R;

public class LoadingHeaderView extends DefaultHeaderView {

	private ImageView imgLoading;
	private AnimationDrawable animationDrawable;
	public LoadingHeaderView(Context context) {
		super(context);
	}

	@Override
	public void initLayout() {
		if (isInEditMode())
			return;
		setClipToPadding(false);
		setWillNotDraw(false);

		imgLoading = new ImageView(getContext());
		// 100 px tall and centred inside the header, which the layout sizes to headerHeight.
		imgLoading.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 100, Gravity.CENTER));
		imgLoading.setImageResource(R.drawable.acg_loading_anim);

		addView(imgLoading);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The drawable is cached only here, so start and cancel calls made before attach do
		// nothing; the loading resource must be an AnimationDrawable or this cast fails.
		animationDrawable =   (AnimationDrawable)imgLoading.getDrawable();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	@Override
	public void onComlete(NewUIRefreshLayout layout) {
		Log.i("kzhu", "LoadingHeaderView .. onComlete ");
		cancelAnimationDrawable();
		ViewCompat.setScaleX(this, 0);
		ViewCompat.setScaleY(this, 0);
	}

	@Override
	public void onBegin(NewUIRefreshLayout layout) {
		// A near-zero scale hides the header until the first onPull sets the real scale.
		ViewCompat.setScaleX(this, 0.001f);
		ViewCompat.setScaleY(this, 0.001f);
		startAnimationDrawable();
	}

	@Override
	public void onPull(NewUIRefreshLayout layout, float percent) {
		float scale = RefreshUtil.limitValue(1f, percent);
		ViewCompat.setScaleX(this, scale);
		ViewCompat.setScaleY(this, scale);
		ViewCompat.setAlpha(this, scale);
	}

	/**
	 * This method and onRefreshing are kept empty so the parent's versions do not run; those use
	 * the caption and arrow views, which this initLayout never creates.
	 */
	@Override
	public void onRelease(NewUIRefreshLayout layout, float percent) {
	}

	@Override
	public void onRefreshing(NewUIRefreshLayout layout) {
	}
	/*开始加载动画*/
	public void startAnimationDrawable()
	{
		// The isRunning check keeps repeated onBegin calls from restarting the frames.
		if (animationDrawable != null&&!animationDrawable.isRunning()) {
			animationDrawable.start();
		}
	}
	/*结束加载动画*/
	public void cancelAnimationDrawable()
	{
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
}
