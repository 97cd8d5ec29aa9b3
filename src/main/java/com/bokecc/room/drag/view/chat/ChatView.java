/*
 * Chat panel that keeps the room's messages in one list shared with its adapter and wires up the
 * input, the emoji grid, picture sending and the room mute button. Messages only enter the list
 * through initData, which puts the history in front, and updateChatList, which appends live ones;
 * each change is followed by an adapter notify and a scroll to the end. setListener must come
 * before picture picking, big-picture viewing and keyboard hiding, which all do nothing without
 * the activity or the keyboard util it sets. A picked picture goes handlePic, copyToCache, upload
 * token, form upload, sendPic, and the cache copy is deleted on every outcome. onDestory drops the
 * activity and listeners again.
 */
package com.bokecc.room.drag.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCChatTransRequest;
import com.bokecc.room.drag.common.utils.EmojiUtil;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.CCTranslateBean;
import com.bokecc.room.drag.model.ChatEntity;
import com.bokecc.room.drag.view.activity.CCShowBigPictureActivity;
import com.bokecc.room.drag.view.menu.CCSoftKBChangeListener;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.bean.PicToken;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.common.network.CCRequestCallback;
import com.bokecc.sskt.base.common.network.OkhttpNet.MultipartUploadImageViewRequest;
import com.bokecc.sskt.base.common.util.SoftKeyboardUtil;
import com.example.ccchatlibrary.CCChatCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The chat panel: the room's messages, an input with an emoji grid, picture sending and, for the
 * teacher, muting the whole room's chat. Messages arrive through updateChatList; what is typed
 * goes out through CCAtlasClient.sendMsg, a picked picture through handlePic.
 */
public class ChatView extends LinearLayout {

    /**
     * Request code of the picture pick this view starts on the activity given to setListener; the
     * activity hands the result to handlePic.
     */
    public static final int REQUEST_PICK_PICTURE = 0x0C4A;

    /**
     * Set by setListener and cleared by onDestory; pickPicture and the big-picture tap are skipped
     * while it is null.
     */
    private Activity activity;
    private CCSoftKBChangeListener softKBChangeListener;
    private SoftKeyboardUtil softKeyboardUtil;
    private IOperationListener operationListener;

    /**
     * The adapter is bound to this very list, so every add here must be followed by a notify call;
     * final so that binding never goes stale.
     */
    private final ArrayList<ChatEntity> chatEntities = new ArrayList<>();
    private SimpleChatAdapter chatAdapter;
    private RecyclerView chatList;
    private RecyclerView faceGrid;
    private ChatEditText input;
    private TextView send;
    private View faceButton;
    private View picButton;
    private TextView muteButton;
    private View closeButton;
    /**
     * The hint to restore when chat is enabled again; kept even while muted.
     */
    private String chatHint;
    /**
     * Remembers the muted state so setChatHint does not replace the muted hint.
     */
    private boolean disabled;

