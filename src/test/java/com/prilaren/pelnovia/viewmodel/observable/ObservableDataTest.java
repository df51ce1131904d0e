/*
 * Tests ObservableData and DiffData, holders that keep a value and deliver an event object to
 * their observers through the main looper, along with JacksonProcessor, which writes an event into
 * a Bundle and rebuilds it. A sticky observer receives the last event when it registers, while a
 * plain observer only sees events set afterwards. DiffData posts an event only when the value
 * changes, as its test checks.
 */
package com.prilaren.pelnovia.viewmodel.observable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.prilaren.pelnovia.viewmodel.JacksonProcessor;
import com.prilaren.pelnovia.viewmodel.event.ClickRatioSubPanelBtnEvent;
import com.prilaren.pelnovia.viewmodel.event.FilterIntensityUpdateEvent;
import com.prilaren.pelnovia.viewmodel.event.SelectedFilterGroupEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ObservableDataTest {

    @Test
    public void stickyObserversGetTheLastEventAndPlainOnesOnlyLaterOnes() {
        ObservableData<Float, FilterIntensityUpdateEvent> intensity =
                new ObservableData<>(0f, FilterIntensityUpdateEvent.class);
        intensity.setValue(40f, new FilterIntensityUpdateEvent(40f));
        // Events are delivered through the main looper, so it is drained before anything is
        // counted.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> sticky = new ArrayList<>();
        List<Object> plain = new ArrayList<>();
        // observeStickyForever returns the observer it registered, which is kept so it can be
        // removed later.
        Observer<FilterIntensityUpdateEvent> stickyObserver = intensity.observeStickyForever(sticky::add);
        intensity.observeForever(plain::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sticky.size());
        // The sticky observer got the earlier 40 event at once, and the plain one got nothing.
        assertEquals(0, plain.size());

        intensity.setValue(70f, new FilterIntensityUpdateEvent(70f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(70f, intensity.getValue(), 0f);
        assertEquals(2, sticky.size());
        // The 70 event reached both, so the counts become 2 and 1.
        assertEquals(1, plain.size());

        intensity.removeObserver(stickyObserver);
        intensity.setValue(90f, new FilterIntensityUpdateEvent(90f));
        shadowOf(Looper.getMainLooper()).idle();
        // After removal only the plain observer sees 90, giving it 2 while the sticky count stays
        // at 2.
        assertEquals(2, sticky.size());
        assertEquals(2, plain.size());
    }

    @Test
    public void aRatioClickPostedAcrossProcessesIsRebuiltFromItsJson() throws Exception {
        JacksonProcessor processor = new JacksonProcessor();
        Bundle bundle = new Bundle();
        // The event is written into the Bundle and a new event is built back from it.
        processor.writeToBundle(bundle, new ClickRatioSubPanelBtnEvent(3));
        // ratioCode 3 survives the round trip.
        assertEquals(3, ((ClickRatioSubPanelBtnEvent) processor.createFromBundle(bundle)).ratioCode);
    }

    @Test
    public void diffDataPostsOnlyChanges() {
        DiffData<Long, SelectedFilterGroupEvent> group = new DiffData<>(-3L, SelectedFilterGroupEvent.class);
        List<Object> seen = new ArrayList<>();
        group.observeForever(seen::add);
        group.setValue(-3L, new SelectedFilterGroupEvent(-3L));
        group.setValue(5L, new SelectedFilterGroupEvent(5L));
        group.setValue(5L, new SelectedFilterGroupEvent(5L));
        group.setValue(5L, new SelectedFilterGroupEvent(5L), false);
        // All four setValue calls are made before one drain, so the count covers every event they
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seen.size());
        // The final value is 5 whichever calls posted an event.
        assertEquals(5L, (long) group.getValue());
    }
}
