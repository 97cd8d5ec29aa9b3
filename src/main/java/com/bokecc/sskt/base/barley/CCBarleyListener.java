/*
 * Declares what an implementer supplies so shared code can read the local user's id, role and live
 * state, react to invite, hand-up, down and kick events, and receive stream and user-list updates;
 * all members are abstract, so every implementer must provide each one.
 */
package com.bokecc.sskt.base.barley;

import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;

import java.util.ArrayList;

public interface CCBarleyListener {
    String getMUserIdInPusher();

    int getMRole();

    boolean isMRoomLive();

    void onInvite();

    /**
     * 取消邀请连麦
     * */
    void onCancel();

    //用户下麦
    void onDownMai();

    /**
     * 本地错误事件上报
     *
     * @param code 错误码
     * @param subCode 错误子码
     * @param type 错误类型
     * @param description 错误内容
     * */
    void onErrorEventUpload(int code, int subCode, String type, String description);

    CCInteractBean getMInteractBean();

    /**
     * The callback is typed Void, so completion carries no result value.
     */
    void mLeave(CCAtlasCallBack<Void> callBack);

    void forceOut();

    void kickOut();

    // 举手成功
    void onUpMai(int status);
    // 取消举手
    void OnCancelHandUp(String errorCode, String errorMsg);
    // 允许当前用户订阅流
    void onStreamAllowSub(SubscribeRemoteStream subscribeRemoteStream);
    // 远端流中断
    void onStreamRemoved(SubscribeRemoteStream stream);
    // 在线用户列表更新
    void onUpdateUserList(ArrayList<CCUser> list);
    void onAddPlaceHolderView(CCUser user);
    void onRemovePlaceHolderView(CCUser user);
    /**
     * Receives the whole ArrayList at once, like onUpdateUserList, while the two placeholder
     * callbacks above take one CCUser each.
     */
    void onUpdateBarLeyStatus(ArrayList<CCUser> arrayList);
}
