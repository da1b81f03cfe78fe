/*
 * Serializable audio clip for a post: its file path and an integer time.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 动态音频内容
 */
public class TrendVoice implements Serializable {

    private static final long serialVersionUID = 1L;

    public String path;
    public int time;
}
