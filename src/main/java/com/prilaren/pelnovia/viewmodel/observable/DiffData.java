/*
 * Makes the two-argument setValue compare first, so observers hear of a value only when it
 * differs, by equals(), from the one held.
 */
package com.prilaren.pelnovia.viewmodel.observable;

/**
 * An ObservableData that posts only real changes: setting the current value again does nothing.
 */
public class DiffData<T, E> extends ObservableData<T, E> {

    public DiffData(T value, Class<E> eventClass) {
        super(value, eventClass);
    }

    public DiffData(T value, E initialEvent) {
        super(value, initialEvent);
    }

    @Override
    public void setValue(T value, E event) {
        setValue(value, event, true);
    }
}
