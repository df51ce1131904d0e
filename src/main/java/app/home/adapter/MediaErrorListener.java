package app.home.adapter;

import android.media.MediaPlayer;

/**
 * Stateless shared instance. Returning false makes MediaPlayer call the completion listener after
 * an error.
 */
public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public static final MediaErrorListener INSTANCE = new MediaErrorListener();

    private MediaErrorListener() {
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        BannerAdapter.VideoViewHolder.onVideoError(mediaPlayer, i, i1);
        return false;
    }
}
