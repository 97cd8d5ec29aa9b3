/*
 * Checks the services around the class against what the server records. The covered services are
 * version refusals, the smart pen's permission path, log and crash uploads, device status and the
 * missing camera, screen-off and the Home key, the MQTT connection, the microphone level and
 * headset routing. Most checks go through received(), which scans the "received" list of
 * StandIn.state() for a path and fragments of a body. They poll with waitUntil because uploads
 * arrive asynchronously. Robolectric shadows supply toasts, recorded audio and the audio manager.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.bokecc.common.log.CCLiveLogManager;
import com.bokecc.common.log.CCVodLogManager;
import com.bokecc.common.log.request.LogRequest;
import com.bokecc.room.drag.view.activity.CCShowBigPictureActivity;
import com.bokecc.room.drag.view.activity.SaasStudentRoomActivity;
import com.bokecc.room.drag.view.activity.SaasTeacherRoomActivity;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.network.CCRoomStreamFailedLogUploadRequest;
import com.bokecc.sskt.base.common.util.AcquisitionDB;
import com.bokecc.sskt.base.common.util.CollectCrashToFile;
import com.bokecc.sskt.base.mqtt.fresh.CCMqttManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import classroom.StandIn;
import classroom.StandInClient;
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
        // Room UP3001 refuses the join, so the dialog shows while the student room activity is
        // still on top and without the cc_update_hint view that the forced update shows.
        waitUntil("the update dialog", () -> shown("cc_dialog_one_btn"));
        assertEquals("This version can no longer join: please update the app.", text("cc_update_content", 1));
        assertTrue(!shown("cc_update_hint") && host.top() instanceof SaasStudentRoomActivity);
        host.run("tap cc_dialog_one_btn");
        waitHome();
        // version_check 2: the room opens, then the update dialog takes the user out of it.
        join("talker", "UP3002", "S-force", "learn-3002");
        // Unlike UP3001, this join succeeds before the dialog appears.
        waitJoined("UP3002", "S-force");
        waitUntil("the update dialog", () -> shown("cc_update_hint"));
        host.run("tap cc_dialog_one_btn");
        waitHome();
        // Leaving through the dialog also removes the student from the server's user list.
        waitUntil("the server forgets the student", () -> !StandIn.room("UP3002").optJSONArray("users").toString().contains("S-force"));
    }

    @Test
    public void aPenSearchNeedsLocationAndEndsAtTheRefusedLicence() throws Exception {
        // The teacher's socket is needed only to send the practice event; its collected events are
        // not read.
        Socket teacher = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "T-pen", 0, "teach-2001"), new ArrayList<>());
        // The class is started under the teacher's user id before the student joins.
        StandInClient.get("https://ccapi.csslcloud.net/api/live/start?roomid=ZG2001&userid=T-pen");
        join("talker", "ZG2001", "S-pen", "learn-2001");
        waitJoined("ZG2001", "S-pen");
        // The practice sheet looks for a pen at once; the user refuses the location it needs.
        host.run("deny ACCESS_COARSE_LOCATION");
        // This event opens the practice sheet, which starts the pen search while location is
        // denied.
        teacher.emit("practice", "{\"operationId\":\"\",\"type\":1,\"status\":0}");
        waitUntil("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // The toast must equal the app's own permission-denied string resource.
        assertEquals(host.top().getString(com.bokecc.room.drag.R.string.cc_demo_permission_denied), ShadowToast.getTextOfLatestToast());
        // Allowed, the search starts and the pen SDK refuses the licence: the failure panel.
        host.run("allow ACCESS_COARSE_LOCATION");
        // The connection is retried now that the permission is granted.
        host.run("tap cc_saas_connect_now");
        waitUntil("the failure panel", () -> shown("connect_failure"));
        assertEquals("No smart pen licence", ShadowToast.getTextOfLatestToast());
        teacher.disconnect();
    }

    /** Whether the server has kept something sent to that path with all of those texts. */
    private static boolean received(String path, String... texts) {
        // Returns true at the first entry whose path equals the given path exactly and whose body
        // contains every given text. Passing no texts means the path alone must match.
        JSONArray received = StandIn.state().optJSONArray("received");
        for (int i = 0; i < received.length(); i++) {
            JSONObject each = received.optJSONObject(i);
            boolean all = each.optString("path").equals(path);
            for (String text : texts) {
                // Using &= keeps the result false once any text is missing, though the loop goes
                // on through the remaining texts.
                all &= each.optString("body").contains(text);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void joinsFailuresCrashesAndKeptLogsReachTheLogServer() throws Exception {
        // A log event the server did not take, kept by the SDK, and a crash, written by the crash manager.
        File kept = LogRequest.getXlogFile("3001");
        // One JSON line is written into the file LogRequest names for "3001"; after leaving, it
        // must be uploaded and then deleted.
        Files.write(kept.toPath(), "{\"event\":\"kept-T-log\"}\n".getBytes());
        // The exception goes uncaught on a separate thread, and joining that thread makes the
        // crash happen before the login.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("crash-T-log");
        });
        crash.start();
        crash.join();
        // The CCApi.log written here must later appear in the zipped API log upload.
        CollectCrashToFile.getInstance().writeTxtToFile("CCApi.log", "api-T-log");
        join("presenter", "ZG2001", "T-log", "teach-2001");
        waitJoined("ZG2001", "T-log");
        String session = CCAtlasClient.getInstance().getInteractBean().getUserSessionId();
        // The join log must carry event join, code 200 and this user's session id.
        waitUntil("the join log", () -> received("/api/log/report", "\"event\":\"join\"", "\"code\":200", session));
        // The crash report must carry the exception message together with the user id.
        waitUntil("the crash report", () -> received("/api/crash/report", "crash-T-log", "T-log"));
        // Leaving uploads the kept log and deletes it, and uploads the API log folder, zipped.
        leave();
        waitUntil("the kept log", () -> received("/api/log/upload", "kept-T-log"));
        waitUntil("the kept log deleted", () -> !kept.exists());
        waitUntil("the API logs", () -> received("/api/log/upload", ".zip", "CCApi.log"));
        // A join the server refuses is logged with its code.
        CCAtlasClient.getInstance().join("ZG2001", "no-such-session", "T-log", "", new CCAtlasCallBack<CCInteractBean>() {
            @Override
            public void onSuccess(CCInteractBean bean) {
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
        // The refused join is logged with code 400 and the rejected session id.
        waitUntil("the failed join log", () -> received("/api/log/report", "\"event\":\"join\"", "\"code\":400", "no-such-session"));
    }

    @Test
    public void theOtherSdksLogsAndStreamFailuresReachTheServer() throws Exception {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event", "play-live");
        // Each manager gets a version string ("3.1" for live, "2.4" for vod) that its report body
        // must contain.
        CCLiveLogManager.getInstance().init("3.1");
        CCLiveLogManager.getInstance().log(event);
        // The map is reused, so this put replaces the event name before the vod report.
        event.put("event", "play-vod");
        CCVodLogManager.getInstance().init("2.4");
        CCVodLogManager.getInstance().logReport(event);
        // The request is only constructed and never kept; the wait on room_context below depends
        // on construction alone sending it.
        new CCRoomStreamFailedLogUploadRequest("ZG2001", "S-stream", CCRoomStreamFailedLogUploadRequest.OL_STREAM_SUBSCRIBE_ERROR_CODE, "no stream", "subscribe");
        // The live and vod reports are told apart by their business field as well as by their
        // event names.
        waitUntil("the live log", () -> received("/api/log/report", "play-live", "\"business\":\"2001\"", "3.1"));
        waitUntil("the vod log", () -> received("/api/log/report", "play-vod", "\"business\":\"1001\"", "2.4"));
        waitUntil("the stream failure", () -> received("/cloudclass-core-api/api/room/room_context", "S-stream", "182"));
    }

    @Test
    public void theDevicesStatusAndAMissingCameraAreReported() throws Exception {
        // The camera is taken away between the login and the room's join.
        join("talker", "ZG2001", "S-device", "learn-2001");
        // Denying CAMERA after the login but before waitJoined means the room's join runs without
        // the camera.
        host.run("deny CAMERA");
        waitJoined("ZG2001", "S-device");
        // The regex requires device_status "011" after S-device's id with no closing brace between
        // them, so the field belongs to that same user object.
        waitUntil("the device status", () -> StandIn.room("ZG2001").optJSONArray("users").toString()
                .matches(".*\"id\":\"S-device\"[^}]*\"device_status\":\"011\".*"));
        waitUntil("the missing camera", () -> received("/api/user/speak/result", "S-device", "130"));
    }

    @Test
    public void theScreenGoingOffClosesAPictureAndHomeLeavesTheRoom() throws Exception {
        join("presenter", "ZG2001", "T-screen", "teach-2001");
        waitJoined("ZG2001", "T-screen");
        host.run("tap menu_chat_iv");
        host.run("tap chat_pic");
        // The given image file is picked as the chat picture.
        host.run("picture src/main/res/mipmap/load_error_image.png");
        waitUntil("the thumbnail", () -> shown("chat_img"));
        host.run("tap chat_img");
        assertTrue(host.top() instanceof CCShowBigPictureActivity);
        // Turning the screen off closes the big picture and leaves the teacher's room on top.
        host.run("screen off");
        assertTrue(host.top() instanceof SaasTeacherRoomActivity);
        // The picture is opened again so that Home is pressed while it is on top.
        host.run("tap chat_img");
        host.run("home");
        waitHome();
        // Home leaves the room completely: the server drops the teacher.
        waitUntil("the server forgets the teacher", () -> !StandIn.room("ZG2001").optJSONArray("users").toString().contains("T-screen"));
    }

    @Test
    public void theJoinConnectsTheCoursewareMqttClient() throws Exception {
        join("presenter", "ZG2001", "T-fresh", "teach-2001");
        waitJoined("ZG2001", "T-fresh");
        // publish reports whether the message went out, so the wait keeps retrying until the
        // client is connected.
        waitUntil("connected to the broker", () -> CCMqttManager.getInstance().publish("{\"from\":\"T-fresh\"}"));
        // The two alternatives accept the recorded message with the topic before or after the user
        // id.
        waitUntil("the broker has it", () -> StandIn.state().optJSONArray("mqttPublished").toString()
                .matches(".*\"topic\":\"to_backend\"[^}]*T-fresh.*|.*T-fresh[^}]*\"topic\":\"to_backend\".*"));
    }

    @Test
    public void theMicrophonesLevelComesInDecibels() throws Exception {
        // A steady sound of amplitude 100: a mean square of 10000, 40 dB.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                Arrays.fill(buffer, offset, offset + size, (short) 100);
                // Returning size reports every read as complete.
                return size;
            }
        });
        BlockingQueue<Double> levels = new LinkedBlockingQueue<>();
        AcquisitionDB mic = new AcquisitionDB();
        // Each level the listener receives is queued; only the first is checked, within 5 seconds
        // and to 0.01 dB.
        mic.setOnGetVoiceVolumeListener(levels::add);
        mic.startAcquisitionDB();
        assertEquals(40, levels.poll(5, TimeUnit.SECONDS), 0.01);
        mic.destoryAudioRecord();
    }

    @Test
    public void callAudioFollowsTheHeadset() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setWiredHeadsetOn(true);
        // In the ACTION_HEADSET_PLUG broadcast, a state extra of 1 means a headset was plugged in.
        app.sendBroadcast(new Intent(AudioManager.ACTION_HEADSET_PLUG).putExtra("state", 1));
        // settle lets the app's receiver run before the audio manager is read.
        host.settle();
        assertTrue(audio.getMode() == AudioManager.MODE_IN_COMMUNICATION && !audio.isSpeakerphoneOn());
        // Unplugged: back to the speaker.
        audio.setWiredHeadsetOn(false);
        // ACTION_AUDIO_BECOMING_NOISY is the platform's broadcast for audio leaving the headset.
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        host.settle();
        // After unplugging, the speaker is back on and the microphone is not muted.
        assertTrue(audio.isSpeakerphoneOn() && !audio.isMicrophoneMute());
    }
}
