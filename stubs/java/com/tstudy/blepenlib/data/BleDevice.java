// Stand-in for the BLE smart pen's SDK: a pen found by a scan.
package com.tstudy.blepenlib.data;

/**
 * A smart pen seen over Bluetooth LE.
 */
public class BleDevice {
    private String name;

    public String getName() {
        return name;
    }
}
