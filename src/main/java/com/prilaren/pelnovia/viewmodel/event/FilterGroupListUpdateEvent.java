/*
 * Cross-process event that carries a whole list of FilterGroup objects. JacksonProcessor writes
 * the list into the Bundle as one JSON string and parses it back on the receiving side.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.entity.FilterGroup;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.List;

@IpcConfig(processor = JacksonProcessor.class)
public class FilterGroupListUpdateEvent {

    public List<FilterGroup> list;

    public FilterGroupListUpdateEvent() {
    }

    public FilterGroupListUpdateEvent(List<FilterGroup> list) {
        this.list = list;
    }
}
