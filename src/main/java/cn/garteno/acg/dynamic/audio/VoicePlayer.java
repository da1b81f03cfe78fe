/*
 * Plays voice clips for list items through one shared instance. bind records the clip URL, the
 * icon to animate, an optional progress bar and the item position. playOrDownload stops the clip
 * if the same position is playing; otherwise it stops any current clip, then plays the cached file
 * under the voices directory, downloading it with fetchRaw first when absent. The static
 * currentPosition records which position started the latest playback. playingIcon remembers which
 * icon to reset when playback stops, because bind may since have pointed icon at another row.
 */
package cn.garteno.acg.dynamic.audio;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import okhttp3.ResponseBody;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.networks.RestDataSource;

import java.io.File;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoicePlayer {
    private String url;
    private ImageView icon;
    private ImageView playingIcon;
    public boolean playing;
    private MediaPlayer player;
    private AnimationDrawable animation;
    private ProgressBar progressBar;
    private static VoicePlayer instance;
    /**
     * Set from position each time playFile runs, and compared against position in playOrDownload.
     */
    public static int currentPosition;
    private int position;

    private VoicePlayer() {}

    /**
     * Creates the single instance on the first call.
     */
    public static VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public VoicePlayer bind(String url, ImageView icon, ProgressBar progressBar, int position) {
        this.url = url;
        this.icon = icon;
        this.progressBar = progressBar;
        this.position = position;
        return this;
    }

    /**
     * This form keeps the previously bound position, so the position comparison uses whatever
     * position was bound last.
     */
    public VoicePlayer bind(String url, ImageView icon, ProgressBar progressBar) {
        this.url = url;
        this.icon = icon;
        this.progressBar = progressBar;
        return this;
    }

    public void playFile(String path) {
        // Recorded before preparing, so even a failed prepare changes currentPosition.
        currentPosition = position;
        if (player == null) {
            player = new MediaPlayer();
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    player.release();
                    return false;
                }
            });
        } else {
            // reset lets the kept player accept a new data source.
            player.reset();
        }
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(path);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            // playing is set before start, so the completion listener's call to stop releases the
            // player and resets the icon.
            playing = true;
            player.start();
            startAnimation();
        } catch (IOException e) {
            // An IOException from setDataSource or prepare goes to stop, which acts only when
            // playing is already true.
            stop();
        }
    }

    public void stop() {
        // Does nothing unless playing. Otherwise it releases the player and nulls it, so the next
        // playFile builds a new one, then restores the remembered icon to voice_3.
        if (playing) {
            player.release();
            player = null;
            animation.stop();
            playing = false;
            playingIcon.setImageResource(R.drawable.voice_3);
        }
    }

    public void startAnimation() {
        // Remembers the icon, so stop resets the row that was animating even after bind has
        // replaced icon.
        playingIcon = icon;
        icon.setImageResource(R.drawable.animation_play_voice);
        // The cast relies on the animation_play_voice resource being an AnimationDrawable.
        animation = (AnimationDrawable) icon.getDrawable();
        animation.start();
    }

    public void playOrDownload() {
        if (playing) {
            // Tapping the playing position again only stops it. A different position stops the old
            // clip and then goes on to start the new one.
            if (currentPosition == position) {
                stop();
                return;
            } else {
                stop();
            }
        }

        String path = SdcardManager.getInstance().getVoicesPath() + CommonUtils.getFileNameFromUrl(url);
        File file = new File(path);
        // The local cache is checked by file name, so a clip is downloaded only when that file is
        // missing.
        if (!file.exists()) {
            download(url);
        } else {
            playFile(path);
        }
    }

    private void download(final String url) {
        // The progress bar is shown while downloading and hidden on both success and failure.
        if (progressBar != null){
            progressBar.setVisibility(View.VISIBLE);
        }
        RestDataSource.getInstance().fetchRaw(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
                if (response.body() != null && response.body().byteStream() != null) {
                    // The stream is saved under the voices directory, and playback starts only if
                    // the file was written. Otherwise nothing plays and no message is shown.
                    File file = CommonUtils.downloadFile(SdcardManager.getInstance().getVoicesPath(), url, response.body().byteStream());
                    if (file != null && file.exists()) {
                        playFile(file.getAbsolutePath());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressBar != null){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
