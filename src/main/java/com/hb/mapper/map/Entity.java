/*
 * Serializable data holder whose string settings hang off an EntityKey, with equality and hashing
 * decided only by that key. equals and hashCode delegate to EntityKey when a key is present.
 * toString reads the key's tname, so the key must be set before it is called.
 */
package com.hb.mapper.map;

import java.io.Serializable;

public class Entity implements Serializable {
	private static final long serialVersionUID = 1L;

	private EntityKey pk;
	private String javaextends;
	private String javaimplements;
	private String insertdml;
    private String project;

	private String updatedml;

	private String history;

	private String createreferences;
	private String optimisticlocking;

	public Entity () {
		super();
	}
	/**
	 * Complete Constructor
	 */
	public Entity (
		EntityKey pPk,String pCreatereferences,String pOptimisticlocking,String pHistory
	) {
		// Only the key and these three strings are set here; javaextends, javaimplements,
		// insertdml, updatedml and project stay null until their setters run.
		this.pk = pPk;
		this.createreferences = pCreatereferences;
		this.optimisticlocking = pOptimisticlocking;
		this.history = pHistory;
	}

	public EntityKey getPk() {
		return this.pk;
	}

	public void setPk(EntityKey pPk) {
		this.pk = pPk;
	}

	public String getJavaextends() {
		return this.javaextends;
	}

	public void setJavaextends(String pJavaextends) {
		this.javaextends = pJavaextends;
	}

	public String getJavaimplements() {
		return this.javaimplements;
	}

	public void setJavaimplements(String pJavaimplements) {
		this.javaimplements = pJavaimplements;
	}

	public String getInsertdml() {
		return this.insertdml;
	}

	public void setInsertdml(String pInsertdml) {
		this.insertdml = pInsertdml;
	}

	public String getCreatereferences() {
		return this.createreferences;
	}

	public void setCreatereferences(String pCreatereferences) {
		this.createreferences = pCreatereferences;
	}

	public String getOptimisticlocking() {
		return this.optimisticlocking;
	}

	public void setOptimisticlocking(String pOptimisticlocking) {
		this.optimisticlocking = pOptimisticlocking;
	}

	public String getUpdatedml() {
		return this.updatedml;
	}

	public void setUpdatedml(String pUpdatedml) {
		this.updatedml = pUpdatedml;
	}

	public String getHistory() {
		return this.history;
	}

	public void setHistory(String pHistory) {
		this.history = pHistory;
	}


	/**
	 * Only the keys are compared: Entities with equal keys are equal whatever their other fields
	 * hold, and an Entity with a null key equals nothing, not even itself.
	 */
	public boolean equals(Object rhs) {
		if (rhs == null) {
			return false;
		}
		if (!(rhs instanceof Entity)) {
			return false;
		}
		Entity that = (Entity) rhs;

			if (this.getPk() == null || that.getPk() == null) {
				return false;
			}
			return this.getPk().equals(that.getPk());
	}

	/**
	 * Zero marks "not yet computed", so a key whose hash is exactly 0 is recomputed on every call.
	 */
	private volatile int hashValue = 0;

	public int hashCode() {
		// Filled on the first call and kept, so a later setPk leaves the stored hash as it was.
		if (this.hashValue == 0) {
			int pkValue;
			if (this.getPk() == null) {
				// Without a key the Object identity hash is used, in line with equals never
				// matching key-less instances.
				pkValue = super.hashCode();
			} else {
				pkValue = this.getPk().hashCode();
			}
			this.hashValue = pkValue;
		}
		return this.hashValue;
	}

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    @Override
    public String toString() {
        // Needs a non-null key; with pk null this throws NullPointerException.
        return this.getPk().getTname();
    }

}
