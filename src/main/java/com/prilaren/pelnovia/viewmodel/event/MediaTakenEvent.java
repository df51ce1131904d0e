/*
 * Cross-process JSON event that carries the path of the captured media as a string; the path is
 * null after the no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class MediaTakenEvent {

    public String path;


    public MediaTakenEvent() {
    }

    public MediaTakenEvent(String path) {
        this.path = path;
    }
}
