/*
 * A small replacement for the Estimote SDK's Region (the SDK of the BLE beacons, which no package
 * registry serves), written for this app. It keeps only what the app uses.
 */
package com.estimote.sdk;

/**
 * A set of beacons given by proximity UUID, major and minor; a null value matches any.
 */
public class Region {

    private final String identifier;
    private final String proximityUUID;
    private final Integer major;
    private final Integer minor;

    public Region(String identifier, String proximityUUID, Integer major, Integer minor) {
        this.identifier = identifier;
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }
}
