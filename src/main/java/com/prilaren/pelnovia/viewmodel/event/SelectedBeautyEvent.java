/*
 * Cross-process JSON event that names the selected beauty item by an int id, which is 0 after the
 * no-arg constructor.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedBeautyEvent {
    public int id;

    public SelectedBeautyEvent() {}

    public SelectedBeautyEvent(int id) {
        this.id = id;
    }
}
