/*
 * Presents a grid of document tools filtered by the user's permissions and reports the chosen tool
 * type to SelectToolListener. The constructor builds allToolsData, nine entries that each pair a
 * drawable with a tool type. setAllAuth then refills toolsData, the list the adapter shows, with
 * the subset the permission flags allow. Every tap dismisses the dialog. Re-tapping the current
 * tool is ignored unless it is delete; resource library and image taps report their type without
 * moving the selection; any other tool moves the selected mark and becomes current. setSelect and
 * refreshData let callers push the current tool in from outside and redraw.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.listener.BaseOnItemTouch;
import com.bokecc.room.drag.model.ColorStatus;
import com.bokecc.room.drag.view.multimedia.doc.PaintToolsAdapter;

import java.util.ArrayList;

/**
 * 文档工具框
 */

public class PaintToolsDialog extends TouchOutsideDialog {

    private RecyclerView paintToolsRV;
    private PaintToolsAdapter paintToolsAdapter;
    /**
     * The entries on screen. This same list object is bound to the adapter, and setAllAuth clears
     * and refills it in place.
     */
    private ArrayList<ColorStatus> toolsData = new ArrayList<>();
    /**
     * The full tool set, built once in the constructor; getAdapterData reads it without modifying
     * it.
     */
    private ArrayList<ColorStatus> allToolsData = new ArrayList<>();
    private SelectToolListener selectToolListener;
    public static final int Tool_TRIGGER = 0;
    public static final int Tool_PEN = 1;
    public static final int Tool_TEXT = 2;
    public static final int Tool_DELETE = 3;
    public static final int TOOL_FLUORESCENT_PEN = 4;
    public static final int Tool_ALBUM = 5;
    public static final int Tool_UNDO = 6;
    public static final int TOOL_STRAIGHT_LINE = 7;
    public static final int Tool_MOVE = 8;
    public static final int Tool_IMAGE = 9;
    public static final int Tool_RESOURCE_LIB = 4096;
    /**
     * Holds a tool type, not a position. It starts as Tool_TRIGGER, so the trigger entry is the
     * one marked at first.
     */
    private int currentPaintToolType;

    private static final int TYPE_ONLY_TRIGGER = 1;//只有上台权限
    private static final int TYPE_ONLY_DRAW = 2;//只有画笔权限
    private static final int TYPE_TRIGGER_DRAW = 3;//画笔权限上台权限
    private static final int TYPE_ALL = 4;//所有权限

    /**
     * Membership sets used by containType. Result order follows allToolsData, not the order of
     * these arrays.
     */
    private int[] typeOnlyDraw = {Tool_PEN, Tool_TEXT, Tool_DELETE, TOOL_FLUORESCENT_PEN, TOOL_STRAIGHT_LINE, Tool_MOVE};
    private int[] typeTriggerDraw = {Tool_PEN, Tool_TEXT, Tool_DELETE, TOOL_FLUORESCENT_PEN, TOOL_STRAIGHT_LINE, Tool_TRIGGER, Tool_MOVE};
    private int[] typeAll = {Tool_PEN, Tool_TEXT, Tool_DELETE, TOOL_FLUORESCENT_PEN, TOOL_STRAIGHT_LINE, Tool_TRIGGER, Tool_MOVE, Tool_RESOURCE_LIB, Tool_IMAGE};

    public PaintToolsDialog(Context context, SelectToolListener selectToolListener) {
        super(context, R.style.paintDialogStyle);
        this.selectToolListener = selectToolListener;
        // Built here rather than in onCreate, so setAllAuth can filter tools before the dialog is
        // first shown.
        initData();
    }

