/*
 * Hosts three stacked slots and a repeat toast, and slides the whole panel up into view or down
 * out of view to match store.showAdjustPanel. The constructor inflates the layout and binds every
 * child. It then subscribes to the show-panel and toast events on LiveEventBus. A show event calls
 * refreshVisibility, which compares the store flag with the root's current visibility and runs the
 * matching 300 ms slide. At the end of a hide slide, HideAnimationListener makes the root
 * invisible. addView places children into the bottom, middle or top slot by index.
 */
package app.beauty.panel2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.accarunit.beauty.camera.videocall.R;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.prilaren.pelnovia.viewmodel.event.ShowAdjustPanelViewEvent;
import com.prilaren.pelnovia.viewmodel.event.ShowToastEvent;
import com.prilaren.pelnovia.widget.RepeatToastView;

import app.shader.StringUtils;
import app.binding.ToastPanelBinding;
import app.pelnovia.viewmodel.BeautyViewModel;
import app.pelnovia.viewmodel.EditModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Host with bottom, middle and top slots plus a repeat toast; it slides in and out to match
 * store.showAdjustPanel.
 */
public class AdjustPanelView extends ConstraintLayout {

    /**
     * Holds the slot containers and the toast. It is assigned only on the full success path of the
     * constructor, which otherwise throws.
     */
    public final ToastPanelBinding binding;

    public final EditModel store;

    public TranslateAnimation showAnimation;
    public TranslateAnimation hideAnimation;

    /**
     * Keyed by the same class-name string used as the bus channel. observeForever is not tied to a
     * lifecycle, so these references are what removeObserver would need.
     */
    public Map<String, Observer> observers = new HashMap<>();

    public void setCallback(Callback callback) {
    }

    public AdjustPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0, 0);

        // 填充视图
        View view = View.inflate(context, R.layout.fe, this);

        // 设置本类标记。
        setTag("AdjustPanelView");

        // 设置属性
        setClickable(true);
        setFocusable(true);

        // 初始化 ViewBinding，缺少任一子视图时抛出异常
        int missingId = R.id.cl_bottom;
        ConstraintLayout clBottom = view.findViewById(R.id.cl_bottom);
        if (clBottom != null) {
            missingId = R.id.cl_middle;
            ConstraintLayout clMiddle = view.findViewById(R.id.cl_middle);
            if (clMiddle != null) {
                missingId = R.id.cl_top;
                ConstraintLayout clTop = view.findViewById(R.id.cl_top);
                if (clTop != null) {
                    missingId = R.id.line;
                    View line = view.findViewById(R.id.line);
                    if (line != null) {
                        missingId = R.id.toast_view;
                        RepeatToastView toastView = view.findViewById(R.id.toast_view);
                        if (toastView != null) {
                            binding = new ToastPanelBinding(view, clBottom, clMiddle, clTop, line, toastView);

                            // 初始化 Model
                            BeautyViewModel.getInstance();
                            store = EditModel.getInstance();

                            // 点击提示视图时交给其自身处理。
                            RepeatToastView toast = binding.toast;
                            toast.setClickCallback(toast::handleClick);

                            {
                                // AdjustPanelView 的显示事件
                                Observer<Object> observer = value -> {
                                    ShowAdjustPanelViewEvent event = (ShowAdjustPanelViewEvent) value;
                                    // The event payload is not read; visibility is driven only by
                                    // store.showAdjustPanel.
                                    refreshVisibility();
                                };
                                observers.put(ShowAdjustPanelViewEvent.class.toString(), observer);
                                LiveEventBus.get(ShowAdjustPanelViewEvent.class.toString()).observeForever(observer);

                                // Toast 信息显示。
                                Observer<Object> observer2 = value -> showToast((ShowToastEvent) value);
                                observers.put(ShowToastEvent.class.toString(), observer2);
                                LiveEventBus.get(ShowToastEvent.class.toString()).observeForever(observer2);
                            }
                            return;
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returns null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void addView(View child, int index) {
        // Children that already have a parent are ignored.
        if (child.getParent() != null) return;

        // Index 1, 2 and 3 select the bottom, middle and top slot, and the child fills that slot.
        // Any other index, including the -1 that plain addView(child) passes, drops the child.
        if (index == 1) {
            binding.bottomPanel.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (index == 2) {
            binding.midPanel.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else if (index == 3) {
            binding.topPanel.addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void refreshVisibility() {
        boolean shouldShowPanel = store.showAdjustPanel.getValue();
        boolean isPanelShowing = binding.root.getVisibility() == View.VISIBLE;

        // When the store already agrees with what is shown, nothing is restarted, so repeated show
        // events do not replay the slide.
        if (shouldShowPanel == isPanelShowing)
            return;

        // Cancels a slide still in progress, so switching direction mid-slide starts the new one
        // from its own start position.
        binding.root.clearAnimation();
        if (shouldShowPanel) {
            if (showAnimation == null) {
                // Moves from one full own height below (Y delta 1) up to its resting place (0). It
                // is built once and reused.
                showAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f
                );
                showAnimation.setDuration(300L);
                showAnimation.setRepeatCount(0);
            }

            binding.root.setAnimation(showAnimation);
            // The root is made visible before the slide starts so the movement can be seen.
            // Visibility is set at once here, while hiding waits for the slide to end.
            binding.root.setVisibility(View.VISIBLE);

            showAnimation.start();
        } else {
            if (hideAnimation == null) {
                // Moves from the resting place (0) down by one own height (1). The root stays
                // visible until HideAnimationListener hides it at the end.
                hideAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f
                );
                hideAnimation.setDuration(300L);
                hideAnimation.setRepeatCount(0);
            }

            // A fresh listener is set on each hide, so the end-of-slide handling always refers to
            // this view.
            hideAnimation.setAnimationListener(new HideAnimationListener(this));
            binding.root.setAnimation(hideAnimation);

            hideAnimation.start();
        }
    }

    public void showToast(ShowToastEvent event) {
        // Null events and empty strings show nothing.
        if (event != null && StringUtils.isNotEmpty(event.toastStr)) {
            binding.toast.show(event.toastStr);
        }
    }

    public interface Callback {

    }
}
