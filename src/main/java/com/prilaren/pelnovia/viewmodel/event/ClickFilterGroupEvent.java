/*
 * Cross-process JSON event that identifies a clicked filter group by a long groupId, which is 0
 * after the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ClickFilterGroupEvent {
    public long groupId;

    public ClickFilterGroupEvent() {
    }

    public ClickFilterGroupEvent(long groupId) {
        this.groupId = groupId;
    }
}
