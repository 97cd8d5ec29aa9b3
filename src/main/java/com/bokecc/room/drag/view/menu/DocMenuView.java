/*
 * Side menu over the document area, holding a toggleable document list, a paint tool bar and a
 * room tools button. initView inflates the layout and forwards document list events to a
 * DocMenuClickListener. bindActivity must run next, because it creates the PaintMenuToolManager
 * that the auth, trigger and release methods use. The list entry is shown only to an authorized
 * teacher while the list has data; each data change re-checks this and closes the list when the
 * entry hides. Room tool picks go from a dialog built on first use to a ToolsSelectListener.
 */
package com.bokecc.room.drag.view.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.utils.HDUtil;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.view.dialog.CCRoomToolsDialog;
import com.bokecc.room.drag.view.interact.CCTeacherRollCallDialog;
import com.bokecc.room.drag.view.multimedia.doc.DocListView;

public class DocMenuView extends RelativeLayout implements View.OnClickListener {

    private final String TAG = DocMenuView.class.getSimpleName();

    private ImageView menuDocListIv; // 文档列表入口
    private DocListView docListView; // 文档列表

    private PaintMenuToolManager paintMenuToolManager; // 画笔菜单栏

    private boolean authTeacher; // 被授权老师
    private boolean authDraw; // 被授权画笔

    private DocMenuClickListener docMenuClickListener;
    private View roomTools;
    private Activity mActivity;
    private CCRoomToolsDialog roomToolsDialog;
    private CCTeacherRollCallDialog rollCallDialog;
    private ToolsSelectListener toolsSelectListener;

    public DocMenuView(Context context) {
        super(context);
        initView(context);
    }

    public DocMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DocMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Any click in the paint menu first closes the document list, so the two panels are not open
     * at the same time.
     */
    public void bindActivity(Activity activity, boolean isTrigger, CCDocMenuListener ccDocMenuListener) {
        this.mActivity = activity;
        paintMenuToolManager = new PaintMenuToolManager(activity, this, new PaintMenuToolManager.PaintMenuListener() {
            @Override
            public void beforeClick() {
                Tools.loge(TAG, "beforeClick");
                closeList();
            }
        });
        paintMenuToolManager.setDocMenuListener(ccDocMenuListener);
        // isTrigger shows or hides the room tools button and is also passed to the manager, both
        // as the trigger and as teacher authority.
        if (isTrigger) {
            roomTools.setVisibility(View.VISIBLE);
            if (paintMenuToolManager != null) {
                // With room tools visible, the paint tool bar gets a top margin of zero.
                paintMenuToolManager.setPaintToolTopMargin(0);
            }
        } else {
            roomTools.setVisibility(View.GONE);
        }
        paintMenuToolManager.setTrigger(isTrigger);
        // Only the manager receives the teacher flag here; this view's authTeacher, which gates
        // the list entry, changes only through setAuthTeacher.
        paintMenuToolManager.setAuthTeacher(isTrigger);
    }

    public void setListener(DocMenuClickListener listener) {
        docMenuClickListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_menu_doc_layout, this, true);

        menuDocListIv = findViewById(R.id.menu_doc_list_iv);
        menuDocListIv.setOnClickListener(this);
        docListView = findViewById(R.id.menu_doc_list_view);

