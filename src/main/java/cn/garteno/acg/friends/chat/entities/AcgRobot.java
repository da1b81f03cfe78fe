package cn.garteno.acg.friends.chat.entities;

import cn.garteno.acg.core.http.ResponeData;

/**
 * Reply of friend/setStranger; only the reply code is read.
 */
public class AcgRobot extends ResponeData {
    private static final long serialVersionUID = 1L;
}
