/*
 * Binds ColorStatus entries to the buttons of the paint tool panel. Each entry's resource id
 * becomes the item background, its selected flag becomes the view's selected state, and its type
 * picks both a view id and a label. The resource-library type is handled apart from the two index
 * tables, and every other type is used directly as an index into them.
 */
package com.bokecc.room.drag.view.multimedia.doc;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.ColorStatus;
import com.bokecc.room.drag.view.adapter.BaseRecycleAdapter;
import com.bokecc.room.drag.view.dialog.PaintToolsDialog;

public class PaintToolsAdapter extends BaseRecycleAdapter<PaintToolsAdapter.PaintToolsHolder, ColorStatus> {
    /** Each tool's item id by tool type (0 to 9); the resource library has paint_tool_library. */
    private static final int[] TOOL_IDS = {R.id.paint_tool_trigger, R.id.paint_tool_pen, R.id.paint_tool_text, R.id.paint_tool_delete,
            R.id.paint_tool_highlighter, R.id.paint_tool_album, R.id.paint_tool_undo, R.id.paint_tool_line, R.id.paint_tool_move,
            R.id.paint_tool_image};
    /** Each tool's word, by tool type, as TOOL_IDS. */
    private static final int[] TOOL_NAMES = {R.string.cc_layout_tool_trigger, R.string.cc_layout_pen, R.string.cc_layout_tool_text,
            R.string.cc_layout_clear, R.string.cc_layout_tool_marker, R.string.cc_layout_tool_album, R.string.cc_layout_tool_undo,
            R.string.cc_layout_tool_line, R.string.cc_layout_tool_move, R.string.cc_layout_picture};

    public PaintToolsAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PaintToolsHolder holder, int position) {
        ColorStatus imageStatus = getDatas().get(position);
        holder.item_root.setBackgroundResource(imageStatus.getResId());
        // The selected state is set on the same view whose background resource was just applied,
        // and it is rewritten at every bind.
        holder.item_root.setSelected(imageStatus.isSelected());
        int type = imageStatus.getType();
        // The item view's id is replaced at each bind because holders are reused across positions;
        // for example, type 1 gets R.id.paint_tool_pen and the label R.string.cc_layout_pen. Any
        // type other than Tool_RESOURCE_LIB must be a valid index into both tables (0 to 9), or
        // the lookup throws ArrayIndexOutOfBoundsException.
        holder.itemView.setId(type == PaintToolsDialog.Tool_RESOURCE_LIB ? R.id.paint_tool_library : TOOL_IDS[type]);
        holder.paint_text.setText(type == PaintToolsDialog.Tool_RESOURCE_LIB ? R.string.cc_layout_tool_library : TOOL_NAMES[type]);
    }

    @Override
    public int getItemView(int viewType) {
        return R.layout.cc_saas_doc_paint_width_item;
    }

    @Override
    public PaintToolsHolder getViewHolder(View view, int viewType) {
        return new PaintToolsHolder(view);
    }

    final class PaintToolsHolder extends BaseViewHolder {

        View itemView;
        View item_root;
        ImageView paint_width;
        TextView paint_text;

        PaintToolsHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.item_root = itemView.findViewById(R.id.item_root);
            // Only the label is shown in this shared layout, so the swatch is hidden and the text
            // made visible once per holder. The row height is set to 35 dip.
            this.paint_width = itemView.findViewById(R.id.paint_width);
            this.paint_width.setVisibility(View.GONE);
            this.paint_text = itemView.findViewById(R.id.paint_text);
            this.paint_text.setVisibility(View.VISIBLE);
            itemView.findViewById(R.id.item_parent).getLayoutParams().height = Tools.dipToPixel(35);
        }
    }
}
