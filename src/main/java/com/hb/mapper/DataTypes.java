/*
 * Maps database column type names to Java types: each constant keeps the qualified class name and
 * the simple name, for example DATE to java.sql.Date and Date.
 */
package com.hb.mapper;

public enum DataTypes {
	VARCHAR2("java.lang.String","String"),
	CHAR("java.lang.String","String"),
	DATE("java.sql.Date","Date"),
	TIMESTAMP("java.sql.Timestamp","Timestamp"),
	CLOB("java.sql.Clob","Clob"),
	BLOB("java.sql.Blob","Blob");
	
	private String complete;
	private String single;
	
	DataTypes(String pComplete,String pSingle) {
		complete=pComplete;
		single=pSingle;
	}

	public String getComplete() {
		return complete;
	}

	public String getSingle() {
		return single;
	}
}
