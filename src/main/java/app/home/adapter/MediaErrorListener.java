/*
 * Shared error listener for banner video players that passes each error to
 * VideoViewHolder.onVideoError and reports it as unhandled.
 */
package app.home.adapter;

import android.media.MediaPlayer;

public final class MediaErrorListener implements MediaPlayer.OnErrorListener {
    public static final MediaErrorListener INSTANCE = new MediaErrorListener();

    private MediaErrorListener() {
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        BannerAdapter.VideoViewHolder.onVideoError(mediaPlayer, what, extra);
        return false;
    }
}
