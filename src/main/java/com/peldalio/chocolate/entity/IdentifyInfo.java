/*
 * Only setters exist, since serialization reads the private fields directly. A field left unset
 * stays null, and Gson omits null fields by default.
 */
package com.peldalio.chocolate.entity;

/**
 * Body of the password reset requests; mapped by Gson, so the field names are the JSON keys.
 */
public class IdentifyInfo {
	private String contact;
	private String imgCode;
	private String verifycode;
	private String password;

	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setImgCode(String imgCode) {
		this.imgCode = imgCode;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
