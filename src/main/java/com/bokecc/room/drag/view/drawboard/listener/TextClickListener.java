/*
 * Single-method callback interface whose onClick takes no arguments and returns nothing.
 */
package com.bokecc.room.drag.view.drawboard.listener;

public interface TextClickListener {

	void onClick();
}