    private void initData() {
        // The order of this array sets the grid order. Each drawable id is mapped to its tool type
        // below, and an id that matches no branch falls back to Tool_TRIGGER.
        int arr[] = {R.drawable.doc_tools_pen_selector, R.drawable.doc_tools_text_selector, R.drawable.doc_tools_delete_selector,
                R.drawable.doc_tools_luorescent_pen, R.drawable.doc_tools_straight_line_selector,
                R.drawable.doc_tools_trigger_selector, R.drawable.doc_tools_move_selector, R.drawable.doc_tools_resources_selector,
                R.drawable.doc_tools_image_selector};
        currentPaintToolType = Tool_TRIGGER;
        for (int i = 0; i < arr.length; i++) {
            int id = arr[i];
            ColorStatus colorStatus = new ColorStatus();
            int type = Tool_TRIGGER;
            if (id == R.drawable.doc_tools_pen_selector) {
                type = Tool_PEN;
            } else if (id == R.drawable.doc_tools_text_selector) {
                type = Tool_TEXT;
            } else if (id == R.drawable.doc_tools_delete_selector) {
                type = Tool_DELETE;
            } else if (id == R.drawable.doc_tools_luorescent_pen) {
                type = TOOL_FLUORESCENT_PEN;
            } else if (id == R.drawable.doc_tools_album_selector) {
                type = Tool_ALBUM;
            } else if (id == R.drawable.doc_tools_undo_selector) {
                type = Tool_UNDO;
            } else if (id == R.drawable.doc_tools_straight_line_selector) {
                type = TOOL_STRAIGHT_LINE;
            } else if (id == R.drawable.doc_tools_trigger_selector) {
                type = Tool_TRIGGER;
            } else if (id == R.drawable.doc_tools_move_selector) {
                type = Tool_MOVE;
            } else if (id == R.drawable.doc_tools_resources_selector) {
                type = Tool_RESOURCE_LIB;
            } else if (id == R.drawable.doc_tools_image_selector) {
                type = Tool_IMAGE;
            }
            colorStatus.setType(type);
            // Only the trigger entry matches the initial type, so exactly one entry starts
            // selected.
            colorStatus.setSelected(currentPaintToolType == type);
            colorStatus.setResId(id);
            allToolsData.add(colorStatus);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_dialog_paint_tools_layout);
        initPaintTools();
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = Tools.dipToPixel(44);
        //y为向上方向
        layoutParams.y = Tools.dipToPixel(15);
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.START | Gravity.BOTTOM);
    }

    private void initPaintTools() {
        if (allToolsData == null) {
            allToolsData = new ArrayList<>();
        }
        paintToolsRV = (RecyclerView) findViewById(R.id.paint_tools);
        // Three columns, so the seven-tool set fills rows of 3, 3 and 1.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        paintToolsRV.setLayoutManager(layoutManager);
        paintToolsAdapter = new PaintToolsAdapter(getContext());
        paintToolsAdapter.bindDatas(toolsData);
        paintToolsRV.setAdapter(paintToolsAdapter);
        paintToolsRV.addOnItemTouchListener(new BaseOnItemTouch(paintToolsRV, new com.bokecc.room.drag.listener.OnClickListener() {
            @Override
            public void onClick(RecyclerView.ViewHolder viewHolder) {
                // The position indexes toolsData, the filtered list, not allToolsData.
                int currentPaintToolPosition = paintToolsRV.getChildAdapterPosition(viewHolder.itemView);
                ColorStatus colorStatus = toolsData.get(currentPaintToolPosition);
                // Dismissed before any check, so every tap closes the dialog even when it changes
                // nothing.
                dismiss();
                int type = colorStatus.getType();
                // Delete is exempt so it can fire repeatedly while current. Re-tapping any other
                // current tool returns without notifying.
                if (currentPaintToolType != PaintToolsDialog.Tool_DELETE &&
                        currentPaintToolType == type) {
                    return;
                }
                // Resource library and image skip the block that moves the selection, and
                // currentPaintToolType stays as it was. The listener below still receives their
                // type.
                if (type == PaintToolsDialog.Tool_RESOURCE_LIB
                        || type == PaintToolsDialog.Tool_IMAGE) {

                } else {
                    // Clears the mark on the first entry of the current type. If the current tool
                    // is not in the filtered list, nothing is cleared.
                    for (ColorStatus status : toolsData) {
                        if (status.getType() == currentPaintToolType) {
                            status.setSelected(false);
                            break;
                        }
                    }
                    colorStatus.setSelected(true);
                    paintToolsAdapter.notifyDataSetChanged();
                    // Updated after the loop, which needs the old type to find the entry to
                    // unmark.
                    currentPaintToolType = type;
                }
                if (selectToolListener != null) {
                    selectToolListener.selectTool(type);
                }
            }
        }));
    }

    /**
     * Filters allToolsData by permission level, keeping its order. Example: TYPE_ONLY_DRAW yields
     * pen, text, delete, fluorescent pen, straight line and move; TYPE_TRIGGER_DRAW adds trigger
     * before move; TYPE_ALL takes all nine. An unknown level yields an empty list.
     */
    private ArrayList<ColorStatus> getAdapterData(int type) {
        ArrayList<ColorStatus> colorStatusList = new ArrayList<>();
        for (ColorStatus colorStatus : allToolsData) {
            int toolType = colorStatus.getType();
            switch (type) {
                case TYPE_ONLY_TRIGGER:
                    // Returns as soon as the trigger entry is found, so this level yields a
                    // one-entry list.
                    if (toolType == Tool_TRIGGER) {
                        colorStatusList.add(colorStatus);
                        return colorStatusList;
                    }
                    break;
                case TYPE_ONLY_DRAW:
                    if (containType(typeOnlyDraw, toolType))
                        colorStatusList.add(colorStatus);
                    break;
                case TYPE_TRIGGER_DRAW:
                    if (containType(typeTriggerDraw, toolType))
                        colorStatusList.add(colorStatus);
                    break;
                case TYPE_ALL:
                    colorStatusList.add(colorStatus);
                    break;

            }
        }
        return colorStatusList;
    }

    /**
     * Linear scan; a null or empty array matches nothing.
     */
    private boolean containType(int[] arr, int type) {
        if (arr == null || arr.length == 0) {
            return false;
        }
        for (int item : arr) {
            if (item == type) {
                return true;
            }
        }
        return false;
    }

    //刷新状态
    public void refreshData() {
        // Re-derives every flag from currentPaintToolType, so it also clears stale marks left
        // after setSelect or setAllAuth.
        for (ColorStatus colorStatus : toolsData) {
            colorStatus.setSelected(colorStatus.getType() == currentPaintToolType);
        }
        // The adapter is null before onCreate. The flags still change in toolsData, the list the
        // adapter is later built from.
        if (paintToolsAdapter != null)
            paintToolsAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the type; call refreshData afterwards to move the visible mark.
     */
    public void setSelect(int currentPaintToolType) {
        this.currentPaintToolType = currentPaintToolType;
    }

    /**
     * docAuth grants every tool regardless of the other flags. Otherwise, auth with triggerAuth
     * gives the seven-tool set, auth alone gives six drawing tools, triggerAuth alone gives just
     * trigger, and neither leaves the grid empty. The adapter is not notified here; refreshData
     * does that.
     */
    public void setAllAuth(boolean auth, boolean docAuth, boolean triggerAuth) {
        toolsData.clear();
        if (docAuth) {
            toolsData.addAll(getAdapterData(TYPE_ALL));//都有权限
        } else {

            if (auth && triggerAuth) {
                toolsData.addAll(getAdapterData(TYPE_TRIGGER_DRAW));
            } else {
                if (auth) {
                    toolsData.addAll(getAdapterData(TYPE_ONLY_DRAW));
                } else if (triggerAuth) {
                    toolsData.addAll(getAdapterData(TYPE_ONLY_TRIGGER));
                }
            }
        }
    }

    public interface SelectToolListener {
        void selectTool(int tool);
    }
}
