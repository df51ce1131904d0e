/*
 * Cross-process JSON event that names the selected effect group by a string, which is null after
 * the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedEffectGroupEvent {
    public String groupName;

    public SelectedEffectGroupEvent() {
    }

    public SelectedEffectGroupEvent(String groupName) {
        this.groupName = groupName;
    }
}
