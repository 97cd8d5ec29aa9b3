/*
 * Gates SaasBaseRoomActivity.scanBleDevices behind the coarse location permission and requests it
 * directly, with no rationale step. The activity forwards its permission results here, and request
 * code 1 then either scans or, on denial, calls scanBleDevicesDenied.
 */
package com.bokecc.room.drag.view.activity;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SaasBaseRoomActivityPermissionsDispatcher {
  /**
   * Code 1 differs from the code 0 used for the preview request, so a shared result callback can
   * tell the two requests apart.
   */
  private static final int REQUEST_SCANBLEDEVICES = 1;

  private static final String[] PERMISSION_SCANBLEDEVICES = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private SaasBaseRoomActivityPermissionsDispatcher() {
  }

  static void scanBleDevicesWithPermissionCheck(SaasBaseRoomActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SCANBLEDEVICES)) {
      target.scanBleDevices();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_SCANBLEDEVICES, REQUEST_SCANBLEDEVICES);
    }
  }

  static void onRequestPermissionsResult(SaasBaseRoomActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_SCANBLEDEVICES:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.scanBleDevices();
        } else {
          target.scanBleDevicesDenied();
        }
        break;
      default:
        break;
    }
  }
}
