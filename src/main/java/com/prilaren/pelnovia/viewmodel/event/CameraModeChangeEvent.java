/*
 * Cross-process LiveEventBus event, sent as JSON through JacksonProcessor, that carries the camera
 * mode as an int code.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class CameraModeChangeEvent {
    public int mode;

    public CameraModeChangeEvent() {
    }

    public CameraModeChangeEvent(int mode) {
        this.mode = mode;
    }
}
