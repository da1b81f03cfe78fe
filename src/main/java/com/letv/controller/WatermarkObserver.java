/*
 * Shows watermark images over the player from the cover config in response to EventObservable
 * states. State 4005 clears any current watermarks and rebuilds them from PlayContext's cover
 * config, creating the helper on first use; state 2, the first rendered frame, makes them visible.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.entity.CoverConfig;
import com.lecloud.entity.WaterConfig;
import com.lecloud.leutils.LeLog;

import com.letv.player.observer.EventObservable;
import com.letv.player.overlay.WatermarkHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WatermarkObserver implements Observer {
    private PlayContext playerInfo;
    /**
     * Created lazily on the first 4005 event with a non-empty watermark list; until then both
     * states skip it.
     */
    private WatermarkHelper watermarkView;

    public WatermarkObserver(PlayContext controller) {
        playerInfo = controller;
    }

    @Override
    public void update(Observable observable, Object data) {
        Bundle bundle = (Bundle) data;
        int state = bundle.getInt("state");
        if (observable instanceof EventObservable) {
            handleState(state, bundle);
        }
    }

    private void handleState(int state, Bundle bundle) {
        switch (state) {
            // Watermarks are added on 4005 but only shown here, once the first frame has rendered.
            case 2:
                if (watermarkView != null) {
                    watermarkView.showWatermarks();
                }
                LeLog.d("PlayWatermark", "MEDIA_EVENT_FIRST_RENDER");
                break;
            case 4005:
                if (watermarkView != null) {
                    watermarkView.removeWatermarks();
                }
                // With no cover config or an empty list, the old watermarks are removed and none
                // are added.
                CoverConfig coverConfig = playerInfo.getCoverConfig();
                if (null != coverConfig) {
                    List<WaterConfig> waterMarks = coverConfig.getWaterMarks();
                    // 生成水印
                    if (null != waterMarks && waterMarks.size() > 0) {
                        if (watermarkView == null) {
                            watermarkView = new WatermarkHelper(playerInfo.getContext(), playerInfo.getContainer());
                        } else {
                            watermarkView.removeWatermarks();
                        }
                        for (WaterConfig config : waterMarks) {
                            // The position defaults to 1 when getPos cannot be parsed; "3" gives
                            // 3, while "abc" logs an error and uses 1.
                            int color = 1;
                            try {
                                color = Integer.valueOf(config.getPos());
                            } catch (Exception e) {
                                LeLog.dPrint("PlayWatermark", "wartermark position is error!");
                            }
                            String picUrl = config.getPicUrl();
                            watermarkView.addWatermark(color, picUrl);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
