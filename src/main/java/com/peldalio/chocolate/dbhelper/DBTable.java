/*
 * Table and column names for the request table, as instance strings read through one DBTable held
 * by DBHelper.
 */
package com.peldalio.chocolate.dbhelper;

public class DBTable {
	/** the tbale for jv project **/
	public String JV_REQUEST_TABLE = "JV_REQUEST";
	public String REQUEST_ID = "REQUEST_ID";
	public String REQUEST_CODE = "REQUEST_CODE";
	public String REQUEST_TYPE = "REQUEST_TYPE";
	public String REQUEST_PARAMETER = "REQUEST_PARAMETER";
	public String REQUEST_TIME = "REQUEST_TIME";
	public String REQUEST_RANK = "REQUEST_RANK";
}
