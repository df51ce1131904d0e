/*
 * Three integer device tiers, where a larger value means a higher level.
 */
package com.prilaren.pelnovia.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation from compiled classes; only the constants matter at
 * runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceLevel {

    int HIGH = 3;
    int MEDIUM = 2;
    int LOW = 1;
}
