/*
 * Captures microphone audio and delivers it to a listener as byte chunks. start opens an
 * AudioRecord on the mic with the given format, channel layout and rate, and begins recording. It
 * then schedules a task on a single thread every 10 ms that reads up to 1024 16-bit samples and
 * passes them to the listener as little-endian bytes, on that executor thread. stop shuts down the
 * executor and waits for any running read to end before it stops and releases the recorder. It
 * nulls both fields, so a later start builds new ones.
 */
package com.garbelix.wrapper.sdk.speechtotext.common;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.garbelix.wrapper.util.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AudioEmitter {
    private final String TAG = "AudioEmitter";

    /**
     * Used as the AudioRecord buffer size and, halved, as the sample count per read: 2048 bytes
     * gives 1024 shorts.
     */
    private static final int BUFFER_SIZE_IN_BYTES = 2048;

    private ScheduledExecutorService audioExecutor = null;
    private AudioRecord audioRecorder = null;

    public void start(int audioFormat, int channelConfig, int sampleRate, final EmitterResultListener emitterResultListener) {

        audioExecutor = Executors.newSingleThreadScheduledExecutor();
        audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, BUFFER_SIZE_IN_BYTES);
        audioRecorder.startRecording();

        // A single-thread scheduled executor runs the reads one after another, so two reads never
        // overlap. A read that takes longer than 10 ms delays the next run instead of starting one
        // in parallel.
        audioExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                LogUtils.i(TAG, "scheduleAtFixedRate run");
                short[] audioData = new short[BUFFER_SIZE_IN_BYTES / 2];
                int readSize = audioRecorder.read(audioData, 0, audioData.length);
                LogUtils.i(TAG, "scheduleAtFixedRate");
                if (readSize > 0) {
                    LogUtils.i(TAG, "read > 0");
                    emitterResultListener.onResult(short2byte(audioData));
                }
            }
        }, 0, 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Splits each sample into two bytes, low byte first, so 0x1234 becomes 0x34 then 0x12. Each
     * source sample is zeroed after it is copied.
     */
    private byte[] short2byte(short[] sData) {
        int shortArraySize = sData.length;
        byte[] bytes = new byte[shortArraySize * 2];
        for (int i = 0; i < shortArraySize; i++) {
            bytes[i * 2] = (byte) (sData[i] & 0xFF);
            bytes[i * 2 + 1] = (byte) (sData[i] >> 8);
            sData[i] = 0;
        }
        return bytes;
    }

    public void stop() {
        LogUtils.i(TAG, "stop");
        if (audioExecutor != null) {
            audioExecutor.shutdown();
            try {
                // Waits for a run in progress to finish, so the read task is done before the
                // recorder below is stopped and released.
                audioExecutor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag. The recorder is still stopped and released below.
                Thread.currentThread().interrupt();
            }
            audioExecutor = null;
        }

        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.release();

            audioRecorder = null;
        }
    }

    public interface EmitterResultListener {
        void onResult(byte[] bytes);
    }
}
