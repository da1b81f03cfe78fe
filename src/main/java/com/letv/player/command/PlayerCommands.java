/*
 * Helpers that build command Bundles and hand them to a player's setParams under that player's own
 * name. Only players named core_1 or lecplayer receive them. Each Bundle carries a cmd code with
 * arg1 and arg2, and the first two helpers also set player_param to 1.
 */
package com.letv.player.command;

import android.os.Bundle;

import com.letv.player.api.Player;

/**
 * 播放器命令。可以发送命令到播放器本身的命令。
 */
public class PlayerCommands {

    public static int MODE_OFF = 0;

    public static int MODE_ON = 1;

    @Deprecated
    public static void sendDeprecatedCommand(Player player, int flag) {
        if (player == null || !isSupported(player))
            return;
        Bundle cmd = new Bundle();
        cmd.putInt("cmd", 3);
        cmd.putInt("arg1", flag);
        cmd.putInt("arg2", 0);
        cmd.putInt("player_param", 1);
        player.setParams(player.getName(), cmd);
    }

    /**
     * For example, sendCommand(p, 7, 2) on a LecPlayerWrapper builds cmd 5, arg1 7, arg2 2, which
     * the wrapper turns into setParameter(5, 7, 2).
     */
    public static void sendCommand(Player player, int arg1, int arg2) {
        if (player == null || !isSupported(player))
            return;
        Bundle cmd = new Bundle();
        cmd.putInt("cmd", 5);
        cmd.putInt("arg1", arg1);
        cmd.putInt("arg2", arg2);
        cmd.putInt("player_param", 1);
        player.setParams(player.getName(), cmd);
    }

    /**
     * Rejects a null player and a null name before comparing, so no helper here ever calls
     * setParams on a player without a name.
     */
    public static boolean isSupported(Player p) {
        return p != null
                && p.getName() != null
                && (p.getName().equals("core_1") || p.getName().equals(
                "lecplayer"));
    }

    /**
     * Needs no separate null check because isSupported already returns false for a null player.
     */
    public static void sendParam(Player player, int arg1) {
        if (isSupported(player)) {
            Bundle cmd = new Bundle();
            cmd.putInt("cmd", 301);
            cmd.putInt("arg1", arg1);
            cmd.putInt("arg2", 0);
            player.setParams(player.getName(), cmd);
        }
    }

}
