/*
 * Builds a rating card entirely in code: a dimmed full-screen backdrop and, centered on it, a card
 * holding an emoji, a prompt, a star strip and a submit button. The star strip stacks two Lottie
 * views. An intro animation plays after a short delay; when it ends, StarAnimListener hides it and
 * shows starAnim, whose progress then shows the chosen rating. Touches on starAnim pick 1 to 5
 * through onStarTouch, and setRating keeps the stars, the submit button's enabled state and the
 * emoji in step. Submitting five stars saves a flag in a settings store and opens the app's store
 * page, a lower rating shows a toast, and both then call the listener and dismiss.
 */
package app.ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.accarunit.beauty.camera.videocall.R;
import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;

import app.analytics.AnalyticsTracker;
import app.shader.base.storage.SettingsStore;
import app.shader.base.utils.ThreadUtils;
import app.base.task.ToastTask;
import app.behavior.FileUtils;
import app.shader.StringUtils;
import app.common.util.ScreenUtils;
import app.util.BlendUtil;

public class RateDialog extends BaseDialog {
    public ImageView emojiImage;
    /**
     * Assigned in onCreateView. Until then setRating only stores the number, because it returns
     * early while starAnim or submitButton is null.
     */
    public LottieAnimationView starAnim;
    public TextView submitButton;

    public RateListener listener;

    /**
     * 0 means no star is chosen; submit ignores taps in that state. Otherwise it holds 1 to 5 from
     * onStarTouch.
     */
    public int rating = 0;

    /**
     * The card's width is the smaller of 300dp and 84% of the screen width. For example, with
     * ScreenUtils.dpToPx(300) = 450 on a 480-pixel-wide screen, 480 * 0.84 = 403.2, so the width is
     * 403. It is read at construction, so FileUtils.context must already be set.
     */
    public int maxWidth = (int) Math.min(ScreenUtils.dpToPx(300), FileUtils.context.getResources().getDisplayMetrics().widthPixels * 0.84);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the dialog window from taking input focus. getDialog() must be non-null here.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        FrameLayout root = new FrameLayout(getContext());
        // The top byte 0x99 is the alpha, 153 of 255, or 60% opacity, so the screen behind shows
        // through a black tint.
        root.setBackgroundColor(0x99000000);
        root.setOnClickListener(v -> {
            dismiss();
            // 用户直接取消，无后续行为
        });

