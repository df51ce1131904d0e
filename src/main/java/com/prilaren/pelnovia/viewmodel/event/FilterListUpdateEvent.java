/*
 * Cross-process event that carries a whole list of Filter objects. JacksonProcessor writes the
 * list into the Bundle as one JSON string and rebuilds it when the event is received.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

import java.util.List;

@IpcConfig(processor = JacksonProcessor.class)
public class FilterListUpdateEvent {

    public List<Filter> list;

    public FilterListUpdateEvent() {
    }

    public FilterListUpdateEvent(List<Filter> list) {
        this.list = list;
    }
}
