/*
 * Exercises documents on room ZG2001's board from two ends: the app, joined as teacher or student,
 * and a second participant connected through StandInClient whose heard events gather in the shared
 * events queue. The static builders dom(), turn() and stroke() make the JSON a teacher's client
 * would send. Helpers read back what the app did: the page label, the scripts given to the
 * document's web view, the strokes its paint view keeps for page 0, and the window's layout.
 * Teacher-side tests open a document with teacherOpens(), which starts the class, opens the
 * library and taps the name; endClass stops the class after each test.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.bokecc.ccdocview.CCDocPaintView;
import com.bokecc.ccdocview.CCDocViewManager;
import com.bokecc.ccdocview.model.DocInfo;
import com.bokecc.ccdocview.model.RoomDocs;
import com.bokecc.room.drag.common.network.CCPPTCompensateRequest;
import com.bokecc.room.drag.R;
import com.bokecc.sskt.base.CCAtlasClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import classroom.StandIn;
import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * Documents on the board, as the app opens, turns and draws them in room ZG2001, against the
 * stand-in server and a second participant on a raw socket.
 */
public class DocumentTest extends InRoom {
    private static final String API = "https://ccapi.csslcloud.net/api/";
    private static final String PICTURES = "https://doc.classroom-cloud.example/image/ZG2001/";
    /**
     * Entries are strings starting with the event name and a space, as the startsWith checks
     * expect and the trigger listener in pageLoadsAreReportedAndTriggersGoBothWays writes them;
     * JUnit builds a new instance per test, so the queue starts empty each time.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @After
    public void endClass() throws Exception {
        // Runs after each test, failed or not, so the next one finds the class stopped.
        StandInClient.get(API + "live/stop?roomid=ZG2001");
    }

    /** The teacher starts the class and opens a document from the resource library. */
    private void teacherOpens(String user, String document) throws Exception {
        join("presenter", "ZG2001", user, "teach-2001");
        waitJoined("ZG2001", user);
        host.run("tap cc_start_live_btn");
        // The SDK must report the room live and the select tool must show, since the library is
        // opened through that tool.
        waitUntil("the class and the tools", () -> CCAtlasClient.getInstance().isRoomLive() && shown("paint_tool_select"));
        openLibrary();
        open(document);
        waitUntil("the document", () -> shown("ccDocPaintView"));
    }

    /** Taps the document's name in the open library, scrolled down to it. */
    private void open(String document) throws Exception {
        // At most five drags of the list, stopping once the name shows; if it never shows, the tap
        // is still sent.
        for (int i = 0; i < 5 && !shown(document); i++) {
            host.run("drag common_list_recycler_view 0 -100");
        }
        host.run("tap " + document);
    }

    private String label() {
        // The label reads current page over total, counting from 1, e.g. 1/3 for the first of
        // three pages, while turn() and the messages count pages from 0.
        return ((TextView) host.find("page")).getText().toString();
    }

    /** The scripts the document's web view was given (not the whiteboard's), and the value of the last pageChange. */
    private List<String> scripts() {
        return host.page((WebView) host.find("ccDocPaintView").findViewById(R.id.docWebView)).scripts;
    }

    private JSONObject lastPage() throws Exception {
        List<String> scripts = scripts();
        // Walks backwards so the newest pageChange wins; with none it returns null, and a caller's
        // getString then throws NullPointerException.
        for (int i = scripts.size() - 1; i >= 0; i--) {
            if (scripts.get(i).startsWith("javascript:pageChange(")) {
                String s = scripts.get(i);
                // Parses the text between the first '(' and the last ')' as JSON and returns its
                // value object.
                return new JSONObject(s.substring(s.indexOf('(') + 1, s.lastIndexOf(')'))).getJSONObject("value");
            }
        }
        return null;
    }

