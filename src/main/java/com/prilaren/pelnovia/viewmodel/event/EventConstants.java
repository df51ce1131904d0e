/*
 * Holds a shared event key string whose value matches the constant's name.
 */
package com.prilaren.pelnovia.viewmodel.event;

public class EventConstants {

    public static final String EVENT_SELECTED_FILTER = "EVENT_SELECTED_FILTER";
}
