package com.peldalio.chocolate.entity;

/**
 * Body of the password reset requests; mapped by Gson, so the field names are the JSON keys.
 */
public class IdentifyInfo {
	private String contact;
	private String imgCode;
	private String verifycode;
	private String password;

	public String getContact() {
		return contact;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getImgCode() {
		return imgCode;
	}
	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}
	public String getVerifycode() {
		return verifycode;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
