/*
 * Stores a value and a LiveEventBus key; setValue stores the value first and then posts. The
 * observe and remove methods look up the channel by key at the moment they are called. The key
 * starts from the constructor's event class and is replaced by each posted event's runtime class,
 * so an observer only reaches the channel that was current when it registered.
 */
package com.prilaren.pelnovia.viewmodel.observable;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * A value of the view model whose changes are posted as events on LiveEventBus, under the event
 * class's name, so that any part of the app can observe them (sticky observers get the last event
 * at once). Observers registered here are keyed by the event class given at construction.
 */
public class ObservableData<T, E> {
    protected T value;
    protected String key;

    public ObservableData() {
    }

    public ObservableData(T value, Class<E> eventClass) {
        this.value = value;
        this.key = eventClass.toString();
    }

    /** The initial event is posted, so sticky observers start from the initial value. */
    public ObservableData(T value, E initialEvent) {
        this.value = value;
        // With a null initialEvent nothing is posted, and key stays null until a later post.
        post(initialEvent);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value, E event) {
        setValue(value, event, false);
    }

    /** With checkDiff, a value equal to the current one changes nothing and posts nothing. */
    public void setValue(T value, E event, boolean checkDiff) {
        // Equality is by equals(), with two nulls counted as equal: holding 5, setValue(5, e,
        // true) returns without posting.
        if (checkDiff && (value == null ? this.value == null : value.equals(this.value))) {
            return;
        }
        this.value = value;
        post(event);
    }

    @SuppressWarnings("unchecked")
    protected void post(E event) {
        // A null event still leaves the new value stored but tells no observer.
        if (event == null) {
            return;
        }
        key = event.getClass().toString();
        LiveEventBus.get(key).post(event);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Observer<E> observeForever(Observer<E> observer) {
        // Cast to a raw Observer because the bus channel is untyped; observers must accept
        // whatever is posted under this key.
        LiveEventBus.get(key).observeForever((Observer) observer);
        return observer;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Observer<E> observeStickyForever(Observer<E> observer) {
        LiveEventBus.get(key).observeStickyForever((Observer) observer);
        return observer;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void removeObserver(Observer<E> observer) {
        LiveEventBus.get(key).removeObserver((Observer) observer);
    }
}
