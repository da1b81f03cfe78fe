/*
 * Plays one audio file at a time from a path, using a MediaPlayer kept in a static field. Every
 * AudioPlayer instance therefore shares one player, while the paused flag belongs to each
 * instance. play either resets the existing player or creates one, then prepares it synchronously
 * and starts it. pause, resume and release all act on that shared player.
 */
package cn.garteno.acg.dynamic.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

public class AudioPlayer {
    private static MediaPlayer player;

    private boolean paused = false;

    public void play(String path, final MediaPlayer.OnCompletionListener listener) throws Exception {
        System.out.println("----------------------------------------初始化MediaPlayer");
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    // On a playback error, the shared player is reset to idle so a later play can
                    // set a new source. Returning false makes MediaPlayer also call the completion
                    // listener.
                    player.reset();
                    return false;
                }
            });
        } else {
            // reset returns the player to idle, which is required before setDataSource can be
            // called again.
            player.reset();
        }

        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // A null listener leaves any completion listener from an earlier call in place.
        if (listener != null) {
            player.setOnCompletionListener(listener);
        }

        player.setDataSource(path);
        // prepare blocks until the source is ready, and its exceptions propagate out of play.
        player.prepare();
        player.start();
        paused = false;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
            paused = true;
        }
    }

    public void resume() {
        // Resumes only if this instance did the pausing.
        if (player != null && paused) {
            player.start();
            paused = false;
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // The next play creates a new player.
            player = null;
            paused = false;
        }

    }
}