        roomTools = findViewById(R.id.cc_room_tools);
        // Opening the tools dialog uses mActivity, so bindActivity should have run before this
        // button is tapped.
        roomTools.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initRoomTools();
            }
        });

        // List events are relayed only when a DocMenuClickListener is set; otherwise they are
        // dropped.
        docListView.setOnVisiableCLickListener(new DocListView.OnVisibleCLickListener() {

            @Override
            public void onVisible(DocListBean listBean) {
                if (docMenuClickListener != null) {
                    docMenuClickListener.onMenuVisiable(listBean);
                }
            }

            @Override
            public void onShowBlackBoard() {
                if (docMenuClickListener != null) {
                    docMenuClickListener.goDrawBoard();
                }
            }

            @Override
            public void onShowDocView() {
                if (docMenuClickListener != null) {
                    docMenuClickListener.goDocView();
                }
            }
        });
    }

    private void initRoomTools() {
        // The dialog is built once and reused; its dismiss listener clears the button's selected
        // state.
        if (roomToolsDialog == null) {
            roomToolsDialog = new CCRoomToolsDialog(mActivity, new CCRoomToolsDialog.SelectToolListener() {
                @Override
                public void rollCall() {
                    if (null != toolsSelectListener) {
                        toolsSelectListener.rollCall();
                    }
                }

                @Override
                public void recycleMic() {
                    if (null != toolsSelectListener) {
                        toolsSelectListener.recycleMic();
                    }
                }

                @Override
                public void roomGroup() {
                    if (null != toolsSelectListener) {
                        toolsSelectListener.roomGroup();
                    }
                }
            });
            roomToolsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    roomTools.setSelected(false);
                }
            });
        }
        // A tap while the dialog is already showing does nothing.
        if (!roomToolsDialog.isShowing()) {
            roomTools.setSelected(true);
            int[] location = new int[2];
            roomTools.getLocationOnScreen(location);
            // The dialog goes 35 dp from the left edge, level with the button's centre, e.g. a
            // button at screen y 400 with height 60 gives mY 430.
            int mX = Tools.dipToPixel(35f);
            int mY = location[1] + (roomTools.getHeight() >> 1);
            roomToolsDialog.show(mX, mY);
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles the list: when it is GONE it is opened and true is reported; in any other state
        // it is closed.
        if (view.getId() == R.id.menu_doc_list_iv) {
            if (docListView.getVisibility() == View.GONE) {
                // 显示
                Tools.loge(TAG, "show 文档列表");
                menuDocListIv.setImageResource(R.mipmap.menu_doc_list_click);
                docListView.setVisibility(View.VISIBLE);
                if (docMenuClickListener != null) {
                    docMenuClickListener.onMenuDocList(true);
                }
            } else {
                Tools.loge(TAG, "关闭 文档列表");
                closeList();
            }
        }
    }

    /**
     * Restores the closed icon, hides the list and reports false, even if the list was already
     * closed.
     */
    public void closeList() {
        menuDocListIv.setImageResource(R.mipmap.menu_doc_list);
        docListView.setVisibility(View.GONE);

        if (docMenuClickListener != null) {
            docMenuClickListener.onMenuDocList(false);
        }
    }

    /**
     * Withdraws only the grants currently held, so each setter runs only for a flag that is set.
     */
    public void cancelAuth() {
        if (authTeacher) {
            setAuthTeacher(false);
        }

        if (authDraw) {
            setAuthDraw(false);
        }
    }

    public DocListBean containDoc(String fileUrl) {
        return docListView.containDoc(fileUrl);
    }

    public void clickItem(DocListBean listBean) {
        if (docMenuClickListener != null) {
            docMenuClickListener.onMenuVisiable(listBean);
        }
    }

    /**
     * Needs bindActivity first, since the paint manager is created there.
     */
    public void setAuthDraw(boolean boo) {
        authDraw = boo;
        paintMenuToolManager.setAuthDraw(boo);
    }

    public void setPPTTrigger(boolean isTrigger) {
        paintMenuToolManager.setDocPPTTrigger(isTrigger);
    }

    /**
     * The flag is stored before the entry check because that check reads it.
     */
    public void setAuthTeacher(boolean boo) {
        authTeacher = boo;
        checkMenuDocListIv();

        paintMenuToolManager.setAuthTeacher(boo);
    }

    public void checkMenuDocListIv() {
        // 判断文档列表的显现
        menuDocListIv.setVisibility((authTeacher && docListView.hasData()) ? VISIBLE : GONE);
        // The text label always takes the icon's visibility.
        findViewById(R.id.menu_doc_list_tv).setVisibility(menuDocListIv.getVisibility());
        // Hiding the entry also closes the list and tells the listener.
        if (menuDocListIv.getVisibility() == GONE) {
            closeList();
        }
    }

    /**
     * Every change to the list data re-checks the entry, so it appears and hides with the data.
     */
    public void updateDocList(DocListBean docListBean) {
        docListView.updateData(docListBean);
        checkMenuDocListIv();
    }

    @Deprecated
    public void removeDocList(String fileName, DocListBean newList) {
        docListView.removeData(fileName, newList);
        checkMenuDocListIv();
    }

    public void removeDocList(String fileName){
        docListView.removeData(fileName);
        checkMenuDocListIv();
    }

    public void selectItemView(String fileName) {
        docListView.selectItem(fileName);
        checkMenuDocListIv();
    }

    public void removeAV() {
        docListView.removeAV();
        checkMenuDocListIv();
    }

    public int getDocListCount() {
        return docListView.getDocListCount();
    }

    public void selectDrawBoard(boolean isSelect) {
        docListView.selectDrawBoard(isSelect);
    }

    public void setSelectNothing() {
        docListView.setSelectNothing();
    }

    public void setToolsSelectListener(ToolsSelectListener toolsSelectListener) {
        this.toolsSelectListener = toolsSelectListener;
    }

    public interface DocMenuClickListener {
        void onMenuVisiable(DocListBean listBean);

        void onMenuDocList(boolean boo);

        void goDrawBoard();

        void goDocView();
    }

    public interface ToolsSelectListener {
        void rollCall();

        void recycleMic();

        void roomGroup();
    }

    /**
     * Dismisses the tools dialog, releases the paint manager and clears the list, then re-checks
     * the entry against the emptied list.
     */
    public void releaseViewData() {
        HDUtil.dismissDialog(roomToolsDialog);
        paintMenuToolManager.releaseViewData();
        docListView.removeAllData();
        checkMenuDocListIv();
    }
}
