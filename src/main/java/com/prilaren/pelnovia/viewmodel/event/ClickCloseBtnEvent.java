/*
 * Cross-process JSON event for a close-button click that carries an int page, so receivers can
 * tell which page it came from.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ClickCloseBtnEvent {

    public int page;

    public ClickCloseBtnEvent() {
    }

    public ClickCloseBtnEvent(int page) {
        this.page = page;
    }
}
