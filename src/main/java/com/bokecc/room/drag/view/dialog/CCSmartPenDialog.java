/*
 * Inline panel that guides a user through finding and connecting a Bluetooth smart pen. It
 * switches between five sub-views: a connect hint, scanning, a list of found pens, a connected
 * state with battery and memory, and a failure view. Button clicks move the panel between these
 * states and ask the SmartPenListener to scan, stop, connect or disconnect. The owner reports
 * Bluetooth events back through onScanStarted, onScanning, onConnectSuccess, onDisConnected and
 * onRemainBatteryAndMemory. initView must run before any of these, since they all use the views it
 * finds.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.drawboard.ble.DeviceAdapter;
import com.bokecc.room.drag.view.widget.CCDialogView;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.data.BleDevice;

public class CCSmartPenDialog extends CCDialogView implements View.OnClickListener {
    private static final String TAG = "CCSmartPenDialog";
    // 初始 提示连接
    public static final int RESULT_HINT = 1;

    // 点击连接 / 重新搜索
    public static final int RESULT_SCAN = 2;

    // 扫描结果
    public static final int RESULT_SCAN_RESULT = 3;

    // 连接成功
    public static final int RESULT_SUCCESS = 4;

    // 连接失败
    public static final int RESULT_FAILURE = 5;

    /**
     * Width used when not in full screen; set by initData.
     */
    private int originalDocWidth;

    public CCSmartPenDialog(@NonNull Context context) {
        super(context);
    }

    public CCSmartPenDialog(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CCSmartPenDialog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View rootView;
    private TextView disconnect_btn;
    private TextView start_connect_btn;
    private ImageView pen_close;

    /**
     * Hides the panel and also stops any running scan through the listener.
     */
    public void close() {
        dismiss();
        if (smartPenListener != null) {
            smartPenListener.stopScan();
        }
    }

    private View connect_hint;
    private View connect_scan;
    private View connect_scan_result;
    private View connect_success;
    private View connect_failure;

    private TextView remainBatteryPer;
    private TextView remainMemoryPer;
    private TextView pen_name;

    private DeviceAdapter mDeviceAdapter;
    private TextView rescan;
    private TextView stopScan;

    @Override
    public void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.cc_dialog_smart_pen_layout, this, true);
        rootView = findViewById(R.id.rootView);

        pen_close = (ImageView) findViewById(R.id.pen_close);
        connect_hint = findViewById(R.id.connect_hint);
        connect_scan = findViewById(R.id.connect_scan);
        connect_scan_result = findViewById(R.id.connect_scan_result);
        connect_success = findViewById(R.id.connect_success);
        connect_failure = findViewById(R.id.connect_failure);
        start_connect_btn = (TextView) findViewById(R.id.start_connect_btn);
        disconnect_btn = (TextView) findViewById(R.id.disconnect_btn);

        remainBatteryPer = (TextView) findViewById(R.id.remainBatteryPer);
        remainMemoryPer = (TextView) findViewById(R.id.remainMemoryPer);
        pen_name = (TextView) findViewById(R.id.pen_name);


        // Rows in the found-pens list report taps here. Connect goes through the listener, while
        // disconnect calls the pen library directly and only for a pen the library reports as
        // connected.
        mDeviceAdapter = new DeviceAdapter(mContext);
        mDeviceAdapter.setOnDeviceClickListener(new DeviceAdapter.OnDeviceClickListener() {
            @Override
            public void onConnect(BleDevice bleDevice) {
                if (smartPenListener != null) {
                    smartPenListener.connectBleDevice(bleDevice);
                }
            }

            @Override
            public void onDisConnect(BleDevice bleDevice) {
                if (BlePenStreamManager.getInstance().isConnected(bleDevice)) {
                    BlePenStreamManager.getInstance().disconnect(bleDevice);
                }
            }

            @Override
            public void onDetail(BleDevice bleDevice) {

            }
        });

        ((ListView) findViewById(R.id.list_device)).setAdapter(mDeviceAdapter);

        rescan = (TextView) findViewById(R.id.rescan);
        stopScan = (TextView) findViewById(R.id.stop_scan);


        start_connect_btn.setOnClickListener(this);
        pen_close.setOnClickListener(this);
        disconnect_btn.setOnClickListener(this);
        rescan.setOnClickListener(this);
        stopScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Start shows the scanning view first and then asks for a scan.
        if (id == R.id.start_connect_btn) {

            showResult(RESULT_SCAN);

            if (smartPenListener != null) {
                smartPenListener.scanBleDevices();
            }

        } else if (id == R.id.disconnect_btn) {

            // Disconnect returns to the hint view and empties the device list before the listener
            // drops the connection.
            showResult(RESULT_HINT);

            mDeviceAdapter.clear();
            mDeviceAdapter.notifyDataSetChanged();

            if (smartPenListener != null) {
                smartPenListener.disconnectBleDevice();
            }

        } else if (id == R.id.rescan) {

            // Rescan keeps the current view. The list is cleared only when the owner calls
            // onScanStarted.
            if (smartPenListener != null) {
                smartPenListener.scanBleDevices();
            }

        } else if (id == R.id.stop_scan) {

            if (smartPenListener != null) {
                smartPenListener.stopScan();
            }

            showResult(RESULT_HINT);


        } else if (id == R.id.pen_close) {

            // The close icon hides the panel and tells the listener the window closed. Unlike
            // close(), it does not request stopScan.
            dismiss();
            if (smartPenListener != null) {
                smartPenListener.closeWindow();
            }
        }
    }

    public void showResult(int result) {
        showResult(result, true);
    }

    public void showResult(int result, boolean show) {

        // Sets the whole panel's visibility first. For a known result code, exactly one of the
        // five sub-views is then made visible; an unknown code leaves the sub-views as they were.
        setVisibility(show ? VISIBLE : GONE);

        if (result == RESULT_HINT) {
            connect_hint.setVisibility(VISIBLE);
            connect_scan.setVisibility(GONE);
            connect_scan_result.setVisibility(GONE);
            connect_success.setVisibility(GONE);
            connect_failure.setVisibility(GONE);
        } else if (result == RESULT_SCAN) {
            connect_hint.setVisibility(GONE);
            connect_scan.setVisibility(VISIBLE);
            connect_scan_result.setVisibility(GONE);
            connect_success.setVisibility(GONE);
            connect_failure.setVisibility(GONE);
        } else if (result == RESULT_SCAN_RESULT) {
            connect_hint.setVisibility(GONE);
            connect_scan.setVisibility(GONE);
            connect_scan_result.setVisibility(VISIBLE);
            connect_success.setVisibility(GONE);
            connect_failure.setVisibility(GONE);
        } else if (result == RESULT_SUCCESS) {
            connect_hint.setVisibility(GONE);
            connect_scan.setVisibility(GONE);
            connect_scan_result.setVisibility(GONE);
            connect_success.setVisibility(VISIBLE);
            connect_failure.setVisibility(GONE);
        } else if (result == RESULT_FAILURE) {
            connect_hint.setVisibility(GONE);
            connect_scan.setVisibility(GONE);
            connect_scan_result.setVisibility(GONE);
            connect_success.setVisibility(GONE);
            connect_failure.setVisibility(VISIBLE);
        }
    }

    public void setListener(SmartPenListener listener) {
        smartPenListener = listener;
    }

    private SmartPenListener smartPenListener;

    public interface SmartPenListener {
        void closeWindow();

        void scanBleDevices();

        void connectBleDevice(BleDevice device);

        void disconnectBleDevice();

        void stopScan();
    }

    /**
     * 扫描开始
     *
     * @param show
     */
    public void onScanStarted(boolean show) {
        // A new scan starts from an empty list. Passing show as false updates the state but keeps
        // the panel hidden.
        if (mDeviceAdapter != null) {
            mDeviceAdapter.clear();
            mDeviceAdapter.notifyDataSetChanged();
        }

        showResult(RESULT_SCAN, show);
    }

    /**
     * 扫描到了
     */
    public void onScanning(BleDevice bleDevice) {
        // Each found device is appended and the list view is shown. A null device changes nothing.
        if (mDeviceAdapter != null && bleDevice != null) {
            mDeviceAdapter.addDevice(bleDevice);
            mDeviceAdapter.notifyDataSetChanged();
            showResult(RESULT_SCAN_RESULT);
        }
    }


    /**
     * 蓝牙已连接
     */
    public void onConnectSuccess(BleDevice bleDevice) {
        // Shows the connected view with the pen's name and empties the scan list.
        showResult(RESULT_SUCCESS);
        pen_name.setText(bleDevice.getName());
        mDeviceAdapter.clear();
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 蓝牙已经断开连接
     */
    public void onDisConnected(BleDevice bleDevice) {
        // After a disconnect the list ends empty. The sub-view state is left for the owner to
        // change.
        mDeviceAdapter.removeDevice(bleDevice);
        mDeviceAdapter.notifyDataSetChanged();
        mDeviceAdapter.clear();
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * 获取笔的剩余电量和内存
     */
    public void onRemainBatteryAndMemory(int device, int memory) {
        // Values are shown as given with a percent sign; for example, 80 and 35 become "80%" and
        // "35%".
        remainBatteryPer.setText(device + "%");
        remainMemoryPer.setText(memory + "%");
    }

    public void setIsFullScreen(boolean isFullScreen) {
        changeSize(isFullScreen);
    }

    public void initData(int mDocWidth, int padding) {
        // Document width plus padding on each side, e.g. 960 + (16 << 1) = 992, applied right away
        // as the windowed width.
        this.originalDocWidth = mDocWidth + (padding << 1);
        changeSize(false);
    }

    /**
     * 改变弹窗的大小
     *
     * @param isFullScreen
     */
    private void changeSize(boolean isFullScreen) {
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Full screen takes the screen width; otherwise the width stored by initData is used.
        layoutParams.width = isFullScreen ? Tools.getScreenWidth() : originalDocWidth;
        rootView.setLayoutParams(layoutParams);
    }
}
