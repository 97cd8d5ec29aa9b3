/*
 * Robolectric tests that drive the app from its launcher through a Host and check the results.
 * Before each test, launch clears FileProvider's static cache and starts a fresh Host. Each test
 * sends text commands to host.run: tap a view by its id name, type into a field, or hand over a
 * picture file. It then checks the top activity, a view's state or the latest toast. The picture
 * helper writes the PNG used by the scan tests.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.TextView;

import com.bokecc.cloudclass.demo.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import host.Host;

/**
 * The launcher's jobs, through the app as its manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Replaced before every test by launch, so no test sees another's screens.
     */
    private Host host;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps the folders of the first test's app; each test's app has its own.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // launch returns the Host itself, so the assignment holds the started app.
        host = new Host(System.out).launch();
    }

    @Test
    public void opensAtHome() {
        assertTrue(host.top() instanceof HomeActivity);
        assertTrue(host.find("id_join").isShown());
        assertTrue(host.find("id_link").isShown());
    }

    @Test
    public void usageGuideOpensAndItsBackButtonClosesIt() throws Exception {
        host.run("tap id_usage_guide");
        assertTrue(host.top() instanceof OperationActivity);
        host.run("tap title_left");
        assertTrue(host.top() instanceof HomeActivity);
    }

    @Test
    public void privacyPolicyLoadsThePolicyPage() throws Exception {
        host.run("tap id_policy");
        assertTrue(host.top() instanceof PolicyActivity);
        assertEquals("https://api.example/common-user/ClassPrivacyPolicy.html", ((WebView) host.find("webView")).getUrl());
    }

    @Test
    public void joinWithAnEmptyOrUnreadableLinkShowsAToast() throws Exception {
        // The expected text comes from the app's resources, so the check follows whatever string
        // the app shows.
        String invalid = RuntimeEnvironment.getApplication().getString(R.string.cc_demo_link_invalid);
        host.run("tap id_join");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes each later assertion see only the toast from its own
        // tap, not an earlier one still on record.
        ShadowToast.reset();
        // Both the teacher path and a link without userid must be rejected with the same message
        // as an empty field.
        host.run("type id_link https://class.example/room/teacher?roomid=R1&userid=U1");
        host.run("tap id_join");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        host.run("type id_link https://class.example/room/talker?roomid=R1");
        host.run("tap id_join");
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanWithNoQrCodeShowsAToast() throws Exception {
        host.run("tap id_scan");
        // A null matrix gives an all-white image with nothing to decode.
        host.run("picture " + picture(null).getPath());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cc_demo_no_qr_code), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanReadsTheLinkOfTheQrCode() throws Exception {
        String link = "https://class.example/room/talker?roomid=R1&userid=U1";
        host.run("tap id_scan");
        // The matrix is requested at 300 by 300 because picture reads every index from 0 to 299.
        host.run("picture " + picture(new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 300, 300)).getPath());
        assertEquals(link, ((TextView) host.find("id_link")).getText().toString());
    }

    /** A photo of the code, or a blank one. */
    private static File picture(BitMatrix code) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The null check sits in the loop condition, so a blank picture skips all drawing and
        // stays white.
        for (int x = 0; code != null && x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                if (code.get(x, y)) {
                    bitmap.setPixel(x, y, Color.BLACK);
                }
            }
        }
        File file = File.createTempFile("photo", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every pixel of the code reaches the scanner exactly as drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
