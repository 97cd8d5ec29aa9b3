// Stand-in for the BLE smart pen's SDK: the pen manager. There is no Bluetooth here and no vendor
// key: the licence check refuses every licence, a scan finds no pen, and so no pen is ever
// connected. Callbacks come on the main thread, as the SDK's own do.
package com.tstudy.blepenlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tstudy.blepenlib.data.BleDevice;
import com.tstudy.blepenlib.data.CoordinateInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks the app's licence, finds and connects the smart pens and streams what they write (one
 * instance per process).
 */
public class BlePenStreamManager {

    /** How long a scan listens before it reports what it found. */
    private static final long SCAN_PERIOD = 3000;

    private static final BlePenStreamManager INSTANCE = new BlePenStreamManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable scanEnd;

    private BlePenStreamManager() {
    }

    public static BlePenStreamManager getInstance() {
        return INSTANCE;
    }

    /**
     * Checks the licence the app was given. Without the vendor's key no licence can be verified,
     * so every licence, and a missing one, is refused.
     */
    public void init(Context context, final byte[] license, final InitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFailure(license == null ? "No smart pen licence" : "The smart pen licence was refused");
            }
        });
    }

    /**
     * Listens for pens for a while and reports the ones heard: none here. A new scan replaces a
     * running one.
     */
    public synchronized void scan(final ScanCallback callback) {
        cancelScan();
        scanEnd = new Runnable() {
            @Override
            public void run() {
                synchronized (BlePenStreamManager.this) {
                    scanEnd = null;
                }
                callback.onScanFinished(new ArrayList<BleDevice>());
            }
        };
        handler.postDelayed(scanEnd, SCAN_PERIOD);
    }

    /**
     * Stops a running scan; it then reports nothing.
     */
    public synchronized void cancelScan() {
        if (scanEnd != null) {
            handler.removeCallbacks(scanEnd);
            scanEnd = null;
        }
    }

    /**
     * Connects a pen; here none is in reach, so the connection fails.
     */
    public void connect(final BleDevice device, final ConnectCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onConnectFail(device, "The smart pen is out of reach");
            }
        });
    }

    /**
     * No pen is ever connected here.
     */
    public boolean isConnected(BleDevice device) {
        return false;
    }

    /**
     * Drops the connection to a pen; here there is none to drop.
     */
    public void disconnect(BleDevice device) {
    }

    public interface InitCallback {
        void onInitSuccess();

        void onInitFailure(String reason);
    }

    public interface ScanCallback {
        void onScanning(BleDevice device);

        void onScanFinished(List<BleDevice> devices);
    }

    public interface ConnectCallback {
        void onConnectSuccess(BleDevice device);

        void onConnectFail(BleDevice device, String reason);

        void onDisConnected(BleDevice device);

        /**
         * A point the connected pen wrote.
         */
        void onCoordDraw(CoordinateInfo coordinateInfo);

        /**
         * The pen's battery and free memory, in percent.
         */
        void onRemainBatteryAndMemory(int battery, int memory);

        /**
         * A warning the connected pen raised; 5: its battery is low.
         */
        void onWarnActiveReport(int warnId);
    }
}
