// Stand-in for the LeCloud player SDK's WorkerListener (not served by any registry): the CDE URL callback.
package com.lecloud.dispatcher.callback.controller;

import com.lecloud.entity.event.PlayError;

public interface WorkerListener {
    void onWorkFail(PlayError error);

    void getUrlSuceeful(String url);

    void onStartCdeUrl(String url);
}
