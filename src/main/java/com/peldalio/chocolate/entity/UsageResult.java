/*
 * Holds the reply to a usage record. totalPoints has no setter, so only Gson fills it, and it
 * stays null when the key is absent.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * The answer to a usage record; mapped by Gson, so the field names are the JSON keys.
 */
public class UsageResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String totalPoints;

	public String getTotalPoints() {
		return totalPoints;
	}
}
