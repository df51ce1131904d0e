/*
 * Feeds a looping home-screen banner pager that mixes still images and videos. getItemCount and
 * getBanner wrap the real list with a copy at each end. getItemViewType makes those two end copies
 * image rows, while inner rows take the banner's own type. A video row gets a
 * BannerSurfaceCallback that prepares a MediaPlayer once its surface exists. When prepared, a
 * background thread waits until playingPosition matches the row, then the UI thread starts
 * playback and turns off the activity's auto-scroll, which completion turns back on. Clicks on
 * either kind of row log the banner and run its clickAction through performAction.
 */
package app.home.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.accarunit.beauty.camera.videocall.R;
import com.prilaren.pelnovia.activity.MainActivity;
import com.prilaren.pelnovia.entity.HomeBanner;

import app.binding.ImageItemBinding;
import app.binding.VideoItemBinding;
import app.camera.BannerResourceHelper;
import app.common.util.ScreenUtils;
import app.shader.base.utils.ThreadUtils;
import app.pelnovia.listeners.MainBannerAdapterListener;
import app.behavior.UiBehaviorTracker;
import app.client.core.service.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BannerAdapter extends RecyclerView.Adapter {

    /**
     * Runs a banner's clickAction: 1 hands the listener's activity to a static check in
     * MainActivity, 2 opens the activity's guide, and any other value does nothing. actionListener
     * must be a MainBannerAdapterListener for the casts to succeed; both callers check that it is
     * non-null first.
     */
    public static void performAction(BannerAdapter adapter, int action) {

        switch (action) {
            case 1: {
                MainBannerAdapterListener listener = (MainBannerAdapterListener) adapter.actionListener;
                MainActivity.startWhatsappCheck(listener.activity);
                break;
            }

            case 2: {
                MainBannerAdapterListener listener = (MainBannerAdapterListener) adapter.actionListener;
                listener.activity.openGuide();
                break;
            }
        }
    }

    /**
     * Empty type; the code only reaches behaviour through it by casting an instance to
     * MainBannerAdapterListener and using its activity.
     */
    public interface BannerActionListener {

    }

    /** The real banners in their order; the pager shows them wrapped for looping (see getBanner). */
    public final List<HomeBanner> banners = new ArrayList<>();
    public final Context context;
    public boolean tallScreen;
    /**
     * The pager position whose video may start; volatile because waitForTurnAndStart polls it from
     * background threads.
     */
    public volatile int playingPosition;
    public BannerActionListener actionListener;

    public BannerAdapter(Context context) {
        this.context = context;
        // Multiplying by 1.0f keeps the ratio in floating point. Example: a 1080x2400 portrait
        // screen gives 2.22, which takes the long banners (as the home screen's taller pager);
        // 1080x1920 gives 1.78, which does not.
        tallScreen = ((ScreenUtils.getScreenHeight() * 1.0f / ScreenUtils.getScreenWidth()) > 2.0f);
    }

    @Override
    public int getItemCount() {
        // Two or more banners get a copy of the last in front and of the first at the end.
        return banners.size() > 1 ? banners.size() + 2 : banners.size();
    }

    /** The banner shown at a pager position: [A, B, C] shows as [C, A, B, C, A]. */
    public HomeBanner getBanner(int position) {
        int count = banners.size();
        // Adding count keeps position 0 from going negative. Example with three banners: position
        // 0 gives (0 - 1 + 3) % 3 = 2, the last; position 4 gives 6 % 3 = 0, the first. With one
        // banner the position is used directly, and with none any call throws.
        return count > 1 ? banners.get((position - 1 + count) % count) : banners.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The two wrap copies use view type 0, so they are built as image rows even when the
        // banner is a video. With a single banner, position 0 is both first and last and is an
        // image row too.
        if (position == 0 || position == getItemCount() - 1) {
            return 0;
        }
        HomeBanner banner = getBanner(position);
        // Type 0 gives an image row; any other value gives a video row in onCreateViewHolder, but
        // only type 1 sets up playback in onBindViewHolder.
        return banner.type;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            HomeBanner banner = getBanner(position);
            // Both helpers take tallScreen to pick the long or short variant; a local file that
            // exists is shown in preference to loading the path as a URL.
            File thumb = BannerResourceHelper.getBannerFile(banner, tallScreen);
            String image = BannerResourceHelper.getBannerPath(banner, tallScreen);

            if (thumb != null && thumb.exists()) {
                ImageLoader.getInstance().display(context, thumb.getAbsolutePath(), imageViewHolder.binding.imageView, null, null);
            } else {
                ImageLoader.getInstance().displayUrl(context, image, imageViewHolder.binding.imageView);
            }
        } else if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            HomeBanner banner = getBanner(position);
            File thumb = BannerResourceHelper.getBannerFile(banner, tallScreen);
            // Only a local file is used as the video thumbnail; without one, nothing is loaded
            // into the image view here.
            if (thumb != null && thumb.exists()) {
                ImageLoader.getInstance().display(context, thumb.getAbsolutePath(), videoViewHolder.binding.imageView, null, null);
            }
            if (banner.type == 1) {
                // Stored on the holder so BannerSurfaceCallback can hand it to the player through
                // setDisplay.
                videoViewHolder.surfaceHolder = videoViewHolder.binding.surfaceView.getHolder();
                // surfaceReady stops a second callback being added on rebind; the one callback is
                // handed the banner the holder is bound to now, so a recycled holder plays its own.
                if (!videoViewHolder.surfaceReady) {
                    videoViewHolder.surfaceCallback = new BannerSurfaceCallback(videoViewHolder, banner);
                    videoViewHolder.surfaceHolder.addCallback(videoViewHolder.surfaceCallback);
                    videoViewHolder.surfaceReady = true;
                }
                // Runs on every bind, so the next surfaceCreated prepares the video of the banner
                // now bound.
                videoViewHolder.surfaceCallback.banner = banner;

            }
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // id follows each lookup so the exception names the first view that is missing.
        int id = R.id.image_view;
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.ck, parent, false);
            ImageView imageView = view.findViewById(id);
            if (imageView == null) {
                String missingId = view.getResources().getResourceName(R.id.image_view);
                throw new NullPointerException("Missing required view with ID: ".concat(missingId));
            }
            ImageItemBinding binding = new ImageItemBinding((ConstraintLayout) view, imageView);
            return new ImageViewHolder(binding);
        }

        // Every nonzero view type inflates the video layout, which needs both the thumbnail image
        // view and the surface view.
        View view = LayoutInflater.from(context).inflate(R.layout.cl, parent, false);
        ImageView imageView = view.findViewById(id);
        if (imageView != null) {
            id = R.id.surface_view;
            SurfaceView surfaceView = view.findViewById(id);
            if (surfaceView != null) {
                VideoItemBinding binding = new VideoItemBinding((ConstraintLayout) view, imageView, surfaceView);
                return new VideoViewHolder(binding);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position, @NonNull @NotNull List payloads) {
        // Image rows and empty payload lists get a full bind. For a video row each payload must be
        // an Integer: 1 only starts the wait-then-play step on a background thread without
        // rebinding, and any other value triggers a full bind.
        if (payloads.isEmpty() || holder instanceof ImageViewHolder) {
            onBindViewHolder(holder, position);
        } else {
            Iterator iterator = payloads.iterator();

            while (iterator.hasNext()) {
                Integer payload = (Integer) iterator.next();
                if (payload == 1) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    ThreadUtils.runInBackground(() -> {
                        videoViewHolder.waitForTurnAndStart();
                    });
                } else {
                    onBindViewHolder(holder, position);
                }
            }

        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageItemBinding binding;

        public View.OnClickListener clickListener = view -> {
            onItemClick(view);
        };

        public ImageViewHolder(ImageItemBinding binding) {
            super(binding.root);
            this.binding = binding;
            binding.root.setOnClickListener(clickListener);
        }

        public void onItemClick(View view) {
            // The adapter position goes through getBanner, so a click on a wrap copy reports the
            // real banner it copies.
            HomeBanner banner = getBanner(getAdapterPosition());
            if (banner != null && actionListener != null) {
                UiBehaviorTracker.homepageClickBanner(banner.analyticName);
                BannerAdapter.performAction(BannerAdapter.this, banner.clickAction);
            }
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public VideoItemBinding binding;
        /**
         * Set once the surface callback is attached and never cleared, so a recycled holder keeps
         * its single callback.
         */
        public boolean surfaceReady;
        public BannerSurfaceCallback surfaceCallback;
        /**
         * Set by onVideoPrepared, cleared by surfaceDestroyed and read by the background wait
         * loop, hence volatile.
         */
        public volatile boolean prepared;
        /**
         * Created in surfaceCreated; released and set to null in surfaceDestroyed.
         */
        public MediaPlayer player;
        public SurfaceHolder surfaceHolder;
        // The owning adapter, read by BannerSurfaceCallback.
        public final BannerAdapter adapter = BannerAdapter.this;

        public View.OnClickListener clickListener = view -> {
            onItemClick(view);
        };

        public VideoViewHolder(VideoItemBinding binding) {
            super(binding.root);
            this.binding = binding;
            binding.root.setOnClickListener(clickListener);
        }


        public void queuePlayback() {
            ThreadUtils.runInBackground(this::waitForTurnAndStart);
        }

        public void startPlayback() {
            // prepared and player are checked again on the UI thread, since the surface may have
            // been destroyed while the wait ran.
            if (prepared) {
                if (player != null) {
                    player.start();
                    binding.imageView.setVisibility(View.GONE);
                    // Playback pauses the activity's banner auto-scroll; onVideoCompleted turns it
                    // back on.
                    if (actionListener != null) {
                        ((MainBannerAdapterListener) actionListener).activity.autoScrollEnabled = false;
                    }
                }
            }
        }

        // Blocks while its player is prepared until this item is the playing one. A player that is
        // not (or no longer) prepared ends the wait: its next prepare queues a new one.
        public void waitForTurnAndStart() {
            try {
                while (true) {
                    // Polled every 1 ms. Example: a prepared row at position 2 keeps sleeping
                    // while playingPosition is 1, and leaves the loop once playingPosition becomes
                    // 2 or prepared drops to false.
                    boolean waitingQueue = (playingPosition != getAdapterPosition());
                    boolean waitingPrepare = !prepared;
                    if (waitingQueue && !waitingPrepare) {
                        Thread.sleep(1);
                    } else {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt also ends the wait, and startPlayback is still posted.
                e.printStackTrace();
            }
            // Playback starts on the UI thread because startPlayback changes view visibility.
            ThreadUtils.runOnUiThread(this::startPlayback);
        }

        public void onVideoPrepared(MediaPlayer mediaPlayer) {
            // Set before queuePlayback so the waiting thread sees a prepared player.
            prepared = true;
            queuePlayback();
        }

        public void onVideoCompleted(MediaPlayer mediaPlayer) {
            // After stop the player must be prepared again before it can play.
            mediaPlayer.stop();
            // Resumes auto-scroll, adds 3 to the activity's bannerTickCount and then runs its
            // timer step once directly.
            if (actionListener != null) {
                ((MainBannerAdapterListener) actionListener).activity.autoScrollEnabled = true;
                ((MainBannerAdapterListener) actionListener).activity.bannerTickCount = ((MainBannerAdapterListener) actionListener).activity.bannerTickCount + 3;
                ((MainBannerAdapterListener) actionListener).activity.onBannerTimerProcess(null);
            }

        }

        /**
         * Reports every error as unhandled. MediaErrorListener also returns false, so MediaPlayer
         * then calls the completion listener, and onVideoCompleted restores auto-scroll.
         */
        public static boolean onVideoError(MediaPlayer player, int what, int extra) {
            return false;
        }

        public void onItemClick(View view) {
            // Works the same way as ImageViewHolder.onItemClick.
            HomeBanner banner = getBanner(getAdapterPosition());
            if (banner != null && actionListener != null) {
                UiBehaviorTracker.homepageClickBanner(banner.analyticName);
                BannerAdapter.performAction(BannerAdapter.this, banner.clickAction);
            }
        }
    }

}
