/*
 * Holds the account's login, identity and contact details as strings, plus a list of push
 * identities. It has no logic, and it is not Serializable, so it cannot go into a Bundle as a
 * Serializable extra.
 */
package com.peldalio.chocolate.entity;

import java.util.List;

/**
 * The account; mapped by Gson, so the field names are the JSON keys.
 */
public class UserInfo {
	private String username;
	private String password;
	/**
	 * Write-only here: tenant can be set but cannot be read back through this class.
	 */
	private String tenant;
	/**
	 * state, type, loginTime, pushIdentity and cardNo have getters but no setters, so their values
	 * come only from the JSON mapping and stay null when a key is absent.
	 */
	private String state;
	private String type;
	private String loginTime;
	private List<String> pushIdentity;
	private String alias;
	private String name;
	private String age;
	private String sex;
	/**
	 * Stored beside sex as a separate field; neither is derived from the other in this class.
	 */
	private String sexDisplay;
	private String email;
	private String cellPhone;
	private String cardNo;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setTenant(String tenant) {
		this.tenant = tenant;
	}
	public String getState() {
		return state;
	}
	public String getType() {
		return type;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public List<String> getPushIdentity() {
		return pushIdentity;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSexDisplay() {
		return sexDisplay;
	}
	public void setSexDisplay(String sexDisplay) {
		this.sexDisplay = sexDisplay;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCellPhone() {
		return cellPhone;
	}
	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}
	public String getCardNo() {
		return cardNo;
	}
}
