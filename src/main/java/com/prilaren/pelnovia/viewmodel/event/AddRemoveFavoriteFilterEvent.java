/*
 * Cross-process LiveEventBus event, sent as JSON by JacksonProcessor, that pairs a filter id with
 * isAdd: true adds it to favorites, false removes it.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class AddRemoveFavoriteFilterEvent {
    public long id;
    public boolean isAdd;

    public AddRemoveFavoriteFilterEvent() {
    }

    public AddRemoveFavoriteFilterEvent(long id, boolean isAdd) {
        this.id = id;
        this.isAdd = isAdd;
    }
}
