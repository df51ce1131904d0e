/*
 * Three config version numbers read from the server's version JSON.
 */
package com.prilaren.pelnovia.entity;

/**
 * The server's config versions; a config whose version is newer than the stored one is fetched.
 */
public class VersionConfig {
    public int homeBannerConfigVersion;
    public int camFilterConfigVersion;
    public int camStyleConfigVersion;
}
