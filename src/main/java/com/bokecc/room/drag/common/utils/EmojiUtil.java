package com.bokecc.room.drag.common.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.bokecc.room.drag.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Chat emoji: the face images and the text codes that stand for them in a message.
 */
public class EmojiUtil {

    /**
     * The face images in grid order; the image at index i has the code getFaceCode(i).
     */
    public static Integer[] imgs = {
            R.drawable.cc_face_01, R.drawable.cc_face_02, R.drawable.cc_face_03, R.drawable.cc_face_04,
            R.drawable.cc_face_05, R.drawable.cc_face_06, R.drawable.cc_face_07, R.drawable.cc_face_08,
            R.drawable.cc_face_09, R.drawable.cc_face_10, R.drawable.cc_face_11, R.drawable.cc_face_12,
            R.drawable.cc_face_13, R.drawable.cc_face_14, R.drawable.cc_face_15, R.drawable.cc_face_16,
            R.drawable.cc_face_17, R.drawable.cc_face_18, R.drawable.cc_face_19, R.drawable.cc_face_20
    };

    /**
     * Exactly two digits: "[face_1]" and "[face_001]" are not codes. "[face_00]" matches but gives
     * index -1 and stays text.
     */
    private static final Pattern FACE_CODE = Pattern.compile("\\[face_(\\d{2})\\]");

    private EmojiUtil() {
    }

    /**
     * The text code of the face at this grid position, for example 0 gives "[face_01]".
     */
    public static String getFaceCode(int position) {
        // Locale.US keeps the digits ASCII on any device locale, so the pattern can read them
        // back. Only positions 0 to 98 give two digits.
        return String.format(Locale.US, "[face_%02d]", position + 1);
    }

    /**
     * Shows every face code from index start on as its image, sized to one line of text (20dp).
     * Codes of faces that do not exist stay as text.
     */
    public static SpannableString parseFaceMsg(Context context, SpannableString text, int start) {
        // 20dp in pixels, rounded; at density 3 this is 60.
        int size = (int) (20 * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = FACE_CODE.matcher(text);
        // find(start) resets the matcher and searches from start, so codes before the first start
        // stay text and each code is handled once.
        while (matcher.find(start)) {
            // "[face_07]" gives index 6.
            int index = Integer.parseInt(matcher.group(1)) - 1;
            if (index >= 0 && index < imgs.length) {
                Drawable drawable = context.getResources().getDrawable(imgs[index]);
                drawable.setBounds(0, 0, size, size);
                text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = matcher.end();
        }
        // The spans are set on the text passed in, and the same object is returned.
        return text;
    }
}
