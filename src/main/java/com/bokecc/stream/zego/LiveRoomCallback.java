/*
 * Turns room events from the Zego SDK into calls on the owning ZegoLiveManager's
 * liveManagerListener, reading that listener and the manager's zegoStreamId directly. Disconnect,
 * reconnect and temporary breaks are forwarded, while kick-out, custom commands and extra-info
 * updates are only logged. Stream updates are the main path: the part of each stream id after '-'
 * decides which media flags a new CCStream carries before it is reported as joined or gone. Every
 * forward checks the listener for null, so an event that arrives with no listener set is logged
 * and then dropped.
 */
package com.bokecc.stream.zego;

import com.bokecc.common.utils.Tools;
import com.bokecc.stream.bean.CCStream;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

class LiveRoomCallback implements IZegoRoomCallback {

    /**
     * Owning manager. Its listener is read on every event rather than cached, so a listener set or
     * cleared later takes effect at once.
     */
    final ZegoLiveManager liveManager;

    LiveRoomCallback(ZegoLiveManager liveManager) {
        this.liveManager = liveManager;
    }

    @Override
    public void onDisconnect(int errorCode, String roomID) {
        Tools.log("ZegoLiveManager", "onDisconnect");
        if (liveManager.liveManagerListener != null) {
            liveManager.liveManagerListener.onDisconnect();
        }
    }

    @Override
    public void onKickOut(int reason, String roomID, String customReason) {
        Tools.log("ZegoLiveManager", "onKickOut");
    }

    @Override
    public void onReconnect(int errorCode, String rooID) {
        Tools.log("ZegoLiveManager", "onReconnect");
        if (liveManager.liveManagerListener != null) {
            liveManager.liveManagerListener.onReconnect();
        }
    }

    @Override
    public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
        Tools.log("ZegoLiveManager", "onRecvCustomCommand");
    }

    @Override
    public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {
        Tools.log("ZegoLiveManager", "onStreamExtraInfoUpdated");
    }

    @Override
    public void onStreamUpdated(int type, ZegoStreamInfo[] infos, String s) {
        // Each stream in the batch is handled on its own. A type other than the two codes below
        // gets only the log line.
        for (ZegoStreamInfo info : infos) {
            Tools.log("ZegoLiveManager", "onStreamUpdated: type=" + type + ",streamID=" + info.streamID);
            // the part after '-' in the stream id marks the kind of stream
            String[] ss = info.streamID.split("-");
            if (type == 2001) {
                // 有流加入
                CCStream stream = new CCStream();
                stream.setUserid(info.userID);
                stream.setStreamId(info.streamID);
                if (ss[1].equals("1")) {
                    // 桌面共享流
                    stream.setHasVideo(true);
                    stream.setHasAudio(false);
                    stream.setScreenStream(true);
                    stream.setHasImprove(false);
                    stream.setInterCutVideo(false);
                    stream.setInterCutAudio(false);
                } else if (ss[1].equals("2")) {
                    // 插播视频流
                    stream.setHasVideo(true);
                    stream.setHasAudio(false);
                    stream.setScreenStream(false);
                    stream.setHasImprove(false);
                    stream.setInterCutVideo(true);
                    stream.setInterCutAudio(false);
                } else if (ss[1].equals("3")) {
                    // 插播音频流
                    stream.setHasVideo(true);
                    stream.setHasAudio(false);
                    stream.setScreenStream(false);
                    stream.setHasImprove(false);
                    stream.setInterCutVideo(false);
                    stream.setInterCutAudio(true);
                } else if (ss[1].equals("10")) {
                    // 画质改善
                    stream.setHasVideo(true);
                    stream.setHasAudio(false);
                    stream.setScreenStream(false);
                    stream.setHasImprove(true);
                    stream.setInterCutVideo(false);
                    stream.setInterCutAudio(false);
                } else {
                    // Any other suffix, for example "u7-0", is treated as an ordinary remote
                    // stream that carries both audio and video.
                    stream.setRemoteIsLocal(false);
                    stream.setHasVideo(true);
                    stream.setHasAudio(true);
                    stream.setScreenStream(false);
                    stream.setHasImprove(false);
                    stream.setInterCutVideo(false);
                    stream.setInterCutAudio(false);
                }
                if (liveManager.liveManagerListener != null) {
                    liveManager.liveManagerListener.onUserJoined(stream);
                }
            } else if (type == 2002) {
                // 有流退出
                CCStream stream = new CCStream();
                stream.setUserid(info.userID);
                stream.setStreamId(info.streamID);
                // A removed stream starts from audio-plus-video defaults, and the suffix then
                // switches on at most one kind flag. The intercut flags are set here only for
                // their own suffix.
                stream.setRemoteIsLocal(false);
                stream.setHasVideo(true);
                stream.setHasAudio(true);
                stream.setScreenStream(false);
                stream.setHasImprove(false);
                if (ss[1].equals("1")) {
                    stream.setScreenStream(true);
                } else if (ss[1].equals("2")) {
                    stream.setInterCutVideo(true);
                } else if (ss[1].equals("3")) {
                    stream.setInterCutAudio(true);
                } else if (ss[1].equals("10")) {
                    stream.setHasImprove(true);
                }
                if (liveManager.liveManagerListener != null) {
                    // The second argument is true only when the removed stream's id equals the
                    // manager's own zegoStreamId.
                    liveManager.liveManagerListener.onUserOffline(stream, liveManager.zegoStreamId.equals(info.streamID));
                }
            }
        }
    }

    @Override
    public void onTempBroken(int errorCode, String roomID) {
        Tools.log("ZegoLiveManager", "onTempBroken");
        if (liveManager.liveManagerListener != null) {
            // A temporary break is reported as a connection attempt, which keeps it apart from the
            // onDisconnect path above.
            liveManager.liveManagerListener.onTryToConnection();
        }
    }
}
