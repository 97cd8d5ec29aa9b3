/*
 * Drives the chat panel of a room the app has joined, while a second participant connects over a
 * raw push socket with its own session. The app is steered through text commands to the host, and
 * screen state is read back through it. What the socket receives lands as "name payload" lines in
 * one queue, which `heard` drains. Each test checks both sides: the payload the room received and
 * the rows the chat list shows. Several tests use the same rooms, and the server starts once per
 * JVM, so list checks look only at the newest rows.
 */
package com.bokecc.cloudclass.demo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.activity.CCShowBigPictureActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import classroom.StandInClient;
import io.socket.client.Socket;

/**
 * Chat in the one-to-many room's chat panel, the app against a second participant on a raw push
 * socket.
 */
public class ChatTest extends InRoom {
    /**
     * The socket's listener thread adds to this queue and the test thread takes from it; a
     * blocking queue keeps both sides consistent. JUnit 4 creates a new instance per test, so each
     * test starts with an empty queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /** The app joins the room; the other participant's socket hears its chat. */
    private Socket enter(String role, String room, String user, String password, int otherRole, String other, String otherPassword)
            throws Exception {
        join(role, room, user, password);
        waitJoined(room, user);
        // The socket connects only after the app is in the room. It records chat_message events
        // alone.
        return StandInClient.connect(room, StandInClient.session(room, other, otherRole, otherPassword), events, "chat_message");
    }

    /** The next chat message the other participant hears, while the app runs. */
    private JSONObject heard() throws Exception {
        // Waiting here first means the queue is already filled when next runs, so next normally
        // returns at once instead of blocking on its own 10 s poll.
        waitUntil("a chat message", () -> !events.isEmpty());
        return StandInClient.next(events, "chat_message");
    }

