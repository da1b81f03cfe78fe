package com.letv.player.observer;

/**
 * Player event observable for default. </br></br>默认Player事件观察被通知者基类</br></br>
 */
public class DefaultStateObservable extends StateObservable {
}
