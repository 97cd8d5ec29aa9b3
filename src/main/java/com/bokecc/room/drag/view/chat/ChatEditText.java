/*
 * Takes over the paste action of this edit box so clipboard text goes through the emoji parser
 * before it is inserted at the cursor. Every other context-menu action falls through to the normal
 * EditText handling.
 */
package com.bokecc.room.drag.view.chat;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bokecc.room.drag.common.utils.EmojiUtil;

public class ChatEditText extends EditText {
    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); //获取系统剪贴板
            int selectionStart = getSelectionStart();
            String copyText = clip.getText().toString(); //获取剪贴板文本
            Editable editable = getEditableText();
            SpannableString spannableString = null;
            // A parse failure is only printed, which leaves spannableString null.
            try {
                spannableString = EmojiUtil.parseFaceMsg(getContext(), new SpannableString(copyText), 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On a null result the empty string is inserted, so nothing is added but the paste
            // still counts as handled.
            if (spannableString == null) {
                editable.insert(selectionStart, "");
            } else {
                editable.insert(selectionStart, spannableString);
            }
            // Returning true stops the default paste from also running and inserting the plain
            // clipboard text.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
