package cn.garteno.acg.friends.chat.util;

import java.util.Comparator;

import cn.garteno.acg.friends.chat.entities.FriendInfo;

/**
 * Orders friends by initial as friends.util.VipInfoComparator orders verified users: "@" first,
 * "#" last, the rest alphabetically.
 */
public class FriendComparator implements Comparator<FriendInfo> {

    @Override
    public int compare(FriendInfo f1, FriendInfo f2) {
        return rank(f1.initial) != rank(f2.initial) ? rank(f1.initial) - rank(f2.initial) : f1.initial.compareTo(f2.initial);
    }

    private static int rank(String initial) {
        return "@".equals(initial) ? 0 : "#".equals(initial) ? 2 : 1;
    }
}
