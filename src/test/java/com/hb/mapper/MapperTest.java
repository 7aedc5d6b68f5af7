/*
 * Builds a Mapper for each table of test-tables.sql and checks the text it generates: the XML
 * mapping, the entity class and, for composite keys, the key class. Together the tests cover key
 * kinds, column types, optimistic versioning, custom SQL, sets and many-to-one references, names
 * in camel case, views read from a second column table, and refused tables. The @BeforeClass step
 * must run first, because the Mapper constructor reads the tables' rows.
 */
package com.hb.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules that generating rests on, over the tables of test-tables.sql. */
public class MapperTest {

	@BeforeClass
	public static void openDatabase() throws Exception {
		TestDatabase.mapper();
	}

	/** As HBMapper.addTable builds it. */
	private static Mapper map(String table) {
		return new Mapper(table.substring(5), table, "com.x");
	}

	private static void assertContains(String text, String... parts) {
		for (String part : parts) {
			// The failure message shows the whole generated text, so the missing fragment can be
			// found there.
			assertTrue("missing " + part + " in:\n" + text, text.contains(part));
		}
	}

	@Test
	public void singleKeyIsAnIdAndACompositeKeyGetsAKeyClass() throws Exception {
		// TIMAGENES has the single key ID, so it becomes an id element named pk and a Long pk
		// field, with no key class.
		Mapper single = map("TIMAGENES");
		assertFalse(single.isKeyClassNeeded());
		assertContains(single.getXMLMapping(), "<id name='pk' column='ID' type='java.lang.Long'>");
		assertContains(single.getClassData(), "package com.x.imag;", "private Long pk;");

		// The key ID plus SEC gives a composite-id with one key-property per column. The key class
		// compares each getter in equals and folds them into hashCode with the factor 37.
		Mapper composite = map("TIMAGENESID");
		assertTrue(composite.isKeyClassNeeded());
		assertContains(composite.getXMLMapping(), "<composite-id name='pk' class='ImagenesIdKey'>",
				"<key-property name='id' column='ID' type='java.lang.Long'/>",
				"<key-property name='sec' column='SEC' type='java.lang.Integer'/>");
		assertContains(composite.getKeyClassData(), "public class ImagenesIdKey ", "public Long getId(){",
				"if (! this.getSec().equals(that.getSec())){", "result = result * 37 + (this.getId() == null");
	}

	@Test
	public void columnTypesFollowNumberLengthAndScaleAndTheOtherOracleTypes() throws Exception {
		// Besides the type of each column, the mapping carries not-null from the column and writes
		// the column's description as an XML comment.
		String xml = map("TPERSPERSONAS").getXMLMapping();
		assertContains(xml, "<property name='nombre' column='NOMBRE' type='java.lang.String'  not-null='true' />",
				"<!-- NOMBRE DE LA PERSONA-->",
				"<property name='edad' column='EDAD' type='java.lang.Integer'  not-null='false' />",
				"<property name='saldo' column='SALDO' type='java.math.BigDecimal'",
				"<property name='alta' column='ALTA' type='java.sql.Date'",
				"<property name='notas' column='NOTAS' type='java.sql.Clob'");
		// A Blob column also adds its import to the entity class.
		assertContains(map("TIMAGENES").getClassData(), "import java.sql.Blob;", "private Blob imagen;");
	}

	@Test
	public void optimisticLockingMapsVersioncontrolAsTheVersion() throws Exception {
		Mapper m = map("TPERSPERSONAS");
		// With optimistic locking, VERSIONCONTROL becomes the version element instead of a
		// property, but the class still declares it as a field.
		assertTrue(m.isOptimistic());
		String xml = m.getXMLMapping();
		assertContains(xml, "<version name='versioncontrol' column='VERSIONCONTROL'/>");
		assertFalse(xml.contains("<property name='versioncontrol'"));
		assertContains(m.getClassData(), "private Integer versioncontrol;");
		assertFalse(map("TIMAGENES").getXMLMapping().contains("<version"));
	}

