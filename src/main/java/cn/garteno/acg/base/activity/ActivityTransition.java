/*
 * Reads the close-animation pair from the activity's theme and replays it with
 * overridePendingTransition. Callers run loadAnimations once in onCreate and applyTransition right
 * after finish(); before loadAnimations, both ids are 0, which means no animation.
 */
package cn.garteno.acg.base.activity;

import android.app.Activity;
import android.content.res.TypedArray;

public class ActivityTransition {

	protected int enterAnimRes;
	protected int exitAnimRes;
	
	public void loadAnimations(Activity activity){
		TypedArray typedArray = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
		// 0 when the theme sets no windowAnimationStyle.
		int windowAnimStyleResId = typedArray.getResourceId(0, 0);
		typedArray.recycle();
		
		typedArray = activity.getTheme().obtainStyledAttributes(windowAnimStyleResId, new int[] {
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
        });
		
		// The enter animation is for the activity shown underneath and the exit animation for the
		// closing one; either is 0 when the style lacks it.
		enterAnimRes = typedArray.getResourceId(0, 0);
		exitAnimRes = typedArray.getResourceId(1, 0);
        typedArray.recycle();
	}
	
	public void applyTransition(Activity activity){
		activity.overridePendingTransition(enterAnimRes, exitAnimRes);
	}
}
