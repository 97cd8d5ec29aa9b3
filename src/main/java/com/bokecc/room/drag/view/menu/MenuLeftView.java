/*
 * Left menu that combines a room tool presenter, a paint tool bar and a document list. initView
 * inflates the layout and builds the RoomMenuToolPresenter with empty inner callbacks, and
 * document list events go to an optional DocMenuClickListener. The setListener overload that takes
 * an Activity must run next: it creates the PaintMenuToolManager and hands the menu listener to
 * the presenter. A click in the paint menu first closes the presenter's windows and room status,
 * and most other public methods pass straight through to the presenter.
 */
package com.bokecc.room.drag.view.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.DocListBean;
import com.bokecc.room.drag.view.multimedia.doc.DocListView;

public class MenuLeftView extends RelativeLayout {
    private final String TAG = MenuLeftView.class.getSimpleName();

    private ImageView menuDocListIv; // 文档列表入口
    private DocListView docListView; // 文档列表

    private PaintMenuToolManager paintMenuToolManager; // 画笔菜单栏

    private DocMenuClickListener docMenuClickListener;
    private RoomMenuToolPresenter toolPresenter;

    public MenuLeftView(Context context) {
        super(context);
        initView(context);
    }

    public MenuLeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuLeftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setListener(DocMenuClickListener listener) {
        docMenuClickListener = listener;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_saas_view_menu_left_layout, this, true);
        // The inner menu-item and hand-up callbacks are empty, so this view adds nothing to those
        // clicks.
        toolPresenter = new RoomMenuToolPresenter(context, this, true, new RoomMenuToolPresenter.MenuInnerListener() {
            @Override
            public void clickMenuItem() {

            }

            @Override
            public void clickHandup() {

            }
        });

        menuDocListIv = findViewById(R.id.menu_doc_list_iv);
        // Taps on the document list entry are consumed and do nothing.
        menuDocListIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        docListView = findViewById(R.id.menu_doc_list_view);

        // List events reach the caller only when a DocMenuClickListener has been set.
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

    /**
     * Must run before setAuthDraw, setPPTTrigger or releaseViewData, which use the paint manager
     * created here; isTrigger goes only to the presenter.
     */
    public void setListener(Activity activity, boolean isTrigger, MenuListener menuListener, CCDocMenuListener ccDocMenuListener) {
        paintMenuToolManager = new PaintMenuToolManager(activity, this, new PaintMenuToolManager.PaintMenuListener() {
            @Override
            public void beforeClick() {
               // Closes the presenter's open windows and its room status before the paint menu
               // acts.
               closeAllWindow();
            }
        });
        paintMenuToolManager.setDocMenuListener(ccDocMenuListener);
        toolPresenter.setMenuListener(isTrigger, menuListener);
    }

    public void closeAllWindow(){
        toolPresenter.setCloseView();
        closeRoomStatus();
    }

    public void updateSelf() {
        toolPresenter.updateSelf();
    }

    public void startClass() {
        toolPresenter.startClass();
    }

    public void endClass() {
        toolPresenter.endClass();
    }

    public void setAuthDraw(boolean boo) {
        paintMenuToolManager.setAuthDraw(boo);
    }

    public void setPPTTrigger(boolean isTrigger) {
        paintMenuToolManager.setDocPPTTrigger(isTrigger);
    }

    /**
     * Releases paint tool state and empties the document list; the presenter is released only
     * through onDestory.
     */
    public void releaseViewData() {
        paintMenuToolManager.releaseViewData();
        docListView.removeAllData();
    }

    private void closeRoomStatus() {
        toolPresenter.closeRoomStatus();
    }

    public void clickStatusBar() {
        toolPresenter.clickStatusBar();
    }

    public void setStatusBar(boolean isShow) {
        toolPresenter.setStatusBar(isShow);
    }

    public void setMicStatus(boolean isOpen) {
        toolPresenter.setMicStatus(isOpen);
    }

    public void setMicClickStatus(boolean isClick) {
        toolPresenter.setMicClickStatus(isClick);
    }

    public void setCameraStatus(boolean isOpen) {
        toolPresenter.setCameraStatus(isOpen);
    }

    public void reset() {
        toolPresenter.reset();
    }

    public void setPublishQualityUpdate(int max, int speed, int progress) {
        toolPresenter.setPublishQualityUpdate(max, speed, progress);
    }

    public void setStopLiveEnable(boolean enable) {
        toolPresenter.setStopLiveEnable(enable);
    }

    public void onDestory() {
        toolPresenter.onDestory();
    }

    public void setInspectView(boolean isInspect) {
        if (toolPresenter != null) {
            toolPresenter.setInspectView(isInspect);
        }
    }

    /**
     * Declares the same callbacks as DocMenuView's listener but is a separate type, so an
     * implementation of one does not satisfy the other.
     */
    public interface DocMenuClickListener {
        void onMenuVisiable(DocListBean listBean);

        void onMenuDocList(boolean boo);

        void goDrawBoard();

        void goDocView();
    }

}
