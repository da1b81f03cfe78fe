/*
 * Observer-style notifier holding data of type T, with hooks for bundle, message, start,
 * completion and reset notifications.
 */
package com.letv.player.api;

import android.os.Bundle;

import java.util.Observer;

public interface PlayerObservable<T> {
    void addObserver(Observer observer);

    void clearObservers();

    T getData();

    void notifyBundle(Bundle bundle);

    void notifyMessage(String str);

    void notifyStart();

    void onCompleted();

    void onReset();

    void removeObserver(Observer observer);
}
