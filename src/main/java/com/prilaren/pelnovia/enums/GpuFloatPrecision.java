/*
 * Three GPU float precision codes; here a smaller value means higher precision.
 */
package com.prilaren.pelnovia.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The ordering runs opposite to DeviceLevel, so do not compare the two numerically.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface GpuFloatPrecision {

    int HIGHP = 1;
    int MEDIUMP = 2;
    int LOWP = 3;
}
