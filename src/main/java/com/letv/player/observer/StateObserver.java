package com.letv.player.observer;

import java.util.Observer;

/**
 * Player event observer base interface. </br></br>Player数据观察者基类接口</br></br>
 */
public interface StateObserver extends Observer {

}
