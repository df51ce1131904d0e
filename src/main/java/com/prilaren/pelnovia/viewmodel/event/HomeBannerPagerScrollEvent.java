/*
 * Plain field-less event with no IPC processor; its type alone is the message.
 */
package com.prilaren.pelnovia.viewmodel.event;

public class HomeBannerPagerScrollEvent {

    public HomeBannerPagerScrollEvent() {
    }
}
