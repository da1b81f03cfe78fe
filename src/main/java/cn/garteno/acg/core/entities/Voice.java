/*
 * Plain holder for a recording's file path and its length.
 */
package cn.garteno.acg.core.entities;

public class Voice {

	/**
	 * 录音的路径
	 */
	public String path;

	/**
	 * 录音的时间，不包含前后预设音的时间
	 */
	public int time;
}
