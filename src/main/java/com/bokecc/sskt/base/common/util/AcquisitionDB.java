/*
 * Samples the microphone on a background thread and reports the loudness in decibels to a listener
 * after each read, with a pause of about 100 ms between reads. The constructor picks the buffer
 * size. startAcquisitionDB opens the recorder and starts a worker thread, or reuses one that is
 * already running. setGetVoiceRun pauses or resumes reporting without ending the worker.
 * destoryAudioRecord stops both loops and releases the recorder. mLock keeps a read from
 * overlapping the release.
 */
package com.bokecc.sskt.base.common.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AcquisitionDB {

    private static final String TAG = "AudioRecord";
    /**
     * The field is static, so every constructor call overwrites the size for all instances.
     */
    private static int BUFFER_SIZE = 0;
    private volatile boolean isVoiceRun = true;

    private volatile AudioRecord mAudioRecord;

    private Object mLock = new Object();

    private volatile boolean isGetVoiceRun;

    private volatile Thread mWorker;

    public AcquisitionDB() {
        getValidSampleRates();
    }


    private void getValidSampleRates() {
        // The loop stops at the first rate whose minimum buffer size is positive. With 44100
        // supported, BUFFER_SIZE is the minimum for 44100.
        int[] sampleRates = new int[]{44100, 22050, 11025, 16000, 8000};
        for (int sampleRate : sampleRates) {
            BUFFER_SIZE = AudioRecord
                    .getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (BUFFER_SIZE > 0) {
                break;

            }

        }

    }

    public void startAcquisitionDB() {
        // A start call while reporting is already on only logs and returns.
        if (isGetVoiceRun) {
            Log.e(TAG, "还在录着呢");
            return;
        }

        if (mAudioRecord == null) {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
            try {
                mAudioRecord.startRecording();
            } catch (Exception e) {
                Log.e(TAG, "startAcquisitionDB: ", e);
            }
        }
        isGetVoiceRun = true;
        // When a live worker from an earlier start still exists, setting isGetVoiceRun above is
        // enough to resume reporting, so no second thread is made.
        if (isVoiceRun && mWorker != null && mWorker.isAlive()) {
            return;
        }
        isVoiceRun = true;
        mWorker = new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[BUFFER_SIZE];
                // Checking mWorker against the current thread makes an older worker leave its
                // loops once a newer thread has been assigned.
                while (isVoiceRun && mWorker == Thread.currentThread()) {
                    while (isGetVoiceRun && mAudioRecord != null && mWorker == Thread.currentThread()) {
                        int r;
                        // The read happens under mLock, so destoryAudioRecord cannot stop and
                        // release the recorder in the middle of a read.
                        synchronized (mLock) {
                            if (mAudioRecord == null) {
                                break;
                            }
                            r = mAudioRecord.read(buffer, 0, BUFFER_SIZE);
                        }
                        // The squares of all samples are summed, then divided by the count read.
                        // For example, two samples of 100 and -100 with r = 2 give v = 20000, an
                        // average of 10000, and 10·log10(10000) = 40 dB.
                        long v = 0;
                        for (int i = 0; i < buffer.length; i++) {
                            v += buffer[i] * buffer[i];
                        }
                        double db =0d;
                        // When the read returns 0 samples, the division is skipped and 0 dB is
                        // reported.
                        if(r!=0){
                            db= 10 * Math.log10(v / (double) r);
                        }
                        if (mOnGetVoiceVolumeListener != null) {
                            mOnGetVoiceVolumeListener.OnGetVoiceVolume(db);
                        }
                        // The timed wait paces readings to roughly one per 100 ms plus the time
                        // the read takes.
                        synchronized (mLock) {
                            try {
                                mLock.wait(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        mWorker.start();
    }

    public void setGetVoiceRun(boolean isGetVoiceRun) {
        this.isGetVoiceRun = isGetVoiceRun;

    }

    public void destoryAudioRecord() {
        isGetVoiceRun = false;
        // Clearing isVoiceRun ends the worker thread; a later start sets it again and starts a
        // new worker.
        isVoiceRun = false;
        // Release happens under the same lock the worker reads under, and mAudioRecord is nulled
        // so the worker's null checks end its inner loop.
        synchronized (mLock) {
            if (mAudioRecord != null) {
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }
        }
    }

    /**
     * The recorder is always opened at this rate. getValidSampleRates only chooses BUFFER_SIZE.
     */
    static final int SAMPLE_RATE_IN_HZ = 44100;

    public interface OnGetVoiceVolumeListener {
        void OnGetVoiceVolume(double db);
    }

    /**
     * The listener is called on the worker thread, not on the thread that called start.
     */
    private OnGetVoiceVolumeListener mOnGetVoiceVolumeListener;

    public void setOnGetVoiceVolumeListener(OnGetVoiceVolumeListener onGetVoiceVolumeListener) {
        this.mOnGetVoiceVolumeListener = onGetVoiceVolumeListener;
    }
}
