/*
 * Pops up a small menu with three entries (roll call, recycle mic and room group) in a
 * three-column grid beside a given point. flushData rebuilds the item list from the current
 * room-group flag, both in the constructor and after each show. Once onCreate has created the
 * adapter, flushData also pushes the list into it. A tap on an entry dismisses the dialog and
 * forwards the choice to the SelectToolListener passed to the constructor.
 */
package com.bokecc.room.drag.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.ToolItem;
import com.bokecc.sskt.base.CCAtlasClient;

import java.util.ArrayList;

public class CCRoomToolsDialog extends TouchOutsideDialog {

    /**
     * Shared list that flushData clears and refills and that the adapter is bound to.
     */
    private ArrayList<ToolItem> toolsData = new ArrayList<>();
    private RoomToolsAdapter toolsAdapter;
    /**
     * Fixed content height. show also uses it to centre the dialog vertically on the anchor point.
     */
    private final int contentHeight = Tools.dipToPixel(57);
    private final int contentWidth = Tools.dipToPixel(180);
    private RecyclerView paintToolsRV;
    private SelectToolListener selectToolListener;

    public CCRoomToolsDialog(Context context, SelectToolListener listener) {
        super(context, R.style.paintDialogStyle);
        selectToolListener = listener;
        // Runs before onCreate, so the adapter is still null here and only the list is filled.
        flushData();
    }

    public static final int TOOL_ROLL_CALL = 1;
    public static final int TOOL_RECYCLE_MIC = 2;
    public static final int TOOL_ROOM_GROUP = 3;
    private void flushData() {
        toolsData.clear();
        String[] itemStrArray;
        int[] drawableArray;
        //房间功能icon可控制数据
        boolean openRoomGrouping = CCAtlasClient.getInstance().getOpenRoomGroup();
        // When room grouping is open, the third icon uses the in-progress selector; the entry's
        // type and label stay the same.
        if (openRoomGrouping) {
            drawableArray = new int[]{
                    R.drawable.cc_saas_tools_roll_call_selector,
                    R.drawable.cc_saas_tools_recycle_mic_selector,
                    R.drawable.cc_saas_tools_room_group_ing_selector,
            };
        } else {
            drawableArray = new int[]{
                    R.drawable.cc_saas_tools_roll_call_selector,
                    R.drawable.cc_saas_tools_recycle_mic_selector,
                    R.drawable.cc_saas_tools_room_group_selector,
            };
        }
        // Labels are matched to icons by index, so both arrays must keep the same order and
        // length.
        itemStrArray = new String[]{
                Tools.getString(R.string.cc_saas_call),
                Tools.getString(R.string.cc_dialog_cycle_live_title),
                Tools.getString(R.string.cc_group_name2)
        };

        for (int i = 0; i < drawableArray.length; i++) {
            ToolItem item = new ToolItem();
            int type = 0;
            int drawableId = drawableArray[i];
            // The type is derived from the drawable id, so either group selector maps to
            // TOOL_ROOM_GROUP. An id that matches none of them leaves the type at 0.
            if (drawableId == R.drawable.cc_saas_tools_roll_call_selector) {
                type = TOOL_ROLL_CALL;
            } else if (drawableId == R.drawable.cc_saas_tools_recycle_mic_selector) {
                type = TOOL_RECYCLE_MIC;
            } else if (drawableId == R.drawable.cc_saas_tools_room_group_selector ||
                    drawableId == R.drawable.cc_saas_tools_room_group_ing_selector) {
                type = TOOL_ROOM_GROUP;
            }
            item.setType(type);
            item.setResId(drawableId);
            item.setItemName(itemStrArray[i]);
            toolsData.add(item);
        }
        if (toolsAdapter != null) {
            toolsAdapter.bindDatas(toolsData);
            toolsAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc_dialog_paint_tools_layout);
        FrameLayout root = (FrameLayout) findViewById(R.id.item_root);
        // Gives the root a wrap-content width and the fixed content height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, contentHeight);
        root.setLayoutParams(params);
        initPaintTools();
    }

    private void initPaintTools() {
        if (toolsData == null) {
            toolsData = new ArrayList<>();
        }

        paintToolsRV = (RecyclerView) findViewById(R.id.paint_tools);
        // Three columns, so the three items fill one row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        paintToolsRV.setLayoutManager(layoutManager);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) paintToolsRV.getLayoutParams();
        lp.topMargin = 0;
        lp.bottomMargin = 0;
        paintToolsRV.setLayoutParams(lp);
        toolsAdapter = new RoomToolsAdapter(getContext(), new RoomToolsAdapter.OnClickToolListener() {
            @Override
            public void rollCall() {
                dismiss();
                if (selectToolListener != null) {
                    selectToolListener.rollCall();
                }
            }

            @Override
            public void recycleMic() {
                dismiss();
                if (selectToolListener != null) {
                    selectToolListener.recycleMic();
                }
            }

            @Override
            public void roomGroup() {
                dismiss();
                if (selectToolListener != null) {
                    selectToolListener.roomGroup();
                }
            }
        });
        toolsAdapter.bindDatas(toolsData);
        paintToolsRV.setAdapter(toolsAdapter);
    }

    public void show(int x, int y) {
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // With START|TOP gravity these values are offsets from the top-left corner. The dialog
        // sits 10dp to the right of x and is centred on y; for example, a 114px content height and
        // y = 500 give wl.y = 443.
        wl.x = x + Tools.dipToPixel(10);
        wl.y = y - (contentHeight >> 1);
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.START | Gravity.TOP);
        show();
        // Refreshes after show, so the room-group icon matches the flag at the moment of opening.
        // By now onCreate has run and the adapter exists.
        flushData();
    }

    public interface SelectToolListener {
        void rollCall();

        void recycleMic();

        void roomGroup();
    }

}
