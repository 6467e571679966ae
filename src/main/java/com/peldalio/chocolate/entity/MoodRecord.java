/*
 * Five string fields with plain accessors. Nothing is validated, so emotion, weather and endTime
 * carry whatever text the caller set.
 */
package com.peldalio.chocolate.entity;

/**
 * A mood record queued offline; mapped by Gson.
 */
public class MoodRecord {
	private String content;
	private String emotion;
	private String weather;
	private String location;
	/**
	 * Stored as set; any date format is up to the caller, because no parsing happens here.
	 */
	private String endTime;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEmotion() {
		return emotion;
	}
	public void setEmotion(String emotion) {
		this.emotion = emotion;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
