// Stand-in for LeCloud's native media player (not served by any registry; a renderer): it hands on
// to android.media.MediaPlayer and reports the native event codes the SDK's wrapper maps:
// 0 prepared, 1 complete, 2 video size {w,h}, 3 first frame (sent on the first start after
// prepare), 4/5 buffering start/end, 6 seek done, 8 buffered percent {p}, 200 other error,
// 201 no stream, 202 decode error. Status: 0 idle, 1 prepared, 2 playing, 3 paused, 5 ended.
// Seeks and a start asked for before the player is prepared are kept and applied once it is.
package com.letv.lecplayer;

import android.media.MediaPlayer;
import android.view.Surface;

public class LecPlayer {
    public interface PlayerCallback {
        void callback(int event, Object obj);
    }

    private MediaPlayer mediaPlayer;
    private PlayerCallback callback;
    private Surface surface;
    private String url;
    private int status;
    private boolean prepared;
    private boolean rendered;
    private boolean pendingStart;
    private long pendingSeek = -1;
    private int bufferPercent;

    public void create() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                status = 1;
                if (pendingSeek >= 0) {
                    mp.seekTo((int) pendingSeek);
                    pendingSeek = -1;
                }
                send(0, null);
                if (pendingStart) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                status = 5;
                send(1, null);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                status = 0;
                boolean decode = extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED;
                send(decode ? 202 : 200, null);
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) send(4, null);
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) send(5, null);
                return false;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                send(6, null);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferPercent = percent;
                send(8, new int[]{percent});
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (width > 0 && height > 0) {
                    send(2, new int[]{width, height});
                }
            }
        });
    }

    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    private void send(int event, Object obj) {
        if (callback != null) {
            callback.callback(event, obj);
        }
    }

    public void setNavieListener() { }

    public void setParameter(int cmd, int arg1, int arg2) { }

    public void setUrl(String url) {
        this.url = url;
    }

    public void prepare() {
        if (mediaPlayer == null || url == null) {
            return;
        }
        prepared = false;
        rendered = false;
        status = 0;
        bufferPercent = 0;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            send(201, null);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null && prepared) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void start() {
        if (!prepared) {
            pendingStart = true;
            return;
        }
        pendingStart = false;
        mediaPlayer.start();
        status = 2;
        if (!rendered) {
            rendered = true;
            send(3, null);
        }
    }

    public void pause() {
        pendingStart = false;
        if (prepared && status == 2) {
            mediaPlayer.pause();
            status = 3;
        }
    }

    public void stop() {
        pendingStart = false;
        if (prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        status = 0;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        status = 0;
    }

    public int getStatus() {
        return status;
    }

    public long getPosition() {
        if (prepared) {
            return mediaPlayer.getCurrentPosition();
        }
        return pendingSeek > 0 ? pendingSeek : 0;
    }

    public void seek(long msec, int flag) {
        if (prepared) {
            mediaPlayer.seekTo((int) msec);
        } else {
            pendingSeek = msec;
        }
    }

    public long getDuration() {
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public long getCacheDuration() {
        return prepared ? Math.max(0, getDuration() * bufferPercent / 100 - getPosition()) : 0;
    }

    public int suspend(int milliSeconds) {
        return 0;
    }
}
