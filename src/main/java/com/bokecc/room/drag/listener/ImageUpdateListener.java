package com.bokecc.room.drag.listener;

/**
 * 图片是否上传成功的监听
 */
public interface ImageUpdateListener {

    /**
     * 图片上传成功之后的回调
     *
     * @param imageDownUrl 图片的网络地址
     */
    void updateSuccess(String imageDownUrl);

    /**
     * 图片上传失败的回调
     */
    void updateFailure(String message);

    /**
     * 图片上传进度反馈
     */
    void updateLoading(long progress);

}