    /** The class is live; the app joins as a student and a teacher's socket is in the room. */
    private Socket studentWithTeacher(String user) throws Exception {
        StandInClient.get(API + "live/start?roomid=ZG2001");
        join("talker", "ZG2001", user, "learn-2001");
        waitJoined("ZG2001", user);
        // The teacher's id is the student's with T- in front, e.g. T-S-report, which the trigger
        // message later uses as viewerid; draw and dom_operate_message are the names passed for
        // this socket's events to be collected.
        return StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "T-" + user, 0, "teach-2001"), events, "draw", "dom_operate_message");
    }

    /** A teacher's window operation on a document, full size, as CCDocPaintView.sendPusherEvent sends it. */
    private static String dom(String operation, String docId, String name, int pages) throws Exception {
        // The document id is written under both docid and docId, and the url is the first page's
        // picture: PICTURES, then the id, then /0.jpg.
        JSONObject property = new JSONObject().put("docid", docId).put("docId", docId).put("fileName", name).put("pageTitle", name)
                .put("totalPage", pages).put("page", 0).put("url", PICTURES + docId + "/0.jpg").put("mode", 0).put("useSDK", false);
        // Position values are fractions of the board: width 1 fills the zone, which
        // theStudentsDocumentWindowFollowsMovesScrollsAndClosing compares with the parent's width.
        JSONObject position = new JSONObject().put("left", 0).put("top", 0).put("width", 1).put("height", 1).put("zIndex", 1);
        JSONObject data = new JSONObject().put("display", 3).put("pptDisplay", 0).put("property", property).put("position", position);
        // The msgid joins id, operation and System.nanoTime, so two messages built for the same
        // operation on one document still differ.
        return new JSONObject().put("action", "dom_operate_message").put("time", 0).put("value", new JSONObject().put("rid", docId)
                .put("type", "docDone").put("operation", operation).put("msgid", docId + operation + System.nanoTime()).put("data", data)).toString();
    }

    /** A page turn (or, with a step, an animation step) of the teacher's. */
    private static String turn(String docId, String name, int pages, int page, int step) throws Exception {
        JSONObject value = new JSONObject().put("docid", docId).put("fileName", name).put("totalPage", pages).put("page", page)
                .put("url", PICTURES + docId + "/" + page + ".jpg").put("mode", 0).put("useSDK", false).put("step", step)
                .put("msgid", "turn" + System.nanoTime());
        // A negative step makes a page_change and any other an animation_change; e.g. turn(id,
        // name, 3, 2, -1) turns to page index 2, shown as 3/3, while step 1 on that page is an
        // animation step.
        return new JSONObject().put("action", step < 0 ? "page_change" : "animation_change").put("pusherSendTime", System.currentTimeMillis())
                .put("time", 0).put("value", value).toString();
    }

    @Test
    public void theStudentsDocumentFollowsPagesAndAnimationSteps() throws Exception {
        Socket teacher = studentWithTeacher("S-follow");
        teacher.emit("dom_operate_message", dom("add", "DOC2001D", "Energy.pptx", 3));
        waitUntil("the document", () -> shown("ccDocPaintView"));
        waitUntil("its first page", () -> "1/3".equals(label()));
        teacher.emit("page_change", turn("DOC2001D", "Energy.pptx", 3, 2, -1));
        // Page index 2 from turn() is the third page, so the label reads 3/3 and the last
        // pageChange names picture 2.jpg.
        waitUntil("the third page", () -> "3/3".equals(label()));
        assertEquals(PICTURES + "DOC2001D/2.jpg", lastPage().getString("url"));
        teacher.emit("animation_change", turn("DOC2001D", "Energy.pptx", 3, 2, 1));
        // The animation step shows only as an animationChange script carrying step 1.
        waitUntil("the step", () -> scripts().stream().anyMatch(s -> s.startsWith("javascript:animationChange(") && s.contains("\"step\":1")));
        teacher.disconnect();
    }

    /** The data of the next draw message the other participant hears. */
    private JSONObject drawn() throws Exception {
        // The wait only sees that some draw entry is queued; next then reads it, and value.data
        // has the same shape as the data stroke() builds.
        waitUntil("a draw message", () -> events.stream().anyMatch(e -> e.startsWith("draw ")));
        return StandInClient.next(events, "draw").getJSONObject("value").getJSONObject("data");
    }

    @Test
    public void theTeachersStrokesColourWidthHighlighterAndClearReachTheRoom() throws Exception {
        teacherOpens("T-draw", "Worksheet.pdf");
        Socket student = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "S-draw", 1, "learn-2001"), events, "draw");
        // Worksheet.pdf has two pages, so its first reads 1/2; the drags below need the document
        // shown.
        waitUntil("the first page", () -> "1/2".equals(label()));
        host.run("drag docView 60 30");
        JSONObject line = drawn();
        // A pen stroke goes out as type 2 with the document's id, colour #FF000F and more than two
        // points, the same type and colour stroke() uses.
        assertEquals(2, line.getInt("type"));
        assertEquals("DOC2001B", line.getString("docid"));
        assertEquals("#FF000F", line.getString("color"));
        assertTrue(line.getJSONArray("draw").length() > 2);
        // The widest pen, then the fourth colour.
        host.run("tap paint_root");
        host.run("tap item_parent 3");
        host.run("tap paint_root");
        host.run("tap item_parent 7");
        host.run("drag docView -40 20");
        line = drawn();
        assertEquals("#3D5AFE", line.getString("color"));
        // The widest pen is sent as thickness 7.5 exactly, with no tolerance.
        assertEquals(7.5, line.getDouble("thickness"), 0);
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_highlighter");
        host.run("drag docView 30 -30");
        assertEquals(13, drawn().getInt("type"));
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_delete");
        JSONObject clear = drawn();
        // Deleting sends type 0 for page 0, and the server's stroke count for the room then falls
        // to 0.
        assertEquals(0, clear.getInt("type"));
        assertEquals(0, clear.getInt("page"));
        waitUntil("the page's strokes gone", () -> StandIn.room("ZG2001").optInt("draws") == 0);
        student.disconnect();
    }

    /** A teacher's pen stroke on the first page of a document. */
    private static String stroke(String docId, String drawId) throws Exception {
        JSONObject data = new JSONObject().put("alpha", 1).put("color", "#FF000F").put("viewerid", "T").put("viewername", "T")
                .put("drawid", drawId).put("docid", docId).put("page", 0).put("thickness", 2).put("type", 2).put("width", 400).put("height", 300)
                .put("draw", new org.json.JSONArray("[{\"x\":0.1,\"y\":0.1},{\"x\":0.5,\"y\":0.4}]"));
        // The data is wrapped as value.data with page 0 under action draw, the shape drawn() reads
        // back.
        return new JSONObject().put("action", "draw").put("time", 0).put("value", new JSONObject().put("page", 0).put("data", data)).toString();
    }

    /** The strokes the student's document view keeps for its first page. */
    private int strokes() {
        // getCurrentData maps page index to that page's strokes; a missing map or a missing page 0
        // counts as no strokes instead of failing.
        java.util.Map<Integer, ?> pages = ((CCDocPaintView) host.find("ccDocPaintView")).getCurrentData();
        return pages == null || pages.get(0) == null ? 0 : ((List<?>) pages.get(0)).size();
    }

    @Test
    public void aLateStudentGetsTheDrawingsAndPaintsNewOnes() throws Exception {
        StandInClient.get(API + "live/start?roomid=ZG2001");
        Socket teacher = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "T-late", 0, "teach-2001"), events);
        teacher.emit("dom_operate_message", dom("add", "DOC2001C", "Graphs.pdf", 1));
        teacher.emit("draw", stroke("DOC2001C", "T_1"));
        // The student joins only once the server holds the stroke, so the stroke it shows must
        // come from the room's history, not a live message.
        waitUntil("the stroke kept", () -> StandIn.room("ZG2001").optInt("draws") == 1);
        join("talker", "ZG2001", "S-late", "learn-2001");
        waitUntil("the document with its stroke", () -> shown("ccDocPaintView") && strokes() == 1);
        teacher.emit("draw", stroke("DOC2001C", "T_2"));
        // The live stroke T_2 adds to the one from history, making two.
        waitUntil("the new stroke", () -> strokes() == 2);
        teacher.disconnect();
    }

    @Test
    public void aStudentDrawsOnlyWhileGranted() throws Exception {
        Socket teacher = studentWithTeacher("S-grant");
        teacher.emit("dom_operate_message", dom("add", "DOC2001C", "Graphs.pdf", 1));
        waitUntil("the document", () -> shown("ccDocPaintView"));
        host.run("drag docView 40 20 2");
        // A fixed wait, since the check is that nothing happens: without the allow_draw right the
        // drag must add no stroke.
        host.waitFor(1000);
        assertEquals(0, strokes());
        // %s takes true or false and %d a nanoTime value, so the grant and the revoke carry
        // different msgids.
        String grant = "{\"changed\":\"allow_draw\",\"userId\":\"S-grant\",\"value\":%s,\"msgid\":\"g%d\"}";
        teacher.emit("switch_user_settings", String.format(grant, true, System.nanoTime()));
        waitUntil("the pen", () -> shown("paint_tool_select"));
        host.run("drag docView 40 20 2");
        JSONObject line = drawn();
        assertEquals("S-grant", line.getString("viewerid"));
        assertEquals(1, strokes());
        teacher.emit("switch_user_settings", String.format(grant, false, System.nanoTime()));
        // Revoking hides the pen tools; the drag after it must add no stroke and send no draw
        // message.
        waitUntil("no pen", () -> !shown("paint_tool_select"));
        host.run("drag docView -40 20 2");
        host.waitFor(1000);
        assertEquals(1, strokes());
        assertTrue(events.stream().noneMatch(e -> e.startsWith("draw ")));
        teacher.disconnect();
    }

    /** The names in the library's documents list, as shown. */
    private List<String> rows() {
        List<String> names = new java.util.ArrayList<>();
        // If the list is not shown, list stays null and the loop does not run, so the result is
        // empty.
        android.view.ViewGroup list = shown("common_list_recycler_view") ? (android.view.ViewGroup) host.find("common_list_recycler_view") : null;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_doc_lib_item_name);
            if (name != null && name.isShown()) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private void openLibrary() throws Exception {
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_library");
        waitUntil("the library", () -> shown("tv_doc_lib_item_name"));
    }

    @Test
    public void theLibrarySortsSearchesRefreshesAndOpensAtMostFiveDocuments() throws Exception {
        join("presenter", "ZG2001", "T-lib", "teach-2001");
        waitJoined("ZG2001", "T-lib");
        host.run("tap cc_start_live_btn");
        waitUntil("the class and the tools", () -> CCAtlasClient.getInstance().isRoomLive() && shown("paint_tool_select"));
        openLibrary();
        // Sorted newest first by default, Quiz.pdf leads; the order button flips it so Forces and
        // motion.pptx leads.
        waitUntil("the newest first", () -> rows().indexOf("Quiz.pdf") == 0);
        host.run("tap cc_saas_fragment_common_search_time_iv_order");
        waitUntil("the oldest first", () -> rows().indexOf("Forces and motion.pptx") == 0);
        host.run("type cc_saas_fragment_common_search_et PDF");
        host.run("enter cc_saas_fragment_common_search_et");
        // The query is upper case, yet the three .pdf names are expected, in exactly this order.
        waitUntil("the pdf files", () -> List.of("Worksheet.pdf", "Graphs.pdf", "Quiz.pdf").equals(rows()));
        host.run("type cc_saas_fragment_common_search_et nothing");
        host.run("enter cc_saas_fragment_common_search_et");
        waitUntil("no match", () -> shown("errorHintRoot"));
        // The hint must be the app's own no-search-result string, read from the top activity's
        // resources.
        assertEquals(host.top().getString(R.string.cc_saas_no_search_file), ((TextView) host.find("hintText")).getText().toString());
        host.run("tap cc_saas_fragment_common_search_et_iv");
        // A document uploaded meanwhile shows after a refresh.
        JSONObject added = StandInClient.get(API + "v1/serve/doc/add?room_id=ZG2001&doc_name=Notes.pdf&doc_size=4").getJSONObject("data");
        // The upload is done by requesting the upload_url the add returned, before the app's
        // refresh is tapped.
        StandInClient.get(added.getString("upload_url"));
        waitUntil("the whole library", () -> shown("bt_doc_lib_refresh"));
        host.run("tap bt_doc_lib_refresh");
        waitUntil("the uploaded document", () -> rows().contains("Notes.pdf"));
        // Six names are tried; opening a document can leave the library closed, so it is reopened
        // whenever the name is not shown.
        for (String name : new String[]{"Quiz.pdf", "Graphs.pdf", "Energy.pptx", "Worksheet.pdf", "Lab-notes.docx", "Notes.pdf"}) {
            if (!shown(name)) {
                openLibrary();
            }
            open(name);
        }
        // The sixth open is refused with the max-count hint, so the server saw five window
        // operations and keeps pages for five documents.
        waitUntil("the limit", () -> shown(host.top().getString(R.string.cc_doc_max_count_hint)));
        assertEquals(5, StandIn.room("ZG2001").getInt("domOps"));
        assertEquals(5, StandIn.room("ZG2001").getJSONObject("pages").length());
    }

    /** The value of the next window operation the other participant hears. */
    private JSONObject operation() throws Exception {
        waitUntil("a window operation", () -> events.stream().anyMatch(e -> e.startsWith("dom_operate_message ")));
        return StandInClient.next(events, "dom_operate_message").getJSONObject("value");
    }

    @Test
    public void theTeachersDocumentWindowMovesAndClosesForTheRoom() throws Exception {
        teacherOpens("T-win", "Graphs.pdf");
        Socket student = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "S-win", 1, "learn-2001"), events, "dom_operate_message");
        // Gives the open and its room copy time to arrive before the count of copies is taken as
        // the baseline.
        host.waitFor(2000);
        // copies() counts every matching log line so far, so later checks use this baseline plus
        // the operations made since.
        long before = copies();
        host.run("tap restore_btn");
        JSONObject restored = operation();
        assertEquals("zoomIn", restored.getString("operation"));
        assertEquals("DOC2001C", restored.getString("rid"));
        // Restoring from full size sends zoomIn with the window half the board wide, 0.5 within
        // 0.01.
        assertEquals(0.5, restored.getJSONObject("data").getJSONObject("position").getDouble("width"), 0.01);
        // One more room copy per operation: before + 1 here, up to before + 5 after the restore.
        copied(before + 1);
        host.run("tap paint_tool_select");
        host.run("tap paint_tool_move");
        host.run("drag ccDocPaintView 30 20");
        JSONObject dragged = operation();
        assertEquals("drag", dragged.getString("operation"));
        assertTrue(dragged.getJSONObject("data").getJSONObject("position").getDouble("left") > 0);
        copied(before + 2);
        host.run("tap top_maximize_btn");
        assertEquals("enlarge", operation().getString("operation"));
        copied(before + 3);
        host.run("tap minimize_btn");
        assertEquals("minimize", operation().getString("operation"));
        copied(before + 4);
        // The documents list brings it back.
        host.run("tap menu_doc_list_iv");
        host.run("tap view_doc_item_name_tv");
        // Tapping the minimised document's name in the list sends restore.
        assertEquals("restore", operation().getString("operation"));
        waitUntil("the document back", () -> shown("ccDocPaintView"));
        copied(before + 5);
        // Switching to the whiteboard and back is checked only on screen; no operation is read
        // from events for it.
        host.run("tap goDrawBoard");
        waitUntil("the whiteboard", () -> !shown("ccDocPaintView"));
        host.run("tap goDocView");
        waitUntil("the document again", () -> shown("ccDocPaintView") && shown("top_close_btn"));
        host.run("tap top_close_btn");
        assertEquals("delete", operation().getString("operation"));
        waitUntil("the document closed", () -> !shown("ccDocPaintView"));
        student.disconnect();
    }

    /** How many room copies (MQTT) of window operations the app has taken. */
    private static long copies() {
        // Filters the app's log for tag CCAtlasClient by the exact message text; if that text
        // changes the count stays 0 and copied() is never met.
        return ShadowLog.getLogsForTag("CCAtlasClient").stream()
                .filter(item -> item.msg.equals("onDocDomOperationSync mqtt message data is latest")).count();
    }

    /**
     * Waits until the app has taken the room's copies of its own operations so far: applied late,
     * a copy would undo the next operation.
     */
    private void copied(long count) throws Exception {
        waitUntil("the room's copy", () -> copies() >= count);
    }

    /** The student's document window and its place on the board. */
    private android.view.View window() {
        android.view.View view = host.find("ccDocPaintView");
        // Climbs parents from the document view to the first DocPaintSuperView; the loop expects
        // such an ancestor to exist.
        while (!(view instanceof com.bokecc.room.drag.view.multimedia.doc.DocPaintSuperView)) {
            view = (android.view.View) view.getParent();
        }
        return view;
    }

    private android.view.ViewGroup.MarginLayoutParams place() {
        return (android.view.ViewGroup.MarginLayoutParams) window().getLayoutParams();
    }

    @Test
    public void theStudentsDocumentWindowFollowsMovesScrollsAndClosing() throws Exception {
        Socket teacher = studentWithTeacher("S-window");
        teacher.emit("dom_operate_message", dom("add", "DOC2001D", "Energy.pptx", 3));
        waitUntil("the document", () -> shown("ccDocPaintView"));
        // zone is the width of the board area holding the window; later checks compare the
        // window's place with fractions of it.
        int zone = ((android.view.View) window().getParent()).getWidth();
        JSONObject zoomIn = new JSONObject(dom("zoomIn", "DOC2001D", "Energy.pptx", 3));
        // display is set to 1 here and in the drag, where dom() sets 3.
        zoomIn.getJSONObject("value").getJSONObject("data").put("display", 1);
        teacher.emit("dom_operate_message", zoomIn.toString());
        // The zoomIn carries width 1 from dom(), yet the window must come out half the zone, e.g.
        // 500 for a zone of 1000.
        waitUntil("the window at half size", () -> place().width == zone / 2);
        JSONObject drag = new JSONObject(dom("drag", "DOC2001D", "Energy.pptx", 3));
        // left 0.25 of the zone must give leftMargin zone / 4, e.g. 250 for a zone of 1000.
        drag.getJSONObject("value").getJSONObject("data").put("display", 1).getJSONObject("position").put("left", 0.25).put("width", 0.5).put("height", 0.5);
        teacher.emit("dom_operate_message", drag.toString());
        waitUntil("the window moved", () -> place().leftMargin == zone / 4);
        assertFalse("window or page buttons without rights", shown("topControlZone") || shown("pageChangeLayout"));
        JSONObject scroll = new JSONObject(dom("scroll", "DOC2001D", "Energy.pptx", 3));
        // The check only needs the web view scrolled down at all, not by a set amount.
        scroll.getJSONObject("value").getJSONObject("data").put("scrollTo", new JSONObject().put("scrollX", 0).put("scrollY", 0.5));
        teacher.emit("dom_operate_message", scroll.toString());
        WebView web = (WebView) host.find("ccDocPaintView").findViewById(R.id.docWebView);
        waitUntil("the document scrolled", () -> web.getScrollY() > 0);
        teacher.emit("dom_operate_message", dom("minimize", "DOC2001D", "Energy.pptx", 3));
        waitUntil("the window minimised", () -> !shown("ccDocPaintView"));
        teacher.emit("dom_operate_message", dom("enlarge", "DOC2001D", "Energy.pptx", 3));
        // enlarge brings the window back at the zone's full width.
        waitUntil("the window full size", () -> shown("ccDocPaintView") && window().getWidth() == zone);
        teacher.emit("dom_operate_message", dom("delete", "DOC2001D", "Energy.pptx", 3));
        waitUntil("the window closed", () -> !shown("ccDocPaintView"));
        teacher.disconnect();
    }

    @Test
    public void theSdkListsReadsAndUnlinksDocumentsAndGrantsRights() throws Exception {
        join("presenter", "ZG2001", "T-sdk", "teach-2001");
        waitJoined("ZG2001", "T-sdk");
        Socket student = StandInClient.connect("ZG2001", StandInClient.session("ZG2001", "S-sdk", 1, "learn-2001"), events, "switch_user_settings");
        CCDocViewManager docs = CCDocViewManager.getInstance();
        List<Object> answers = new java.util.concurrent.CopyOnWriteArrayList<>();
        // A success with null is recorded as ok and a failure as failed: plus the message, so
        // answers keeps one entry per call in callback order.
        CCDocViewManager.AtlasCallBack<Object> answer = new CCDocViewManager.AtlasCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                answers.add(result == null ? "ok" : result);
            }

            @Override
            public void onFailure(String message) {
                answers.add("failed: " + message);
            }
        };
        // The raw cast lets one Object callback serve calls whose callback types differ.
        docs.getRoomDocs("ZG2001", (CCDocViewManager.AtlasCallBack) answer);
        waitUntil("the room's documents", () -> answers.size() == 1);
        assertTrue(((RoomDocs) answers.get(0)).getDoneDocs().stream().anyMatch(d -> "Worksheet.pdf".equals(d.getName())));
        docs.getRoomDoc("ZG2001", "DOC2001A", (CCDocViewManager.AtlasCallBack) answer);
        waitUntil("one document", () -> answers.size() == 2);
        DocInfo doc = (DocInfo) answers.get(1);
        // DOC2001A has four pages, so index 3 of its picture URLs is the last page, 3.jpg.
        assertEquals(4, doc.getPageTotalNum());
        assertEquals(PICTURES + "DOC2001A/3.jpg", doc.getAllImgUrls().get(3));
        String added = StandInClient.get(API + "v1/serve/doc/add?room_id=ZG2001&doc_name=Old.pdf&doc_size=4").getJSONObject("data").getString("doc_id");
        docs.delDoc("ZG2001", added, (CCDocViewManager.AtlasCallBack) answer);
        // The same id is unlinked twice: the first succeeds and the second fails as the document
        // is gone, which answers holds as ok then failed.
        docs.delDoc("ZG2001", added, (CCDocViewManager.AtlasCallBack) answer);
        waitUntil("both unlinks", () -> answers.size() == 4);
        assertEquals(List.of("ok", "failed: no document " + added), answers.subList(2, 4));
        // Each grant returns true and reaches the student's socket as a switch_user_settings
        // message, read back in order: allow_draw, then allow_assistant.
        assertTrue(docs.authUserDraw("S-sdk"));
        JSONObject draw = StandInClient.next(events, "switch_user_settings");
        assertEquals("allow_draw", draw.getString("changed"));
        assertEquals("S-sdk", draw.getString("userId"));
        assertTrue(docs.authUserTeacher("S-sdk"));
        assertEquals("allow_assistant", StandInClient.next(events, "switch_user_settings").getString("changed"));
        student.disconnect();
    }

    @Test
    public void pageLoadsAreReportedAndTriggersGoBothWays() throws Exception {
        Socket teacher = studentWithTeacher("S-report");
        // Added here so the teacher's socket also queues trigger_operate_message, in the same
        // name-and-space form as the other entries.
        teacher.on("trigger_operate_message", args -> events.add("trigger_operate_message " + args[0]));
        teacher.emit("dom_operate_message", dom("add", "DOC2001A", "Forces and motion.pptx", 4));
        // The report sits as a JSON string inside the server's received list, so its quotes show
        // escaped and the match must escape them too.
        waitUntil("the page's picture reported", () -> StandIn.state().optJSONArray("received").toString().contains("\\\"code\\\":\\\"242\\\""));
        // Compensation after a lost connection: the newest page of each document the server knows.
        teacher.emit("page_change", turn("DOC2001A", "Forces and motion.pptx", 4, 3, -1));
        waitUntil("the fourth page", () -> "4/4".equals(label()));
        List<org.json.JSONArray> newest = new java.util.concurrent.CopyOnWriteArrayList<>();
        // Asks the server, as after a lost connection, for DOC2001A's newest page since time 0;
        // the reply names page index 3, the turn made above.
        new CCPPTCompensateRequest("ZG2001", new org.json.JSONArray().put(new JSONObject().put("docId", "DOC2001A").put("time", 0)),
                new com.bokecc.sskt.base.common.network.CCRequestCallback<org.json.JSONArray>() {
                    @Override
                    public void onSuccess(org.json.JSONArray result) {
                        newest.add(result);
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
        waitUntil("the newest page", () -> newest.size() == 1);
        assertEquals(3, newest.get(0).getJSONObject(0).getInt("page"));
        // The teacher's trigger reaches the page; the page's own goes to the room.
        String trigger = "{\"action\":\"trigger_operate_message\",\"value\":{\"viewerid\":\"T-S-report\",\"data\":{\"docId\":\"DOC2001A\",\"target\":\"shape-1\"}}}";
        teacher.emit("trigger_operate_message", trigger);
        waitUntil("the trigger on the page", () -> scripts().stream().anyMatch(s -> s.startsWith("javascript:sendEvent(") && s.contains("shape-1")));
        Object page = shadowOf((WebView) host.find("ccDocPaintView").findViewById(R.id.docWebView)).getJavascriptInterface("android");
        // sendEventCallback is looked up on the object registered under the name android and made
        // accessible, then called as the page's script would call it.
        java.lang.reflect.Method callback = page.getClass().getDeclaredMethod("sendEventCallback", String.class);
        callback.setAccessible(true);
        callback.invoke(page, "{\"docId\":\"DOC2001A\",\"target\":\"shape-2\"}");
        JSONObject heard = StandInClient.next(events, "trigger_operate_message").getJSONObject("value");
        // The page's trigger reaches the room typed triggerDone, carrying the target shape-2
        // passed in.
        assertEquals("triggerDone", heard.getString("type"));
        assertEquals("shape-2", heard.getJSONObject("data").getString("target"));
        teacher.disconnect();
    }

    @Test
    public void aDocumentPageShowsWithItsPictureAndThumbnails() throws Exception {
        teacherOpens("T-show", "Worksheet.pdf");
        // The document web view's URL must carry displayMode=2 and t=100 in its query.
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
        // next_page_btn moves to index 1, which the label shows as 2/2 and the server records for
        // DOC2001B.
        assertEquals(1, lastPage().getInt("page"));
        assertEquals(1, StandIn.room("ZG2001").getJSONObject("pages").getJSONObject("DOC2001B").getInt("page"));
    }
}
