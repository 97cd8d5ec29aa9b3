package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.CCUser;

import java.util.ArrayList;

/**
 * Mic (lianmai) status of this user, invitations, the queue and placeholder tiles.
 */
public interface OnNotifyMaiStatusLisnter {
    /**
     * @param status the mic status the user moved from
     */
    void onUpMai(int status);

    /**
     * No status is passed, unlike onUpMai.
     */
    void onDownMai();

    void onInvite();

    void onCancel();

    /**
     * Receives the whole list of users whose mic status changed.
     */
    void onUpdateBarLeyStatus(ArrayList<CCUser> users);

    void onBarLeyMode(int mode);

    void onKickOut();

    /**
     * Receives a whole list of users.
     */
    void onUpdateUserList(ArrayList<CCUser> users);

    /**
     * Carries the name along with the id, so no lookup by id is needed to show it.
     */
    void OnCancelHandUp(String userId, String userName);

    /**
     * userId names the user whose hand status changed.
     */
    void onHandupStatus(String userId, boolean status);

    /**
     * This user was signed in elsewhere and forced out.
     */
    void onForceOut();

    /**
     * @param object the CCUser the placeholder stands for
     */
    void onAddPlaceHolderView(Object object);

    /**
     * @param object the CCUser the placeholder stands for
     */
    void onRemovePlaceHolderView(Object object);
}
