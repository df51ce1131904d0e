/*
 * Event carrying the text of a toast; the empty constructor leaves toastStr null until it is
 * assigned, and JacksonProcessor handles it for IPC.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ShowToastEvent {
    public String toastStr;

    public ShowToastEvent() {
    }

    public ShowToastEvent(String toastStr) {
        this.toastStr = toastStr;
    }
}
