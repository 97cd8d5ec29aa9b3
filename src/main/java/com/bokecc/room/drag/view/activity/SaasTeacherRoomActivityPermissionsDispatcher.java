/*
 * Guards the teacher screen's startPreview behind camera, microphone and storage permissions. It
 * runs at once when all are held; otherwise it shows a rationale or requests with code 4, and it
 * runs after a fully granted result.
 */
package com.bokecc.room.drag.view.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SaasTeacherRoomActivityPermissionsDispatcher {
    private static final int REQUEST_STARTPREVIEW = 4;

    private static final String[] PERMISSION_STARTPREVIEW = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SaasTeacherRoomActivityPermissionsDispatcher() {
    }

    static void startPreviewWithPermissionCheck(SaasTeacherRoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPREVIEW)) {
            target.startPreview();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPREVIEW)) {
                target.showRationale(new SaasTeacherRoomActivityStartPreviewPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_STARTPREVIEW, REQUEST_STARTPREVIEW);
            }
        }
    }

    /**
     * Codes other than 4 are ignored, so the screen can forward every permission result here.
     */
    static void onRequestPermissionsResult(SaasTeacherRoomActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STARTPREVIEW:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.startPreview();
                }
                break;
            default:
                break;
        }
    }

    private static final class SaasTeacherRoomActivityStartPreviewPermissionRequest implements PermissionRequest {
        private final WeakReference<SaasTeacherRoomActivity> weakTarget;

        private SaasTeacherRoomActivityStartPreviewPermissionRequest(SaasTeacherRoomActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            // The request is dropped if the screen has been collected; otherwise it is repeated
            // with the same code.
            SaasTeacherRoomActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_STARTPREVIEW, REQUEST_STARTPREVIEW);
        }

        /**
         * Cancelling leaves startPreview unrun.
         */
        @Override
        public void cancel() {
        }
    }
}
