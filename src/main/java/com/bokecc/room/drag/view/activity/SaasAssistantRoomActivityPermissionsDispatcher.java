/*
 * Gates SaasAssistantRoomActivity.startPreview behind camera, microphone and storage permissions.
 * startPreviewWithPermissionCheck starts the preview at once if all four permissions are held.
 * Otherwise it either hands the activity a PermissionRequest so it can show a rationale, or asks
 * the system directly. The activity must forward its permission result here, where request code 0
 * starts the preview only when every permission was granted.
 */
package com.bokecc.room.drag.view.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class SaasAssistantRoomActivityPermissionsDispatcher {
  private static final int REQUEST_STARTPREVIEW = 0;

  private static final String[] PERMISSION_STARTPREVIEW = new String[] {"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private SaasAssistantRoomActivityPermissionsDispatcher() {
  }

  static void startPreviewWithPermissionCheck(SaasAssistantRoomActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STARTPREVIEW)) {
      target.startPreview();
    } else {
      // On the rationale path the activity decides when to call proceed, which sends the same
      // request with the same code.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STARTPREVIEW)) {
        target.showRationale(new SaasAssistantRoomActivityStartPreviewPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STARTPREVIEW, REQUEST_STARTPREVIEW);
      }
    }
  }

  static void onRequestPermissionsResult(SaasAssistantRoomActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTPREVIEW:
        // verifyPermissions requires every entry to be granted; if any is denied, the preview
        // stays unstarted and nothing else is called.
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.startPreview();
        }
        break;
      default:
        break;
    }
  }

  private static final class SaasAssistantRoomActivityStartPreviewPermissionRequest implements PermissionRequest {
    /**
     * The activity is held weakly so a pending rationale does not keep a destroyed activity alive;
     * proceed returns without doing anything once the activity has been collected.
     */
    private final WeakReference<SaasAssistantRoomActivity> weakTarget;

    private SaasAssistantRoomActivityStartPreviewPermissionRequest(SaasAssistantRoomActivity target) {
      this.weakTarget = new WeakReference<SaasAssistantRoomActivity>(target);
    }

    @Override
    public void proceed() {
      SaasAssistantRoomActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STARTPREVIEW, REQUEST_STARTPREVIEW);
    }

    @Override
    public void cancel() {
    }
  }
}
