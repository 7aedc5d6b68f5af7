/*
 * Runs HBMapper.main with no arguments and checks that the files for TIMAGENES and TIMAGENESID
 * appear under the default path's hbmapper-test project, in the package
 * com.torravio.hb.persistence.imag. The finally block removes that project even when an assertion
 * fails.
 */
package com.hb.mapper;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;

import org.junit.Test;

public class HBMapperMainTest {

	@Test
	public void mainWritesTimagenesAndTimagenesidUnderTheDefaultPath() throws Exception {
		File project = new File(TestDatabase.mapper().getPath(), "hbmapper-test");
		try {
			HBMapper.main(new String[0]);
			File java = new File(project, "src/main/java/com/torravio/hb/persistence/imag");
			assertTrue(new File(project, "src/main/resources/com/torravio/hb/persistence/imag/Imagenes.hbm.xml").isFile());
			assertTrue(new File(java, "Imagenes.java").isFile());
			assertTrue(new File(java, "ImagenesId.java").isFile());
			assertTrue(new File(java, "ImagenesIdKey.java").isFile());
		}
		finally {
			if (project.exists()) {
				// Reverse order puts children before their folders, so each folder is already
				// empty when it is deleted.
				Files.walk(project.toPath()).sorted(Comparator.reverseOrder()).map(p -> p.toFile()).forEach(File::delete);
			}
		}
	}
}
