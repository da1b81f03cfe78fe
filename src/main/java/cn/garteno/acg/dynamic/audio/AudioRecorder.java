/*
 * Records microphone audio into AMR files with random UUID names, all in one directory, through a
 * lazily created singleton. start creates the directory, chooses a new output path and starts a
 * new MediaRecorder. stop ends and releases the recorder but keeps the path for getOutputPath,
 * while cancel and deleteOutput also delete the file. The recording flag keeps getMaxAmplitude
 * from touching a recorder that is absent.
 */
package cn.garteno.acg.dynamic.audio;

import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

public class AudioRecorder {
    private static AudioRecorder instance;
    private MediaRecorder recorder;
    private RecordListener listener;
    private boolean recording = false;

    private String outputPath = null;
    private String directory;

    private AudioRecorder(String directory) {
        this.directory = directory;
    }

    /**
     * The directory is fixed by the first call. Later calls ignore audioDir and return the same
     * instance, and the synchronized double check means only one instance is created.
     */
    public static AudioRecorder getInstance(String audioDir) {
        if (instance == null) {
            synchronized (AudioRecorder.class) {
                if (instance == null) {
                    instance = new AudioRecorder(audioDir);
                }
            }
        }
        return instance;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        try {
            // Cleared first, so getMaxAmplitude returns 0 if this start fails.
            recording = false;
            File file = new File(directory);
            if (!file.exists()) {
                file.mkdirs();
            }
            String fileName = generateFileName();
            // outputPath is set before any recorder call, so it stays set if a later step throws.
            outputPath = new File(file, fileName).getAbsolutePath();

            // Any recorder left from an earlier start is released before a new one is built.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //声音来源为麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // 8000 Hz mono matches the AMR narrowband format chosen above.
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(16);
            recorder.setAudioChannels(1);

            recorder.prepare();
            recorder.start();
            recording = true;
            if (listener != null) {
                listener.onStart();
            }
        } catch (Exception ignore) {
            // Every failure is swallowed: the recorder is released, the listener is not called and
            // recording stays false.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
        }
    }

    public int getMaxAmplitude() {
        return recording ? recorder.getMaxAmplitude() : 0;
    }

    public void stop() {
        // Cleared before stopping, so amplitude polling returns 0 even if stop throws.
        recording = false;
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } finally {
            recorder.release();
            recorder = null;
        }
    }


    public interface RecordListener {
        void onStart();
    }

    /**
     * Forgets the path without deleting the file, so a later cancel or deleteOutput leaves that
     * file on disk.
     */
    public void clearPath() {
        outputPath = null;
    }

    public void cancel() {
        // Stopping comes first, so the recorder no longer writes to the file before it is deleted.
        stop();
        if (outputPath != null) {
            new File(outputPath).delete();
            outputPath = null;
        }
    }

    private String generateFileName() {
        return UUID.randomUUID().toString() + ".amr";
    }

    public void deleteOutput() {
        if (outputPath != null) {
            new File(outputPath).delete();
            outputPath = null;
        }
    }

    public String getOutputPath() {
        return outputPath;
    }
}
