/*
 * A dialog that shows a title, a scrollable message and either one button or a left/right pair.
 * Each button calls back a CustomClickListener and then dismisses the dialog. Every constructor
 * stores its flags and then calls show(), which runs onCreate; that binds the views and applies
 * the flags. So callers should set the title, message and buttons only after construction. The
 * back key is swallowed, so a button press (or an outside touch, when enabled) is the only way the
 * user closes it.
 */
package com.bokecc.sskt.base.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bokecc.sskt.base.R;

public class CustomTextViewDialog extends CustomDialog {

	private TextView tvTitle;
	private TextView tv_content;
	private LinearLayout ll_double;
	private Button btn_left, btn_right;
	/**
	 * Read in onCreate to pick between the parent's bottom-anchored layout and its wrap-content
	 * layout.
	 */
	private boolean isBottom = false;
	private boolean isOnTouchOutsidCancel = false;
	private LinearLayout ll;
	private Button btn;

	public CustomTextViewDialog(Context context) {
		super(context);
		// show() triggers onCreate, so all view fields are bound by the time the constructor
		// returns.
		show();
	}

	public CustomTextViewDialog(Context context, boolean isBottom) {
		super(context);
		// Assigned before show() because onCreate reads it during that call; setting it afterwards
		// would have no effect.
		this.isBottom = isBottom;
		show();
	}
	
	public CustomTextViewDialog(Context context, boolean isBottom,
			boolean isOnTouchOutsidCancel) {
		super(context);
		this.isBottom = isBottom;
		this.isOnTouchOutsidCancel = isOnTouchOutsidCancel;
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cs_dialog_textview_layout);
		tvTitle = (TextView) findViewById(R.id.dialog_tv_title);
		tv_content = (TextView) findViewById(R.id.dialog_tv_content);
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		ll_double = (LinearLayout) findViewById(R.id.dialog_tv_layout_btn_ll_double);
		btn_left = (Button) findViewById(R.id.dialog_tv_layout_btn_left);
		btn_right = (Button) findViewById(R.id.dialog_tv_layout_btn_right);
		
		ll = (LinearLayout) findViewById(R.id.dialog_tv_layout_btn_ll);
		btn = (Button) findViewById(R.id.dialog_tv_layout_btn);

		// Outside-touch cancelling stays off unless the three-argument constructor passed true.
		setCanceledOnTouchOutside(isOnTouchOutsidCancel);
		
		if (isBottom) {
			super.onCreateToBottom(savedInstanceState);
		} else {
			super.onCreateWrapContent(savedInstanceState);
		}
		
		// Returning true for KEYCODE_BACK consumes the key, so back never cancels the dialog;
		// every other key returns false and keeps default handling.
		setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode==KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});
	}

	public void setTitle(String title) {
		// The null check makes a call before onCreate a silent no-op instead of a crash.
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	public void setMessage(String contentString) {
		if (tv_content != null)
			tv_content.setText(contentString);
	}

	public void setMessage(int resId) {
		if (tv_content != null)
			tv_content.setText(resId);
	}
	
	/**
	 * Single-button setup: it sets the text and reveals the ll row. A click calls
	 * onOneBtnClickListener and then dismisses. It assumes onCreate has bound btn and ll, and that
	 * l is non-null by the time of the click.
	 */
	public void setBtn(String btnString,final CustomClickListener l) {
		
		btn.setText(btnString);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onOneBtnClickListener();
				dismiss();
			}
		});
		
		ll.setVisibility(View.VISIBLE);
	}
	
	public void setBtn(int resId,final CustomClickListener l) {
		
		btn.setText(resId);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onOneBtnClickListener();
				dismiss();
			}
		});
		
		ll.setVisibility(View.VISIBLE);
	}
	
	

	/**
	 * Two-button setup: the left click calls onLeftClickListener and the right click calls
	 * onRightClickListener, and each then dismisses. Only the ll_double row is made visible.
	 */
	public void setBtn(String lBtnString, String rBtnString,
			final CustomClickListener l) {
		btn_left.setText(lBtnString);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onLeftClickListener();
				dismiss();
			}
		});
		btn_right.setText(rBtnString);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onRightClickListener();
				dismiss();
			}
		});
		ll_double.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as the String overload, but the labels come from string resource IDs.
	 */
	public void setBtn(int lBtnResId, int rBtnResId,
			final CustomClickListener l) {
		btn_left.setText(lBtnResId);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onLeftClickListener();
				dismiss();
			}
		});
		btn_right.setText(rBtnResId);
		btn_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onRightClickListener();
				dismiss();
			}
		});

		ll_double.setVisibility(View.VISIBLE);
	}

	/**
	 * 自定义监听事件
	 * 
	 */
	public interface CustomClickListener {
		/**
		 * Implementers must supply all three methods, but a single-button dialog only calls this
		 * one, and a two-button dialog only calls the left/right pair.
		 */
		public void onOneBtnClickListener();
		
		public void onLeftClickListener();

		public void onRightClickListener();
	}
}
