/*
 * Cross-process LiveEventBus event, sent as JSON through JacksonProcessor, that carries the
 * recording state as an int in a field named mode.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class CameraRecordStateChangeEvent {
    public int mode;

    public CameraRecordStateChangeEvent() {
    }

    public CameraRecordStateChangeEvent(int mode) {
        this.mode = mode;
    }
}
