/*
 * Lists Bluetooth pen devices for a list view, keeping them in an in-memory list that addDevice,
 * removeDevice and clear change. Each row is built in code and shows the device name. When the row
 * is bound, it asks the pen stream manager singleton whether the device is connected and labels
 * its action button to match. Taps go to the single OnDeviceClickListener: the button calls
 * onConnect or onDisConnect, and the rest of the row calls onDetail.
 */
package com.bokecc.room.drag.view.drawboard.ble;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The smart pens a scan found, one row each: the pen's name and a connect or disconnect button.
 */
public class DeviceAdapter extends BaseAdapter {

    private final Context context;
    private final List<BleDevice> devices = new ArrayList<>();
    /**
     * Null until set; every click handler checks it and does nothing when it is null.
     */
    private OnDeviceClickListener listener;

    public DeviceAdapter(Context context) {
        this.context = context;
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    /**
     * A pen already listed is not added again.
     */
    public void addDevice(BleDevice device) {
        // Duplicates are judged by BleDevice.equals through List.contains, which scans the whole
        // list.
        if (!devices.contains(device)) {
            devices.add(device);
        }
    }

    public void removeDevice(BleDevice device) {
        devices.remove(device);
    }

    public void clear() {
        devices.clear();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so a device's id changes once an earlier device is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are built only when no recycled view is given; a recycled row is one built here, so
        // its tag holds a ViewHolder.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = Tools.dipToPixel(10);
            row.setPadding(padding, padding, padding, padding);
            holder = new ViewHolder();
            holder.name = new TextView(context);
            holder.name.setTextColor(Color.parseColor("#333333"));
            holder.name.setTextSize(15);
            // Zero width with weight 1 lets the name take all the space the action button leaves.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.action = new TextView(context);
            holder.action.setId(R.id.pen_device_action);
            holder.action.setTextColor(Color.parseColor("#FF9502"));
            holder.action.setTextSize(14);
            row.addView(holder.action);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BleDevice device = devices.get(position);
        // The connection state is read once per bind, and the button's click acts on this
        // snapshot, so the row has to be rebound for its label and action to follow a later
        // change.
        final boolean connected = BlePenStreamManager.getInstance().isConnected(device);
        holder.name.setText(device.getName());
        holder.action.setText(connected ? R.string.cc_layout_pen_disconnect : R.string.cc_pen_device_connect);
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (connected) {
                    listener.onDisConnect(device);
                } else {
                    listener.onConnect(device);
                }
            }
        });
        // The whole row reports onDetail, while taps on the action button go to the button's own
        // listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(device);
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        TextView name;
        TextView action;
    }

    public interface OnDeviceClickListener {
        void onConnect(BleDevice bleDevice);

        void onDisConnect(BleDevice bleDevice);

        void onDetail(BleDevice bleDevice);
    }
}
