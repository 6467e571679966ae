/*
 * Empty Serializable base; subclasses become Serializable through it without declaring the
 * interface themselves.
 */
package com.peldalio.chocolate.entity;

import java.io.Serializable;

/**
 * Superclass of UsageRecord. It holds no fields, because Gson would post every one of them as a
 * JSON key of the record.
 */
public class BaseInstance implements Serializable {
	private static final long serialVersionUID = 1L;
}
