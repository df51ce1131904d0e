/*
 * Field-less cross-process event whose type alone signals that the adjust panel's hide animation
 * finished.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class HideAdjustPanelViewAnimFinishEvent {

}
