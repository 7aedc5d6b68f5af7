/*
 * Serializable holder of six strings where only pk decides equality and hashing, the same pattern
 * as Entity but with a plain String key.
 */
package com.hb.mapper.map;

import java.io.Serializable;

public class Fields implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pk;
	private String field;
	private String detail;
	private String make;
	private String refe;
	private String loc;

	public Fields () {
		super();
	}

	/**
	 * Complete Constructor
	 */
	public Fields (
		String pPk,String pRefe,String pLoc
	) {
		// Only pk, refe and loc are set; field, detail and make stay null until their setters run.
		this.pk = pPk;
		this.refe = pRefe;
		this.loc = pLoc;
	}


	public String getPk() {
		return this.pk;
	}

	public void setPk(String pPk) {
		this.pk = pPk;
	}


	public String getField() {
		return this.field;
	}

	public void setField(String pField) {
		this.field = pField;
	}


	public String getDetail() {
		return this.detail;
	}

	public void setDetail(String pDetail) {
		this.detail = pDetail;
	}


	public String getMake() {
		return this.make;
	}

	public void setMake(String pMake) {
		this.make = pMake;
	}


	public String getRefe() {
		return this.refe;
	}

	public void setRefe(String pRefe) {
		this.refe = pRefe;
	}


	public String getLoc() {
		return this.loc;
	}

	public void setLoc(String pLoc) {
		this.loc = pLoc;
	}

	public boolean equals(Object rhs) {
		if (rhs == null) {
			return false;
		}
		if (!(rhs instanceof Fields)) {
			return false;
		}
		Fields that = (Fields) rhs;

			// A null pk on either side makes the objects unequal, so a Fields without pk is not
			// even equal to itself.
			if (this.getPk() == null || that.getPk() == null) {
				return false;
			}
			return this.getPk().equals(that.getPk());
	}

	private volatile int hashValue = 0;

	public int hashCode() {
		// Cached after the first call with 0 as the unset marker; changing pk afterwards leaves
		// the stored hash unchanged.
		if (this.hashValue == 0) {
			int pkValue;
			if (this.getPk() == null) {
				// Falls back to the identity hash when pk is null, matching equals, which never
				// matches key-less instances.
				pkValue = super.hashCode();
			} else {
				pkValue = this.getPk().hashCode();
			}
			this.hashValue = pkValue;
		}
		return this.hashValue;
	}

}
