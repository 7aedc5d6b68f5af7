/*
 * Swing list model holding the Entity objects whose table name starts with the current filter. It
 * queries again through the shared HBMapper at construction and on every setFilter; the initial
 * empty filter lists all.
 */
package com.torravio.hbmapper;

import com.hb.mapper.HBMapper;
import com.hb.mapper.map.Entity;

import javax.swing.DefaultListModel;

public class AvailableTablesListModel extends DefaultListModel{
	
	private final HBMapper mapper;
	private String filter="";

	public AvailableTablesListModel(HBMapper mapper)
	{
		this.mapper = mapper;
		refresh();
	}
	
	private void refresh()
	{
		removeAllElements();
		for(Entity e : mapper.listEntities(filter))
		{
			this.addElement(e);
		}
	}

	public void setFilter(String filter) {
		this.filter=filter;
		refresh();
	}

}
