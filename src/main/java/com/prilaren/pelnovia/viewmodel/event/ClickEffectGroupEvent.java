/*
 * Cross-process event, sent as JSON by JacksonProcessor, that names the clicked effect group by
 * its string groupName, which is null after the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ClickEffectGroupEvent {
    public String groupName;

    public ClickEffectGroupEvent() {
    }

    public ClickEffectGroupEvent(String groupName) {
        this.groupName = groupName;
    }
}
