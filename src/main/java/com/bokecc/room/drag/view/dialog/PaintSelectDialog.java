/*
 * Presents a small popup pinned to the bottom-start of the window with three tap-to-select grids.
 * They hold stroke widths 6, 10 and 14, a 16-entry color palette, and text sizes from 10 to 26.
 * onCreate builds each grid with its entity list and starts each at index 0. Each grid keeps its
 * selected index in a field; tapping a different item clears the old item's flag, sets the new
 * one, refreshes both rows, reports the value to SelectPaintListener and dismisses the dialog.
 * Tapping the current item does nothing and leaves the dialog open. showContent switches between
 * the width and text-size grids, and resetAll returns all three grids to their first entry.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.listener.BaseOnItemTouch;
import com.bokecc.room.drag.model.PaintColor;
import com.bokecc.room.drag.model.PaintWidthEntity;
import com.bokecc.room.drag.view.multimedia.doc.PaintColorAdapter;
import com.bokecc.room.drag.view.multimedia.doc.PaintTextAdapter;
import com.bokecc.room.drag.view.multimedia.doc.PaintWidthAdapter;

import java.util.ArrayList;

/**
 * 文档里画笔选择
 */

public class PaintSelectDialog extends TouchOutsideDialog {

    /**
     * Selectors for showContent; any other value leaves visibility unchanged.
     */
    public static final int SHOW_TEXT_SIZE = 1;
    public static final int SHOW_PAINT_WIDTH = 2;
    private RecyclerView paintTextRV;
    private RecyclerView paintWidthRV;
    private PaintTextAdapter paintTextAdapter;
    private PaintWidthAdapter paintWidthAdapter;
    private PaintColorAdapter paintColorAdapter;
    /**
     * Width and size entries both use PaintWidthEntity. Its width field holds the stroke width in
     * one list and the text size in the other.
     */
    private ArrayList<PaintWidthEntity> widthEntities;
    private ArrayList<PaintWidthEntity> sizeEntities;
    private RecyclerView colorRV;
    private ArrayList<PaintColor> colorData;
    //默认宽度6/颜色红色/字体大小10
    private int currentPaintWidthPosition;
    /**
     * Index of the selected entry in colorData, kept in step with that entry's selected flag by
     * clickPaintColor.
     */
    private int currentPaintColorPosition;
    private int currentPaintSizePosition;
    /**
     * SIZE_MIDDLE and SIZE_LARGE serve both as stroke widths and as the two smallest text sizes.
     */
    public static final int SIZE_SMALL = 6;
    public static final int SIZE_MIDDLE = 10;
    public static final int SIZE_LARGE = 14;
    /**
     * Equals the first palette entry, which is the one that starts selected.
     */
    public static final String Color_RED = "#FF000F";
    private SelectPaintListener selectPaintListener;
    private View paintRoot;

    /**
     * The listener may be null; every click handler checks it before calling.
     */
    public PaintSelectDialog(Context context, SelectPaintListener selectPaintListener) {
        super(context, R.style.paintDialogStyle);
        this.selectPaintListener = selectPaintListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views, lists and adapters exist only after this runs, so showContent and resetAll must
        // not be called before the dialog is created.
        setContentView(R.layout.cc_dialog_paint_select_layout);
        paintRoot = findViewById(R.id.paint_root);
        initPaintWidth();
        initPaintColor();
        initPaintText();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = Tools.dipToPixel(44);
        //y为向上方向
        layoutParams.y = Tools.dipToPixel(15);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        // START and BOTTOM make x an offset from the start edge and y an offset from the bottom
        // edge. This places the popup 44dp in from the start and 15dp up from the bottom.
        window.setGravity(Gravity.START | Gravity.BOTTOM);
    }