    /** The texts of the chat panel's messages on screen. */
    private List<String> messages() {
        List<String> texts = new ArrayList<>();
        // Rows are read in child order, which is the order they appear on screen; each row must
        // have a contentView TextView or the cast fails.
        ViewGroup list = (ViewGroup) host.find("chat_list");
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.contentView)).getText().toString());
        }
        return texts;
    }

    private String last() {
        List<String> texts = messages();
        // An empty list gives null, so checks like "x".equals(last()) are simply false rather than
        // throwing.
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    private static int spans(CharSequence text, Class<?> type) {
        // The cast requires styled text; a plain String would throw ClassCastException. Spans are
        // counted over the whole text.
        return ((Spanned) text).getSpans(0, text.length(), type).length;
    }

    @Test
    public void textReachesTheOtherClientAndTheSendersList() throws Exception {
        Socket student = enter("presenter", "ZG2001", "T-text", "teach-2001", 1, "S-text", "learn-2001");
        host.run("tap menu_chat_iv");
        host.run("tap chat_send");
        // Tapping Send with empty input only shows a toast.
        assertEquals(host.top().getString(R.string.cc_saas_chat_send_empty), ShadowToast.getTextOfLatestToast());
        host.run("type chat_input hello from the teacher");
        host.run("tap chat_send");
        // The first message the room hears is this one: the empty one was not sent.
        JSONObject heard = heard();
        assertEquals("T-text", heard.getString("userid"));
        assertEquals("hello from the teacher", heard.getString("msg"));
        // The student sends bare text; the app shows it as "S-text: …", while the sender's own
        // rows carry the "(teacher)" suffix.
        student.emit("chat_message", "hello from a student");
        waitUntil("both messages", () -> "S-text: hello from a student".equals(last()));
        // Only the student's row is pinned as last; the teacher's row just has to be somewhere in
        // the list.
        assertTrue(messages().contains("T-text (teacher): hello from the teacher"));
        student.disconnect();
    }

    @Test
    public void facesAndPastedCodesShowAsImages() throws Exception {
        Socket student = enter("presenter", "ZG2001", "T-face", "teach-2001", 1, "S-face", "learn-2001");
        host.run("tap menu_chat_iv");
        host.run("tap chat_face");
        // The face at index 2 inserts the code [face_02], as the assertion below expects.
        host.run("tap chat_face_list_item_iv 2");
        EditText input = (EditText) host.find("chat_input");
        // The cursor goes to the end so the paste lands after the face.
        input.setSelection(input.length());
        // The clipboard's styling is dropped; its face code becomes a face too.
        SpannableString styled = new SpannableString(" bold [face_03]");
        styled.setSpan(new StyleSpan(Typeface.BOLD), 0, styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ClipboardManager) host.top().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, styled));
        // Pasting through the context-menu item sends the clip through the same path a user's
        // paste takes.
        input.onTextContextMenuItem(android.R.id.paste);
        assertEquals("[face_02] bold [face_03]", input.getText().toString());
        // Two image spans: one for the picked face and one for the pasted code; zero StyleSpans
        // shows the bold was stripped.
        assertEquals(2, spans(input.getText(), ImageSpan.class));
        assertEquals(0, spans(input.getText(), StyleSpan.class));
        host.run("tap chat_send");
        // The room receives the face codes as plain text, not images.
        assertEquals("[face_02] bold [face_03]", heard().getString("msg"));
        waitUntil("the message", () -> "T-face (teacher): [face_02] bold [face_03]".equals(last()));
        ViewGroup list = (ViewGroup) host.find("chat_list");
        TextView shown = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.contentView);
        // The received row turns the codes back into two images.
        assertEquals(2, spans(shown.getText(), ImageSpan.class));
        student.disconnect();
    }

    @Test
    public void aPictureGoesUpToTheRoomAndOpensFullScreen() throws Exception {
        Socket student = enter("presenter", "ZG2001", "T-pic", "teach-2001", 1, "S-pic", "learn-2001");
        host.run("tap menu_chat_iv");
        host.run("tap chat_pic");
        host.run("picture src/main/res/mipmap/load_error_image.png");
        String msg = heard().getString("msg");
        // The upload result goes out as an [img_URL] message. The URL carries the room id and a
        // numbered chat_….jpg name.
        assertTrue(msg, msg.matches("\\[img_https://doc\\.classroom-cloud\\.example/oss/chatimg/ZG2001/chat_\\d+\\.jpg]"));
        waitUntil("the thumbnail", () -> shown("chat_img") && ((ImageView) host.find("chat_img")).getDrawable() != null);
        // The list row shows the localized picture label instead of the URL.
        assertEquals("T-pic (teacher): " + host.top().getString(R.string.cc_saas_pic), last());
        host.run("tap chat_img");
        assertTrue(host.top() instanceof CCShowBigPictureActivity);
        waitUntil("the picture", () -> ((ImageView) host.find("bigPicture")).getDrawable() != null);
        student.disconnect();
    }

    @Test
    public void historyOnEnteringAndTheUnreadTip() throws Exception {
        // No event names are passed, so this socket records nothing. Its two messages, one text
        // and one image code, are sent before the app joins and must come back as history.
        Socket student = StandInClient.connect("AG1001", StandInClient.session("AG1001", "S-hist", 1, "learn-1001"), events);
        student.emit("chat_message", "said before");
        student.emit("chat_message", "[img_https://doc.classroom-cloud.example/oss/chatimg/AG1001/none.jpg]");
        join("presenter", "AG1001", "T-hist", "teach-1001");
        waitJoined("AG1001", "T-hist");
        // History loaded on entering does not raise the unread tip. A message that arrives while
        // the panel is closed does, and opening the panel clears it.
        assertFalse(shown("menu_chat_tip"));
        student.emit("chat_message", "said while closed");
        waitUntil("the unread tip", () -> shown("menu_chat_tip"));
        host.run("tap menu_chat_iv");
        assertFalse(shown("menu_chat_tip"));
        List<String> texts = messages();
        // Only the last three rows are compared, since earlier tests may have left messages in
        // this room.
        assertEquals(List.of("S-hist: said before", "S-hist: " + host.top().getString(R.string.cc_saas_pic), "S-hist: said while closed"),
                texts.subList(texts.size() - 3, texts.size()));
        student.disconnect();
    }

    /** The input and Send are off, with the muted hint, or on again with the usual one. */
    private void waitMuted(boolean muted) throws Exception {
        // The input and Send must both be enabled exactly when not muted; the hint is checked only
        // after both have settled.
        waitUntil(muted ? "muted" : "allowed", () -> host.find("chat_input").isEnabled() != muted && host.find("chat_send").isEnabled() != muted);
        assertEquals(host.top().getString(muted ? R.string.cc_saas_chat_muted : R.string.cc_layout_chat_hint),
                ((TextView) host.find("chat_input")).getHint().toString());
    }

    @Test
    public void aMutedStudentCannotTypeUntilItIsLifted() throws Exception {
        // Roles are swapped here: the app joins as a talker, and the socket belongs to the
        // teacher.
        Socket teacher = enter("talker", "ZG2001", "S-gag", "learn-2001", 0, "T-gag", "teach-2001");
        host.run("tap menu_chat_iv");
        // The value is quoted, so it goes out as the string "false" or "true". This mutes one user
        // over the socket.
        String gagOne = "{\"changed\":\"allow_chat\",\"userId\":\"S-gag\",\"role\":\"talker\",\"value\":\"%s\"}";
        teacher.emit("switch_user_settings", String.format(gagOne, false));
        waitMuted(true);
        teacher.emit("switch_user_settings", String.format(gagOne, true));
        waitMuted(false);
        // The whole room is muted through an HTTP update, with the boolean appended as text; each
        // change must flip the app both ways.
        String gagAll = "https://ccapi.csslcloud.net/own/api/room/update?live_roomid=ZG2001&allow_chat=";
        StandInClient.get(gagAll + false);
        waitMuted(true);
        StandInClient.get(gagAll + true);
        waitMuted(false);
        teacher.disconnect();
    }

    @Test
    public void aTappedMessageIsTranslatedWhereTheRoomOffersIt() throws Exception {
        Socket student = enter("presenter", "AG1001", "T-trans", "teach-1001", 1, "S-trans", "learn-1001");
        host.run("tap menu_chat_iv");
        student.emit("chat_message", "good morning teacher");
        waitUntil("the message", () -> "S-trans: good morning teacher".equals(last()));
        // The index equals the row count, which picks the newest row, just checked to be the
        // student's message.
        host.run("tap contentView " + messages().size());
        // The translation is appended to the same row after a line break.
        waitUntil("its translation", () -> "S-trans: good morning teacher\n好 早上 老师".equals(last()));
        student.disconnect();
    }
}
