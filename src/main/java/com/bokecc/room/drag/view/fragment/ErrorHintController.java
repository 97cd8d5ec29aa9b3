/*
 * Drives a shared hint overlay made of a root, an image, a text and a reload button. The views are
 * found by id in either a room activity or a list fragment. It switches the overlay between an
 * empty-data state, an empty-search state and a no-network state. The empty states hide the reload
 * button, while the no-network state shows it, and its clicks go to an optional
 * OnReloadButtonClickListener. When onError gets a null or empty list, it checks connectivity to
 * choose between the empty and no-network states.
 */
package com.bokecc.room.drag.view.fragment;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bokecc.common.utils.NetUtils;
import com.bokecc.common.utils.Tools;
import com.bokecc.room.drag.R;
import com.bokecc.room.drag.view.base.CCRoomActivity;

import java.util.List;

/**
 * 错误页面和空页面
 */
public class ErrorHintController implements View.OnClickListener {
    /**
     * Used for drawables and the connectivity check; the fragment constructors take it from
     * getActivity(), so the fragment has to be attached at that point.
     */
    private Activity mContext;
    private View errorHintRoot;
    private View reLoad;
    private TextView hintText;
    private ImageView hintImage;
    private OnReloadButtonClickListener reloadButtonClickListener;

    public ErrorHintController(CCRoomActivity context) {
        this.mContext = context;
        initView(context);
    }

    /**
     * Lookups go through the fragment's findViewById, so its view must already contain the overlay
     * ids or the cast and setOnClickListener calls fail.
     */
    public ErrorHintController(CommonListFragment context) {
        this.mContext = context.getActivity();
        initView(context);
    }

    public ErrorHintController(CCRoomActivity context, OnReloadButtonClickListener reloadButtonClickListener) {
        this.reloadButtonClickListener = reloadButtonClickListener;
        this.mContext = context;
        initView(context);
    }

    public ErrorHintController(CommonListFragment context, OnReloadButtonClickListener reloadButtonClickListener) {
        this.reloadButtonClickListener = reloadButtonClickListener;
        this.mContext = context.getActivity();
        initView(context);
    }

    private void initView(CCRoomActivity context) {
        this.errorHintRoot = context.findViewById(R.id.errorHintRoot);
        this.reLoad = context.findViewById(R.id.reLoad);
        this.hintImage = (ImageView) context.findViewById(R.id.hintImage);
        this.hintText = (TextView) context.findViewById(R.id.hintText);
        // The controller is the reload button's click handler, so onClick forwards to whichever
        // listener is set at click time.
        reLoad.setOnClickListener(this);
    }

    private void initView(CommonListFragment context) {
        this.errorHintRoot = context.findViewById(R.id.errorHintRoot);
        this.reLoad = context.findViewById(R.id.reLoad);
        this.hintImage = (ImageView) context.findViewById(R.id.hintImage);
        this.hintText = (TextView) context.findViewById(R.id.hintText);
        reLoad.setOnClickListener(this);
    }

    public void showEmpty() {
        showEmpty(Tools.getString(R.string.cc_saas_class_no_relevance), R.mipmap.doc_lib_list_empty);
    }

    public void showEmptySearch() {
        showEmpty(Tools.getString(R.string.cc_saas_no_search_file), R.mipmap.doc_lib_list_empty_search);
    }

    public void showEmpty(String text) {
        showEmpty(text, R.mipmap.doc_lib_list_empty);
    }

    /**
     * Makes the overlay visible, hides the reload button and replaces both the image and the text;
     * resId must be a drawable resource.
     */
    public void showEmpty(String text, int resId) {
        this.errorHintRoot.setVisibility(View.VISIBLE);
        reLoad.setVisibility(View.GONE);
        hintImage.setImageDrawable(mContext.getResources().getDrawable(resId));
        hintText.setText(text);
    }

    public void showNoNetWork() {
        this.errorHintRoot.setVisibility(View.VISIBLE);
        reLoad.setVisibility(View.VISIBLE);
        hintImage.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.load_error_image));
        hintText.setText(R.string.cc_saas_no_net);
    }

    /**
     * Example: an empty list with the network up shows the empty-data hint, and with no network it
     * shows the reload state. A non-empty list only logs and leaves the overlay unchanged.
     */
    public void onError(List datas) {
        if (datas == null || datas.isEmpty()) {
            if (NetUtils.isNetworkAvailable(mContext)) {
                // 设置没数据提示图
                showEmpty();
            } else {
                // 设置网络错误提示图
                showNoNetWork();
            }
        } else {
            Tools.log("onError :");
        }
    }

    /**
     * Only reports whether the overlay is visible; it changes nothing.
     */
    public boolean show() {
        return errorHintRoot.getVisibility() == View.VISIBLE;
    }

    public void setBackgroundColor(int color) {
        errorHintRoot.setBackgroundColor(color);
    }

    public void setReloadButtonClickListener(OnReloadButtonClickListener reloadButtonClickListener) {
        this.reloadButtonClickListener = reloadButtonClickListener;
    }

    public interface OnReloadButtonClickListener {
        void onReloadButtonClick();
    }

    @Override
    public void onClick(View v) {
        if (reloadButtonClickListener != null) {
            reloadButtonClickListener.onReloadButtonClick();
        }
    }

    public void hide() {
        errorHintRoot.setVisibility(View.GONE);
    }

    public void setMarginTop(int topMargin) {
        // The dip value is converted to pixels and written into the image's current layout params,
        // and the cast assumes the parent gives margin params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) hintImage.getLayoutParams();
        params.topMargin = Tools.dipToPixel(topMargin);
    }
}
