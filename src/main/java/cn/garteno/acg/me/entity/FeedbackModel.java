/*
 * Response payload for the feedback list: a page descriptor plus the feedback entries.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.entities.FeedbackInfo;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class FeedbackModel extends ResponeData {

	public Page page;
	
	public List<FeedbackInfo> feedbacks;

}
