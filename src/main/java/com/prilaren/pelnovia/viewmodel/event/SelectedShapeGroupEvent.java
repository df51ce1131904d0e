/*
 * Cross-process JSON event that names the selected shape group by an int id, which is 0 after the
 * no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedShapeGroupEvent {
    public int id;

    public SelectedShapeGroupEvent() {
    }

    public SelectedShapeGroupEvent(int id) {
        this.id = id;
    }
}
