/*
 * Runs the listing and generating Struts actions on the test database. Their mappings are parsed
 * once from the web application's struts-config.xml into a static ModuleConfig that every test
 * shares. Each test fills a request, calls execute with the mapping for its path, and checks the
 * forward, the request or session attributes and the written files.
 */
package com.hb.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ConfigRuleSet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;
import org.apache.struts.mock.MockHttpServletRequest;
import org.apache.struts.mock.MockHttpServletResponse;
import org.apache.struts.mock.MockHttpSession;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The two actions, with the mappings and forwards of struts-config.xml. */
public class ActionsTest {

	private static ModuleConfig config;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit builds a new instance for each test, so each test starts with an empty request and
	 * session, and parameters added by one test never reach another.
	 */
	private final MockHttpServletRequest request = new MockHttpServletRequest(new MockHttpSession());

	@BeforeClass
	public static void readStrutsConfig() throws Exception {
		// Loads test-tables.sql into the database so the actions find the test tables.
		TestDatabase.mapper();
		config = new ModuleConfigImpl("");
		Digester digester = new Digester();
		// Maps the DTD's public identifier to the copy inside the Struts jar, so the DOCTYPE
		// resolves from the classpath.
		digester.register("-//Apache Software Foundation//DTD Struts Configuration 1.3//EN",
				ActionsTest.class.getResource("/org/apache/struts/resources/struts-config_1_3.dtd").toString());
		// Must come before parse, because the rules of ConfigRuleSet add what they read to the
		// object already on the stack, here the shared config.
		digester.push(config);
		digester.addRuleSet(new ConfigRuleSet());
		// A relative path, so the tests must run from the project root.
		digester.parse(new File("src/main/webapp/WEB-INF/struts-config.xml"));
	}

	private ActionMapping mapping(String path) {
		return (ActionMapping) config.findActionConfig(path);
	}

	@Test
	public void listarSetsTheMatchingRowsAndForwardsToTheListPage() throws Exception {
		// This criterion matches both TIMAGENES and TIMAGENESID, hence the two rows below; row 1
		// is TIMAGENESID.
		request.addParameter("CRITERIA", "TIMAGENES");
		ActionForward forward = new ListarAction().execute(mapping("/listar"), null, request,
				new MockHttpServletResponse());
		assertEquals("/listar.jsp", forward.getPath());
		List data = (List) request.getAttribute("data");
		assertEquals(2, data.size());
		Object[] row = (Object[]) data.get(1);
		assertEquals("TIMAGENESID ImagenesId hbmapper-test", row[0] + " " + row[1] + " " + row[2]);
		assertNull(HBMapper.getSession());
	}

	/**
	 * The source and xml folders go under path/hbmapper-test/src/main, so "/java/" and
	 * "/resources/" give src/main/java and src/main/resources, with the package com.web plus a
	 * table subpackage such as imag.
	 */
	private ActionForward generate(MockHttpServletRequest request, String path, String source) throws Exception {
		request.addParameter("paquete", "com.web");
		request.addParameter("path", path);
		request.addParameter("source", source);
		request.addParameter("xml", "/resources/");
		return new GenerateAction().execute(mapping("/generate"), null, request, new MockHttpServletResponse());
	}

	@Test
	public void generateWritesTheFilesOfTheSelectedTablesAndForwardsToSuccess() throws Exception {
		request.addParameter("Selected", "TIMAGENES");
		request.addParameter("Selected", "TIMAGENESID");
		assertEquals("/generado.jsp", generate(request, folder.getRoot().getPath(), "/java/").getPath());
		assertNull(HBMapper.getSession());
		File java = new File(folder.getRoot(), "hbmapper-test/src/main/java/com/web/imag");
		assertTrue(new File(java, "Imagenes.java").isFile());
		assertTrue(new File(java, "ImagenesIdKey.java").isFile());
		assertTrue(new File(folder.getRoot(), "hbmapper-test/src/main/resources/com/web/imag/ImagenesId.hbm.xml").isFile());
	}

	@Test
	public void generateWithNoneSelectedForwardsToErrorWithErr() throws Exception {
		// With no Selected parameter the action refuses, and leaves its message in the session
		// attribute err.
		assertEquals("/error.jsp", generate(request, folder.getRoot().getPath(), "/java/").getPath());
		assertNotNull(request.getSession().getAttribute("err"));
	}

	@Test
	public void generateForwardsToErrorForASourceFolderOutsideTheProjectOrAFolderItCannotWrite() throws Exception {
		request.addParameter("Selected", "TIMAGENES");
		// Starting from base makes the escape land inside the temporary folder. From
		// base/hbmapper-test/src/main, four ".." steps climb to the root, so the target would be
		// root/outside, which must not be created.
		String path = new File(folder.getRoot(), "base").getPath();
		assertEquals("/error.jsp", generate(request, path, "/../../../../outside/").getPath());
		assertFalse(new File(folder.getRoot(), "outside").exists());

		// A new request is needed because addParameter adds values, and the first request already
		// holds a path and a source.
		MockHttpServletRequest second = new MockHttpServletRequest(new MockHttpSession());
		second.addParameter("Selected", "TIMAGENES");
		// a file, under which no folder can be made
		assertEquals("/error.jsp", generate(second, folder.newFile().getPath(), "/java/").getPath());
		assertNotNull(second.getSession().getAttribute("err"));
		assertNull(HBMapper.getSession());
	}
}
