/*
 * Footer that NewUIRefreshLayout shows while the user drags up past the end of the list. The
 * layout calls onBegin when the drag starts, onPull on each move, onRefreshing when the load
 * starts and onComplete after the footer slides back. The footer swaps captions and animates its
 * arrow image. Once setLast marks the last page, it keeps a fixed caption that pulling does not
 * change.
 */
package cn.garteno.acg.base.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;

public class DefaultFooterView extends FrameLayout {

	private TextView tvLoadMore;
	private ImageView imgArrow;

	public DefaultFooterView(Context context) {
		this(context,null);
	}

	public DefaultFooterView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public DefaultFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	/**
	 * Inflates into this FrameLayout itself, so both lookups use the header's ids from the shared
	 * layout resource; it runs from the constructor, before any callback.
	 */
	public void initView() {
		inflate(getContext(), R.layout.layout_default_refresh_new, this);
		tvLoadMore = (TextView) findViewById(R.id.tv_header_refresh);
		imgArrow = (ImageView) findViewById(R.id.img_header_refresh);
	}

	/**
	 * Stops the endless spin started in onRefreshing and restores the arrow image; the layout
	 * calls it when the footer reset animation ends.
	 */
	public void onComplete(NewUIRefreshLayout layout) {
		Log.i("kzhu", "DefaultHLeaderView onComlete");
		imgArrow.clearAnimation();
		imgArrow.setImageResource(R.drawable.tableview_pull_refresh_arrow_up);

	}

	public void onBegin(NewUIRefreshLayout layout) {
		Log.i("kzhu", "DefaultHLeaderView onBegin");
		// lastPage is read each time a drag begins, so a setLast change shows from the next pull.
		if(lastPage){
			tvLoadMore.setText("已经全部加载完毕");
		}else {
			tvLoadMore.setText("上拉可以加载更多");
		}
	}

	public void onPull(NewUIRefreshLayout layout, float percent) {
		Log.i("kzhu", "DefaultHLeaderView onPull fraction " + percent);
		// On the last page the onBegin caption stays and the arrow never turns. percent reaches 1
		// when the footer has moved its own height, e.g. 0.5 gives the pull caption and 1.2 the
		// release caption.
		if(!lastPage){
			if (percent < 1) {
				tvLoadMore.setText("上拉加载更多");
				rotateArrow(false);
			} else {
				tvLoadMore.setText("松开立即加载更多");
				rotateArrow(true);
			}
		}

	}

	public void onRelease(NewUIRefreshLayout layout, float percent) {
		Log.i("kzhu", "DefaultFooterView onRelease "+percent);
	}

	public void onRefreshing(NewUIRefreshLayout layout) {
		Log.i("kzhu", "DefaultHLeaderView onRefreshing");
		imgArrow.setImageResource(R.drawable.toolbar_refresh_icon_nor);
		startRotateAnimation();

	}
	private boolean lastPage;

	/*设置是否已是最后一页*/
	public void setLast(boolean last){
		this.lastPage = last;
	}

	/**
	 * One turn every 500 ms around the image centre, repeated until clearAnimation in onComplete;
	 * the linear interpolator keeps the speed even between turns.
	 */
	private void startRotateAnimation()
	{

		RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(500);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		imgArrow.startAnimation(rotateAnimation);

	}

	/**
	 * Remembers the direction last animated to, so rotateArrow starts a 100 ms animation only when
	 * percent crosses 1; e.g. fractions 0.8, 1.1, 1.3 start one animation to 180 degrees, not two.
	 */
	boolean arrowRotated=false;
	private void rotateArrow(boolean rotated)
	{
		if(rotated)
		{
			if(!arrowRotated)
			{
				arrowRotated = true;
				ViewPropertyAnimatorCompat animator = ViewCompat.animate(imgArrow);
				animator.setDuration(100);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.rotation(180f);
				animator.start();
			}
		}else{
			if(arrowRotated)
			{
				arrowRotated = false;
				ViewPropertyAnimatorCompat animator = ViewCompat.animate(imgArrow);
				animator.setDuration(100);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.rotation(0f);
				animator.start();
			}
		}
	}
}
