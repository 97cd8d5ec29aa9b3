/*
 * Gates two actions of the student screen behind runtime permissions: publish needs camera and
 * microphone, and doRequestMai also needs storage read and write. Each check method runs its
 * action at once when all permissions are held. Otherwise it shows the screen's rationale when
 * Android says one is due, or asks directly with a fixed request code. onRequestPermissionsResult
 * maps the code back to its action and runs it only when every result is granted. Rationale
 * requests hold the screen through a WeakReference.
 */
package com.bokecc.room.drag.view.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SaasStudentRoomActivityPermissionsDispatcher {
    /**
     * Request codes 3 and 2 are matched back in onRequestPermissionsResult, so they must stay
     * distinct from any other codes the screen uses.
     */
    private static final int REQUEST_PUBLISH = 3;

    private static final String[] PERMISSION_PUBLISH = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private static final int REQUEST_DOREQUESTMAI = 2;

    private static final String[] PERMISSION_DOREQUESTMAI = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private SaasStudentRoomActivityPermissionsDispatcher() {
    }

    static void publishWithPermissionCheck(SaasStudentRoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PUBLISH)) {
            target.publish();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PUBLISH)) {
                // publish uses showRationaleFor, while doRequestMai uses showRationale; each gets
                // its own request object.
                target.showRationaleFor(new SaasStudentRoomActivityPublishPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_PUBLISH, REQUEST_PUBLISH);
            }
        }
    }

    static void doRequestMaiWithPermissionCheck(SaasStudentRoomActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOREQUESTMAI)) {
            target.doRequestMai();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOREQUESTMAI)) {
                target.showRationale(new SaasStudentRoomActivityDoRequestMaiPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOREQUESTMAI, REQUEST_DOREQUESTMAI);
            }
        }
    }

    static void onRequestPermissionsResult(SaasStudentRoomActivity target, int requestCode,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PUBLISH:
                // verifyPermissions needs every entry to be granted; a single denial leaves the
                // action unrun.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.publish();
                }
                break;
            case REQUEST_DOREQUESTMAI:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doRequestMai();
                }
                break;
            default:
                break;
        }
    }

    private static final class SaasStudentRoomActivityPublishPermissionRequest implements PermissionRequest {
        private final WeakReference<SaasStudentRoomActivity> weakTarget;

        private SaasStudentRoomActivityPublishPermissionRequest(SaasStudentRoomActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SaasStudentRoomActivity target = weakTarget.get();
            // If the screen has already been collected, nothing is requested.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PUBLISH, REQUEST_PUBLISH);
        }

        /**
         * Declining the rationale does nothing, so the action is simply not run.
         */
        @Override
        public void cancel() {
        }
    }

    private static final class SaasStudentRoomActivityDoRequestMaiPermissionRequest implements PermissionRequest {
        private final WeakReference<SaasStudentRoomActivity> weakTarget;

        private SaasStudentRoomActivityDoRequestMaiPermissionRequest(SaasStudentRoomActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            SaasStudentRoomActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOREQUESTMAI, REQUEST_DOREQUESTMAI);
        }

        @Override
        public void cancel() {
        }
    }
}
