/*
 * Adds a mode setter and an attached, untyped extra object to the player contract.
 */
package com.letv.player.api;

public interface ControllablePlayer extends Player {

    void setMode(int aimMode);

    Object getExtra();

    void setExtra(Object extra);

}
