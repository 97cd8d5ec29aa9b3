package com.bokecc.room.drag.view.drawboard.listener;

import com.bokecc.sskt.base.bean.CCCoursewareInfo;

/**
 * 功能描述：白板queue完成接口
 */
public interface CCDrawViewListener {

	/*** 批量绘制完成回调
	 * 
	 * @param info 课件信息
	 */
	void draw(CCCoursewareInfo info);
}
