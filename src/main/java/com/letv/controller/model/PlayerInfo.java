/*
 * Holds the mutable state of one playback: source url, display strings, token, sign, definition,
 * format, mute and live flags, and integer play-state and mode codes. The predicate methods
 * compare those codes against fixed literals, so callers must store values from the same code set
 * through setPlayState and setPlayMode before querying them. Both codes default to 0, which
 * matches none of the predicates.
 */
package com.letv.controller.model;

public class PlayerInfo {

    private String url;
    private String title;
    private String cover;
    private String subtitle;
    private String logo;
    private String token;
    private String definition;
    private String format;
    private boolean muted;
    private int playState;
    private String sign;
    /**
     * 当前播放mode
     */
    private int playMode;
    private boolean live;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setPlayState(int playstate) {
        this.playState = playstate;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setPlayMode(int v) {
        this.playMode = v;
    }

    /**
     * playState has no getter, so these checks are the only way to read it back.
     */
    public boolean isPaused() {
        return playState == 4102;
    }

    public boolean isPlaying() {
        return playState == 4101;
    }

    /**
     * True only when playState is 4102 and playMode is 4101; setting just one of the two is not
     * enough.
     */
    public boolean isPausedInMode() {
        return isPaused() && playMode == 4101;
    }

    public boolean isStopped() {
        return playState == 4100;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }


    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    /** A saved position is kept across a definition switch only for on-demand play. */
    public boolean isResumable() {
        return isStopped();
    }
}
