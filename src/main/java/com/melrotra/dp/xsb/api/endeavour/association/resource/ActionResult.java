/*
 * Bean for the outcome of an action on a path, with start and end times and a duration. Nothing
 * here derives the duration from the two times, so setting one of them leaves the others
 * unchanged.
 */
package com.melrotra.dp.xsb.api.endeavour.association.resource;

public class ActionResult {

	private String action;
	private String path;
	private long startTime;
	private long endTime;
	private long duration;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}
}
