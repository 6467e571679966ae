/*
 * Serializable holder for one image: its id, path, name, time and explanation. It also keeps
 * counts stored as strings and a list of integer positions. Each getter and setter just reads or
 * replaces its field, with no checks.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;
import java.util.List;

public class ImageInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -8340408867390540874L;
	private String imageId;
	private String imagePath;
	private String imageName;
	private String imageTime;
	private String imageExplain;
    /**
     * The counts are strings, so callers must parse them before any arithmetic. A count that was
     * never set is null.
     */
    private String imageCountX;
    private String imageCountY;
    private String imageLostCount;
    private String imageFixCount; 
    /**
     * Holds the list reference passed to the setter, not a copy. Later changes the caller makes to
     * that list show up here.
     */
    private List<Integer> lostPostion;
    
    
    
    
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getImageCountX() {
		return imageCountX;
	}
	public void setImageCountX(String imageCountX) {
		this.imageCountX = imageCountX;
	}
	public String getImageCountY() {
		return imageCountY;
	}
	public void setImageCountY(String imageCountY) {
		this.imageCountY = imageCountY;
	}
	public String getImageLostCount() {
		return imageLostCount;
	}
	public void setImageLostCount(String imageLostCount) {
		this.imageLostCount = imageLostCount;
	}
	public String getImageFixCount() {
		return imageFixCount;
	}
	public void setImageFixCount(String imageFixCount) {
		this.imageFixCount = imageFixCount;
	}
	public String getImageId() {
		return imageId;
	}
	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageTime() {
		return imageTime;
	}
	public void setImageTime(String imageTime) {
		this.imageTime = imageTime;
	}
	public String getImageExplain() {
		return imageExplain;
	}
	public void setImageExplain(String imageExplain) {
		this.imageExplain = imageExplain;
	}

	
	/**
	 * Returns null if setLostPostion was never called.
	 */
	public List<Integer> getLostPostion() {
		return lostPostion;
	}
	public void setLostPostion(List<Integer> lostPostion) {
		this.lostPostion = lostPostion;
	}
}
