/*
 * Cross-process LiveEventBus event, sent as JSON by JacksonProcessor, that pairs an effect id with
 * isAdd: true adds it to favorites, false removes it.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class AddRemoveFavoriteEffectEvent {
    public long id;
    public boolean isAdd;

    public AddRemoveFavoriteEffectEvent() {
    }

    public AddRemoveFavoriteEffectEvent(long id, boolean isAdd) {
        this.id = id;
        this.isAdd = isAdd;
    }
}
