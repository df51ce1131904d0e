/*
 * Cross-process JSON event that carries the ids of favorite filters as a list of longs; the list
 * is null after the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.List;

@IpcConfig(processor = JacksonProcessor.class)
public class FavoriteFilterListUpdateEvent {
    public List<Long> favoriteList;

    public FavoriteFilterListUpdateEvent() {
    }

    public FavoriteFilterListUpdateEvent(List<Long> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
