/*
 * Shows an animated loading image while a video buffers, driven as a small state machine through
 * setCurrentState. Buffering is sticky: once in STATE_BUFFERING, only STATE_BUFFERING_FINISH stops
 * the animation, hides the view and moves the state on.
 */
package cn.garteno.acg.home.weight;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import cn.garteno.acg.R;

public class VideoLoadingView extends ImageView {

    public static final int STATE_HIDE = 0;
    public static final int STATE_SHOW = 1;
    public static final int STATE_BUFFERING = 3; // 视频缓冲
    public static final int STATE_BUFFERING_FINISH = 4; // 视频缓冲结束

    private int state = STATE_HIDE;

    public VideoLoadingView(Context context){
        this(context, null);
    }

    public VideoLoadingView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public VideoLoadingView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }

    /**
     * Repeated states are ignored. Outside buffering, only STATE_BUFFERING makes the view visible;
     * STATE_HIDE, STATE_SHOW and unknown values all hide it, and the new value is recorded either
     * way.
     */
    public void setCurrentState(int newState){
        if (state != newState){
            if (state == STATE_BUFFERING){
                if (newState == STATE_BUFFERING_FINISH){
                    stopLoadingAnim();
                    setVisibility(View.GONE);
                    state = newState;
                }
            } else {
                switch(newState){
                    case STATE_BUFFERING:
                        setVisibility(View.VISIBLE);
                        // The drawable is set before starting so the cast to AnimationDrawable in
                        // startLoadingAnim finds the animation.
                        setImageResource(R.drawable.acg_video_loading_anim);
                        startLoadingAnim();
                        break;
                    case STATE_HIDE:
                        setVisibility(GONE);
                        break;
                    case STATE_SHOW:
                    default:
                        setVisibility(GONE);
                        break;
                }
                state = newState;
            }
        }
    }

    public int getCurrentState(){
        return state;
    }

    private void startLoadingAnim(){
        AnimationDrawable anim = (AnimationDrawable) getDrawable();
        if (anim != null && !anim.isRunning()){
            anim.start();
        }
    }

    private void stopLoadingAnim(){
        AnimationDrawable anim = (AnimationDrawable) getDrawable();
        if (anim != null){
            anim.stop();
        }
    }
}
