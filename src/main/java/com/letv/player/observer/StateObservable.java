/*
 * Observable that notifies observers with an arbitrary data object, or with a Bundle that holds an
 * int under the key state.
 */
package com.letv.player.observer;

import android.os.Bundle;

import java.util.Observable;
import java.util.Observer;

/**
 * Player data model. </br></br>Player基础数据模型</br></br>
 */
public class StateObservable extends Observable {

    public void markChanged() {
        setChanged();
    }

    /**
     * java.util.Observable notifies observers only when the changed flag is set, and it clears the
     * flag afterwards, so markChanged has to come first on every call.
     */
    public void notifyChanged(Object data) {
        System.currentTimeMillis();
        markChanged();
        notifyObservers(data);
    }

    public void notifyState(int state) {
        Bundle data = new Bundle();
        data.putInt("state", state);
        notifyChanged(data);
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

}