    private void initPaintText() {
        paintTextRV = (RecyclerView) findViewById(R.id.id_draw_text_size);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        paintTextRV.setLayoutManager(layoutManager);
        paintTextAdapter = new PaintTextAdapter(getContext());
        sizeEntities = new ArrayList<>();
        // Five sizes, 10, 14, 18, 22 and 26, fill two rows of a 3-column grid. Index 0 (size 10)
        // is built selected.
        int arr[] = {SIZE_MIDDLE, SIZE_LARGE, 18, 22, 26};
        for (int i = 0; i < arr.length; i++) {
            PaintWidthEntity paintWidthEntity = new PaintWidthEntity(i == 0, arr[i]);
            sizeEntities.add(paintWidthEntity);
        }
        // Must point at the entry built with selected true just above, since clickPaintTextSize
        // clears the flag at this index.
        currentPaintSizePosition = 0;
        paintTextAdapter.bindDatas(sizeEntities);
        paintTextRV.setAdapter(paintTextAdapter);
        paintTextRV.addOnItemTouchListener(new BaseOnItemTouch(paintTextRV, new com.bokecc.room.drag.listener.OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder) {
                // Shadows the field of the same name. It holds the tapped position, which
                // clickPaintTextSize compares against the field.
                int currentPaintSizePosition =
                        paintTextRV.getChildAdapterPosition(viewHolder.itemView);
                // True means the tapped size is already selected, so the dialog stays open; any
                // change closes it.
                if (clickPaintTextSize(currentPaintSizePosition)) {
                    return;
                }
                dismiss();
            }
        }));
    }

    /**
     * Returns true when nothing changed and false after moving the selection. Example: with index
     * 0 (size 10) selected, tapping index 2 unmarks entry 0, marks entry 2, stores 2 and sends 18
     * to selectTextSize. The old entry is unmarked first and both rows are updated, so the grid
     * ends with exactly one marked entry.
     */
    public boolean clickPaintTextSize(int currentPaintSizePosition) {
        if (this.currentPaintSizePosition == currentPaintSizePosition) {
            return true;
        }
        PaintWidthEntity paintWidthEntity = sizeEntities.get(this.currentPaintSizePosition);
        paintWidthEntity.setSelected(false);
        paintTextAdapter.update(this.currentPaintSizePosition, paintWidthEntity);
        paintWidthEntity = sizeEntities.get(currentPaintSizePosition);
        paintWidthEntity.setSelected(true);
        paintTextAdapter.update(currentPaintSizePosition, paintWidthEntity);
        // Stored only after the old index has been used to unmark its entry.
        this.currentPaintSizePosition = currentPaintSizePosition;
        if (selectPaintListener != null) {
            selectPaintListener.selectTextSize(paintWidthEntity.getWidth());
        }
        return false;
    }

    private void initPaintWidth() {
        paintWidthRV = (RecyclerView) findViewById(R.id.id_draw_paint_width);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        paintWidthRV.setLayoutManager(layoutManager);
        paintWidthAdapter = new PaintWidthAdapter(getContext());
        widthEntities = new ArrayList<>();
        // Three widths fill one row of the 3-column grid; index 0 (width 6) is built selected.
        int arr[] = {SIZE_SMALL, SIZE_MIDDLE, SIZE_LARGE};
        for (int i = 0; i < arr.length; i++) {
            PaintWidthEntity paintWidthEntity = new PaintWidthEntity(i == 0, arr[i]);
            widthEntities.add(paintWidthEntity);
        }
        currentPaintWidthPosition = 0;
        paintWidthAdapter.bindDatas(widthEntities);
        paintWidthRV.setAdapter(paintWidthAdapter);
        paintWidthRV.addOnItemTouchListener(new BaseOnItemTouch(paintWidthRV, new com.bokecc.room.drag.listener.OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder) {
                int currentPaintWidthPosition = paintWidthRV.getChildAdapterPosition(viewHolder.itemView);
                if (clickPaintWidth(currentPaintWidthPosition)) {
                    return;
                }
                dismiss();
            }
        }));
    }

    /**
     * Follows the same pattern as clickPaintTextSize, for the width list. Example: from index 0,
     * tapping position 1 marks width 10, stores 1 and sends 10 to selectPaintWidth.
     */
    private boolean clickPaintWidth(int currentPaintWidthPosition) {
        if (this.currentPaintWidthPosition == currentPaintWidthPosition) {
            return true;
        }
        PaintWidthEntity paintWidthEntity = widthEntities.get(this.currentPaintWidthPosition);
        paintWidthEntity.setSelected(false);
        paintWidthAdapter.update(this.currentPaintWidthPosition, paintWidthEntity);
        paintWidthEntity = widthEntities.get(currentPaintWidthPosition);
        paintWidthEntity.setSelected(true);
        paintWidthAdapter.update(currentPaintWidthPosition, paintWidthEntity);
        this.currentPaintWidthPosition = currentPaintWidthPosition;
        if (selectPaintListener != null) {
            selectPaintListener.selectPaintWidth(paintWidthEntity.getWidth());
        }
        return false;
    }

    private void initPaintColor() {
        colorRV = (RecyclerView) findViewById(R.id.id_draw_bubble_colors);
        // Four columns over 16 colors gives a 4 by 4 grid, with the first color built selected.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        colorRV.setLayoutManager(layoutManager);
        paintColorAdapter = new PaintColorAdapter(getContext());
        colorData = new ArrayList<>();
        String[] arr = {"#FF000F", "#E91E63", "#BA39FC", "#3D5AFE", "#09ADEF", "#00BCD4", "#08DC27", "#8BC34A",
                "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#000000", "#9E9E9E", "#FFFFFF"};
        for (int i = 0; i < arr.length; i++) {
            PaintColor paintColor = new PaintColor();
            paintColor.setColor(arr[i]);
            paintColor.setSelected(i == 0);
            colorData.add(paintColor);
        }
        currentPaintColorPosition = 0;
        paintColorAdapter.bindDatas(colorData);
        colorRV.setAdapter(paintColorAdapter);
        colorRV.addOnItemTouchListener(new BaseOnItemTouch(colorRV, new com.bokecc.room.drag.listener.OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder) {
                // Tapped adapter position; the selected index lives in the field of the same name.
                int currentPaintColorPosition = colorRV.getChildAdapterPosition(viewHolder.itemView);
                if (clickPaintColor(currentPaintColorPosition)) {
                    return;
                }
                dismiss();
            }
        }));
    }

    /**
     * Moves the color selection in the same way as the size and width handlers, then reports the
     * color string. Returns true when the position is already selected.
     */
    private boolean clickPaintColor(int currentPaintColorPosition) {
        if (this.currentPaintColorPosition == currentPaintColorPosition) {
            return true;
        }
        PaintColor paintColor = colorData.get(this.currentPaintColorPosition);
        paintColor.setSelected(false);
        paintColorAdapter.update(this.currentPaintColorPosition, paintColor);
        paintColor = colorData.get(currentPaintColorPosition);
        paintColor.setSelected(true);
        paintColorAdapter.update(currentPaintColorPosition, paintColor);
        this.currentPaintColorPosition = currentPaintColorPosition;
        if (selectPaintListener != null) {
            selectPaintListener.selectPaintColor(paintColor.getColor());
        }
        return false;
    }

    /**
     * Only toggles between the size and width grids; the color grid's visibility is not changed
     * here.
     */
    public void showContent(int whichPaint) {
        if (whichPaint == SHOW_TEXT_SIZE) {
            paintRoot.setVisibility(View.VISIBLE);
            paintTextRV.setVisibility(View.VISIBLE);
            paintWidthRV.setVisibility(View.GONE);
        } else if (whichPaint == SHOW_PAINT_WIDTH) {
            paintRoot.setVisibility(View.VISIBLE);
            paintTextRV.setVisibility(View.GONE);
            paintWidthRV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call does nothing if its list is already at index 0, so the listener hears only about
     * settings that actually change. Unlike a tap, this does not dismiss the dialog.
     */
    public void resetAll() {
        clickPaintColor(0);
        clickPaintTextSize(0);
        clickPaintWidth(0);
    }

    public interface SelectPaintListener {

        void selectPaintColor(String color);

        void selectPaintWidth(int width);

        /**
         * Receives the chosen text size, although the parameter is named width.
         */
        void selectTextSize(int width);
    }
}
