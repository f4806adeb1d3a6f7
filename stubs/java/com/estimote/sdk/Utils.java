/*
 * A small replacement for the Estimote SDK's Utils (the SDK of the BLE beacons, which no package
 * registry serves), written for this app from the iBeacon advertisement format. It keeps only what
 * the app uses.
 */
package com.estimote.sdk;

import android.bluetooth.BluetoothDevice;

import java.util.Locale;

public class Utils {

    private static final int AD_TYPE_MANUFACTURER_DATA = 0xFF;

    /**
     * Reads an iBeacon advertisement from a BLE scan record, or returns null when the record holds
     * none. The record is a run of AD structures (length, type, data); the iBeacon one is
     * manufacturer data of Apple (0x4C 0x00) with the type 0x02 and the length 0x15, followed by
     * the 16-byte proximity UUID, major and minor (2 bytes each, big-endian) and the measured power
     * (a signed byte).
     */
    public static Beacon beaconFromLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[pos + 1] & 0xFF;
            int data = pos + 2;
            if (type == AD_TYPE_MANUFACTURER_DATA && length >= 26
                    && (scanRecord[data] & 0xFF) == 0x4C && (scanRecord[data + 1] & 0xFF) == 0x00
                    && (scanRecord[data + 2] & 0xFF) == 0x02 && (scanRecord[data + 3] & 0xFF) == 0x15) {
                StringBuilder uuid = new StringBuilder();
                for (int i = 0; i < 16; i++) {
                    if (i == 4 || i == 6 || i == 8 || i == 10) {
                        uuid.append('-');
                    }
                    uuid.append(String.format(Locale.US, "%02X", scanRecord[data + 4 + i] & 0xFF));
                }
                int major = ((scanRecord[data + 20] & 0xFF) << 8) | (scanRecord[data + 21] & 0xFF);
                int minor = ((scanRecord[data + 22] & 0xFF) << 8) | (scanRecord[data + 23] & 0xFF);
                return new Beacon(uuid.toString(), major, minor);
            }
            pos += length + 1;
        }
        return null;
    }

    /**
     * True when the beacon has the region's proximity UUID, major and minor; a null value in the
     * region matches any.
     */
    public static boolean isBeaconInRegion(Beacon beacon, Region region) {
        return (region.getProximityUUID() == null
                || region.getProximityUUID().equalsIgnoreCase(beacon.getProximityUUID()))
                && (region.getMajor() == null || region.getMajor() == beacon.getMajor())
                && (region.getMinor() == null || region.getMinor() == beacon.getMinor());
    }
}
