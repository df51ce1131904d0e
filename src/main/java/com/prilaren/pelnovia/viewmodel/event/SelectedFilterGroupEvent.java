/*
 * Cross-process JSON event that names the selected filter group by a long id, which is 0 after the
 * no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedFilterGroupEvent {
    public long id;

    public SelectedFilterGroupEvent() {
    }

    public SelectedFilterGroupEvent(long id) {
        this.id = id;
    }
}
