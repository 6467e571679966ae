/*
 * Plain holder of six strings with getters and setters: id, picture path, text, date, city and
 * weather. Values are stored and returned unchanged, with no parsing of the date or the path.
 */
package com.peldalio.chocolate.entity;

/**
 * One mood record of the puzzle history.
 */
public class PuzzleHistoryEntity {
	private String id;
	/**
	 * Holds whatever path or address the caller sets; no server prefix is added here.
	 */
	private String puzzleImage;
	private String puzzleContent;
	private String date;
	private String city;
	private String weather;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPuzzleImage() {
		return puzzleImage;
	}
	public void setPuzzleImage(String puzzleImage) {
		this.puzzleImage = puzzleImage;
	}
	public String getPuzzleContent() {
		return puzzleContent;
	}
	public void setPuzzleContent(String puzzleContent) {
		this.puzzleContent = puzzleContent;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
}
