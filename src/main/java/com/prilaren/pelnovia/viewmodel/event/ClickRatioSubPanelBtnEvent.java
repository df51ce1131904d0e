package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

/**
 * Sent as JSON via JacksonProcessor; ratioCode is the only payload.
 */
@IpcConfig(processor = JacksonProcessor.class)
public class ClickRatioSubPanelBtnEvent {
    public int ratioCode;

    /** For the JSON rebuild of an event posted across processes. */
    public ClickRatioSubPanelBtnEvent() {
        this(0);
    }

    public ClickRatioSubPanelBtnEvent(int ratioCode) {
        this.ratioCode = ratioCode;
    }
}
