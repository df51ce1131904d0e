/*
 * Holds one beauty control's id, inner name and whether its slider is centred. All three are fixed
 * at construction and only read afterwards.
 */
package com.prilaren.pelnovia.entity;

/**
 * A beauty control (smoothing, whitening, ...). A bidirectional one is centred: its slider goes
 * both ways from 0.
 */
public class BeautyItem {
    private final int id;
    private final String innerName;
    private final boolean bidirection;

    public BeautyItem(int id, String innerName, boolean bidirection) {
        this.id = id;
        this.innerName = innerName;
        this.bidirection = bidirection;
    }

    public int getId() {
        return id;
    }

    public String getInnerName() {
        return innerName;
    }

    public boolean getBidirection() {
        return bidirection;
    }
}
