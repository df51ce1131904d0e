/*
 * Cross-process JSON event that carries a final tab int and a page int. The page stays 0 unless
 * the two-argument constructor sets it, and the no-arg constructor gives tab 0.
 */
package com.prilaren.pelnovia.viewmodel.event;

import com.jeremyliao.liveeventbus.ipc.annotation.IpcConfig;
import com.prilaren.pelnovia.viewmodel.JacksonProcessor;

@IpcConfig(processor = JacksonProcessor.class)
public class SelectedTabChangeEvent {

    public final int tab;
    public int page = 0;

    public SelectedTabChangeEvent() {
        this(0);
    }

    public SelectedTabChangeEvent(int tab) {
        this.tab = tab;
    }

    public SelectedTabChangeEvent(int tab, int page) {
        this.tab = tab;
        this.page = page;
    }
}
