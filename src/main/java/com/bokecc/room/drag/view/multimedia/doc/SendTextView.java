/*
 * Provides a text entry bar over a touch-catching root. Typing is forwarded live to a
 * SendTextListener, the send button hands non-blank text to it, and the bar is shown or hidden as
 * SoftKeyboardUtil reports keyboard visibility. setListener must be called before showInputSoft,
 * because the keyboard observer is registered against the stored activity. showInputSoft also
 * creates the SoftKeyboardUtil that hideInputSoft and clearListener use.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.sskt.base.common.util.SoftKeyboardUtil;

public class SendTextView extends FrameLayout {

    private final String TAG = "SendTextView";
    private RelativeLayout room_chat_layout;
    private Activity activity;
    private EditText room_chat_input;
    private TextView room_chat_send;
    /**
     * Holds the last visibility reported by the keyboard observer and stays false until
     * showInputSoft has registered that observer.
     */
    private boolean isShowSoftKeyBorad;
    private SendTextListener listener;
    private SoftKeyboardUtil mSoftKeyBoardUtil;

    public SendTextView(Context context) {
        super(context);
        initView(context);
    }

    public SendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public boolean isShow() {
        return this.isShowSoftKeyBorad;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_doc_send_text_layout, this, true);
        // A down touch anywhere on the root while the keyboard is shown closes the keyboard and
        // consumes the touch. In every other case the listener returns false and the touch passes
        // on.
        findViewById(R.id.rootView).setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (isShowSoftKeyBorad) {
                            hideInputSoft();
                            return true;
                        }
                }
                return false;
            }
        });
        room_chat_layout = (RelativeLayout) findViewById(R.id.room_chat_layout);
        room_chat_input = (EditText) findViewById(R.id.room_chat_input);
        room_chat_send = (TextView) findViewById(R.id.room_chat_send);
        room_chat_send.setBackground(Tools.getGradientDrawable(Color.parseColor("#FF9502"), 13));
        room_chat_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendChat();
            }
        });
        room_chat_input.setBackground(Tools.getGradientDrawable(Color.parseColor("#0AFFFFFF"), 2));
        room_chat_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Fires on every edit, including when sendChat clears the field, so the listener then
            // receives an empty string.
            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.inTimeText(s.toString());
                }
            }
        });
    }

    /**
     * The observer is registered before the keyboard is asked to open, so the visibility change
     * that follows reaches the callback.
     */
    public void showInputSoft() {
        onSoftInputChange(activity);
        mSoftKeyBoardUtil.showKeyboard(room_chat_input);
    }

    public void hideInputSoft() {
        mSoftKeyBoardUtil.hideKeyboard(room_chat_input);
    }

    public void setListener(Activity activity, SendTextListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private void sendChat() {
        try {
            String text = room_chat_input.getText().toString();
            // Empty or whitespace-only input only shows a toast and leaves the field and keyboard
            // as they are. Any other text is passed on untrimmed.
            if (TextUtils.isEmpty(text) || text.trim().isEmpty()) {
                HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_empty));
            } else {
                if (listener != null) {
                    listener.sendText(text);
                }
                room_chat_input.setText("");
                hideInputSoft();
            }
        } catch (Exception e) {
            HDUtil.showToast(Tools.getString(R.string.cc_saas_chat_send_error) + "："
                    + e.getMessage());
        }
    }

    private void onSoftInputChange(Context context) {
        // The util is created once and reused, but observeSoftKeyboard runs at every call.
        if (mSoftKeyBoardUtil == null) {
            mSoftKeyBoardUtil = new SoftKeyboardUtil(context);
        }
        mSoftKeyBoardUtil.observeSoftKeyboard(activity, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {

            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible, int keyboardHeight) {
                isShowSoftKeyBorad = visible;
                if (visible) {
                    room_chat_layout.setVisibility(VISIBLE);
                } else {
                    room_chat_layout.setVisibility(GONE);
                    // On hide the layout listener is removed, so the next showInputSoft registers
                    // a fresh observer.
                    clearListener();
                }
                if (listener != null) {
                    listener.onSoftKeyBoardChange(visible);
                }
            }
        });
    }

    public void clearListener() {
        // Does nothing before showInputSoft has created the util.
        if (mSoftKeyBoardUtil != null) {
            mSoftKeyBoardUtil.removeGlobalOnLayoutListener(activity);
        }
    }

    /**
     * 发送文字的回调
     */
    public interface SendTextListener {
        void sendText(String inputText);

        void inTimeText(String inputText);

        void onSoftKeyBoardChange(boolean isOpen);
    }
}
