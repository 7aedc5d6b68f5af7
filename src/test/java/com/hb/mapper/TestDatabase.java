package com.hb.mapper;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.sql.Connection;

import org.h2.tools.RunScript;
import org.hibernate.internal.SessionImpl;

/**
 * The tests' database: the program's own (hibernate.cfg.xml) under the tests' home, target/home,
 * with test-tables.sql loaded once a test run.
 */
public class TestDatabase {

	/**
	 * Static, so the script runs once per JVM and all tests in a run share the loaded rows.
	 */
	private static boolean loaded;

	public static HBMapper mapper() throws Exception {
		HBMapper mapper = new HBMapper();
		if (!loaded) {
			// Runs the script on the program's own Hibernate connection, so the mapper reads the
			// same database.
			Connection con = ((SessionImpl) HBMapper.getSession()).connection();
			RunScript.execute(con, new InputStreamReader(
					TestDatabase.class.getResourceAsStream("/test-tables.sql"), "UTF-8"));
			// Committed so the loaded rows outlast this connection's transaction.
			con.commit();
			loaded = true;
		}
		return mapper;
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}
}
