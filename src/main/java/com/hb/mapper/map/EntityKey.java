/*
 * Serializable key of three strings whose equality and hash use tname, entity and pac together;
 * Entity builds its own equals and hashCode on it.
 */
package com.hb.mapper.map;

import java.io.Serializable;

public class EntityKey implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String tname;
	private String entity;
	private String pac;
	
	public EntityKey () {
		super();
	}
	public EntityKey (String pTname, String pEntity, String pPac) {
		this.tname = pTname;
		this.entity = pEntity;
		this.pac = pPac;
	}
	
	public String getTname() {
		return this.tname;
	}
	
	public void setTname(String pTname) {
		this.tname = pTname;
	}
	
	public String getEntity() {
		return this.entity;
	}
	
	public void setEntity(String pEntity) {
		this.entity = pEntity;
	}
	
	public String getPac() {
		return this.pac;
	}
	
	public void setPac(String pPac) {
		this.pac = pPac;
	}
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof EntityKey)) {
			return false;
		}
		EntityKey rhs = (EntityKey) o;
		// Each field must be non-null on both sides, so a null anywhere makes the keys unequal,
		// even when both sides hold null.
		if (this.tname == null || rhs.tname == null) return false;
		if (!(this.tname.equals(rhs.tname))) return false;
		if (this.entity == null || rhs.entity == null) return false;
		if (!(this.entity.equals(rhs.entity))) return false;
		if (this.pac == null || rhs.pac == null) return false;
		if (!(this.pac.equals(rhs.pac))) return false;
		return true;
	}
	private volatile int hashValue = 0;
	
	public int hashCode() {
		// Computed once and cached in hashValue, with 0 as the unset marker; later setter calls do
		// not change the cached value.
		if (hashValue == 0) {
			// Nulls count as 0, so for three null fields the result is ((17*37)*37)*37 = 861101,
			// although equals rejects such keys.
			int result = 17;
			int tnameValue = this.tname == null ? 0 : this.tname.hashCode();
			result = result*37 + tnameValue;
			int entityValue = this.entity == null ? 0 : this.entity.hashCode();
			result = result*37 + entityValue;
			int pacValue = this.pac == null ? 0 : this.pac.hashCode();
			result = result*37 + pacValue;
			this.hashValue = result;
		}
		return this.hashValue;
	}
}
