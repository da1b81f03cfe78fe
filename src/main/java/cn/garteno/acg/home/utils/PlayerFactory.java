/*
 * Creates a PlayerController and wires it in order: attach the play context, create it, pass its
 * name and the data bundle, then set the event listener and the surface, which may be null.
 */
package cn.garteno.acg.home.utils;

import android.os.Bundle;
import android.view.Surface;

import com.letv.player.api.PlayerEventListener;

public class PlayerFactory {
    public static com.letv.player.api.ControllablePlayer createPlayer(com.letv.controller.PlayContext controller, Bundle data, PlayerEventListener listener, Surface surface) {
        com.letv.player.api.ControllablePlayer player = new com.letv.controller.PlayerController();
        player.setExtra(controller);
        player.create();
        player.setParams(player.getName(), data);
        player.setListener(listener);
        player.setSurface(surface);
        return player;
    }

}
