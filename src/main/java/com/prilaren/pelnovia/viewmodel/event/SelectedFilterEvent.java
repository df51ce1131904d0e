/*
 * Cross-process event that carries a whole Filter object. JacksonProcessor writes the object to
 * JSON and rebuilds it from that JSON on the receiving side.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.entity.Filter;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedFilterEvent {
    public Filter filter;

    public SelectedFilterEvent() {
    }

    public SelectedFilterEvent(Filter filter) {
        this.filter = filter;
    }
}
