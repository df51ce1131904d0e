/*
 * Cross-process JSON event that carries a shape mode int, which holds -1 when the event is built
 * with the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ShapeModeUpdateEvent {
    public int mode = -1;

    public ShapeModeUpdateEvent() {
    }

    public ShapeModeUpdateEvent(int mode) {
        this.mode = mode;
    }
}
