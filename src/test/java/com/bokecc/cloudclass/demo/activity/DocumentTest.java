package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.sskt.base.CCAtlasClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.List;

import classroom.ServerTest;
import classroom.StandIn;

/**
 * Documents on the board, as the app opens, turns and draws them in room ZG2001, against the
 * stand-in server and a second participant on a raw socket.
 */
public class DocumentTest extends InRoom {
    private static final String API = "https://ccapi.csslcloud.net/api/";

    @After
    public void endClass() throws Exception {
        ServerTest.get(API + "live/stop?roomid=ZG2001");
    }

    /** The teacher starts the class and opens a document from the resource library. */
    private void teacherOpens(String user, String document) throws Exception {
        join("presenter", "ZG2001", user, "teach-2001");
        waitJoined("ZG2001", user);
        host.run("tap cc_start_live_btn");
        waitUntil("the class", () -> CCAtlasClient.getInstance().isRoomLive());
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_library");
        waitUntil("the library", () -> shown(document));
        host.run("tap " + document);
        waitUntil("the document", () -> shown("ccDocPaintView"));
    }

    private String label() {
        return ((TextView) host.find("page")).getText().toString();
    }

    /** The scripts the web view's page was given, and the value of the last pageChange. */
    private List<String> scripts() {
        return host.page((WebView) host.find("docWebView")).scripts;
    }

    private JSONObject lastPage() throws Exception {
        List<String> scripts = scripts();
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith("javascript:pageChange(")) {
                String s = scripts.get(i);
                return new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')'))).getJSONObject("value");
            }
        }
        return null;
    }

    @Test
    public void aDocumentPageShowsWithItsPictureAndThumbnails() throws Exception {
        teacherOpens("T-show", "Worksheet.pdf");
        assertEquals("https://docs.example/dp.html?displayMode=2&t=100", ((WebView) host.find("docWebView")).getUrl());
        waitUntil("the first page", () -> "1/2".equals(label()));
        assertEquals("https://doc.classroom-cloud.example/image/ZG2001/DOC2001B/0.jpg", lastPage().getString("url"));
        // The page's picture came, so the page was given its background.
        assertTrue(scripts().contains("javascript:window.setDocCss(\"background-color:#FFFFFF;\\ndisplay:inline-block;\")"));
        host.run("tap pageArea");
        waitUntil("the thumbnails", () -> shown("currentPic") && ((ImageView) host.find("currentPic", 2)).getDrawable() != null);
        host.waitFor(1000);
        host.run("tap next_page_btn");
        waitUntil("the next page", () -> "2/2".equals(label()));
        assertEquals(1, lastPage().getInt("page"));
        assertEquals(1, StandIn.room("ZG2001").getJSONObject("pages").getJSONObject("DOC2001B").getInt("page"));
    }
}
