/*
 * Integer crop-mode constants, with a source-only annotation for marking int values taken from
 * them.
 */
package com.prilaren.pelnovia.entity.effect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CropMode {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Values {
    }

    public static final int NONE = 0;
    public static final int CENTER_CROP = 1;
}
