package cn.garteno.acg.home.utils;

import android.os.Bundle;
import android.view.Surface;

import com.letv.player.api.d_2;

public class PlayerFactory {
    /**
     * Each call builds a new player and wires in controller, intent data, event listener and
     * surface. The surface may be null.
     */
    public static com.letv.b.a.c_2 createPlayer(com.letv.controller.b_2 controller, Bundle data, d_2 listener, Surface surface) {
        com.letv.b.a.c_2 player = new com.letv.controller.a_2();
        player.a(controller);
        player.m();
        player.a(player.n(), data);
        player.a(listener);
        player.a(surface);
        return player;
    }

}
