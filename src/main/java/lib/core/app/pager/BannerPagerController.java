/*
 * Once, at construction, looks up three private ViewPager2 fields and two methods by name and
 * makes them accessible. They are kept in public fields for the banner's scrolling code. If any
 * one is missing, the constructor throws IllegalStateException.
 */
package lib.core.app.pager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reaches into ViewPager2 so that a page change can be smooth-scrolled at the banner's own speed:
 * the inner RecyclerView, the accessibility provider's onSetNewCurrentItem() and the scroll event
 * adapter's notifyProgrammaticScroll(int, boolean), which setCurrentItem would otherwise call.
 */
public class BannerPagerController {
    public final ViewPager2 vp;
    /** Scroll duration in ms. */
    public final int duration;
    public RecyclerView recyclerView;
    public Method scrollEventMethod;
    public Object scrollEventTarget;
    public Method pageChangeMethod;
    public Object pageChangeTarget;

    public BannerPagerController(ViewPager2 vp, int duration) {
        this.vp = vp;
        this.duration = duration;
        try {
            recyclerView = (RecyclerView) field(ViewPager2.class, "mRecyclerView").get(vp);
            // scrollEventTarget holds the accessibility provider, and pageChangeTarget below holds
            // the scroll event adapter.
            scrollEventTarget = field(ViewPager2.class, "mAccessibilityProvider").get(vp);
            // getDeclaredMethod sees only a class's own methods, so the method is looked up on the
            // provider's superclass and must be declared there, not on its runtime class.
            scrollEventMethod = scrollEventTarget.getClass().getSuperclass().getDeclaredMethod("onSetNewCurrentItem");
            scrollEventMethod.setAccessible(true);
            pageChangeTarget = field(ViewPager2.class, "mScrollEventAdapter").get(vp);
            pageChangeMethod = pageChangeTarget.getClass().getDeclaredMethod("notifyProgrammaticScroll", int.class, boolean.class);
            pageChangeMethod.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ViewPager2 internals not found", e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
