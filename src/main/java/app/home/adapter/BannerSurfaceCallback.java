/*
 * Drives one video row's MediaPlayer from the life of its SurfaceView. surfaceCreated builds or
 * resets the player, points it at the current banner's video and starts an async prepare whose
 * completion reaches VideoViewHolder.onVideoPrepared. surfaceDestroyed stops and releases the
 * player and shows the thumbnail again.
 */
package app.home.adapter;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;

import com.prilaren.pelnovia.entity.HomeBanner;

import app.camera.BannerResourceHelper;

import java.io.File;
import java.io.IOException;

public class BannerSurfaceCallback implements SurfaceHolder.Callback {
    public final BannerAdapter.VideoViewHolder videoHolder;
    /** The banner of the holder's current binding; a rebind hands it the new one. */
    public HomeBanner banner;


    public BannerSurfaceCallback(BannerAdapter.VideoViewHolder videoViewHolder, HomeBanner banner) {
        this.videoHolder = videoViewHolder;
        this.banner = banner;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The local file takes precedence over the path, as in image binding.
        File thumb = BannerResourceHelper.getBannerFile(banner, videoHolder.adapter.tallScreen);
        String video = BannerResourceHelper.getBannerPath(banner, videoHolder.adapter.tallScreen);
        // Listeners are attached only when a new player is made; after surfaceDestroyed sets it to
        // null, the next surface gets a fresh one.
        if (videoHolder.player == null) {
            videoHolder.player = new MediaPlayer();
            videoHolder.player.setOnPreparedListener(mediaPlayer -> {
                videoHolder.onVideoPrepared(mediaPlayer);
            });
            videoHolder.player.setOnCompletionListener(mediaPlayer -> {
                videoHolder.onVideoCompleted(mediaPlayer);
            });
            videoHolder.player.setOnErrorListener(MediaErrorListener.INSTANCE);
        }

        // reset returns the player to the idle state, which setDataSource requires.
        videoHolder.player.reset();
        try {
            if (thumb != null && thumb.exists()) {
                videoHolder.player.setDataSource(thumb.getAbsolutePath());
            } else {
                videoHolder.player.setDataSource(video);
            }

            // Uses the surface holder stored at bind time; prepareAsync returns at once and the
            // prepared listener fires later.
            videoHolder.player.setDisplay(videoHolder.surfaceHolder);
            videoHolder.player.prepareAsync();
        } catch (IOException e) {
            // On an I/O failure the player stays unprepared, so nothing plays and the thumbnail
            // stays visible.
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        try {
            if (videoHolder.player != null) {
                // stop is only allowed once prepared; an unprepared player is released as it is.
                if (videoHolder.prepared) {
                    videoHolder.player.stop();
                }
                videoHolder.player.release();
                // Clearing player and prepared ends any wait loop and keeps startPlayback from
                // using the released player.
                videoHolder.player = null;
                videoHolder.prepared = false;
                videoHolder.binding.imageView.setVisibility(View.VISIBLE);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
