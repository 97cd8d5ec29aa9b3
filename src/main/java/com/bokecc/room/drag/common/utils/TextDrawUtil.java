/*
 * Measures and draws multi-line text with an Android Paint. Both methods strip carriage returns,
 * split on "\n", and treat each piece as one line whose height is the font's bottom-to-top span;
 * nothing wraps by width. autoSplitText2 returns the widest line and the total height so a caller
 * can size a box, and autoSplitText draws the lines downward from (x, y).
 */
package com.bokecc.room.drag.common.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 自动换行
 */
public class TextDrawUtil {


    // 文字自动分行计算总高度
    public static float[] autoSplitText2(String message, Paint paint) {
        float[] float2 = new float[2];
        // Font metrics top is negative and bottom positive, so their difference is the full height
        // of one line.
        final float textHeight = paint.getFontMetrics().bottom
                - paint.getFontMetrics().top;
        // 自动折行
        String[] textString = message.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        int maxWidth = 0;
        int lineCount = 0;
        for (String text : textString) {
            // Widths are truncated to whole pixels before the maximum is taken.
            int width = (int) paint.measureText(text);
            if (width > maxWidth) {
                maxWidth = width;
            }
            // 文字换下一行
            sb.append(text + "\n");
            lineCount += 1;
        }
        // Drops the newline added after the last line unless the message itself ended with one.
        if(!message.endsWith("\n")){
            sb.deleteCharAt(sb.length()-1);  //delete last newline character
        }
        String note = sb.toString();
        String[] noteArr = note.split("\n");
        for (String str : noteArr) {

        }
        // 计算宽度和高度
        float2[0] = maxWidth;
        // For example, three lines with a 20 px line height give a height of 60.
        float2[1] = lineCount * textHeight;
        return float2;
    }

    // 文字自动分行显示
    // Canvas canvas 画布
    // float x, float y 绘制文字的起始坐标
    // message 文字内容
    // paint 画笔
    public static void autoSplitText(Canvas canvas, float x, float y,
                                     String message, Paint paint) {

        String[] textString = message.replaceAll("\r", "").split("\n");
        StringBuilder sb = new StringBuilder();
        for (String text : textString) {
            sb.append(text + "\n");
        }
        if(!message.endsWith("\n")){
            sb.deleteCharAt(sb.length()-1);  //delete last newline character
        }
        final float textHeight = paint.getFontMetrics().bottom
                - paint.getFontMetrics().top;
        String note = sb.toString();
        String[] noteArr = note.split("\n");
        for (String str : noteArr) {
            // The baseline moves down by one line height after each line.
            canvas.drawText(str, x, y, paint);
            y += textHeight;
        }
    }
}
