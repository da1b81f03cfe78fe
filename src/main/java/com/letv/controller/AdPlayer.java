/*
 * Plays a sequence of ads in a VideoView laid over the host container, shows a countdown, and
 * reports each ad's lifecycle. State 4201 from the observed VideoView builds or reuses the
 * overlay. First render starts the countdown and the first ad. Each timer tick maps the playback
 * position to an ad index, so crossing a boundary completes one ad and starts the next. Completion
 * or error clears ad state and removes the overlay. PlayContext holds the shared state: ad info,
 * playback flag, ad status, time offset, and a container whose tag points at the overlay layout.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.ad.types.BaseAdElement;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.PxUtils;
import com.letv.controller.callback.PlayerCallback;
import com.letv.player.lecplayer.EmptyPlayer;
import com.letv.player.overlay.CountdownView;
import com.letv.player.overlay.OnTimerListener;
import com.letv.player.view.VideoView;

import java.util.Observable;
import java.util.Observer;

/**
 * <p>
 * 类描述：广告层
 * </p>
 */
@TargetApi(9)
public class AdPlayer extends EmptyPlayer implements View.OnClickListener, OnTimerListener, Observer {
    private static final String TAG = AdPlayer.class.getSimpleName();

    private VideoView playerView;
    private PlayContext playerHost;
    private RelativeLayout overlayContainer;

    private PlayerCallback callback;

    private CountdownView timerView;
    private AdPlayInfo adPlayInfo;
    /**
     * Index into adPlayInfo.adElementMimes of the ad being shown; onTick compares it with
     * getCurrentAdIndex to detect moving to the next ad.
     */
    private int currentAdIndex = 0;
    private BaseAdElement currentAd;
    private String clickUrl;

    public AdPlayer(PlayContext playerHost, PlayerCallback callback) {
        this.playerHost = playerHost;
        this.callback = callback;
        LeLog.d(TAG, "SubPlayer()");
    }

    @Override
    public void stop() {
        LeLog.d(TAG, "stop()");
        // Saves the ad position in the host so a later initPlayer passes it to setSource and
        // playback resumes there; nothing is saved when no player exists.
        if (playerHost != null && playerView != null && playerView.getPlayer() != null) {
            //记录广告播放的位置
            playerHost.setTimeOffset(playerView.getPlayer().getCurrentPosition());
        }
        stopInternal();
    }

    @Override
    public void release() {
        super.release();
        // Stops the video and empties the overlay after the base release, but unlike reset it
        // leaves the overlay in the host container.
        detachVideoView();
    }

    @Override
    public void reset() {
        super.reset();
        // Clearing ad info also resets ad status to 0 and the current ad and index, so a later
        // sequence starts from the first element.
        setAdInfo(null, false);
        detachVideoView();
        detachContainer();
    }

    private void setAdInfo(AdPlayInfo info, boolean needPlayback) {
        playerHost.setAdInfo(info);
        playerHost.setInPlayback(needPlayback);
        // A non-null info leaves currentAd and currentAdIndex unchanged; only null clears local
        // tracking.
        if (null == info) {
            playerHost.setAdStatus(0);
            currentAd = null;
            currentAdIndex = 0;
        }
    }

    private void initPlayer() {
        // One VideoView is reused across attaches; only its source and observer are set again each
        // time.
        if (null == playerView) {
            playerView = new VideoView(playerHost.getContext());
        }
        String playPath = adPlayInfo.muri;
        // The host time offset written by stop() lets the ad resume where it stopped instead of
        // from the start.
        playerView.setSource(playPath, playerHost.getTimeOffset());
        playerView.setObserver(this);
    }

    private boolean isAttached() {
        // Attached means the container's tag is the overlay RelativeLayout and that layout's tag
        // is a VideoView; the container tag must be null or a RelativeLayout for this cast to
        // succeed.
        RelativeLayout container = (RelativeLayout) playerHost.getContainer().getTag();
        return container != null && container.getTag() instanceof VideoView;
    }

