/*
 * Cross-process JSON event whose show flag tells receivers to show the adjust panel when true or
 * hide it when false.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ShowAdjustPanelViewEvent {

    public boolean show;

    public ShowAdjustPanelViewEvent() {

    }

    public ShowAdjustPanelViewEvent(boolean show) {
        this.show = show;
    }
}