        {
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundResource(R.drawable.r_);
            // The card takes maxWidth as its width, its height wraps its children, and it is
            // centered in the backdrop.
            FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.gravity = Gravity.CENTER;
            root.addView(content, contentParams);
            content.setOnClickListener(v -> {
                // 防穿透
            });

            {
                ImageView emoji = new ImageView(getContext());
                // A fixed 89 by 73 dp slot; its image is loaded by setRating.
                LinearLayout.LayoutParams emojiParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(89), ScreenUtils.dpToPx(73));
                emojiParams.topMargin = ScreenUtils.dpToPx(24);
                emojiParams.gravity = Gravity.CENTER;
                content.addView(emoji, emojiParams);
                emojiImage = emoji;

                TextView tip = new TextView(getContext());
                tip.setText(getContext().getString(R.string.d));
                tip.setTextColor(0xff333333);
                tip.setTextSize(14);
                tip.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tipParams.leftMargin = ScreenUtils.dpToPx(35);
                tipParams.rightMargin = ScreenUtils.dpToPx(35);
                tipParams.topMargin = ScreenUtils.dpToPx(18);
                content.addView(tip, tipParams);

                FrameLayout starContainer = new FrameLayout(getContext());
                LinearLayout.LayoutParams starContainerParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(256), ScreenUtils.dpToPx(60));
                starContainerParams.gravity = Gravity.CENTER;
                content.addView(starContainer, starContainerParams);
                {
                    // starAnim is the interactive layer. It is never played here; setRating moves
                    // it to a frame with setProgress instead.
                    LottieAnimationView lottie = new LottieAnimationView(getContext());
                    lottie.setAnimation("lottie/rate_star/data2.json");
                    lottie.setImageAssetsFolder("lottie/rate_star");
                    lottie.animate();
                    lottie.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    starContainer.addView(lottie, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // Starts hidden; StarAnimListener makes it visible when the intro animation
                    // ends.
                    lottie.setVisibility(View.INVISIBLE);
                    lottie.addAnimatorListener(new StarAnimEndListener(this));
                    starAnim = lottie;

                    // Added after starAnim, so in the FrameLayout it draws on top of it while the
                    // intro runs.
                    LottieAnimationView introAnim = new LottieAnimationView(getContext());
                    introAnim.setAnimation("lottie/rate_star/data.json");
                    introAnim.setImageAssetsFolder("lottie/rate_star");
                    introAnim.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    starContainer.addView(introAnim, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    // On the intro's end, this listener hides introAnim and reveals starAnim in
                    // the same spot.
                    introAnim.addAnimatorListener(new StarAnimListener(this, introAnim));
                    // Posted to starContainer's message queue, so playback begins about 190 ms
                    // after the view is built.
                    starContainer.postDelayed(introAnim::playAnimation, 190);

                    ImageView wave = new ImageView(getContext());
                    wave.setImageResource(R.drawable.kq);
                    FrameLayout.LayoutParams waveParams = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(13), ScreenUtils.dpToPx(10.5f));
                    waveParams.gravity = Gravity.TOP | Gravity.RIGHT;
                    waveParams.topMargin = ScreenUtils.dpToPx(5);
                    waveParams.rightMargin = ScreenUtils.dpToPx(5);
                    starContainer.addView(wave, waveParams);
                }

                LinearLayout info = new LinearLayout(getContext());
                info.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dpToPx(45));
                infoParams.gravity = Gravity.CENTER;
                content.addView(info, infoParams);
                {
                    TextView prompt = new TextView(getContext());
                    prompt.setText(getContext().getString(R.string.c));
                    prompt.setTextColor(0xFFFF7725);
                    prompt.setTextSize(14);
                    LinearLayout.LayoutParams promptParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    promptParams.gravity = Gravity.CENTER;
                    promptParams.leftMargin = ScreenUtils.dpToPx(28);
                    info.addView(prompt, promptParams);

                    ImageView heart = new ImageView(getContext());
                    heart.setImageResource(R.drawable.kj);
                    LinearLayout.LayoutParams heartParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(19));
                    heartParams.leftMargin = ScreenUtils.dpToPx(9);
                    heartParams.gravity = Gravity.TOP;
                    info.addView(heart, heartParams);
                }

                TextView submit = new TextView(getContext());
                submit.setTextColor(Color.WHITE);
                // The first matching state wins. A disabled button shows grey 0xff999999 and an
                // enabled one shows white, so the label stays grey until a star is chosen.
                submit.setTextColor(new ColorStateList(
                        new int[][]{
                                new int[]{-android.R.attr.state_enabled},
                                new int[]{android.R.attr.state_enabled}
                        },
                        new int[]{
                                0xff999999,
                                0xffffffff
                        }
                ));
                submit.setTypeface(Typeface.DEFAULT_BOLD);
                submit.setTextSize(16);
                submit.setGravity(Gravity.CENTER);
                submit.setBackgroundResource(R.drawable.r9);
                submit.setText(getContext().getString(R.string.a));
                LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(45));
                submitParams.bottomMargin = ScreenUtils.dpToPx(15);
                submitParams.leftMargin = ScreenUtils.dpToPx(15);
                submitParams.rightMargin = ScreenUtils.dpToPx(15);
                content.addView(submit, submitParams);
                submitButton = submit;
                // The submit button and the star strip are the only controls that act on the
                // rating; the card itself swallows taps without closing.
                submit.setOnClickListener(this::onSubmitClick);
            }
        }

        // The listener is attached while starAnim is still INVISIBLE. A parent passes no touch
        // events to an invisible child, so ratings can be picked only after the intro ends.
        starAnim.setOnTouchListener(this::onStarTouch);
        // Puts the stars at progress 0, disables submit and loads emoji 4. This overwrites any
        // rating set before the view was built.
        setRating(0);
        return root;
    }

    public final void onSubmitClick(View v) {
        // This event is recorded on every tap, including taps with rating 0 that do nothing else.
        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", "rate_rateus", "behavior_wafilter", "gp_1.1.0");
        if (rating == 0) {
            return;
        }
        // Only a full five stars saves HAS_RATE and opens the store page; a rating of 1 to 4 shows
        // a toast instead.
        if (rating == 5) {
            SettingsStore store = SettingsStore.getStore("KEY_RATE_US_MMKV");
            // When the store is unavailable, the flag is not saved, but the store page still
            // opens.
            if (store.isAvailable()) {
                store.kv.encode("RateDialog.HAS_RATE", true);
            }
            try {
                StringUtils.openStorePage(getContext(), getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            final String tipStr = getContext().getString(R.string.b);
            ThreadUtils.runDelayed(new ToastTask(0, tipStr), 0L);
        }
        // The event name is built by BlendUtil.concat from "rate_", the rating number and "star".
        AnalyticsTracker.track("", "\u884c\u4e3a\u6a21\u578b_GP_WAFilter", BlendUtil.concat("rate_", rating, "star"), "behavior_wafilter", "gp_1.1.0");

        if (listener != null) {
            // Called for every rating from 1 to 5, after the store page or the toast and before
            // the dialog closes.
            listener.onRate(rating);
        }
        dismiss();
    }

    /**
     * The touch x is mapped to five equal bands. With width 500 and x = 230: 230 / 500 * 5 = 2.3,
     * cast to 2, plus 1 gives 3. Touches at or past the right edge are capped at 5, and touches
     * left of the bar, however far, give 1.
     */
    public final boolean onStarTouch(View v, MotionEvent e) {
        // If starAnim's width is 0, the division gives NaN or an infinity, and the clamp turns
        // every such touch into 1. For example, x = 10 gives Integer.MAX_VALUE, plus 1 overflows
        // to Integer.MIN_VALUE, and max(1, ...) gives 1.
        setRating(Math.max(1, Math.min(((int) (e.getX() / starAnim.getWidth() * 5)) + 1, 5)));
        return true;
    }

    public final void setRating(int rating) {
        this.rating = rating;
        // Before onCreateView has run, only the field changes.
        if (starAnim == null || submitButton == null) {
            return;
        }
        // Progress is rating / 5: 3 stars gives 0.6, 5 gives 1.0 and 0 gives 0.
        starAnim.setProgress(rating * 0.2f);
        submitButton.setEnabled(rating != 0);
        // Rating 0 reuses emoji 4, so an unrated card shows the same face as four stars. The asset
        // path is built by BlendUtil.build from the prefix, the number and ".webp".
        String emojiUrl = BlendUtil.build(new StringBuilder().append("file:///android_asset/image/rateUs/emoji_"), rating == 0 ? 4 : rating, ".webp");
        Glide.with(getContext()).load(emojiUrl).into(emojiImage);
    }

    public interface RateListener {
        void onRate(int rating);
    }
}
