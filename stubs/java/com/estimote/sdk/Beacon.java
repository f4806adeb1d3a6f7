/*
 * A small replacement for the Estimote SDK's Beacon (the SDK of the BLE beacons, which no package
 * registry serves), written for this app from the iBeacon format. It keeps only what the app uses.
 */
package com.estimote.sdk;

import java.util.Objects;

/**
 * One iBeacon seen in a scan: its proximity UUID, major and minor numbers. Two beacons are equal
 * when UUID, major and minor are, as the same device is seen many times in a scan.
 */
public class Beacon {

    private final String proximityUUID;
    private final int major;
    private final int minor;

    public Beacon(String proximityUUID, int major, int minor) {
        this.proximityUUID = proximityUUID;
        this.major = major;
        this.minor = minor;
    }

    public String getProximityUUID() {
        return proximityUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Beacon)) {
            return false;
        }
        Beacon other = (Beacon) o;
        return major == other.major && minor == other.minor
                && proximityUUID.equalsIgnoreCase(other.proximityUUID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(proximityUUID.toUpperCase(), major, minor);
    }
}
