/*
 * Fills an HBMapper's selection from the tables listed for TIMAGENES, sets the project path and
 * the source and xml folders, then calls process. It checks the files written under
 * hbmapper-test/src/main: single-key TIMAGENES gets a mapping and an entity but no key class,
 * while composite-key TIMAGENESID also gets ImagenesIdKey with a constructor taking both key
 * columns.
 */
package com.hb.mapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.hb.mapper.map.Entity;

public class HBMapperTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void writesTheMappingTheEntityAndTheKeyClassOfEachSelectedTable() throws Exception {
		HBMapper mapper = TestDatabase.mapper();
		// as the window's "Generar" does with the selected rows
		mapper.clear();
		// listEntities("TIMAGENES") yields the TIMAGENES and TIMAGENESID rows, and each is added
		// under its table name with the package com.x.
		for (Entity e : mapper.listEntities("TIMAGENES")) {
			mapper.addTable(e.getPk().getTname(), "com.x");
		}
		mapper.setPath(folder.getRoot().getPath());
		mapper.setSourcePath("/java/");
		mapper.setXmlPath("/resources/");
		mapper.process();

		File main = new File(folder.getRoot(), "hbmapper-test/src/main");
		assertTrue(TestDatabase.read(new File(main, "resources/com/x/imag/Imagenes.hbm.xml"))
				.contains("<class name='Imagenes' table='TIMAGENES' >"));
		assertTrue(TestDatabase.read(new File(main, "java/com/x/imag/Imagenes.java"))
				.contains("public class Imagenes implements Serializable,TransportBean,Cloneable{"));
		// A single-column key maps to a plain pk field, so no ImagenesKey class is written.
		assertFalse(new File(main, "java/com/x/imag/ImagenesKey.java").exists());
		assertTrue(TestDatabase.read(new File(main, "resources/com/x/imag/ImagenesId.hbm.xml"))
				.contains("<composite-id name='pk' class='ImagenesIdKey'>"));
		assertTrue(TestDatabase.read(new File(main, "java/com/x/imag/ImagenesId.java"))
				.contains("private ImagenesIdKey pk;"));
		assertTrue(TestDatabase.read(new File(main, "java/com/x/imag/ImagenesIdKey.java"))
				.contains("public ImagenesIdKey(Long pId,Integer pSec){"));
	}
}
