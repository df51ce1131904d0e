/*
 * Names integer keypoint indices 0 to 16 for a human body, one per landmark, so pose arrays can be
 * indexed by name.
 */
package com.prilaren.pelnovia.enums;

public @interface Body {

    /**
     * Constants in an annotation type are implicitly public static final, so these are
     * compile-time ints.
     */
    int NOSE = 0;
    int LEFT_EYE = 1;
    int RIGHT_EYE = 2;
    int LEFT_EAR = 3;
    int RIGHT_EAR = 4;
    int LEFT_SHOULDER = 5;
    int RIGHT_SHOULDER = 6;
    int LEFT_ELBOW = 7;
    int RIGHT_ELBOW = 8;
    int LEFT_WRIST = 9;
    int RIGHT_WRIST = 10;
    int LEFT_HIP = 11;
    int RIGHT_HIP = 12;
    int LEFT_KNEE = 13;
    int RIGHT_KNEE = 14;
    int LEFT_ANKLE = 15;
    int RIGHT_ANKLE = 16;
}
