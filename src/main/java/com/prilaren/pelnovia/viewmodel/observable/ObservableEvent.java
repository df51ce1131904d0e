/*
 * Adds setters that post an event without touching the stored value, and one that picks the bus
 * key for each call.
 */
package com.prilaren.pelnovia.viewmodel.observable;

/**
 * A one-off event (a click, a toggle) posted like an ObservableData change; its value is the last
 * one sent.
 */
public class ObservableEvent<T, E> extends ObservableData<T, E> {

    public ObservableEvent() {
    }

    public ObservableEvent(Class<E> eventClass) {
        super(null, eventClass);
    }

    public void setValue(T value, E event, Class<E> eventClass) {
        // Setting the key first keeps the channel at eventClass when the event is null, since
        // post() then changes nothing.
        key = eventClass.toString();
        setValue(value, event);
    }

    public void setValue(E event) {
        post(event);
    }

    /** An event alone: there is no value to compare, so it is always posted. */
    public void setValue(E event, boolean checkDiff) {
        post(event);
    }
}
