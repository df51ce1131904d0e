/*
 * Cross-process JSON event that carries the ids of favorite effects as a list of longs; the list
 * is null after the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.List;

@IpcConfig(processor = JacksonProcessor.class)
public class FavoriteEffectListUpdateEvent {
    public List<Long> favoriteList;

    public FavoriteEffectListUpdateEvent() {
    }

    public FavoriteEffectListUpdateEvent(List<Long> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
