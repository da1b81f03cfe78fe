package com.letv.player.observer;

/**
 * Player event observable for the controller's own events; a type of its own, because observers
 * tell its events from the proxy's (DefaultStateObservable) by instanceof.
 */
public class EventObservable extends StateObservable {
}
