/*
 * Shows the audience list by requesting it from the network for the current room. A result
 * replaces the shared row list with a header placeholder followed by the returned users. The total
 * sent to the listener is the sum of three tallies in the response, not the length of the list.
 * The hand-up, role, sharing, live-cycle, click-state and release calls do nothing here.
 */
package com.bokecc.room.drag.view.userlist.fragment;

import android.content.Context;
import android.view.View;

import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.common.network.CCAudienceUserListRequest;
import com.bokecc.room.drag.model.CCAudienceUserInfo;
import com.bokecc.room.drag.view.userlist.adapter.AudienceListViewAdapter;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.common.network.CCRequestCallback;

public class AudienceListView extends BaseUserListView {

    private final String TAG = "AudienceListFragment";

    private AudienceListViewAdapter audienceListViewAdapter;

    public AudienceListView(Context context, UserListListener userListListener) {
        super(context, userListListener);
    }

    @Override
    protected void initAdapter(Context context) {
        audienceListViewAdapter = new AudienceListViewAdapter(context);
        audienceListViewAdapter.bindDatas(mRoomUsers);
        recyclerView.setAdapter(audienceListViewAdapter);
    }

    /**
     * 查询观众列表
     */
    public void updateData(boolean isPoll) {
        // Unless polling, a refresh is skipped once the list holds more than 20 entries, header
        // included. For example, 25 entries with isPoll false return without a request, while
        // isPoll true always sends one.
        if (mRoomUsers.size() > 20 && !isPoll) {
            return;
        }
        new CCAudienceUserListRequest(CCAtlasClient.getInstance().getRoomId(), new CCRequestCallback<CCAudienceUserInfo>() {
            @Override
            public void onSuccess(CCAudienceUserInfo ccAudienceUserInfo) {
                // A null result leaves the current rows and count as they were.
                if (ccAudienceUserInfo != null) {
                    // 清空数据
                    mRoomUsers.clear();
                    // 添加标题
                    mRoomUsers.add(0, new CCUser());
                    // 给数据添加到列表中
                    mRoomUsers.addAll(ccAudienceUserInfo.getUsers());
                    // The empty CCUser at index 0 is the header that the adapter draws at position
                    // 0, and the refilled list is bound again before the redraw.
                    audienceListViewAdapter.bindDatas(mRoomUsers);
                    audienceListViewAdapter.notifyDataSetChanged();
                    int low = ccAudienceUserInfo.getAuLowNum();
                    int middle = ccAudienceUserInfo.getAuMiddleNum();
                    int high = ccAudienceUserInfo.getAuHighNum();
                    // For example, low 3, middle 2 and high 5 report 10, whatever number of users
                    // the list holds.
                    int audienceNum = low + middle + high;
                    userListListener.onUserNum(audienceNum);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The server message is appended to the localized failure text, and the rows are
                // left unchanged.
                Tools.showToast(Tools.getString(R.string.cc_audience_list_flush_fail) + msg);
            }
        });
    }

    /**
     * Audience rows carry no hand-up, role, sharing or click state, so these overrides are empty.
     */
    @Override
    public void updateHandUp(String userId) {}

    @Override
    public void setRole(int role) {}

    @Override
    public void updateShare(String userId, boolean isShare) {}

    @Override
    public void setCycleLiveStats(boolean isCyclerLive) {}

    @Override
    public void replyClickState(View view, String userId) {}

    @Override
    public void startHandUp() {}

    @Override
    public void onRelease() {}
}
