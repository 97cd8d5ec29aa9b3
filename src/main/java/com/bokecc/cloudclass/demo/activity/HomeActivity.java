/*
 * Joins a class room from a link that is either typed or read from a QR code in a camera photo.
 * goByLink parses the link into room id, user id and role, checks them against ROLES, and logs in
 * through CCAtlasClient. On success, startRoom opens the room screen for that role. The scan path
 * shares mScanFile: goScan has the camera write into it, and onActivityResult decodes it with
 * readQrCode, puts the text in the link field and calls goByLink directly. The join and scan
 * buttons go through HomeActivityPermissionsDispatcher. Its rationale, never-ask-again and result
 * hooks are the last four methods.
 */
package com.bokecc.cloudclass.demo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bokecc.cloudclass.demo.R;
import com.bokecc.cloudclass.demo.base.BaseActivity;
import com.bokecc.room.drag.view.activity.SaasAssistantRoomActivity;
import com.bokecc.room.drag.view.activity.SaasInspectorRoomActivity;
import com.bokecc.room.drag.view.activity.SaasStudentRoomActivity;
import com.bokecc.room.drag.view.activity.SaasTeacherRoomActivity;
import com.bokecc.room.drag.view.base.CCRoomActivity;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import permissions.dispatcher.PermissionRequest;

/**
 * The launcher: joins a room from its link, typed in or read from a QR code in a photo.
 * A link is a room address whose last path segment is the role, with the query parameters roomid
 * and userid.
 */
public class HomeActivity extends BaseActivity {
    private static final int REQUEST_SCAN = 100;
    /**
     * The accepted last path segments of a link. Only presenter, assistant and inspector have
     * their own screen, so talker, aul, aum and auh all open the student screen.
     */
    private static final List<String> ROLES = Arrays.asList("presenter", "talker", "assistant", "inspector", "aul", "aum", "auh");

    private EditText mLinkEdit;
    private EditText mNameEdit;
    private EditText mPasswordEdit;
    /**
     * Set by goScan and read back in onActivityResult once the camera returns.
     */
    private File mScanFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void onViewCreated() {
        mLinkEdit = (EditText) findViewById(R.id.id_link);
        mNameEdit = (EditText) findViewById(R.id.id_name);
        mPasswordEdit = (EditText) findViewById(R.id.id_password);
        findViewById(R.id.id_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivityPermissionsDispatcher.goByLinkWithPermissionCheck(HomeActivity.this);
            }
        });
        findViewById(R.id.id_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivityPermissionsDispatcher.goScanWithPermissionCheck(HomeActivity.this);
            }
        });
        findViewById(R.id.id_usage_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, OperationActivity.class));
            }
        });
        findViewById(R.id.id_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PolicyActivity.class));
            }
        });
    }

    void goByLink() {
        // For example, a link whose path ends in /talker and whose query is roomid=R1&userid=U1
        // gives role talker, roomId R1 and userId U1.
        Uri uri = Uri.parse(mLinkEdit.getText().toString().trim());
        // Uri.getQueryParameter throws UnsupportedOperationException on an opaque URI such as a
        // bare "abc:xyz", so such input yields null ids and is rejected below.
        final String roomId = uri.isHierarchical() ? uri.getQueryParameter("roomid") : null;
        final String userId = uri.isHierarchical() ? uri.getQueryParameter("userid") : null;
        // This is null when the link has no path; ROLES.contains(null) is false, so that case is
        // rejected too.
        final String role = uri.getLastPathSegment();
        // An empty roomid= or userid= value counts the same as a missing one.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId) || !ROLES.contains(role)) {
            Toast.makeText(this, R.string.cc_demo_link_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The name is trimmed but the password is passed exactly as typed, so spaces inside it are
        // kept.
        CCAtlasClient.getInstance().login(roomId, userId, CCAtlasClient.getRoleInt(role),
                mNameEdit.getText().toString().trim(), mPasswordEdit.getText().toString(), new CCAtlasCallBack<String>() {
                    @Override
                    public void onSuccess(final String sessionId) {
                        // runOnUiThread runs the task at once on the main thread and posts it
                        // otherwise, so starting the room works whichever thread the client calls
                        // back on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startRoom(role, roomId, userId, sessionId);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the client's message is shown; the failure code is not
                                // used.
                                Toast.makeText(HomeActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    /**
     * Opens the room screen of the role; the audience roles watch from the student's screen.
     */
    private void startRoom(String role, String roomId, String userId, String sessionId) {
        Class<?> room;
        // role is never null here, because goByLink only calls in after ROLES.contains(role)
        // passed.
        switch (role) {
            case "presenter":
                room = SaasTeacherRoomActivity.class;
                break;
            case "assistant":
                room = SaasAssistantRoomActivity.class;
                break;
            case "inspector":
                room = SaasInspectorRoomActivity.class;
                break;
            default:
                room = SaasStudentRoomActivity.class;
                break;
        }
        Intent intent = new Intent(this, room);
        intent.putExtra(CCRoomActivity.RoomIdKey, roomId);
        intent.putExtra(CCRoomActivity.UserAccountKey, userId);
        intent.putExtra(CCRoomActivity.SeesionidKey, sessionId);
        startActivity(intent);
    }

    void goScan() {
        // A fixed name in the cache directory, so each scan overwrites the previous photo.
        mScanFile = new File(getCacheDir(), "scan.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The authority must match a FileProvider declared with this package name plus
        // ".fileprovider" whose paths cover the cache directory; otherwise getUriForFile throws
        // IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mScanFile));
        // Lets the camera app write the photo through the content URI it was given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_SCAN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests and cancelled captures are ignored.
        if (requestCode != REQUEST_SCAN || resultCode != RESULT_OK) {
            return;
        }
        // If the activity was recreated while the camera was open, the field is null; the same
        // fixed path is rebuilt so the photo is still found.
        if (mScanFile == null) {
            mScanFile = new File(getCacheDir(), "scan.jpg");
        }
        // decodeFile gives null for a missing or unreadable file, which readQrCode turns into
        // null, so that case also ends in the no-QR-code toast.
        String link = readQrCode(BitmapFactory.decodeFile(mScanFile.getPath()));
        if (link == null) {
            Toast.makeText(this, R.string.cc_demo_no_qr_code, Toast.LENGTH_SHORT).show();
            return;
        }
        mLinkEdit.setText(link);
        // The decoded text goes through the same checks as a typed link.
        goByLink();
    }

    /**
     * Copies the bitmap's ARGB pixels into one array, turns them into luminance, binarizes them
     * and decodes a QR code. A 1000 by 750 photo needs 750,000 ints, about 3 MB. Any
     * ReaderException (not found, checksum or format) gives null.
     */
    private static String readQrCode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Offset 0 with a stride equal to the width packs the rows back to back, which is the
        // layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * Both rationale hooks show the same dialog.
     */
    void showRationale(PermissionRequest request) {
        showRationaleDialog(request);
    }

    void showRationaleForCamera(PermissionRequest request) {
        showRationaleDialog(request);
    }

    /**
     * Allow calls request.proceed(), which asks the system for the permission again; Deny calls
     * request.cancel(), which drops the action.
     */
    private void showRationaleDialog(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.cc_demo_permission_rationale)
                .setPositiveButton(R.string.cc_demo_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cc_demo_deny, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * Runs when the camera permission was refused with "don't ask again", so scanning cannot go
     * on.
     */
    void onCameraNeverAskAgain() {
        Toast.makeText(this, R.string.cc_demo_permission_denied, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the answer to the dispatcher, which then runs the waiting action or its denial
        // hooks.
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
