/*
 * Lists every entity row of the test database by table name, in the order shown, then checks that
 * setFilter("TPERS") keeps only the names starting with it.
 */
package com.torravio.hbmapper;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.hb.mapper.TestDatabase;

public class AvailableTablesListModelTest {

	@Test
	public void listsTheEntityRowsAndFiltersThemByTheStartOfTheTableName() throws Exception {
		AvailableTablesListModel model = new AvailableTablesListModel(TestDatabase.mapper());
		assertEquals("[TIMAGENES, TIMAGENESID, TPERSDIRECCIONES, TPERSPERSONAS, TPERSTELEFONOS, VPERSRESUMEN]",
				Arrays.toString(model.toArray()));
		model.setFilter("TPERS");
		assertEquals("[TPERSDIRECCIONES, TPERSPERSONAS, TPERSTELEFONOS]", Arrays.toString(model.toArray()));
	}
}
