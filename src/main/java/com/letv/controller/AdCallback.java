/*
 * Turns ad-player callbacks into controller states: 4211 on release, 4212 on reset and 4213 on
 * each state change. Reset turns off play-context notifications, and state changes record the ad
 * position first.
 */
package com.letv.controller;

import android.os.Bundle;

import com.letv.controller.callback.PlayerCallback;

class AdCallback implements PlayerCallback {
    final PlayerController controller;

    AdCallback(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public void onRelease() {
        controller.dispatchState(4211, null);
    }

    @Override
    public void onReset() {
        // Notifications are turned off before the 4212 dispatch. With a play proxy, the worker
        // then learns that the ad has finished.
        controller.playContext.setNotifyEnabled(false);

        controller.dispatchState(4212, null);
        if (controller.isUsingPlayProxy()) {
            ((PlayProxy) controller.playProxy).getWorker().playAdDone();
        }
    }

    @Override
    public void onState(int param) {
        if (controller.subPlayer instanceof AdPlayer) {
            // The ad's content position is saved only when the current sub-player is an AdPlayer.
            // Other sub-players leave the ad status unchanged.
            controller.playContext.setAdStatus(((AdPlayer) controller.subPlayer).getContentPosition());
        }

        Bundle bundle = new Bundle();
        bundle.putInt("state", 4213);
        // The param is stored under the key "4213", next to "state".
        bundle.putInt(String.valueOf(4213), param);
        controller.dispatchState(4213, bundle);
    }
}
