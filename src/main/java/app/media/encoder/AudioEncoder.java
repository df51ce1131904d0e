/*
 * Captures mono 16-bit PCM from the microphone at 44.1 kHz and feeds it into an AAC-LC encoder at
 * 64 kbps, all on a thread started by start(). The loop takes one input buffer at a time, fills it
 * with what read() returns, stamps it with System.nanoTime in microseconds, and drains every
 * finished output buffer into the shared Muxer. The muxer's closed flag is the only stop signal;
 * on leaving the loop, that same thread stops and releases the recorder and codec.
 */
package app.media.encoder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The microphone's sound, encoded as AAC on a thread of its own into the muxer's sound track,
 * stamped with the same clock as the picture. It runs until the muxer is closed.
 */
public class AudioEncoder implements Runnable {
    private static final int SAMPLE_RATE = 44100;
    private final EncoderCore.Muxer muxer;
    private final MediaCodec codec;
    private final AudioRecord record;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Muxer track index, set when the encoder first reports its output format; while it is -1, no
     * sample is written.
     */
    private int track = -1;

    /** Needs the microphone permission, which the caller has checked. */
    @SuppressLint("MissingPermission")
    public AudioEncoder(EncoderCore.Muxer muxer) throws IOException {
        this.muxer = muxer;
        // The platform minimum, raised to at least 4096 bytes, then doubled: a minimum of 3528
        // gives 4096 × 2 = 8192.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096) * 2;
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A recorder that failed to initialise is released here, since the caller never gets an
        // object to release it through.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IOException("The microphone can't be opened");
        }
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
    }

    /**
     * The codec starts before recording, so input buffers are ready once audio arrives; from here
     * on, the new thread owns both.
     */
    public void start() {
        codec.start();
        record.startRecording();
        new Thread(this, "AudioEncoder").start();
    }

    @Override
    public void run() {
        try {
            while (!muxer.closed) {
                // Waits up to 10 ms for a free input buffer; with none free it still drains, so
                // output keeps moving.
                int input = codec.dequeueInputBuffer(10000);
                if (input >= 0) {
                    ByteBuffer buffer = codec.getInputBuffer(input);
                    // A negative read result is an error code; it becomes an empty buffer rather
                    // than a bad size.
                    int read = Math.max(record.read(buffer, buffer.remaining()), 0);
                    // Uses the same System.nanoTime clock as the picture frames, so the two tracks
                    // line up.
                    codec.queueInputBuffer(input, 0, read, System.nanoTime() / 1000, 0);
                }
                drain();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            record.stop();
            record.release();
            codec.stop();
            codec.release();
        }
    }

    private void drain() {
        int index;
        // A timeout of 0 returns as soon as no output is ready, so the read loop is not held up.
        while ((index = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                // Codec-config buffers are skipped, because MediaMuxer takes that setup from the
                // track format. Output that arrives before the track exists is dropped.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && track >= 0) {
                    ByteBuffer data = codec.getOutputBuffer(index);
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.write(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
            }
        }
    }
}
