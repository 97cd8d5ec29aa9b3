/*
 * Callbacks a courseware view uses to query authority and report scale, move and delete changes.
 */
package com.bokecc.room.drag.view.drawboard.widget;

import com.bokecc.sskt.base.bean.CCCoursewareInfo;

public interface CCCoursewareViewListener {

	boolean getAuthority();

	// 缩放
	void scale(CCCoursewareInfo info);
	// 移动
	void move(CCCoursewareInfo info);
	// 删除
	void delete(CCCoursewareInfo info);
}
