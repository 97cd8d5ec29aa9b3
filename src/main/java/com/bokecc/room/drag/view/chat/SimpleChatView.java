/*
 * Shows a compact chat strip over the room and opens the full ChatView with its enter animation
 * when the mask over the strip is tapped. The constructor inflates the layout and attaches a
 * SimpleChatAdapter without a listener. initData must run next: it sizes and places the strip,
 * sets up the ChatView and requests the history. Loaded history goes to the front of
 * mChatEntities, and each live message from updateChatList is appended both here and in the
 * ChatView. After either, selectLast jumps to the newest row and toggles the empty hint.
 */
package com.bokecc.room.drag.view.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bokecc.common.utils.DensityUtil;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.model.ChatEntity;
import com.bokecc.room.drag.view.menu.CCSoftKBChangeListener;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;

import java.util.ArrayList;

public class SimpleChatView extends FrameLayout {
    private Activity activity;
    /**
     * Read by the layout manager's canScrollVertically. It is true only inside selectLast, so the
     * user cannot scroll this list by touch.
     */
    private boolean canScroll;

    private static final String TAG = "SimpleChatView";

    private ArrayList<ChatEntity> mChatEntities;
    private FrameLayout simpleRoot;
    private ChatView chatView;
    private View defaultChatHint;
    private SimpleChatAdapter mChatAdapter;
    private RecyclerView chatRecyclerView;
    private TextView tvChatTip;


    public SimpleChatView(Context context) {
        super(context);
        initView(context);
    }

    public SimpleChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SimpleChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cc_view_simple_chat_saas, this, true);
        simpleRoot = (FrameLayout) findViewById(R.id.simpleRoot);
        defaultChatHint = findViewById(R.id.defaultChatHint);
        defaultChatHint.setBackground(Tools.getGradientDrawable(Color.parseColor("#4C000000"), 5));
        chatView = (ChatView) findViewById(R.id.menu_chat_view);
        chatView.setCloseEnable(true);
        chatRecyclerView = (RecyclerView) findViewById(R.id.chatRecyclerView);
        // Taps reach the full chat panel only through this mask. The list items have no handlers
        // because the adapter is built without a listener.
        View mask = (View) findViewById(R.id.maskChatView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return canScroll;
            }
        };
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatView != null) {
                    chatView.showEnterAnimation();
                }
            }
        });
        chatRecyclerView.setLayoutManager(linearLayoutManager);
        mChatAdapter = new SimpleChatAdapter(context, 1, null);
        mChatEntities = new ArrayList<>();
        mChatAdapter.bindDatas(mChatEntities);
        chatRecyclerView.setAdapter(mChatAdapter);
        tvChatTip = (TextView) findViewById(R.id.tv_chat_tip);
    }

    /**
     * The strip is mWidth wide, sits rightMargin from the right edge and is pinned to the bottom
     * right corner. Its top margin is the status bar height plus 10 dp. The ChatView is then given
     * a 333 dp width and the root's MATCH_PARENT height value.
     */
    public void initData(Activity activity, int rightMargin, int mWidth, int statusBarHeight, CCSoftKBChangeListener mSoftKbListener) {
        FrameLayout.LayoutParams simpleRootParams = (FrameLayout.LayoutParams) simpleRoot.getLayoutParams();
        simpleRootParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        simpleRootParams.width = mWidth;
        simpleRootParams.topMargin = statusBarHeight + DensityUtil.dp2px(activity, 10);
        simpleRootParams.rightMargin = rightMargin;
        simpleRootParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        simpleRoot.setLayoutParams(simpleRootParams);
        chatView.changeChatSize(DensityUtil.dp2px(getContext(), 333), simpleRootParams.height, 0, 0);
        chatView.setListener(activity, mSoftKbListener);
        chatView.initData();
        // History is requested last, after the layout and ChatView setup are finished.
        getHistoryChat();
    }


    public void getHistoryChat() {
        CCAtlasClient.getInstance().getChatHistory(new CCAtlasCallBack<ChatMsgHistory>() {
            @Override
            public void onSuccess(ChatMsgHistory chatMsgHistory) {
                ArrayList<ChatEntity> mChatEntityList = new ArrayList<>();
                for (int i = 0; i < chatMsgHistory.getChatHistoryData().size(); i++) {
                    ChatPublic chatPublic = (ChatPublic) chatMsgHistory.getChatHistoryData().get(i);
                    ChatEntity chatEntity = new ChatEntity();
                    chatEntity.setType(chatPublic.getMsg().getType());
                    chatEntity.setUserId(chatPublic.getFrom().getUserId());
                    chatEntity.setUserName(chatPublic.getFrom().getUserName());
                    chatEntity.setMsg(chatPublic.getMsg().getMsg());
                    // mark is scaled by 1000 and added to liveTime before formatting. Example:
                    // liveTime "1700000" and mark "5" give 1705000.
                    String mark = chatPublic.getMsg().getTime();
                    String liveTime = CCAtlasClient.getInstance().getInteractBean().getLiveTime();
                    // If either value is null, the entity gets no time.
                    if (mark != null && liveTime != null) {
                        long live = Long.parseLong(liveTime);
                        chatEntity.setTime(Tools.getTimeLongToString(live + Long.parseLong(mark) * 1000));
                    }
                    //标识是否为自己发送的信息
                    chatEntity.setSelf(chatPublic.getFrom().getUserId().equals(CCAtlasClient.getInstance().getInteractBean().getUserId()));
                    chatEntity.setUserRole(chatPublic.getFrom().getUserRole());
                    mChatEntityList.add(chatEntity);
                }
                // History is inserted at index 0, so it comes before any live message already
                // appended by updateChatList. Many rows shift at once, which is why the whole list
                // is refreshed.
                mChatEntities.addAll(0, mChatEntityList);
                mChatAdapter.notifyDataSetChanged();
                selectLast();
            }

            @Override
            public void onFailure(int code, String message) {
                // On failure the list is left as it is; only the empty hint is updated to match
                // it.
                defaultChatHint.setVisibility(mChatEntities.isEmpty() ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Raises canScroll just for this programmatic jump, then lowers it again so touch scrolling
     * stays blocked.
     */
    private void selectLast() {
        canScroll = true;
        chatRecyclerView.scrollToPosition(mChatEntities.size() - 1);
        canScroll = false;
        // The hint is visible only while there are no messages.
        defaultChatHint.setVisibility(mChatEntities.isEmpty() ? VISIBLE : GONE);
    }

    public void updateChatList(ChatEntity chatEntity) {
        mChatEntities.add(chatEntity);
        // The same entity is also passed to the full ChatView, so both lists show the new message.
        chatView.updateChatList(chatEntity);
        // Only the appended last row is announced, which matches the add at the end of the list.
        mChatAdapter.notifyItemInserted(mChatEntities.size() - 1);
        selectLast();
    }


    public void handlePic(Intent data) {
        if (chatView != null) {
            chatView.handlePic(data);
        }
    }

    public void setChatListener(ChatView.IOperationListener iOperationListener) {
        if (chatView != null) {
            chatView.setOperationListener(iOperationListener);
        }
    }

    public void disableChat(boolean value) {
        if (chatView != null) {
            chatView.disableChat(value);
        }
        // Whenever the client's role is 3, the tip text switches to cc_saas_inspect_say_hello,
        // whatever value is passed. Nothing here switches it back.
        if (3 == CCAtlasClient.getInstance().getRole()) {
            tvChatTip.setText(R.string.cc_saas_inspect_say_hello);
        }
    }

}
