/*
 * Wraps a video MediaCodec that takes its input from a Surface, and a Muxer that writes an MPEG-4
 * file. The render side draws into surface through windowSurface. drain() moves finished frames
 * into the muxer, adds the video track on the format change, and keeps startTimeMs and endTimeMs
 * in step with what was written. stop() ends the stream and frees the codec, after which the
 * caller closes muxer. The Muxer is shared with AudioEncoder and synchronises adding tracks,
 * writing and closing.
 */
package app.media.encoder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;
import android.view.Surface;

import app.render.EglWindowSurface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The platform's H.264 encoder fed through an input Surface, writing what it encodes into an MP4
 * file. Start and end times are the first and last written frames' presentation times.
 */
public class EncoderCore {

    public final MediaCodec codec;

    public final Surface surface;

    public final Muxer muxer;

    /**
     * Set by the owner after construction; isActive() takes it and its surface as the sign that
     * frames can be drawn.
     */
    public EglWindowSurface windowSurface;

    /**
     * -1 until the first frame is written. Until then only key frames may be written.
     */
    public long startTimeMs = -1;

    public long endTimeMs = -1;

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public EncoderCore(int width, int height, String outputPath) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        // Bits per second scale with the pixel count: 1280 × 720 × 4 = 3,686,400.
        format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        // One key frame per second. While the file has not started, drain also asks for key frames
        // itself.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be created after configure and before start.
        surface = codec.createInputSurface();
        codec.start();
        muxer = new Muxer(new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4));
    }

    public boolean isActive() {
        // False before the owner sets windowSurface, and also while its surface is null.
        return windowSurface != null && windowSurface.surface != null;
    }

    /**
     * Writes every frame the encoder has finished; the track starts with the encoder's format. The
     * file opens with a key frame: frames encoded before the file has started are dropped and a
     * key frame is asked for.
     */
    public void drain() {
        drain(0);
    }

    /** As drain(), waiting up to timeoutUs for each buffer; it ends at the encoder's end of stream. */
    public void drain(long timeoutUs) {
        // Once the muxer is closed, nothing more is pulled from the codec.
        while (!muxer.closed) {
            int index = codec.dequeueOutputBuffer(info, timeoutUs);
            // No output was ready within the timeout; the next call tries again.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The track index is stored on the muxer. With sound expected, the muxer starts
                // only once the sound track has been added too.
                muxer.track = muxer.addTrack(codec.getOutputFormat());
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                boolean key = (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
                // A sample is written only if it is real data, the track exists, and either the
                // file has begun or it is a key frame with the muxer started. For example, while
                // the sound track is not yet added, started is false: a key frame is dropped and a
                // sync frame requested, and the first key frame after start begins the file.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxer.track >= 0
                        && (startTimeMs >= 0 || key && muxer.started)) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.write(muxer.track, data, info);
                    endTimeMs = info.presentationTimeUs / 1000;
                    if (startTimeMs < 0) {
                        startTimeMs = endTimeMs;
                    }
                } else if (startTimeMs < 0 && info.size > 0) {
                    Bundle sync = new Bundle();
                    sync.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    codec.setParameters(sync);
                }
                // Every output buffer goes back to the codec, whatever branch ran; otherwise the
                // codec runs out of output buffers.
                codec.releaseOutputBuffer(index, false);
                // After end of stream there is nothing more to wait for.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /**
     * Writes the frames still in the encoder, then stops it and gives up its Surface; a second call
     * does nothing. The muxer is closed after this, or those frames are lost.
     */
    public void stop() {
        // Also guards against a second call, since surface.release() below makes isValid() false.
        if (surface.isValid()) {
            try {
                // Ends input on the surface path; draining with up to 100 ms per buffer then
                // collects the last frames, until the end-of-stream flag.
                codec.signalEndOfInputStream();
                drain(100_000);
                codec.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Release runs even if stopping failed.
            codec.release();
            surface.release();
        }
    }

    /**
     * The MP4 file being written: it starts once each expected track (the picture, and the sound
     * when recorded) has been added; closing it finishes the file, after which nothing more is
     * written.
     */
    public static class Muxer {
        public final MediaMuxer mediaMuxer;
        public int track = -1;
        /**
         * Set to 2 when sound is recorded, before any track is added. MediaMuxer takes tracks only
         * before it starts, so it must wait for this many.
         */
        public int expectedTracks = 1;
        private int addedTracks;
        public volatile boolean started;
        public volatile boolean closed;

        public Muxer(MediaMuxer mediaMuxer) {
            this.mediaMuxer = mediaMuxer;
        }

        public synchronized int addTrack(MediaFormat format) {
            int added = mediaMuxer.addTrack(format);
            // Starts exactly when the last expected track arrives; the pre-increment counts this
            // track.
            if (++addedTracks == expectedTracks) {
                mediaMuxer.start();
                started = true;
            }
            return added;
        }

        public synchronized void write(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            // Samples offered before start or after close are silently dropped.
            if (started && !closed) {
                mediaMuxer.writeSampleData(track, data, info);
            }
        }

        public synchronized void close() {
            // Repeated calls do nothing after the first.
            if (closed) {
                return;
            }
            closed = true;
            try {
                // MediaMuxer.stop is only valid on a started muxer; one that never got all its
                // tracks is only released.
                if (started) {
                    mediaMuxer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaMuxer.release();
        }
    }
}
