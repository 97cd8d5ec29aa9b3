package com.bokecc.stream.ali;

/**
 * The kind of video a player is told it plays (CCBasePlayer.setVideoType); no kind is defined
 * yet, and the players ignore it.
 */
public enum VideoType {
}
