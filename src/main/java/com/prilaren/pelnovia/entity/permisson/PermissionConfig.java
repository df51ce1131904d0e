/*
 * Holds one permission entry: two integer ids for title and description, an icon value, and the
 * permission string.
 */
package com.prilaren.pelnovia.entity.permisson;

/**
 * All four fields are public and mutable; the constructor only copies its arguments in.
 */
public class PermissionConfig {

    public int titleId;
    public int desId;
    public int icon;

    public String permission;


    public PermissionConfig(int titleId, int desId, int icon, String permission) {
        this.titleId = titleId;
        this.desId = desId;
        this.icon = icon;
        this.permission = permission;
    }
}
