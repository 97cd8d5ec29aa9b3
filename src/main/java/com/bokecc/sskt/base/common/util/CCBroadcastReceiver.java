/*
 * Routes call audio between the speakerphone, a wired headset and a Bluetooth headset whenever an
 * audio broadcast arrives. Every broadcast first switches the AudioManager to communication mode.
 * For SCO state updates, the first block picks Bluetooth, then wired, then speaker. The second
 * chain then handles a noisy event, a plug event while a wired headset is on, or any other
 * broadcast while a Bluetooth headset is connected. One intent can pass through both blocks, and
 * the later settings win. Any exception is caught and printed.
 */
package com.bokecc.sskt.base.common.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.bokecc.common.utils.Tools;

public class CCBroadcastReceiver extends BroadcastReceiver {

    private AudioManager audioManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The AudioManager is looked up on the first broadcast and kept for later ones.
            if (audioManager == null)
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                if (isBluetoothHeadsetConnected()) {
                    audioManager.setSpeakerphoneOn(false);
                    Tools.log("AudioBroadcastReceiver", "蓝牙连接====");
                } else if (audioManager.isWiredHeadsetOn()) {
                    audioManager.setSpeakerphoneOn(false);
                    // In the SCO-state branch the microphone is unmuted when a wired headset is
                    // present.
                    audioManager.setMicrophoneMute(false);
                    Tools.log("AudioBroadcastReceiver", "有线耳机连接====");
                } else {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMicrophoneMute(false);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    Tools.log("AudioBroadcastReceiver", "有限无线耳机都没有连接====");
                }
            }

            // When audio becomes noisy, output moves to the speaker with the microphone unmuted.
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMicrophoneMute(false);
                Tools.log("AudioBroadcastReceiver", "ACTION_AUDIO_BECOMING_NOISY");
            } else if (AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction())
                    && audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMicrophoneMute(false);
                Tools.log("AudioBroadcastReceiver", "ACTION_HEADSET_PLUG");
            } else if (isBluetoothHeadsetConnected()) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setMicrophoneMute(false);
                audioManager.setBluetoothScoOn(true);
                audioManager.startBluetoothSco();
                Tools.log("AudioBroadcastReceiver", "isBluetoothHeadsetConnected");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 若有蓝牙耳机返回true
    private boolean isBluetoothHeadsetConnected() {
        // With no Bluetooth adapter, getDefaultAdapter gives null and the headset counts as not
        // connected.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && BluetoothProfile.STATE_CONNECTED == adapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
    }
}
