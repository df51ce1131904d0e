/*
 * Cross-process JSON event that carries a flash mode int; the no-arg constructor passes 0 through
 * the other constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class FlashModeChangeEvent {
    public int mode;

    public FlashModeChangeEvent() {
        this(0);
    }

    public FlashModeChangeEvent(int mode) {
        this.mode = mode;
    }
}
