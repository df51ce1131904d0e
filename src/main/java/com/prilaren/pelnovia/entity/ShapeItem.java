/*
 * Holds one reshape control's id, the group it belongs to, its inner name and whether its slider
 * is centred. All four are fixed at construction.
 */
package com.prilaren.pelnovia.entity;

/**
 * A reshape control of a shape group (0 head, 1 shape, 2 face, 3 nose, 4 lips, 5 eyes,
 * 6 eyebrows). A bidirectional one is centred: its slider goes both ways from 0.
 */
public class ShapeItem {
    private final int id;
    private final int groupId;
    private final String innerName;
    private final boolean bidirection;

    public ShapeItem(int id, int groupId, String innerName, boolean bidirection) {
        this.id = id;
        this.groupId = groupId;
        this.innerName = innerName;
        this.bidirection = bidirection;
    }

    public int getId() {
        return id;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getInnerName() {
        return innerName;
    }

    public boolean getBidirection() {
        return bidirection;
    }
}