    public ChatView(Context context) {
        super(context);
        initView(context);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#E6222222"));
        // Taps inside the panel stay here instead of reaching the board below.
        setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_chat_layout, this, true);
        muteButton = (TextView) findViewById(R.id.chat_mute);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRoomGag();
            }
        });
        closeButton = findViewById(R.id.chat_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                setVisibility(GONE);
            }
        });

        chatList = (RecyclerView) findViewById(R.id.chat_list);
        chatList.setLayoutManager(new LinearLayoutManager(context));
        // A tapped picture opens full screen; a tapped text is translated where the room offers it.
        chatAdapter = new SimpleChatAdapter(context, 0, new ChatAdapterListener() {
            @Override
            public void clickImage(String message) {
                if (activity != null) {
                    CCShowBigPictureActivity.actionStart(activity, message);
                }
            }

            @Override
            public void clickText(ChatEntity chatEntity) {
                if (CCAtlasClient.getInstance().getTranslate()) {
                    translate(chatEntity);
                }
            }
        });
        chatAdapter.bindDatas(chatEntities);
        chatList.setAdapter(chatAdapter);

        faceGrid = (RecyclerView) findViewById(R.id.chat_face_grid);
        // Seven emoji per row; the tapped position goes to insertFace.
        faceGrid.setLayoutManager(new GridLayoutManager(context, 7));
        faceGrid.setAdapter(new ChatFaceAdapter(context, new ChatFaceAdapter.OnRecyItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                insertFace(position);
            }
        }));

        faceButton = findViewById(R.id.chat_face);
        faceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The face button toggles the grid; opening it hides the keyboard so the two do
                // not take the space at once, closing it leaves the keyboard as it is.
                boolean show = faceGrid.getVisibility() != VISIBLE;
                if (show) {
                    hideInput();
                }
                faceGrid.setVisibility(show ? VISIBLE : GONE);
            }
        });
        input = (ChatEditText) findViewById(R.id.chat_input);
        chatHint = context.getString(R.string.cc_layout_chat_hint);
        input.setBackground(Tools.getGradientDrawable(Color.parseColor("#0AFFFFFF"), 2));
        input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes the grid, since the keyboard takes over.
                faceGrid.setVisibility(GONE);
            }
        });
        picButton = findViewById(R.id.chat_pic);
        picButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPicture();
            }
        });
        send = (TextView) findViewById(R.id.chat_send);
        send.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 13));
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChat();
            }
        });
    }

    /**
     * The activity starts the picture pick and receives it back; the listener hears the soft
     * keyboard open and close.
     */
    public void setListener(Activity activity, CCSoftKBChangeListener listener) {
        this.activity = activity;
        this.softKBChangeListener = listener;
        // Only the first call builds the util; every call registers keyboard observation on the
        // activity given.
        if (softKeyboardUtil == null) {
            softKeyboardUtil = new SoftKeyboardUtil(activity);
        }
        softKeyboardUtil.observeSoftKeyboard(activity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible, int keyboardHeight) {
                // Only visibility is passed on; the heights are dropped.
                if (softKBChangeListener != null) {
                    softKBChangeListener.onSoftKeyBoardChange(visible);
                }
            }
        });
    }

    public void setOperationListener(IOperationListener listener) {
        this.operationListener = listener;
    }

    /**
     * Loads the chat history in front of the messages already shown, and shows whether this user
     * may chat.
     */
    public void initData() {
        CCAtlasClient client = CCAtlasClient.getInstance();
        int role = client.getRole();
        // Roles 0 and 4 are never disabled; any other role is disabled when the whole room or this
        // user is muted, e.g. role 1 with isGag true.
        disableChat(role != 0 && role != 4 && (client.isRoomGag() || client.isGag()));
        updateMuteButton();
        client.getChatHistory(new CCAtlasCallBack<ChatMsgHistory>() {
            @Override
            public void onSuccess(ChatMsgHistory chatMsgHistory) {
                CCAtlasClient client = CCAtlasClient.getInstance();
                // liveTime is taken as milliseconds and the mark as seconds: liveTime "100000" and
                // mark "30" give 100000 + 30000 = 130000 ms, formatted by
                // Tools.getTimeLongToString.
                String liveTime = client.getInteractBean().getLiveTime();
                ArrayList<ChatEntity> history = new ArrayList<>();
                for (ChatPublic chatPublic : chatMsgHistory.getChatHistoryData()) {
                    ChatEntity chatEntity = new ChatEntity();
                    chatEntity.setType(chatPublic.getMsg().getType());
                    chatEntity.setUserId(chatPublic.getFrom().getUserId());
                    chatEntity.setUserName(chatPublic.getFrom().getUserName());
                    chatEntity.setUserRole(chatPublic.getFrom().getUserRole());
                    chatEntity.setMsg(chatPublic.getMsg().getMsg());
                    // History times are seconds from the class start, as in SimpleChatView.
                    String mark = chatPublic.getMsg().getTime();
                    // A message without a mark, or a room without liveTime, keeps no time.
                    if (mark != null && liveTime != null) {
                        chatEntity.setTime(Tools.getTimeLongToString(Long.parseLong(liveTime) + Long.parseLong(mark) * 1000));
                    }
                    // A history message counts as this user's when its sender id equals the user
                    // id of the interact bean.
                    chatEntity.setSelf(chatPublic.getFrom().getUserId().equals(client.getInteractBean().getUserId()));
                    history.add(chatEntity);
                }
                // Inserted at index 0 so live messages that arrived before the history answer stay
                // after it; the whole list shifts, hence notifyDataSetChanged instead of an insert
                // notify.
                chatEntities.addAll(0, history);
                chatAdapter.notifyDataSetChanged();
                scrollToLast();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                // A failure is only logged; the panel keeps showing the live messages.
                Tools.log("ChatView", "chat history: " + errMsg);
            }
        });
    }

    public void updateChatList(ChatEntity chatEntity) {
        chatEntities.add(chatEntity);
        chatAdapter.notifyItemInserted(chatEntities.size() - 1);
        scrollToLast();
    }

    private void scrollToLast() {
        // Skips the scroll on an empty list, where the last position would be -1.
        if (!chatEntities.isEmpty()) {
            chatList.scrollToPosition(chatEntities.size() - 1);
        }
    }

    /**
     * Sizes the panel (pixels) and places it at (left, top) in its parent.
     */
    public void changeChatSize(int width, int height, int left, int top) {
        // Requires the panel to be attached to a parent, as its layout params are changed in
        // place; the margins apply only when the parent's params carry margins.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = left;
            ((MarginLayoutParams) params).topMargin = top;
        }
        setLayoutParams(params);
    }

    /**
     * A muted user can read but not type, pick emoji or send pictures.
     */
    public void disableChat(boolean disable) {
        disabled = disable;
        input.setEnabled(!disable);
        send.setEnabled(!disable);
        faceButton.setEnabled(!disable);
        picButton.setEnabled(!disable);
        send.setAlpha(disable ? 0.4f : 1f);
        if (disable) {
            // Muting discards any draft and closes the grid and keyboard, so nothing typed can be
            // sent while muted.
            input.setText("");
            input.setHint(R.string.cc_saas_chat_muted);
            faceGrid.setVisibility(GONE);
            hideInput();
        } else {
            input.setHint(chatHint);
        }
    }

    /**
     * The input's hint while chat is allowed; null for none.
     */
    public void setChatHint(String hint) {
        chatHint = hint;
        // While muted the hint is only stored; disableChat(false) shows it later.
        if (!disabled) {
            input.setHint(hint);
        }
    }

    /**
     * Whether the panel has its own close button (when it opens over other views).
     */
    public void setCloseEnable(boolean enable) {
        closeButton.setVisibility(enable ? VISIBLE : GONE);
        // The close icon and its label are shown or hidden together.
        findViewById(R.id.chat_close_tv).setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Whether the button that mutes the whole room's chat is shown (the teacher's).
     */
    public void setShowMute(boolean show) {
        muteButton.setVisibility(show ? VISIBLE : GONE);
        // The label is refreshed each time, as the room's mute state may have changed while it was
        // hidden.
        updateMuteButton();
    }

    /**
     * Shows the panel sliding in from the right.
     */
    public void showEnterAnimation() {
        setVisibility(VISIBLE);
        // Moves from one full width of the panel to the right back to its place over 300 ms; the
        // vertical position is unchanged.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    public void onDestory() {
        // The layout listener is removed while activity is still set, since removal needs it;
        // afterwards pick and big-picture taps do nothing.
        if (softKeyboardUtil != null && activity != null) {
            softKeyboardUtil.removeGlobalOnLayoutListener(activity);
        }
        activity = null;
        softKBChangeListener = null;
        operationListener = null;
    }

    private void sendChat() {
        String text = input.getText().toString();
        // Whitespace-only input is refused, but the text is sent as typed, untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_empty));
            return;
        }
        try {
            // The message comes back from the room like everyone else's, through updateChatList.
            CCAtlasClient.getInstance().sendMsg(text);
            // The input is cleared only when sendMsg does not throw, so after an error the text
            // stays for another try.
            input.setText("");
            faceGrid.setVisibility(GONE);
        } catch (Exception e) {
            HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_error) + "：" + e.getMessage());
        }
    }

    /**
     * Puts the emoji's code at the cursor, shown as its picture.
     */
    private void insertFace(int position) {
        // getFaceCode turns the grid position into the emoji's code text, which parseFaceMsg
        // renders as its picture span.
        SpannableString face = EmojiUtil.parseFaceMsg(getContext(), new SpannableString(EmojiUtil.getFaceCode(position)), 0);
        // With no cursor the selection start is -1, so the emoji goes in at 0.
        int start = Math.max(input.getSelectionStart(), 0);
        input.getEditableText().insert(start, face);
    }

    /**
     * Shows the message's translation (CCChatTransRequest) under it.
     */
    private void translate(final ChatEntity chatEntity) {
        new CCChatTransRequest(chatEntity.getMsg(), new CCRequestCallback<CCTranslateBean>() {
            @Override
            public void onSuccess(CCTranslateBean bean) {
                chatEntity.setTrans(bean.getTargetText());
                // The entry is found again by indexOf when the answer comes, since history
                // inserted in front may have shifted its position.
                chatAdapter.notifyItemChanged(chatEntities.indexOf(chatEntity));
            }

            @Override
            public void onFailure(int code, String message) {
                HDUtil.showToast(message);
            }
        });
    }

    private void pickPicture() {
        if (activity == null) {
            return;
        }
        // Any picker that returns an image content Uri will do; the result arrives at the
        // activity, which passes it to handlePic.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_PICTURE);
    }

    /**
     * Sends the picture the user picked (the result of REQUEST_PICK_PICTURE): it is copied to the
     * cache and uploaded with a picture upload token, as a form to the token's host under a key in
     * the token's dir; the picture's address from the upload answer ("url") goes to the room with
     * sendPic.
     */
    public void handlePic(Intent data) {
        if (data == null || data.getData() == null) {
            return;
        }
        // The content is copied to a real file first, since the upload request takes a File.
        final File file = copyToCache(data.getData());
        if (file == null) {
            HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_error));
            return;
        }
        CCAtlasClient.getInstance().getPicUploadToken(new CCAtlasCallBack<PicToken>() {
            @Override
            public void onSuccess(PicToken token) {
                HashMap<String, String> params = new HashMap<>();
                // The key joins the token's dir and the cache file name, e.g. dir "chat/" and
                // "chat_12345.jpg" give "chat/chat_12345.jpg".
                params.put("key", token.getDir() + file.getName());
                params.put("policy", token.getPolicy());
                params.put("signature", token.getSignature());
                new MultipartUploadImageViewRequest(getContext(), token.getHost(), file, params,
                        new CCRequestCallback<String>() {
                            @Override
                            public void onSuccess(String answer) {
                                // The cache copy is deleted on each outcome: upload success,
                                // upload failure and token failure.
                                file.delete();
                                String url = null;
                                try {
                                    // optString gives an empty string when "url" is missing and a
                                    // parse error leaves null; the isEmpty check below covers
                                    // both.
                                    url = new JSONObject(answer).optString("url");
                                } catch (Exception e) {
                                    Tools.handleException(e);
                                }
                                if (TextUtils.isEmpty(url)) {
                                    HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_error));
                                } else {
                                    CCAtlasClient.getInstance().sendPic(url);
                                }
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                file.delete();
                                HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_error) + "：" + message);
                            }
                        });
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                file.delete();
                HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_error) + "：" + errMsg);
            }
        });
    }

    /**
     * The picked content as a file in the cache directory, or null when it cannot be read.
     */
    private File copyToCache(Uri uri) {
        // The name is stamped with the current milliseconds and always ends in .jpg, whatever type
        // was picked.
        File file = new File(getContext().getCacheDir(), "chat_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (Exception e) {
            Tools.handleException(e);
            // On a failed copy the partial file is removed and null tells handlePic to show an
            // error.
            file.delete();
            return null;
        }
    }

    private void hideInput() {
        // Before setListener there is no util, so nothing is hidden.
        if (softKeyboardUtil != null) {
            softKeyboardUtil.hideKeyboard(input);
        }
    }

    /**
     * The teacher mutes or unmutes the whole room's chat; the room's answer (a settings change)
     * updates everyone.
     */
    private void toggleRoomGag() {
        final CCAtlasClient client = CCAtlasClient.getInstance();
        CCChatCallBack<Void> callBack = new CCChatCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                updateMuteButton();
            }

            @Override
            public void onFailure(String errorMsg) {
                HDUtil.showToast(errorMsg);
            }
        };
        // The action is chosen from the room's current state: a muted room is unmuted, otherwise
        // muted; on success the label is refreshed.
        if (client.isRoomGag()) {
            client.cancelGagAll(callBack);
        } else {
            client.gagAll(callBack);
        }
    }

    private void updateMuteButton() {
        CCAtlasClient client = CCAtlasClient.getInstance();
        // Without an interact bean, before the room is entered, the room counts as not muted and
        // the button offers to mute all.
        boolean gagged = client.getInteractBean() != null && client.isRoomGag();
        muteButton.setText(gagged ? R.string.cc_saas_cancel_mute_all : R.string.cc_saas_mute_all);
    }

    /**
     * Listener for what is done in the chat panel, passed on by the menus that host it.
     */
    public interface IOperationListener {
    }
}
