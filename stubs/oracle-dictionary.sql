-- Stand-in for the Oracle data dictionary that the generator reads (user_tab_columns,
-- user_col_comments, user_constraints, user_cons_columns) and for the schema's function isPk,
-- over H2's INFORMATION_SCHEMA in Oracle mode, with Oracle's column names and values.
-- Run on every connection (INIT in hibernate.cfg.xml), so each statement may run again.
CREATE OR REPLACE VIEW USER_TAB_COLUMNS AS
SELECT TABLE_NAME, COLUMN_NAME,
	CASE WHEN DATA_TYPE IN ('NUMERIC', 'DECIMAL', 'DECFLOAT', 'INTEGER', 'BIGINT', 'SMALLINT', 'TINYINT') THEN 'NUMBER'
		WHEN DATA_TYPE = 'CHARACTER VARYING' THEN 'VARCHAR2'
		WHEN DATA_TYPE = 'CHARACTER' THEN 'CHAR'
		WHEN DATA_TYPE = 'DATE' OR DATA_TYPE = 'TIMESTAMP' AND DATETIME_PRECISION = 0 THEN 'DATE'
		WHEN DATA_TYPE = 'CHARACTER LARGE OBJECT' THEN 'CLOB'
		WHEN DATA_TYPE = 'BINARY LARGE OBJECT' THEN 'BLOB'
		ELSE DATA_TYPE END DATA_TYPE,
	CASE WHEN NUMERIC_PRECISION IS NOT NULL THEN 22
		WHEN DATA_TYPE LIKE '% LARGE OBJECT' THEN 4000
		WHEN DATA_TYPE = 'DATE' OR DATA_TYPE = 'TIMESTAMP' AND DATETIME_PRECISION = 0 THEN 7
		WHEN DATA_TYPE = 'TIMESTAMP' THEN 11
		ELSE CHARACTER_MAXIMUM_LENGTH END DATA_LENGTH,
	CASE WHEN NUMERIC_PRECISION_RADIX = 10 AND DATA_TYPE <> 'DECFLOAT' THEN NUMERIC_PRECISION END DATA_PRECISION,
	CASE WHEN DATA_TYPE <> 'DECFLOAT' THEN NUMERIC_SCALE END DATA_SCALE,
	CASE IS_NULLABLE WHEN 'YES' THEN 'Y' ELSE 'N' END NULLABLE,
	ORDINAL_POSITION COLUMN_ID
FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA;

CREATE OR REPLACE VIEW USER_COL_COMMENTS AS
SELECT TABLE_NAME, COLUMN_NAME, REMARKS COMMENTS
FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = CURRENT_SCHEMA;

CREATE OR REPLACE VIEW USER_CONSTRAINTS AS
SELECT t.CONSTRAINT_NAME,
	CASE t.CONSTRAINT_TYPE WHEN 'PRIMARY KEY' THEN 'P' WHEN 'FOREIGN KEY' THEN 'R' ELSE 'U' END CONSTRAINT_TYPE,
	t.TABLE_NAME, r.UNIQUE_CONSTRAINT_NAME R_CONSTRAINT_NAME
FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS t
LEFT JOIN INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS r
	ON r.CONSTRAINT_SCHEMA = t.CONSTRAINT_SCHEMA AND r.CONSTRAINT_NAME = t.CONSTRAINT_NAME
WHERE t.TABLE_SCHEMA = CURRENT_SCHEMA AND t.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'FOREIGN KEY', 'UNIQUE');

CREATE OR REPLACE VIEW USER_CONS_COLUMNS AS
SELECT CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION POSITION
FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE TABLE_SCHEMA = CURRENT_SCHEMA;

-- isPk(table, column): the column's position in the table's unique constraint when the table
-- has no primary key, else NULL.
CREATE ALIAS IF NOT EXISTS ISPK AS $$
Integer isPk(java.sql.Connection con, String table, String column) throws java.sql.SQLException {
	java.sql.PreparedStatement pst = con.prepareStatement(
		"select c2.position from user_constraints c1, user_cons_columns c2"
		+ " where c1.table_name = ? and c1.constraint_type = 'U' and c2.constraint_name = c1.constraint_name"
		+ " and c2.table_name = c1.table_name and c2.column_name = ?"
		+ " and not exists (select 1 from user_constraints p where p.table_name = ? and p.constraint_type = 'P')");
	try {
		pst.setString(1, table);
		pst.setString(2, column);
		pst.setString(3, table);
		java.sql.ResultSet rst = pst.executeQuery();
		return rst.next() ? rst.getInt(1) : null;
	} finally {
		pst.close();
	}
}
$$;
