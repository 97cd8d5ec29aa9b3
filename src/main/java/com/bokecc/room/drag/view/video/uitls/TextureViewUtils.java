/*
 * Static helpers that fit and rotate video in a TextureView, either through its content transform
 * matrix or by resizing and rotating the view itself. scaleVideo, rotateVideo and
 * rotateScaleMatrix all rebuild one shared static Matrix and reset it on every call, so each
 * result depends only on that call's arguments. cameraAngle and the two setStreamCameraAngle
 * overloads look up a camera angle string and turn it into a rotation. The string comes from a
 * stored preference for one kind of user id and from the user's settings otherwise.
 * setTopCameraAngle only stores that string on a VideoStreamView.
 */
package com.bokecc.room.drag.view.video.uitls;

import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import com.bokecc.ccdocview.SPUtil;
import com.bokecc.room.drag.model.VideoStreamView;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;

/**流视图操作类**/
public class TextureViewUtils {
    /**
     * Reused by the matrix helpers so no Matrix is allocated per call, and each use resets it
     * before building a new transform.
     */
    private static Matrix matrix;

    /**
     * 根据流视图的大小，视频宽高的大小，来缩放视频
     * @param textureViewLayout 流视图布局
     * @param textureView 流视图画布
     * @param videoLayoutParams 目标视频布局高宽
     */
    public static void scaleVideo(View textureViewLayout, TextureView textureView, FrameLayout.LayoutParams videoLayoutParams) {

        int viewWidth = textureViewLayout.getWidth();
        int viewHeight = textureViewLayout.getHeight();
        int videoWidth = videoLayoutParams.width;
        int videoHeight = videoLayoutParams.height;
        if (viewWidth == 0 || viewHeight == 0) {// 如果什么都没有
            return;
        }
        // Worked example: a 1000x500 view with a 400x400 target gives sx 2.5 and sy 1.25, so
        // maxScale is 2.5.
        float sx = viewWidth / (float) videoWidth;
        float sy = viewHeight / (float) videoHeight;
        float maxScale = Math.max(sx, sy);
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // Points pass through preScale first, then preTranslate, then postScale. With the numbers
        // above, the 1000x500 frame shrinks to 400x400 and moves to (300,50). It is then enlarged
        // 2.5 times about (500,250) to 1000x1000, which fills the width and crops the top and
        // bottom. The offsets use integer division.
        matrix.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2);
        matrix.preScale(videoWidth / (float) viewWidth, videoHeight / (float) viewHeight);
        matrix.postScale(maxScale, maxScale, viewWidth / 2, viewHeight / 2); // 基于视频进行缩放
        textureView.setTransform(matrix);
        // postInvalidate schedules a redraw so the new transform shows, and it may be called off
        // the UI thread.
        textureView.postInvalidate();
    }

    /**
     * 旋转视频角度
     * @param textureView 流视图画布
     * @param angle 角度
     * @param videoWidth 目标视频宽
     * @param videoHeight 目标视频高
     */
    public static void rotateVideo(TextureView textureView, float angle, int videoWidth,  int videoHeight){
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // setRotate replaces the whole matrix and pivots on the centre of the given video size,
        // not on the view's measured size.
        matrix.setRotate(angle, videoWidth / 2, videoHeight / 2);
        textureView.setTransform(matrix);
        textureView.postInvalidate();
    }

    /**
     * 旋转视频角度（横屏会对视频画布进行放大缩小操作）
     * @param textureView 流视图画布
     * @param angle 角度
     * @param videoWidth 目标视频宽
     * @param videoHeight 目标视频高
     */
    public static void rotateScaleMatrix(TextureView textureView, float angle, int videoWidth,  int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {// 如果什么都没有
            return;
        }
        if (matrix == null) {
            matrix = new Matrix();
        } else {
            matrix.reset();
        }
        // Only 90, -90 and 270 count as a quarter turn here, so -270 or 180 rotate without
        // scaling.
        if (Math.abs(angle) == 90 || angle == 270) {
            // The width-to-height ratio scales both axes about the centre before the rotation. For
            // example, 640x360 gives about 1.78 about (320,180).
            float maxScale = (float) videoWidth/videoHeight;
            matrix.setScale(maxScale, maxScale, videoWidth / 2, videoHeight / 2);
        }
        // postRotate applies the rotation after the scale set just above, so both take effect.
        matrix.postRotate(angle, videoWidth / 2, videoHeight / 2);
        textureView.setTransform(matrix);
        textureView.postInvalidate();
    }

    /**
     * 旋转视频角度（横屏会对视频进行放大缩小操作）
     * @param textureViewLayout 流视图布局
     * @param angle 角度
     * @param videoWidth 目标视频宽
     * @param videoHeight 目标视频高
     */
    public static void rotateScaleVideo(TextureView textureViewLayout, float angle, int videoWidth, int videoHeight) {
        if (videoWidth == 0 || videoHeight == 0) {// 如果什么都没有
            return;
        }
        // Unlike rotateScaleMatrix, this resizes the view itself. For example, 640x360 gives a
        // ratio of about 1.78, and truncating to int gives centred layout params of 1137x640.
        if (Math.abs(angle) == 90 || angle == 270) {
            float maxScale = (float) Math.max(videoWidth, videoHeight)/Math.min(videoWidth, videoHeight);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) (videoWidth*maxScale), (int) (videoHeight*maxScale));
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.gravity = Gravity.CENTER;
            textureViewLayout.setLayoutParams(layoutParams);
        }
        // View.setRotation turns the view about its pivot point, which is the centre unless set
        // elsewhere. Angles that are not quarter turns only rotate and keep the current layout.
        textureViewLayout.setRotation(angle);
    }

    /**
     * 重置旋转或放大缩小视频时的值
     * @param textureViewLayout 流视图画布
     * @param videoWidth 目标视频宽
     * @param videoHeight 目标视频高
     */
    public static void rotateScaleVideoReset(TextureView textureViewLayout, int videoWidth, int videoHeight) {
        // Restores the given size, centred with no margins, and clears any rotation left by
        // rotateScaleVideo.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(videoWidth, videoHeight);
        layoutParams.leftMargin = 0;
        layoutParams.topMargin = 0;
        layoutParams.gravity = Gravity.CENTER;
        textureViewLayout.setLayoutParams(layoutParams);
        textureViewLayout.setRotation(0);
    }

    /**
     * 以视频布局为基准对视频进行旋转操作
     * @param textureView 流视图画布
     * @param videoView 视频布局
     * @param angel 角度
     */
    public static void cameraAngle(TextureView textureView, View videoView, String angel) {
        // The sizes come from the layout params rather than the measured size, so they hold
        // whatever was last set on the view.
        int videoWidth = videoView.getLayoutParams().width;
        int videoHeight = videoView.getLayoutParams().height;
        // Throws NumberFormatException on a non-numeric angle; an empty or null angle is treated
        // as 0.
        int angelInt = TextUtils.isEmpty(angel) ? 0 : Integer.parseInt(angel);
        // Zero, whether from "0" or an empty string, restores the view, and any other value goes
        // through rotateScaleVideo.
        if(angelInt == 0) {
            rotateScaleVideoReset(textureView, videoWidth, videoHeight);
        } else {
            rotateScaleVideo(textureView, angelInt, videoWidth, videoHeight);
        }
    }

    /**
     * 向用户视频设置视频角度值
     * @param textureLayout 流视图画布
     * @param video 视频布局
     * @param userId 用户id
     */
    public static void setStreamCameraAngle(TextureView textureLayout, View video, String userId) {
        // Ids containing "-10" use the angle saved under "CAMREA_ANGLE", which defaults to "0".
        // Other ids use the angle in the room user's settings and stay at "0" when the client has
        // no such user.
        boolean isLocal = userId.contains("-10");
        String cameraAngle = "0";
        if(isLocal) {
            cameraAngle = SPUtil.getIntsance().getString("CAMREA_ANGLE", "0");
        } else {
            CCUser ccUser = CCAtlasClient.getInstance().getUser(userId);
            if(ccUser != null) {
                cameraAngle = ccUser.getUserSetting().getCameraAngle();
            }
        }
        cameraAngle(textureLayout, video, cameraAngle);
    }

    /**
     * 向用户视频设置视频角度值
     * @param textureLayout 视频布局
     * @param webView 提供宽高的视图
     * @param userId 用户id
     */
    public static void setStreamCameraAngle(View textureLayout, View webView, String userId) {
        boolean isLocal = userId.contains("-10");
        // The size comes from the second view's layout params, and the rotation itself is left to
        // CCAtlasClient.rotateView.
        int videoWidth = webView.getLayoutParams().width;
        int videoHeight = webView.getLayoutParams().height;
        String cameraAngle = "0";
        if(isLocal) {
            cameraAngle = SPUtil.getIntsance().getString("CAMREA_ANGLE", "0");
        } else {
            CCUser ccUser = CCAtlasClient.getInstance().getUser(userId);
            if(ccUser != null) {
                cameraAngle = ccUser.getUserSetting().getCameraAngle();
            }
        }
        int angle = 0;
        // An empty angle counts as 0, and a non-numeric one throws NumberFormatException.
        if(!TextUtils.isEmpty(cameraAngle)) {
            angle = Integer.parseInt(cameraAngle);
        }
        CCAtlasClient.getInstance().rotateView(textureLayout, angle, videoWidth, videoHeight);
    }

    /**
     * 设置流视图视频角度值
     * @param videoStreamView 流视图
     */
    public static void setTopCameraAngle(VideoStreamView videoStreamView) {
        // Here the source of the angle depends on the remote stream's hasImprove flag, not on the
        // user id.
        boolean hasImprove = videoStreamView.getStream().getRemoteStream().getHasImprove();
        String cameraAngle = "0";
        if(hasImprove) {
            cameraAngle = SPUtil.getIntsance().getString("CAMREA_ANGLE", "0");
        } else {
            CCUser ccUser = CCAtlasClient.getInstance().getUser(videoStreamView.getUserId());
            if(ccUser != null) {
                cameraAngle = ccUser.getUserSetting().getCameraAngle();
            }
        }
        // Only stores the angle string; no view is rotated here.
        videoStreamView.setCameraAngle(cameraAngle);
    }
}
