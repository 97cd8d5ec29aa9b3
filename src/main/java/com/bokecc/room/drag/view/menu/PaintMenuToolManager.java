/*
 * Drives the whiteboard paint toolbar found inside a given view: one button opens a tool dialog,
 * and another opens a dialog for stroke width, text size and color. The chosen tool, color, dot
 * size in pixels and text size are kept in fields. Each choice redraws the preview button and,
 * when a CCDocMenuListener is set, is forwarded to it. The flags authDraw, authTeacher and trigger
 * decide whether the toolbar shows and which tool is forced. setAuthDraw, setDocPPTTrigger and
 * setAuthTeacher each end in updateDialogAfterAuth, which creates and syncs the tool dialog. Until
 * one of them shows the toolbar, the tool button does nothing, because the tool dialog does not
 * exist yet.
 */
package com.bokecc.room.drag.view.menu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.dialog.PaintSelectDialog;
import com.bokecc.room.drag.view.dialog.PaintToolsDialog;

public class PaintMenuToolManager {

    private static final String TAG = "PaintMenuToolManager";
    /**
     * Text size that is shown and that resetAllUI restores; it is kept as a string because it is
     * displayed directly.
     */
    private static final String defaultTextSize = "10";
    /**
     * Parsed once when the class loads and used as the starting paint color.
     */
    private static final int defaultTextColor = Color.parseColor("#FF000F");
    private final Activity mActivity;
    private View paintLayoutRoot;
    private View paintRoot;
    private View paintContentButton;
    private ImageView paintTools;
    private TextView textSizeView;
    private TextView textSizeOut;
    /**
     * Preview dot size in pixels, not dp; it starts at 8 dp converted in the constructor and is
     * overwritten by every preview redraw.
     */
    private int currentPaintPointWidth;
    private CCDocMenuListener docMenuListener;
    private PaintToolsDialog paintToolsDialog;
    private PaintSelectDialog paintSelectDialog;
    /**
     * Selected tool id, starting at 1 (the pen); the value 2 switches the preview and the select
     * dialog to text-size mode.
     */
    private int currentDocTool = 1;
    private int currentPaintColor = defaultTextColor;
    private String currentPaintText = defaultTextSize;
    /**
     * Stroke value sent to the listener; 1.5f is the value the width mapping gives for a width
     * choice of 6.
     */
    private float selectTextSize = 1.5f;
    private PaintMenuListener paintMenuListener;
    private ImageView docPPTTrigger;
    /**
     * Trigger flag; selectTriggerTool sends it to the listener, and setAuthDraw picks the trigger
     * tool over the pen when it is set and draw permission is not.
     */
    private boolean trigger;
    private boolean authDraw;
    private boolean authTeacher;

