/*
 * Cross-process JSON event that reports a download's state and its resource kind, each as an int
 * taken from the constants below.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class ResourceDownloadEvent {

    /**
     * State codes for downloadState; an event built with the no-arg constructor holds 0, which
     * matches neither code.
     */
    public static final int STATE_DOWNLOADED = 2;
    public static final int STATE_DOWNLOADING = 1;

    /**
     * Kind codes for resType.
     */
    public static final int FILTER = 1;
    public static final int EFFECT = 2;

    public int downloadState;
    public int resType;

    public ResourceDownloadEvent() {
    }

    public ResourceDownloadEvent(int downloadState, int resType) {
        this.downloadState = downloadState;
        this.resType = resType;
    }
}
