/*
 * Gates three HomeActivity actions behind runtime permission checks. Each check method runs its
 * action at once when the permissions are already held; otherwise it asks the system.
 * onRequestPermissionsResult, which the activity must forward its permission callback to, then
 * finishes the action when the grant results for that request code all pass. The go-by-link path
 * can first show a rationale, handing the activity a request object whose proceed re-issues the
 * system request. The show-rationale path parks a pending request in a static field until the
 * result arrives, and request objects hold the activity weakly so a destroyed activity is simply
 * skipped.
 */
package com.bokecc.cloudclass.demo.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionRequest;

import static permissions.dispatcher.PermissionUtils.hasSelfPermissions;
import static permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale;
import static permissions.dispatcher.PermissionUtils.verifyPermissions;

final class HomeActivityPermissionsDispatcher {
    /**
     * Request codes tell onRequestPermissionsResult which action a result belongs to, so they must
     * stay distinct.
     */
    private static final int REQUEST_GOBYLINK = 0;
    private static final int REQUEST_GOSCAN = 1;
    private static final int REQUEST_SHOWRATIONALE = 2;
    private static final String[] PERMISSION_GOBYLINK = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * The scan and rationale sets add coarse location to the four permissions the link path needs.
     */
    private static final String[] PERMISSION_GOSCAN = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"};
    private static final String[] PERMISSION_SHOWRATIONALE = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Only one pending rationale call is kept: a second check before the result arrives replaces
     * the first, and the result handler clears it either way.
     */
    private static GrantableRequest PENDING_SHOWRATIONALE;

    private HomeActivityPermissionsDispatcher() {
    }

    /**
     * Checks the permissions needed by {@link HomeActivity#goScan()}.
     * When the permissions are granted, the method is executed.
     * Otherwise, the permissions are requested.
     */
    static void goScanWithPermissionCheck(HomeActivity target) {
        if (hasSelfPermissions(target, PERMISSION_GOSCAN)) {
            target.goScan();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_GOSCAN, REQUEST_GOSCAN);
        }
    }

    /**
     * Checks the permissions needed by {@link HomeActivity#showRationale(PermissionRequest)}.
     * When the permissions are granted, the method is executed.
     * Otherwise, the permissions are requested and the call is kept pending.
     */
    static void showRationaleWithPermissionCheck(HomeActivity target, PermissionRequest request) {
        if (hasSelfPermissions(target, PERMISSION_SHOWRATIONALE)) {
            target.showRationale(request);
        } else {
            PENDING_SHOWRATIONALE = new HomeActivityShowRationalePermissionRequest(target, request);
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALE, REQUEST_SHOWRATIONALE);
        }
    }

    /**
     * Checks the permissions needed by {@link HomeActivity#goByLink()}.
     * When the permissions are granted, the method is executed.
     * If a rationale should be shown, {@link HomeActivity#showRationaleForCamera} is called;
     * otherwise the permissions are requested.
     */
    static void goByLinkWithPermissionCheck(HomeActivity target) {
        if (hasSelfPermissions(target, PERMISSION_GOBYLINK)) {
            target.goByLink();
        } else {
            // This is true when the user denied before without choosing never ask again, so the
            // activity explains first and calls proceed to ask.
            if (shouldShowRequestPermissionRationale(target, PERMISSION_GOBYLINK)) {
                target.showRationaleForCamera(new HomeActivityGoByLinkPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_GOBYLINK, REQUEST_GOBYLINK);
            }
        }
    }

    /**
     * Handle the result of requesting permissions.
     */
    static void onRequestPermissionsResult(HomeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GOSCAN:
                // verifyPermissions needs every entry granted; a denial here is dropped with no
                // rationale or never-ask handling.
                if (verifyPermissions(grantResults)) {
                    target.goScan();
                }
                break;

            case REQUEST_SHOWRATIONALE:
                if (verifyPermissions(grantResults) && PENDING_SHOWRATIONALE != null) {
                    PENDING_SHOWRATIONALE.grant();
                }
                // The pending request is cleared even on denial, so a later result cannot grant a
                // stale request.
                PENDING_SHOWRATIONALE = null;
                break;

            case REQUEST_GOBYLINK:
                if (verifyPermissions(grantResults)) {
                    target.goByLink();
                } else {
                    // After a denial, no rationale flag means the user chose never ask again, so
                    // the activity is told instead of being asked again.
                    if (!shouldShowRequestPermissionRationale(target, PERMISSION_GOBYLINK)) {
                        target.onCameraNeverAskAgain();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * This object is passed to showRationaleForCamera. Its proceed asks for the link permissions
     * under the link code, so the outcome comes back through REQUEST_GOBYLINK.
     */
    private final static class HomeActivityGoByLinkPermissionRequest implements PermissionRequest {
        private final WeakReference<HomeActivity> weakTarget;

        private HomeActivityGoByLinkPermissionRequest(HomeActivity target) {
            this.weakTarget = new WeakReference<HomeActivity>(target);
        }

        @Override
        public void proceed() {
            HomeActivity target = weakTarget.get();
            // The activity may have been collected while the rationale was shown; in that case
            // nothing is requested.
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_GOBYLINK, REQUEST_GOBYLINK);
        }

        @Override
        public void cancel() {

        }
    }

    private final static class HomeActivityShowRationalePermissionRequest implements GrantableRequest {
        private final WeakReference<HomeActivity> weakTarget;
        /**
         * The request is held strongly and handed to showRationale once the permissions are
         * granted.
         */
        private final PermissionRequest request;

        private HomeActivityShowRationalePermissionRequest(HomeActivity target, PermissionRequest request) {
            this.weakTarget = new WeakReference<HomeActivity>(target);
            this.request = request;
        }

        @Override
        public void proceed() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_SHOWRATIONALE, REQUEST_SHOWRATIONALE);
        }

        @Override
        public void grant() {
            HomeActivity target = weakTarget.get();
            if (target == null) return;
            target.showRationale(request);
        }

        @Override
        public void cancel() {

        }
    }
}