    @Override
    public void pause() {
        // Only freezes the countdown and notifies the ad; playerView itself is not touched here.
        if (null != timerView) {
            timerView.stopTimer();
        }
        if (null != currentAd) {
            currentAd.onAdPaused();
        }
    }

    @Override
    public void start() {
        if (null != timerView) {
            timerView.restartTimer();
        }
    }

    private void attachVideoView() {
        // Reuse path: takes the VideoView and its CountdownView, stored as the VideoView's tag,
        // from the existing overlay and restarts the timer without building new views.
        if (isAttached()) {
            Object obj = playerHost.getContainer().getTag();
            if (obj instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) obj;
                obj = rl.getTag();
                if (obj instanceof VideoView) {
                    playerView = (VideoView) obj;
                    timerView = (CountdownView) playerView.getTag();
                    timerView.setOnTimerListener(this);
                    timerView.setVisibility(View.VISIBLE);
                    timerView.bringToFront();
                    timerView.startTimer();
                }
                overlayContainer = rl;
            }

        } else {
            LeLog.d(TAG, "attachVideoView() need to attachView");

            ViewGroup vc = playerHost.getContainer();
            initPlayer();

            // Emptying the old overlay detaches the reused playerView, since Android throws
            // IllegalStateException when adding a view that already has a parent.
            if (null != overlayContainer) {
                overlayContainer.removeAllViews();
            }
            overlayContainer = new RelativeLayout(playerHost.getContext());
            overlayContainer.removeAllViews();
            // Must follow creation of overlayContainer because addTimerView adds the timer into
            // it.
            addTimerView();
            // Places the ad's video surface above other media surfaces in the window.
            playerView.setZOrderMediaOverlay(true);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            overlayContainer.addView(playerView, param);
            overlayContainer.setBackgroundColor(Color.BLACK);
            // Keeps the countdown above the video, which was added after it.
            overlayContainer.bringChildToFront(timerView);
            overlayContainer.setOnClickListener(this);

            // Any overlay left from an earlier attach is removed and the tag cleared before the
            // new overlay becomes the tag that isAttached and detachContainer read.
            ViewGroup tag = (ViewGroup) playerHost.getContainer().getTag();
            if (null != tag && tag instanceof RelativeLayout) {
                LeLog.d(TAG, "attachVideoView() remove old container!");
                RelativeLayout rl = (RelativeLayout) tag;
                vc.removeView(rl);
                vc.setTag(null);
            }
            playerHost.getContainer().setTag(overlayContainer);
            vc.addView(overlayContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void addTimerView() {
        LeLog.d(TAG, "addTimerView()");
        timerView = new CountdownView(playerHost.getContext());
        timerView.setOnTimerListener(this);
        // With a cover, the timer is styled from host settings, and its height is padding[1]
        // converted from dp. The colour strings must be ones Color.parseColor accepts, or it
        // throws IllegalArgumentException.
        if (playerHost.isShowCover()) {
            timerView.setGravity(Gravity.CENTER);
            timerView.setTextColor(Color.parseColor(playerHost.getTextColor()));
            timerView.setBackgroundColor(Color.parseColor(playerHost.getBgColor()));
            timerView.setTextSize(playerHost.getFontSize());
            timerView.setVisibility(View.GONE);//先隐藏

            int adTimerHeight = PxUtils.dip2px(playerHost.getContext(), playerHost.getPadding()[1]);

            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, adTimerHeight);
            lps.addRule(playerHost.getTextSize());
            lps.rightMargin = PxUtils.dip2px(playerHost.getContext(), 5.0F);
            overlayContainer.addView(timerView, lps);

            timerView.setVisibility(View.VISIBLE);
        } else {
            // Without a cover, the timer is still created and added because its ticks drive ad
            // index tracking, but it stays hidden with zero text size.
            overlayContainer.addView(timerView);
            timerView.setVisibility(View.GONE);
            timerView.setTextSize(0.0F);
        }
    }

    private void detachVideoView() {
        LeLog.d(TAG, "detattachVideoView() ");
        // Leaves the emptied overlay in the host container; detachContainer removes it.
        if (null != playerView) {
            playerView.stop();
        }
        if (null != overlayContainer) {
            overlayContainer.removeAllViews();
            LeLog.d(TAG, "");
        } else {
            LeLog.d(TAG, "videoView not remove??");
        }
        LeLog.d(TAG, "detattachVideoView() ok");
    }

    private void detachContainer() {
        LeLog.d(TAG, "dettachContainer()");
        ViewGroup videoContainer = playerHost.getContainer();
        if (null == videoContainer) {
            LeLog.ePrint(TAG, "videoContainer 为空，这个可能导致广告出现 BUG 。。。。。");
            return;
        }
        Object obj = videoContainer.getTag();
        // Removes the overlay the container's tag points to, then the current overlayContainer
        // too, in case they differ.
        if (null != obj) {
            RelativeLayout rl = (RelativeLayout) obj;
            videoContainer.removeView(rl);
        }

        if (null != overlayContainer) {
            videoContainer.removeView(overlayContainer);
            // Clearing the overlay's tag makes isAttached return false even though the container's
            // tag may still reference this layout.
            overlayContainer.setTag(null);
        }
    }

    private void stopInternal() {
        // Cancels and hides the countdown only; ad state and views are left for reset or release.
        if (null != timerView) {
            timerView.cancelTimer();
            timerView.setVisibility(View.GONE);
            LeLog.d(TAG, "stopInternal()");
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        onStateEvent((Bundle) data);
    }

    private void onStateEvent(Bundle bundle) {
        // Codes arrive under "state" in the player's Bundle; unlisted codes are ignored.
        int state = bundle.getInt("state");
        switch (state) {
            case 4201:
                adPlayInfo = (AdPlayInfo) bundle.getSerializable("adPlayInfo");
                // When the host is already in playback, the ad at getRetryCount() is resumed
                // rather than started. The index is aligned so onTick sees no change. The list
                // must hold more than getRetryCount() elements.
                if (playerHost.isInPlayback()) {
                    //恢复广告
                    currentAdIndex = playerHost.getRetryCount();
                    currentAd = adPlayInfo.adElementMimes.get(playerHost.getRetryCount());
                    currentAd.onAdResumed();
                }
                playerHost.setInPlayback(true);
                attachVideoView();
                if (callback != null) {
                    callback.onRelease();
                }
                break;
            case 2://首帧渲染
                if (playerView != null && playerView.getPlayer() != null) {
                    // Positions are in whole seconds. When resuming partway, the countdown is
                    // total minus current; for example, total 60 and position 20 give 40.
                    int curPos = (int) (playerView.getPlayer().getCurrentPosition() / 1000L);
                    int total = (int) (playerView.getPlayer().getDuration() / 1000L);
                    if (adPlayInfo != null) {
                        playerHost.setAdInfo(adPlayInfo);
                    }
                    if (curPos > 0) {
                        timerView.setDuration(total - curPos);
                    } else {
                        timerView.setDuration(total);
                    }
                    timerView.setVisibility(View.VISIBLE);
                    timerView.startTimer();

                    // Only a first render with no current ad starts element 0, so an ad resumed in
                    // 4201 is not started again.
                    if (currentAd == null && adPlayInfo != null && adPlayInfo.adElementMimes != null && adPlayInfo.adElementMimes.size() > 0) {
                        currentAd = adPlayInfo.adElementMimes.get(0);

                        if (null != currentAd) {
                            currentAd.onAdPlayStart();
                        }
                    }
                } else {
                    LeLog.ePrint(TAG, "奇特的现象，在IPlayer.MEDIA_EVENT_FIRST_RENDER 事件中，居然得到播放器为空");
                }
                break;
            case 1:
                if (null != currentAd) {
                    currentAd.onAdPlayComplete();
                }
                // 继续执行下面的结束处理
            case 100:
            case 101:
                // Only the error codes report a load error; a normal completion falls into the
                // same cleanup after reporting completion.
                if (state == 100 || state == 101) {
                    LeLog.d(TAG, "[error] 广告播放异常！！！请检查");
                    if (currentAd != null) {
                        currentAd.onAdLoadError();
                    }
                }
                // Cleanup order is: clear host ad state, notify the callback, stop and empty the
                // overlay, then remove it from the container.
                setAdInfo(null, false);
                if (callback != null) {
                    callback.onReset();
                }
                detachVideoView();
                detachContainer();
                break;
            case 5:
                timerView.stopTimer();
                break;
            case 6:
                timerView.restartTimer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The index comes from the playback position; past all ads it equals the list size, and
        // the bound check then ignores the click.
        int index = getCurrentAdIndex();
        if (adPlayInfo != null && adPlayInfo.adElementMimes != null && index < adPlayInfo.adElementMimes.size()) {
            clickUrl = adPlayInfo.adElementMimes.get(index).getClickThrough();
            if (clickUrl != null && !clickUrl.isEmpty()) {
                adPlayInfo.adElementMimes.get(index).onAdClicked(playerHost.getContext(), clickUrl);
            }
        }
    }

    private int getCurrentAdIndex() {
        // Adds ad durations in seconds, scaled to ms, until the position fits. For durations 15
        // and 30 and position 20000, index 0 fails (20000 > 15000) and index 1 passes (20000 <=
        // 45000), giving 1. Beyond 45000 it returns the size, 2. It returns 0 with no timer or ad
        // info.
        if (timerView != null && adPlayInfo != null && adPlayInfo.adElementMimes != null && playerView.getPlayer() != null) {
            int _timeOffset2 = (int) playerView.getPlayer().getCurrentPosition();
            int cDuration = 0;
            for (int i = 0; i < adPlayInfo.adElementMimes.size(); i++) {
                cDuration += adPlayInfo.adElementMimes.get(i).duration;
                if (_timeOffset2 <= cDuration * 1000) {
                    return i;
                }
            }
            return adPlayInfo.adElementMimes.size();
        }
        return 0;

    }

    @Override
    public void onTick(int state) {
        if (playerView != null && playerView.getPlayer() != null) {
            int curPos = (int) (playerView.getPlayer().getCurrentPosition() / 1000L);
            int total = (int) (playerView.getPlayer().getDuration() / 1000L);
            // The countdown shows seconds left in the whole ad stream, not in the current ad.
            timerView.setTime(total - curPos);
        }

        if (callback != null) {
            callback.onState(state);
        }

        // A changed index means an ad boundary was crossed: the old ad completes, the host
        // receives the new index as ad status, and the callback gets the state again.
        if (currentAdIndex != getCurrentAdIndex()) {//播放完一个广告
            if (null != currentAd) {
                currentAd.onAdPlayComplete();
            }
            currentAdIndex = getCurrentAdIndex();
            playerHost.setAdStatus(currentAdIndex);
            if (callback != null) {
                callback.onState(state);
            }
            if (adPlayInfo != null && adPlayInfo.adElementMimes != null && adPlayInfo.adElementMimes.size() > currentAdIndex) {
                currentAd = adPlayInfo.adElementMimes.get(currentAdIndex);
            }
            if (null != currentAd) {
                currentAd.onAdPlayStart();
            }
        }
    }

    /**
     * Playback position in ms minus the durations of the ads before currentAdIndex. For example,
     * index 1 with a first ad of 15 s at position 20000 gives 5000. It returns 0 without a player.
     */
    public int getContentPosition() {
        int contentPos = 0;
        if (null != playerView && null != playerView.getPlayer()) {
            int adTotal = 0;
            for (int i = 0; i < currentAdIndex; i++) {
                if (i < adPlayInfo.adElementMimes.size()) {
                    adTotal += adPlayInfo.adElementMimes.get(i).duration;
                }
            }
            contentPos = (int) (playerView.getPlayer().getCurrentPosition() - adTotal * 1000);

        }
        return contentPos;
    }

}
