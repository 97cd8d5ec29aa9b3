package com.bokecc.stream.ali;

import android.os.Bundle;

import com.bokecc.common.utils.Tools;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Lets a CCIjkPlayer's native layer go on with every connection it asks about, logging each.
 */
class NativeInvokeListener implements IjkMediaPlayer.OnNativeInvokeListener {

    private final CCIjkPlayer player;

    NativeInvokeListener(CCIjkPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onNativeInvoke(int what, Bundle args) {
        // The playing state is read from the wrapper at the time of each call.
        Tools.log("CCIjkPlayer", "onNativeInvoke: what=" + what + ",args=" + args + ",playing=" + player.isPlaying());
        // true for every request, whatever what holds.
        return true;
    }
}