    public PaintMenuToolManager(Activity activity, View view, PaintMenuListener paintMenuListener) {
        this.mActivity = activity;
        this.paintMenuListener = paintMenuListener;
        paintLayoutRoot = view.findViewById(R.id.paintLayoutRoot);
        paintRoot = view.findViewById(R.id.paint_root);
        paintContentButton = view.findViewById(R.id.paint_width_color);
        paintTools = view.findViewById(R.id.paint_tool_select);
        textSizeView = view.findViewById(R.id.textSize);
        textSizeOut = view.findViewById(R.id.textSizeOut);
        currentPaintPointWidth = Tools.dipToPixel(8);
        paintContentButton.setBackground(Tools.getGradientDrawable(Color.RED, currentPaintPointWidth));
        // Each button calls beforeClick on paintMenuListener, when one is set, before it opens its
        // dialog.
        paintRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaintMenuToolManager.this.paintMenuListener != null) {
                    PaintMenuToolManager.this.paintMenuListener.beforeClick();
                }
                handleClickPaintSelect();
            }
        });

        paintTools.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PaintMenuToolManager.this.paintMenuListener != null) {
                    PaintMenuToolManager.this.paintMenuListener.beforeClick();
                }
                // Does nothing until updateDialogAfterAuth has created the tool dialog.
                if (paintToolsDialog != null) {
                    paintToolsDialog.show();
                }
            }
        });
    }

    /**
     * Only stores the flag; unlike setDocPPTTrigger, it neither changes the selected tool nor
     * refreshes the toolbar.
     */
    public void setTrigger(boolean trigger) {
        this.trigger = trigger;
    }

    private void handleClickPaintSelect() {
        // The select dialog is created on the first click and reused afterwards; its callbacks
        // read the current fields at call time.
        if (paintSelectDialog == null) {
            paintSelectDialog = new PaintSelectDialog(mActivity, new PaintSelectDialog.SelectPaintListener() {
                @Override
                public void selectPaintWidth(int width) {
                    Tools.log(TAG, "width:" + width);
                    // The preview uses the width converted to pixels, while the listener gets a
                    // separate stroke value: 6 maps to 1.5f, 10 maps to 4.5f, and any other width,
                    // for example 14, maps to 7.5f.
                    int paintPointSize = Tools.dipToPixel(width);
                    handlePaintContentButton(paintPointSize, currentPaintColor, null);
                    if (width == 6) {
                        selectTextSize = 1.5f;
                    } else if (width == 10) {
                        selectTextSize = 4.5f;
                    } else {
                        selectTextSize = 7.5f;
                    }
                    if (docMenuListener != null) {
                        docMenuListener.setStrokeWidth(selectTextSize);
                    }
                }

                @Override
                public void selectTextSize(int size) {
                    // Keeps the current dot size and color and passes the size as preview text,
                    // which is stored only while the text tool is active.
                    handlePaintContentButton(currentPaintPointWidth, currentPaintColor, String.valueOf(size));
                    Tools.log(TAG, "size:" + size);
                    if (docMenuListener != null) {
                        docMenuListener.selectTextSize(size);
                    }
                }

                @Override
                public void selectPaintColor(String color) {
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse; the listener receives the raw string, not the parsed int.
                    int colorValue = Color.parseColor(color);
                    handlePaintContentButton(currentPaintPointWidth, colorValue, currentPaintText);
                    Tools.log(TAG, "color:" + color);
                    if (docMenuListener != null) {
                        docMenuListener.selectPaintColor(color);
                    }
                }
            });
        }
        paintSelectDialog.show();
        // The text tool opens the dialog with content 1, and every other tool opens it with 2.
        paintSelectDialog.showContent(currentDocTool == 2 ? 1 : 2);
    }

    private void initPaintTools() {
        // Created once, and only from updateDialogAfterAuth when the toolbar is shown.
        if (paintToolsDialog == null) {
            paintToolsDialog = new PaintToolsDialog(mActivity, new PaintToolsDialog.SelectToolListener() {
                @Override
                public void selectTool(int tool) {
                    // Ids 4096 and 9 open other views through the listener and return early,
                    // leaving currentDocTool and the toolbar unchanged.
                    if (tool == 4096) {
                        if (docMenuListener != null) {
                            docMenuListener.openResourceLib();
                        }
                        return;
                    }
                    if (tool == 9) {
                        if (docMenuListener != null) {
                            docMenuListener.openImageToCoursewareView();
                        }
                        return;
                    }
                    // Any other id is stored even if no branch below matches it, and it is still
                    // forwarded to selectPaintTool.
                    currentDocTool = tool;
                    if (tool == 0) {
                        selectTriggerTool();
                    } else if (tool == 1) {
                        selectPenTool();
                    } else if (tool == 2) {
                        // Tools 2, 4 and 7 show the width and color button, while tools 3, 6 and 8
                        // hide it; only tool 2 passes the stored text, so the preview shows a size
                        // instead of a dot.
                        handlePaintContentButton(currentPaintPointWidth, currentPaintColor, currentPaintText);
                        paintRoot.setVisibility(View.VISIBLE);
                        paintTools.setImageResource(R.mipmap.cc_paint_text_select);
                    } else if (tool == 3) {
                        paintRoot.setVisibility(View.GONE);
                        paintTools.setImageResource(R.mipmap.cc_paint_delete_select);
                    } else if (tool == 4) {
                        handlePaintContentButton(currentPaintPointWidth, currentPaintColor, null);
                        paintRoot.setVisibility(View.VISIBLE);
                        paintTools.setImageResource(R.mipmap.cc_paint_fluorescent_pen_select);
                    } else if (tool == 6) {
                        paintRoot.setVisibility(View.GONE);
                        paintTools.setImageResource(R.mipmap.cc_paint_undo_select);
                    } else if (tool == 7) {
                        handlePaintContentButton(currentPaintPointWidth, currentPaintColor, null);
                        paintRoot.setVisibility(View.VISIBLE);
                        paintTools.setImageResource(R.mipmap.cc_paint_straight_line_select);
                    } else if (tool == 8) {
                        paintRoot.setVisibility(View.GONE);
                        paintTools.setImageResource(R.mipmap.cc_paint_move_select);
                    }
                    // Every tool except 0 turns trigger mode off in the listener before the id is
                    // forwarded; for tool 0, selectTriggerTool has already sent the trigger flag.
                    if (tool != 0 && docMenuListener != null) {
                        docMenuListener.settingOnTrigger(false);
                    }
                    if (docMenuListener != null) {
                        docMenuListener.selectPaintTool(currentDocTool);
                    }
                }
            });
        }
    }

    private void handlePaintContentButton(int paintPointSize, int paintColor, String text) {
        // Width and color are stored on every call, so later dialog choices build on them.
        currentPaintPointWidth = paintPointSize;
        currentPaintColor = paintColor;
        // 文字工具显示字号，其他工具显示画笔粗细和颜色
        if (currentDocTool == 2) {
            textSizeView.setVisibility(View.VISIBLE);
            textSizeOut.setVisibility(View.VISIBLE);
            paintContentButton.setVisibility(View.GONE);
            currentPaintText = text;
            textSizeView.setText(text);
            textSizeOut.setText(text);
            textSizeView.setTextColor(paintColor);
        } else {
            textSizeView.setVisibility(View.GONE);
            textSizeOut.setVisibility(View.GONE);
            paintContentButton.setVisibility(View.VISIBLE);
            // The dot is resized to a square of paintPointSize pixels and redrawn as a gradient in
            // the given color.
            ViewGroup.LayoutParams layoutParams = paintContentButton.getLayoutParams();
            layoutParams.height = paintPointSize;
            layoutParams.width = paintPointSize;
            paintContentButton.setLayoutParams(layoutParams);
            Drawable gradientDrawable = Tools.getGradientDrawable(paintColor, paintPointSize);
            paintContentButton.setBackground(gradientDrawable);
        }
    }

    public void setPaintToolTopMargin(float topMarginDp) {
        // The cast expects the parent to supply margin layout params and throws ClassCastException
        // otherwise; the margin is given in dp and converted to pixels.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) paintRoot.getLayoutParams();
        layoutParams.topMargin = Tools.dipToPixel(topMarginDp);
        paintRoot.setLayoutParams(layoutParams);
    }

    /**
     * The pen is always selected first and is replaced by the trigger tool only when draw
     * permission is off and trigger is on. For example, authDraw false with trigger true leaves
     * currentDocTool at 0, and authDraw false with trigger false leaves it at 1.
     */
    public void setAuthDraw(boolean authDraw) {
        this.authDraw = authDraw;
        selectPenTool();
        if (!authDraw && trigger) {
            selectTriggerTool();
        }
        updateDialogAfterAuth();
    }

    /**
     * Trigger on selects the trigger tool; trigger off selects the pen only when draw or teacher
     * permission is held, and otherwise keeps the current tool.
     */
    public void setDocPPTTrigger(boolean trigger) {
        this.trigger = trigger;
        if (trigger) {
            selectTriggerTool();
        } else if (authDraw || authTeacher) {
            selectPenTool();
        }
        updateDialogAfterAuth();
    }

    /**
     * Changes no tool; it only updates the toolbar visibility and what the tool dialog shows.
     */
    public void setAuthTeacher(boolean authTeacher) {
        this.authTeacher = authTeacher;
        updateDialogAfterAuth();
    }

    /**
     * Resets the tool to the pen, shows the settings button with the stored width and color, and
     * turns trigger mode off in the listener.
     */
    private void selectPenTool() {
        currentDocTool = 1;
        paintRoot.setVisibility(View.VISIBLE);
        paintTools.setImageResource(R.mipmap.cc_paint_pen_select);
        handlePaintContentButton(currentPaintPointWidth, currentPaintColor, null);
        if (docMenuListener != null) {
            docMenuListener.settingOnTrigger(false);
        }
    }

    /**
     * Hides the settings button and sends the current trigger flag to the listener, so trigger
     * must be assigned before this runs.
     */
    private void selectTriggerTool() {
        currentDocTool = 0;
        paintRoot.setVisibility(View.GONE);
        paintTools.setImageResource(R.mipmap.menu_doc_ppt_click);
        if (docMenuListener != null) {
            docMenuListener.settingOnTrigger(trigger);
        }
    }

    private void updateDialogAfterAuth() {
        // The toolbar shows when any of the three flags is set; when none is, both dialogs are
        // dismissed.
        boolean canShowLayout = (authTeacher || authDraw || trigger);
        paintLayoutRoot.setVisibility(canShowLayout ? View.VISIBLE : View.GONE);

        if (canShowLayout) {
            // The tool dialog is created here on first need, then given all three flags and the
            // current tool before it refreshes.
            initPaintTools();
            paintToolsDialog.setAllAuth(authDraw, authTeacher, trigger);
            paintToolsDialog.setSelect(currentDocTool);
            paintToolsDialog.refreshData();
        } else {
            if (paintToolsDialog != null) {
                paintToolsDialog.dismiss();
            }
            if (paintSelectDialog != null) {
                paintSelectDialog.dismiss();
            }
        }

        // Without draw or teacher permission, the settings are reset even when trigger alone keeps
        // the toolbar visible.
        if (authDraw || authTeacher) {
            // 有画笔权限或者老师权限，可以画画
        } else {
            resetAllUI();
        }
    }

    /**
     * Clears the select dialog's choices and sets the stored text size back to the default; the
     * stored width and color are left as they are.
     */
    public void resetAllUI() {
        if (paintSelectDialog != null) {
            paintSelectDialog.resetAll();
        }
        currentPaintText = defaultTextSize;
    }

    /**
     * Dismisses only the dialogs that are showing and keeps both instances, so later clicks reuse
     * them.
     */
    public void releaseViewData() {
        if (paintToolsDialog != null && paintToolsDialog.isShowing()) {
            paintToolsDialog.dismiss();
        }
        if (paintSelectDialog != null && paintSelectDialog.isShowing()) {
            paintSelectDialog.dismiss();
        }
    }

    /**
     * Called on each toolbar button click before the matching dialog opens.
     */
    public interface PaintMenuListener {
        void beforeClick();
    }


    /**
     * Until this is set, choices change only the toolbar preview and nothing is forwarded.
     */
    public void setDocMenuListener(CCDocMenuListener docMenuListener) {
        this.docMenuListener = docMenuListener;
    }
}
