package com.peldalio.chocolate.entity;

/**
 * Public fields with no accessors; the password is held as a String exactly as assigned.
 */
public class User {

	/** the username of the user in jv platform. **/
	public String username;
	/** the password of the user. **/
	public String password;
}
