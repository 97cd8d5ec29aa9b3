package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.bokecc.room.drag.view.activity.SaasStudentRoomActivity;
import com.bokecc.room.drag.view.dialog.CCSmartPenDialog;
import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.data.BleDevice;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import classroom.ServerTest;
import classroom.StandIn;
import io.socket.client.Socket;

/**
 * The room's services beside the class: the update check, the smart pen, logs and crashes, and
 * the phone's keys, screen and microphone.
 */
public class ServicesTest extends InRoom {
    @Test
    public void anOldVersionIsRefusedOrMadeToUpdate() throws Exception {
        // version_check 1: the join fails with 8004 and the update dialog; its button goes home.
        join("talker", "UP3001", "S-old", "learn-3001");
        waitUntil("the update dialog", () -> shown("cc_dialog_one_btn"));
        assertEquals("This version can no longer join: please update the app.", text("cc_update_content", 1));
        assertTrue(!shown("cc_update_hint") && host.top() instanceof SaasStudentRoomActivity);
        host.run("tap cc_dialog_one_btn");
        waitHome();
        // version_check 2: the room opens, then the update dialog takes the user out of it.
        join("talker", "UP3002", "S-force", "learn-3002");
        waitJoined("UP3002", "S-force");
        waitUntil("the update dialog", () -> shown("cc_update_hint"));
        host.run("tap cc_dialog_one_btn");
        waitHome();
        waitUntil("the server forgets the student", () -> !StandIn.room("UP3002").optJSONArray("users").toString().contains("S-force"));
    }

    /** The pen SDK with a pen in reach whose battery runs low (here no pen ever connects). */
    @Implements(BlePenStreamManager.class)
    public static class LowPen {
        @Implementation
        protected void connect(BleDevice device, BlePenStreamManager.ConnectCallback callback) {
            callback.onWarnActiveReport(5);
        }
    }

    @Test
    @Config(shadows = LowPen.class, instrumentedPackages = "com.tstudy.blepenlib")
    public void aPenSearchNeedsLocationAndEndsAtTheRefusedLicence() throws Exception {
        Socket teacher = ServerTest.connect("ZG2001", ServerTest.session("ZG2001", "T-pen", 0, "teach-2001"), new java.util.ArrayList<>());
        ServerTest.get("https://ccapi.csslcloud.net/api/live/start?roomid=ZG2001&userid=T-pen");
        join("talker", "ZG2001", "S-pen", "learn-2001");
        waitJoined("ZG2001", "S-pen");
        // The practice sheet looks for a pen at once; the user refuses the location it needs.
        host.run("deny ACCESS_COARSE_LOCATION");
        teacher.emit("practice", "{\"operationId\":\"\",\"type\":1,\"status\":0}");
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.top().getString(com.bokecc.room.drag.R.string.cc_demo_permission_denied), ShadowToast.getTextOfLatestToast());
        // Allowed, the search starts and the pen SDK refuses the licence: the failure panel.
        host.run("allow ACCESS_COARSE_LOCATION");
        host.run("tap cc_saas_connect_now");
        waitUntil("the failure panel", () -> shown("connect_failure"));
        assertEquals("No smart pen licence", ShadowToast.getTextOfLatestToast());
        // Were a pen found and connected, its low battery would show the low-battery dialog.
        ViewGroup content = host.top().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CCSmartPenDialog) {
                ((CCSmartPenDialog) content.getChildAt(i)).onScanning(new BleDevice());
            }
        }
        host.waitFor(100);
        host.run("tap pen_device_action");
        assertTrue(shown("cc_low_battery_text"));
        host.run("tap id_ok");
        assertTrue(!shown("cc_low_battery_text"));
        teacher.disconnect();
    }
}
