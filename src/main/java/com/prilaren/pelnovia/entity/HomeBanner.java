/*
 * A plain holder for one banner entry as read from the config, with no logic of its own.
 */
package com.prilaren.pelnovia.entity;

/**
 * One home banner of config/home_banner_config.json. type 1 is a video banner; clickAction 1 starts
 * the video call, 2 opens the guide. resName is the image, longResName the one for wide screens.
 */
public class HomeBanner {
    public int type;
    public int clickAction;
    public String analyticName;
    public String resName;
    public String longResName;
}