	@Test
	public void customInsertAndUpdateSqlComeFromTheEntityRow() throws Exception {
		// The insert and update statements are copied into sql-insert and sql-update, and a table
		// without them gets neither element.
		assertContains(map("TPERSPERSONAS").getXMLMapping(),
				"<sql-insert>insert into TPERSPERSONAS (ID) values (?)</sql-insert>",
				"<sql-update>update TPERSPERSONAS set NOMBRE=? where ID=?</sql-update>");
		assertFalse(map("TIMAGENES").getXMLMapping().contains("<sql-"));
	}

	@Test
	public void aDetailMadeInTcamposBecomesASetOfTheMasterWhenReferencesAreCreated() throws Exception {
		// The detail's IDPERSONA column becomes the set's key, and the class gets a Set field with
		// its getter.
		Mapper m = map("TPERSPERSONAS");
		assertContains(m.getXMLMapping(), "<set name='direcciones' lazy='false' >", "<column name='IDPERSONA'/>",
				"<one-to-many class='com.x.pers.Direcciones' />");
		assertContains(m.getClassData(), "import java.util.Set;", "public Set getDirecciones(){");
		// TIMAGENES, with references off, leaves out the set of its made detail TIMAGENESID
		assertFalse(map("TIMAGENES").getXMLMapping().contains("<set"));
	}

	@Test
	public void aForeignKeyInFfieldsBecomesAManyToOneWhenReferencesAreCreated() throws Exception {
		// IDPERSONA points at TPERSPERSONAS, so it becomes a Personas field named persona. Inside
		// the composite key of TPERSDIRECCIONES the same link is a key-many-to-one.
		Mapper m = map("TPERSTELEFONOS");
		assertTrue(m.isCreateReferences());
		assertContains(m.getXMLMapping(),
				"<many-to-one name='persona'  class='com.x.pers.Personas'  not-null='true' >",
				"<column name='IDPERSONA' />");
		assertContains(m.getClassData(), "private Personas persona;", "public Personas getPersona(){");

		assertContains(map("TPERSDIRECCIONES").getXMLMapping(),
				"<key-many-to-one name='idPersona' class='com.x.pers.Personas'>");
	}

	@Test
	public void namesDeclaredInGeneratedClassesAgreeWithTheirUses() throws Exception {
		assertContains(map("TPERSPERSONAS").getClassData(), "private Set direcciones;", "return direcciones;");
		String key = map("TPERSDIRECCIONES").getKeyClassData();
		// The getter is getIdPersona, matching the camel-case name idPersona, in the getter, in
		// equals and in hashCode; a getIdpersona spelling would not compile against the field.
		assertContains(key, "public Personas getIdPersona(){", "if (this.getIdPersona() == null",
				"(this.getIdPersona() == null ? 0 : this.getIdPersona().hashCode())");
		assertFalse(key.contains("getIdpersona"));
	}

	@Test
	public void aTableStartingWithVReadsItsColumnsFromTcamposconsultablesid() throws Exception {
		// A table starting with V takes its key CODIGO and its column TOTAL from that table's
		// rows.
		assertContains(map("VPERSRESUMEN").getXMLMapping(), "<id name='pk' column='CODIGO' type='java.lang.Integer'>",
				"<property name='total' column='TOTAL' type='java.math.BigDecimal'  not-null='false' />");
	}

	@Test
	public void aTableWithoutPrimaryKeyOrThatDoesNotExistIsRefused() {
		// Each refusal surfaces as an Error whose cause carries the message checked in
		// assertRefused.
		assertRefused("TPERSNOPK", "LA TABLA TPERSNOPK NO TIENE CLAVE PRIMARIA");
		assertRefused("TPERSNADA", "LA TABLA TPERSNADA NO EXISTE");
	}

	private static void assertRefused(String table, String message) {
		try {
			map(table);
			fail(table);
		}
		catch (Error e) {
			assertEquals(message, e.getCause().getMessage());
		}
	}
}
