package com.hb.mapper;

import com.torravio.common.logger.TorravioLogger;
import com.hb.mapper.map.Entity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.internal.SessionImpl;

/**
 * Representa la funcionalidad encargada de realizar la generacion de archivos
 * .java (pojos), archivos .java (pk), y archivos .hbm.xml (mapeos)
 * 
 */
public class Mapper {
    
    /**
     * Constante que define la composicion de public para escritura
     */
    private static final String PUBLIC = "public ";
    
    /**
     * Constante que define la composicion de Key para escritura
     */
    private static final String KEY = "Key";
    
    /**
     * Constante que define la composicion de import para escritura
     */
    private static final String IMPORT = "import ";

    /**
     * Conexion de la instancia
     */
    private Connection con;

    /**
     * Nombre de la entidad
     */
    private String entity;

    /**
     * Nombre de la tabla a ser generado su mapeo
     */
    private String table;

    /**
     * Si se crean o no las referencias para master detail
     */
    private boolean createReferences;

    /**
     * Columnas de la tabla generadora del mapeo
     */
    private List<MapperColumn> columns;

    /**
     * Nombre del paquete donde se genera el mapeo
     */
    private String packageName;

    /**
     * Nombre del pacquete base
     */
    private String packageBase;

    /**
     * Columnas que hacen referencia a la clave primaria en la tabla
     */
    private List<MapperColumn> primary;

    /**
     * Si es optimistlocking o no
     */
    private boolean optimistic = false;

    /**
     * Columnas que no aceptan nulos
     */
    private List<MapperColumn> notNullable;

    /**
     * Referencias master-detail
     */
    private List<MasterDetail> master;

    /**
     * Nombre de la clase base
     */
    private String sExtends = null;

    /**
     * Nombre de la clase base de implementacion
     */
    private String sImplements = null;

    /**
     * Sesion instancia
     */
    private Session ses;
    /**
     * Entidad instancia
     */
    private Entity ent = null;

    /**
     * Si la entidad se trabaja con historia
     */
    private boolean history = false;

    /**
     * Constructor de la instancia
     * 
     * @param pEntity
     *            Nombre de la entidad
     * @param pTable
     *            Nombre de la tabla
     * @param pPackageBase
     *            Nombre del paquete
     * 
     */
    public Mapper(String pEntity,String pTable,String pPackageBase) {
        // The order here matters. prepareEntity sets createReferences, packageName and the entity
        // name, and findColumns passes those values into each MapperColumn. The table is
        // upper-cased before either query runs, because both bind it as a parameter.
        this.packageBase=pPackageBase;
        // The trailing dot expects prepareEntity to append the subpackage name.
        this.packageName=this.packageBase+".";
        this.ses=HBMapper.getSession();
        this.con=((SessionImpl)this.ses).connection();
        this.table=pTable.toUpperCase();
        this.prepareEntity(pEntity);
        this.findColumns();
        this.findMasterDetailReferences();
    }

    /**
     * - Formatea el constructor de la entidad
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void createClassConstructor(PrintWriter pw) throws Exception {
        pw.println("/**Contructor por defecto*/");
        pw.println(PUBLIC + this.entity + "(){}");
        pw.println("/**Contructor de " + this.entity);
        String parameters = this.getKeyClassName() + " pPk";
        pw.println("@param pPk Clave Primaria del entity");
        // Key columns are left out because they arrive through the pPk parameter. Only the
        // remaining non-null columns become constructor parameters.
        for (MapperColumn mc : this.notNullable) {
            if (mc.isPk()) {
                continue;
            }
            mc.formatJavaDocParam(pw);
            String par = mc.getParameterFormat();
            if (par.compareTo("") == 0) {
                continue;
            }
            parameters += "," + par;
        }
        pw.println("*/");
        pw.println(PUBLIC + this.entity + "(" + parameters + "){");
        pw.println(" pk=pPk;");
        // Assignments are generated for the same non-key, non-null columns that were documented
        // above.
        for (MapperColumn mc : this.notNullable) {
            if (mc.isPk()) {
                continue;
            }
            mc.formatAssign(pw);
        }
        pw.println("}");
    }

    /**
     * Formatea el constructor de la clave primaria
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void createKeyConstructor(PrintWriter pw) throws Exception {
        pw.println("/**Contructor por defecto*/");
        pw.println(PUBLIC + this.entity + "Key(){}");
        pw.println("/**Contructor de " + this.entity + KEY);
        String parameters = "";
        boolean first = true;
        for (MapperColumn mc : this.primary) {

            mc.formatJavaDocParam(pw);
            String par = mc.getParameterFormat();
            if (par.compareTo("") == 0) {
                continue;
            }
            // The first flag keeps a comma from being put before the first parameter, as the key
            // constructor has no leading pPk.
            parameters += (first ? "" : ",") + par;
            first = false;
        }
        pw.println("*/");
        pw.println(PUBLIC + this.entity + "Key(" + parameters + "){");
        for (MapperColumn mc : this.primary) {
            mc.formatAssign(pw);
        }
        pw.println("}");
    }

    /**
     * Encuentra las columnas de la tabla y los almacena en una tabla interna
     * 
     */
    private void findColumns() {

        this.columns = new ArrayList<MapperColumn>();
        this.primary = new ArrayList<MapperColumn>();
        this.notNullable = new ArrayList<MapperColumn>();
        // The PK column is the column's position in the primary key constraint, falling back to
        // isPk when there is none. Sorting by PK places key columns in key order, and non-key
        // columns follow in column_id order.
        String sql = "select t.COLUMN_NAME NAME,       t.DATA_TYPE TYPE,       " + "nvl(t.DATA_PRECISION ,t.DATA_LENGTH) LENGTH,       "
                + "t.DATA_PRECISION PRECISION,       t.DATA_SCALE SCALE,       " + "t.NULLABLE NULLABLE,       c.comments COMMENTS,       "
                + "nvl((select c2.position          " + "from user_constraints c1, user_cons_columns c2         "
                + "where c1.table_name = t.TABLE_NAME and " + "c1.constraint_type = 'P' and               c2.constraint_name = "
                + "c1.constraint_name and               c1.table_name = c2.table_name "
                + "and               c2.column_name = c.column_name)," + "isPk(t.TABLE_NAME,t.COLUMN_NAME)) PK,       "
                + "(select '1'          from user_constraints c1, user_cons_columns c2         where c1.table_name = t.TABLE_NAME and "
                + "c1.constraint_type = 'R' and               " + "c2.constraint_name = c1.constraint_name "
                + "and               c1.table_name = c2.table_name and       "
                + "        c2.column_name = c.column_name and rownum<2) FK  " + "from user_tab_columns t, user_col_comments c where "
                + "t.TABLE_NAME = ? and t.TABLE_NAME = c.table_name and       t.COLUMN_NAME = c.column_name order by PK,t.column_id";
        // Table names that begin with "V" are read from tcamposconsultablesid rather than the data
        // dictionary. This query returns the same column aliases, so record2Map can read both
        // result sets the same way.
        if (this.table.toUpperCase().indexOf("V") == 0) {
            sql = "select  t.campobase NAME,\t\t\t\t        t.tipodatobase TYPE,\t\t\t\t        "
                    + "t.longitud LENGTH,\t\t\t\t        t.longitud PRECISION,\t\t\t\t        t.decimales SCALE,"
                    + "\t\t\t\t        decode(t.mandatorio,'1','N','Y') NULLABLE,\t\t\t\t       ' ' COMMENTS,"
                    + "\t\t\t\t        t.PRIMARYKEY PK, '1' FK  from tcamposconsultablesid t where t.tablabase=?";

        }
        PreparedStatement pst = null;
        ResultSet rst = null;

        try {

            pst = con.prepareStatement(sql);
            pst.setString(1, this.table);
            rst = pst.executeQuery();
            while (rst.next()) {
                MapperColumn mc = this.record2Map(rst);
                if (!mc.isNullable()) {
                    this.notNullable.add(mc);
                }
                if (mc.isPk()) {
                    this.primary.add(mc);
                } else {
                    this.columns.add(mc);
                }
            }
            // A result with rows but no key column means the table has no primary key. An empty
            // result means the table does not exist. Both cases are rethrown as an Error by the
            // catch below.
            if (this.primary.size() < 1) {
                if (this.columns.size() > 0) {
                    throw new Exception("LA TABLA " + this.table + " NO TIENE CLAVE PRIMARIA");
                } else {
                    throw new Exception("LA TABLA " + this.table + " NO EXISTE");
                }
            }

        } catch (Exception e) {
            // Every failure here becomes an unchecked Error, so the constructor declares no
            // checked exception.
            throw new Error(e);
        } finally {
            try {
                if (rst != null) {
                    rst.close();
                }
                if (pst != null) {
                    pst.close();
                }
            } catch (Exception e) {
                TorravioLogger.getLogger().error(e);
            }
        }

    }

    /**
     * Busca las tablas relacionadas con la tabla actual que mapea
     * 
     */
    private void findMasterDetailReferences() {
        // The third column builds the referenced class name from tcampos.refe: a lower-cased
        // substring starting at position 2, then a dot, then the character at position 6 in upper
        // case, then the remainder in lower case. It is resolved under packageBase below.
        String sql = "select d.constraint_name,        f.detail,        "
                + "substr(lower(f.refe), 2, 4) || '.' ||        substr(upper(f.refe), 6, 1) ||        "
                + "substr(lower(f.refe), 7, length(f.refe))   from user_constraints c, "
                + "user_constraints d, tcampos f  where c.table_name = ?   " + " and c.constraint_type = 'P'    and c.constraint_name = "
                + "d.r_constraint_name    and f.fk = d.constraint_name   " + " and f.make = '1'";
        PreparedStatement pst = null;
        ResultSet rst = null;
        // The list is reset here, so references found in an earlier run of this instance are
        // discarded.
        this.master = new ArrayList<MasterDetail>();
        // Master-detail references are made only when the Entity row turns reference creation on.
        if (!this.createReferences) {
            return;
        }
        try {
            pst = con.prepareStatement(sql);
            pst.setString(1, this.table);
            rst = pst.executeQuery();
            while (rst.next()) {
                // Each detail table that references this table's primary key, and is flagged with
                // make = '1', becomes one master-detail reference.
                MasterDetail md = new MasterDetail(rst.getString(1), rst.getString(2), this.packageBase + "." + rst.getString(3), con);
                this.master.add(md);
            }
        } catch (Exception e) {
            throw new Error(e);
        } finally {
            try {
                if (rst != null) {
                    rst.close();
                }
                if (pst != null) {
                    pst.close();
                }
            } catch (Exception e) {
                TorravioLogger.getLogger().error(e);
            }
        }

    }

    /**
     * Formatea los datos basicos de la clase (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatBasicsJava(PrintWriter pw) throws Exception {
        pw.println("/** Nombre de la Tabla " + this.table.toUpperCase() + " */");
        pw.println("public static final String TABLE_NAME = \"" + this.table.toUpperCase() + "\";");
        pw.println("/** HashCode asociado con la Instancia*/");
        pw.println("private int hashValue = 0;");
        pw.println("/** Version de la Clase*/");
        pw.println("private static final long serialVersionUID = 1L;");
    }

    /**
     * Formatea los datos correspondientes al cloneamiento (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatClassCloneable(PrintWriter pw) throws Exception {
        pw.println("public Object cloneMe() throws Exception{");
        pw.println("  " + this.entity + " p=(" + this.entity + ")this.clone();");
        if (this.isKeyClassNeeded()) {
            // The composite key object is cloned too, so the copy and the original do not share
            // one key instance.
            pw.println("  p.setPk((" + this.entity + "Key)this.pk.cloneMe());");
        }
        pw.println("  return p;");
        pw.println("}");
    }

    /**
     * Formatea los datos correspondientes a la comparacion (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatClassCompare(PrintWriter pw) throws Exception {
        pw.println("/**Implementacion de la comparacion de la entidad " + this.entity);
        pw.println("@param rhs Elemento de Comparacion");
        pw.println("@return el resultado de la comparacion");
        pw.println("*/");
        pw.println("public boolean equals(Object rhs){");
        pw.println("    if (rhs == null){return false;}");
        pw.println("    if (! (rhs instanceof " + this.entity + ")){return false;}");
        pw.println("    " + this.entity + " that = (" + this.entity + ") rhs;");
        // Two entities are equal only when both have a pk and the pks are equal. Entities without
        // a pk are never equal, not even to themselves.
        pw.println("    if (this.getPk() == null || that.getPk() == null){");
        pw.println("        return false;}");
        pw.println("    return (this.getPk().equals(that.getPk()));");
        pw.println("}");
    }

    /**
     * Formatea los datos correspondientes al codigo de hash (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatClassHash(PrintWriter pw) throws Exception {
        pw.println("/**Implementaci\u00ef\u00bf\u00bdn del metodo hashCode de la la entidad " + this.entity);
        pw.println("@return el hashCode la instancia");
        pw.println("*/");
        pw.println("public int hashCode()    {");
        // The generated hashCode caches its result, with 0 meaning "not computed yet". A hash that
        // really equals 0 is recomputed on every call.
        pw.println("    if (this.hashValue == 0){");
        pw.println("        int result = 17;");
        // An entity without a pk answers the identity hash of its superclass, uncached, so the hash
        // follows the pk once it is assigned.
        pw.println("        if (this.getPk() == null){");
        pw.println("            return super.hashCode();");
        pw.println("        }else{");
        pw.println("            result = this.getPk().hashCode();");
        pw.println("        }");
        pw.println("        this.hashValue = result;");
        pw.println("    }");
        pw.println("    return this.hashValue;");
        pw.println("}");
    }

    /**
     * Obtiene la cabezera (import's) correspondientes de la clase (sin
     * columnas)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatClassImports(PrintWriter pw) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        m.put("import java.io.Serializable;", "");
        m.put("import java.lang.reflect.Field;", "");
        m.put("import com.torravio.common.TransportBean;", "");
        // AbstractExpire is imported only when history is on, which is also the only case where
        // the class may extend it.
        if (this.history) {
            m.put("import com.torravio.common.hb.AbstractExpire;", "");
        }
        this.formatClassImportsColumns(m);
        for (MasterDetail col : this.master) {
            List<String> im = col.getImportData();
            for (String dt : im) {
                m.put(IMPORT + dt + ";", "");
            }
        }
        for (MapperColumn col : this.primary) {
            List<String> im = col.getImportData();
            for (String dt : im) {
                m.put(IMPORT + dt + ";", "");
            }
        }
        pw.println();
        // The map is used as a set, so an import shared by several columns is printed once.
        // HashMap gives no ordering, so the order of the imports can differ between runs.
        for (String imp : m.keySet()) {
            pw.println(imp);
        }
        pw.println();
    }

    /**
     * Obtiene la cabezera (import's) correspondientes de la clase (solo
     * columnas)
     * 
     * @param pImports
     *            Mapa donde se acumulan los import's
     * @throws Exception
     */
    private void formatClassImportsColumns(Map<String, String> pImports) throws Exception {
        for (MapperColumn col : this.columns) {
            List<String> im = col.getImportData();
            for (String dt : im) {
                pImports.put(IMPORT + dt + ";", "");
            }
        }

    }

    /**
     * Formatea los datos correspondientes a la clave primaria (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatClassPKData(PrintWriter pw) throws Exception {
        pw.println("/**");
        pw.println("* Clave primaria de la Entidad " + this.entity);
        pw.println("*/");
        if (this.isKeyClassNeeded()) {
            pw.println("private " + this.getKeyClassName() + " pk;");
        } else {
            // With a single key column, the pk field takes that column's simple Java type. primary
            // is never empty here, because findColumns throws when it is.
            pw.println("private " + this.primary.get(0).getJavaSimple() + " pk;");
        }
    }

    /**
     * Formatea los get y set correspondientes a la clave primaria (clave
     * version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatClassPKDataGS(PrintWriter pw) throws Exception {
        String className = "";
        if (this.isKeyClassNeeded()) {
            className = this.getKeyClassName();
        } else {
            className = this.primary.get(0).getJavaSimple();
        }
        pw.println("/**Entrega la Clave primaria de " + this.entity);
        pw.println("@return El objeto que referencia a la Clave primaria de " + this.entity);
        pw.println("*/");
        pw.println(PUBLIC + className + " getPk(){");
        pw.println("  return pk;");
        pw.println("}");
        pw.println("/**Fija un nuevo valor a la Clave primaria de " + this.entity);
        pw.println("@param pPk El objeto que referencia a la nueva Clave primaria de " + this.entity);
        pw.println("*/");
        pw.println("public void setPk(" + className + " pPk){");
        pw.println("  pk=pPk;");
        pw.println("}");
    }

    /**
     * Formatea las columnas con su respectivo mapeo XML de Hibernate
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatColumns(PrintWriter pw) throws Exception {
        for (MapperColumn col : this.columns) {
            // With optimistic locking, VERSIONCONTROL is emitted as the <version> element in
            // getXMLMapping, so listing it again as a property would map the column twice.
            if (this.optimistic && col.getName().toUpperCase().compareTo("VERSIONCONTROL") == 0) {
                continue;
            }
            pw.println("\t" + col.formatProperty());
        }
        for (MasterDetail md : this.master) {
            pw.println("\t" + md.formatProperty());
        }
    }

    /**
     * Formatea las columnas correpondiente a la parte version
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatColumnsJava(PrintWriter pw) throws Exception {
        for (MapperColumn col : this.columns) {
            pw.println(col.formatJava());
        }
        for (MasterDetail md : this.master) {
            pw.println(md.formatJava());
        }
    }

    /**
     * Formatea la parte de get y set de las columnas (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatColumnsJavaGS(PrintWriter pw) throws Exception {
        for (MapperColumn col : this.columns) {
            pw.println(col.formatJavaGetSet());
        }
        for (MasterDetail md : this.master) {
            pw.println(md.formatJavaGetSet());
        }
    }

    /**
     * Formatea el metodo createInstance (clave version)
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatCreateInstance(PrintWriter pw) throws Exception {
        pw.println("/**Implementaci\ufffdn de la creaci\ufffdn de un bean en blanco" + this.entity);
        pw.println("*/");
        pw.println("public Object createInstance() throws Exception{");
        pw.println(" " + this.entity + " instance=new " + this.entity + "();\t");
        // A composite-key entity gets an empty key object, so callers can set key fields without a
        // null check.
        if (this.isKeyClassNeeded()) {
            pw.println(" instance.setPk(new " + this.entity + "Key());");
        }
        pw.println(" return instance;");
        pw.println("}");
    }

    /**
     * Formatea los metodos requeridos para el manejo de historia de la
     * entidad
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatHistoryNeededMethods(PrintWriter pw) throws Exception {
        pw.println("public Object getId() {");
        pw.println("  return this.pk;");
        pw.println("}");
    }

    /**
     * Formatea la parte de los PK en formato XML
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKey(PrintWriter pw) throws Exception {
        if (this.isKeyClassNeeded()) {
            // The composite-id is named pk, matching the pk field and the getPk and setPk
            // accessors generated in the entity.
            pw.println("<composite-id name='pk' class='" + this.entity + "Key'>");
            for (MapperColumn mc : this.primary) {
                pw.println("\t" + mc.formatComposeKey());
            }
            pw.println("</composite-id>");
        } else {
            // A single key column writes its own id element.
            this.primary.get(0).formatSinglePK(pw);
        }
    }

    /**
     * Formatea el metodo clone de la entidad PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyClone(PrintWriter pw) throws Exception {

        pw.println("public Object cloneMe() throws Exception {");
        pw.println("  return this.clone();");
        pw.println("}");
    }

    /**
     * Formatea el metodo equals de la entidad PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyEquals(PrintWriter pw) throws Exception {
        // Each key column also gets a PK_ constant holding its upper-cased name.
        for (MapperColumn mc : this.primary) {
            pw.println("public static final String PK_" + mc.getName().toUpperCase() + "=\"" + mc.getName().toUpperCase() + "\";");
        }

        pw.println("/**Implementaci\ufffdn de la comparaci\ufffdn de " + this.entity + KEY);
        pw.println("@param o Objeto de comparaci\u00ef\u00bf\u00bdn");
        pw.println("*/");
        pw.println("public boolean equals(Object o){");
        pw.println("  if (o == null){return false;}");
        pw.println("  if (! (o instanceof " + this.entity + "Key)){return false;}");
        pw.println("  " + this.entity + "Key that = (" + this.entity + "Key) o;");
        for (MapperColumn mc : this.primary) {
            mc.formatCompare(pw);
        }
        pw.println("  return true;");
        pw.println("}");
    }

    /**
     * Formatea el metodo hash de la entidad PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyHash(PrintWriter pw) throws Exception {
        pw.println("/**Implementaci\ufffdn del m\ufffdtodo hashCode bajo el patr\ufffdn de Bloch");
        pw.println("@return hashCode de la instancia " + this.entity + KEY);
        pw.println("*/");
        pw.println("public int hashCode(){");
        pw.println("  if (this.hashValue == 0){");
        pw.println("    int result = 17;");
        // Each key column adds its own term to the running result, which starts at 17.
        for (MapperColumn mc : this.primary) {
            mc.formatHash(pw);
        }
        pw.println("    this.hashValue = result;");
        pw.println("  }");
        pw.println("  return this.hashValue;");
        pw.println("}");
    }

    /**
     * Formatea los metodos requeridos para el manejo de historia de la
     * entidad PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyHistoryNeededMethods(PrintWriter pw) throws Exception {
        pw.println("public Object getId() {");
        pw.println("  return null;");
        pw.println("}");
    }

    /**
     * Obtiene la cabezera (import's) correspondientes de la clase PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyImports(PrintWriter pw) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        m.put("import java.io.Serializable;", "");
        m.put("import java.lang.reflect.Field;", "");
        if (this.history) {
            m.put("import com.torravio.common.hb.AbstractExpire;", "");
            m.put("import com.torravio.common.hb.ManejaHistory;", "");
        }
        for (MapperColumn col : this.primary) {
            List<String> im = col.getImportData();
            for (String dt : im) {
                m.put(IMPORT + dt + ";", "");
            }
        }
        pw.println();
        for (String imp : m.keySet()) {
            pw.println(imp);
        }
        pw.println();

    }

    /**
     * Formatea las columnas correpondiente a la parte version de la entidad PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyJava(PrintWriter pw) throws Exception {
        for (MapperColumn col : this.primary) {
            pw.println(col.formatJava());
        }
    }

    /**
     * Formatea la parte de get y set de las columnas (clave version) de la
     * entidad PK
     * 
     * @param pw
     *            Buffer de recepcion
     * @throws Exception
     */
    private void formatKeyJavaGS(PrintWriter pw) throws Exception {
        for (MapperColumn col : this.primary) {
            pw.println(col.formatJavaGetSet());
        }
    }

    /**
     * Formatea el metodo toString
     * 
     * @param pw
     *            Buffer de recepcion
     * @param pPrefix
     *            Prefijo del campo
     * @throws Exception
     */
    private void formatToString(PrintWriter pw, String pPrefix) throws Exception {
        pw.println("/**Implementaci\ufffdn toString");
        pw.println("*/");
        pw.println("public String toString() {");
        pw.println("\tField[]fs=this.getClass().getDeclaredFields();");
        pw.println("\tString data=\"\";");
        pw.println("\tfor(Field f:fs){");
        pw.println("\t try{\t");
        pw.println("\t String name=f.getName();");
        pw.println("\t if(name.compareTo(\"hashValue\")==0||name.compareTo(\"serialVersionUID\")==0){continue;}");
        // Any non-empty prefix makes each field label start with "pk.". The generated loop skips
        // hashValue and serialVersionUID.
        pw.println("\t\tdata+=" + (pPrefix.compareTo("") == 0 ? "" : "\"pk.\"+") + "name+\"=\"+f.get(this)+\";\";");
        pw.println("\t }catch(Exception e){");
        pw.println("\t\t continue;");
        pw.println("\t }");
        pw.println("\t\t}");
        pw.println("\t\tif(data.compareTo(\"\")==0){");
        pw.println("\t\tdata=super.toString();");
        pw.println("\t\t}");
        pw.println("\treturn data;");
        pw.println("\t}");
    }

    /**
     * Obtiene el la cadena de definicion de la entidad
     * 
     * @return Cadena con la clase
     * @throws Exception
     */
    public String getClassData() throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("package " + this.packageName + ";");
        this.formatClassImports(pw);
        String ext = "";
        if (this.history) {
            ext = " extends AbstractExpire ";
        }
        pw.println("/**Clase que implementa la entidad de Hibernate que hace referencia a la tabla " + this.table + "*/");

        // A configured base class takes priority over AbstractExpire. With history on and a custom
        // base class, AbstractExpire is imported but not extended.
        pw.println("public class " + this.entity + (this.sExtends == null ? ext : " extends " + this.sExtends)
                + " implements Serializable,TransportBean,Cloneable" + (this.sImplements == null ? "" : "," + this.sImplements) + "{");
        // This call order fixes the layout of the generated class: constants, the pk field,
        // columns, constructors, accessors, then the equals, hashCode, toString, createInstance
        // and clone methods.
        this.formatBasicsJava(pw);
        this.formatClassPKData(pw);
        this.formatColumnsJava(pw);
        this.createClassConstructor(pw);
        this.formatClassPKDataGS(pw);
        this.formatColumnsJavaGS(pw);
        this.formatClassCompare(pw);
        this.formatClassHash(pw);
        this.formatToString(pw, "");
        this.formatCreateInstance(pw);
        this.formatClassCloneable(pw);
        if (this.history) {
            this.formatHistoryNeededMethods(pw);
        }
        pw.println("}");
        String data = sw.toString();
        pw.close();
        return data;
    }

    /**
     * Obtiene la instancia de conexion
     * 
     * @return Conexion
     */
    public Connection getCon() {
        return con;
    }

    /**
     * Obtiene la instancia de Entidad tipo entity
     * 
     * @return Elemento de tipo entity
     */
    public Entity getEnt() {
        return ent;
    }

    /**
     * Obtiene el nombre de la entidad
     * 
     * @return Nombre de la entidad
     */
    public String getEntity() {
        return this.entity;
    }

    /**
     * Obtiene el la cadena de definicion de la entidad PK
     * 
     * @return Cadena con la clase
     * @throws Exception
     */
    public String getKeyClassData() throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("package " + this.packageName + ";");
        this.formatKeyImports(pw);
        pw.println("/**Clase que hace referencia a la Clave Primaria de " + this.table + "*/");

        // With history on, the key class extends AbstractExpire and implements ManejaHistory. Both
        // are imported by formatKeyImports.
        pw.println("public class " + this.entity + "Key " + (this.history ? " extends AbstractExpire" : " ")
                + "  implements Serializable,Cloneable" + (this.history ? ",ManejaHistory" : "") + "{");
        this.formatBasicsJava(pw);
        this.formatKeyJava(pw);
        this.createKeyConstructor(pw);
        this.formatKeyJavaGS(pw);
        this.formatKeyEquals(pw);
        this.formatKeyHash(pw);
        this.formatKeyClone(pw);
        this.formatToString(pw, "pk");
        if (this.history) {
            this.formatKeyHistoryNeededMethods(pw);
        }
        pw.println("}");
        String data = sw.toString();
        pw.close();
        return data;
    }

    /**
     * Obtiene el nombre de la clase de llavoe primarias
     * 
     * @return Nombre de la entidad de llaves
     * @throws Exception
     */
    public String getKeyClassName() throws Exception {
        String data = "";
        if (!this.isKeyClassNeeded()) {
            data = this.primary.get(0).getJavaSimple();
        } else {
            data = this.entity + KEY;
        }
        return data;
    }

    /**
     * Obtiene el nombre del paquete
     * 
     * @return Nombre del paquete
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Obtiene el nombre de la tabla
     * 
     * @return Nombre de la tabla
     */
    public String getTable() {
        return table;
    }

    /**
     * Obtiene el XML que define el mapeo Hibernate
     * 
     * @return XML generado
     * @throws Exception
     */
    public String getXMLMapping() throws Exception {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.println("<?xml version='1.0' encoding='UTF-8'?>");
        pw
                .println("<!DOCTYPE hibernate-mapping PUBLIC '-//Hibernate/Hibernate Mapping DTD 3.0//EN' 'http://www.hibernate.org/dtd/hibernate-mapping-3.0.dtd' >");
        pw.println("<hibernate-mapping package='" + this.packageName + "' auto-import='true'>");
        pw.println("<class name='" + this.entity + "' table='" + this.table + "' "
                + ">");
        this.formatKey(pw);
        // This version element must follow the id and precede the properties, matching the
        // Hibernate mapping DTD order.
        if (this.optimistic) {
            pw.println("<!-- OPTIMISTIC LOCKING-->");
            pw.println("<version name='versioncontrol' column='VERSIONCONTROL'/>");
        }
        this.formatColumns(pw);
        // Custom insert and update SQL from the Entity row replaces the statements Hibernate would
        // generate. Each part is written only when it is present.
        if(ent != null && ent.getInsertdml()!=null){
            pw.print("<sql-insert>");
            pw.print(ent.getInsertdml().replace("&", "&amp;").replace("<", "&lt;"));
            pw.print("</sql-insert>");
        }
        if(ent != null && ent.getUpdatedml()!=null){
            pw.print("<sql-update>");
            pw.print(ent.getUpdatedml().replace("&", "&amp;").replace("<", "&lt;"));
            pw.print("</sql-update>");
        }
        pw.println("</class>");
        pw.println("</hibernate-mapping>");

        String data = sw.toString();
        pw.close();
        return data;
    }

    /**
     * Determina si las referencias master detail son creadas o no
     * 
     * @return si son creadas o no estas referencias
     */
    public boolean isCreateReferences() {
        return createReferences;
    }

    /**
     * Indica si la entidad PK se necesita o no
     * 
     * @return si se necsita esta o no
     * @throws Exception
     */
    public boolean isKeyClassNeeded() throws Exception {
        // A separate EntityKey class is generated only for composite keys. A single key column is
        // mapped directly with its own Java type.
        return this.primary.size() > 1;
    }

    /**
     * Indica si la entidad es optimistic
     * 
     * @return Si la entidad es o no optimistic
     */
    public boolean isOptimistic() {
        return optimistic;
    }

    /**
     * Prepara la entidad para realizar mapeo
     * 
     * @param pEntity
     *            Nombre de la entidad
     */
    private void prepareEntity(String pEntity) {
        String hql = "from com.hb.mapper.map.Entity p where p.pk.tname=:tname";
        // This list is reset again by findMasterDetailReferences, which the constructor calls
        // afterwards.
        this.master = new ArrayList<MasterDetail>();
        Query q = this.ses.createQuery(hql);
        q.setString("tname", this.table);
        List l = q.list();
        Iterator it = l.iterator();
        String sEntity = null;
        String sPac = null;
        // Only the first matching Entity row is used. With no row, the name and package are
        // derived from the arguments instead.
        if (it.hasNext()) {
            this.ent = (Entity) it.next();
            // Only the exact value "1" turns optimistic locking and reference creation on; any
            // other value leaves them off.
            this.optimistic = (this.ent.getOptimisticlocking().compareTo("1") == 0);
            this.createReferences = (this.ent.getCreatereferences().compareTo("1") == 0);
            try {
                // A null history flag surfaces here as a NullPointerException and is read as "no
                // history".
                this.history = (this.ent.getHistory().compareTo("1") == 0);
            } catch (NullPointerException e) {
                this.history = false;
            }
            sEntity = this.ent.getPk().getEntity();
            sPac = this.ent.getPk().getPac();
            this.sExtends = this.ent.getJavaextends();
            this.sImplements = this.ent.getJavaimplements();
        }
        if (sEntity != null) {
            this.entity = sEntity;
        } else {
            // When no Entity row names the class, the argument is capitalized: "cLIENTE" becomes
            // "Cliente". An empty pEntity makes substring throw.
            this.entity = pEntity.substring(0, 1).toUpperCase() + pEntity.substring(1).toLowerCase();
        }
        if (sPac != null) {
            this.packageName += sPac;
        } else {
            // Without a configured package, characters 2 to 5 of the table name become the
            // subpackage. For example, "TCLIENTE" gives "clie". Table names shorter than five
            // characters make substring throw.
            this.packageName += (this.table.substring(1, 5).toLowerCase());
        }
    }

    /**
     * Obtiene el mapper correspondiente al record actual del recordset
     * 
     * @param pRst
     *            Recordset posicionado en el registro actual
     * @return Mapper correspondeinte al elemento actual del recordset
     * @throws Exception
     */
    private MapperColumn record2Map(ResultSet pRst) throws Exception {
        // The column is nullable only when the NULLABLE value is exactly "Y".
        MapperColumn m = new MapperColumn(pRst.getString("COMMENTS"), pRst.getInt("LENGTH"), pRst.getString("NAME"),
                (pRst.getString("NULLABLE").compareTo("Y") == 0), pRst.getString("TYPE"), this.con, this.table, this.createReferences,
                this.packageName, this.packageBase);
        // Precision and scale come from the query. Through getInt, a NULL value becomes 0.
        m.setPrecision(pRst.getInt("PRECISION"));
        m.setScale(pRst.getInt("SCALE"));
        // getInt returns 0 for SQL NULL, so 0 means the column is not part of the key. Any other
        // value is its 1-based position in the key.
        int pk = pRst.getInt("PK");
        TorravioLogger.getLogger().debug(m.getName() + " " + pk);
        if (pk != 0) {
            m.setPk(true);
            m.setPkOrder(pk);
        }
        // FK is '1' when the column takes part in any referential constraint, and NULL (read as 0)
        // otherwise.
        int fk = pRst.getInt("FK");
        if (fk != 0) {
            m.setFk(true);
        }
        TorravioLogger.getLogger().debug(">>>>>>>>>>>>"+this.primary);
        return m;
    }

    /**
     * Fija la conexion de la instancia
     * 
     * @param con
     *            Conexion de la instancia
     */
    public void setCon(Connection con) {
        this.con = con;
    }

    /**
     * Fija si se crean las referencias master (detail) en las clases del mapeo
     * 
     * @param createReferences
     *            si se crean las referencias o no
     */
    public void setCreateReferences(boolean createReferences) {
        this.createReferences = createReferences;
    }

    /**
     * Indica el nombre de la entidad
     * 
     * @param entity
     *            Nombre de la entidad
     */
    public void setEntity(String entity) {
        this.entity = entity;
    }

    /**
     * Fija si la entidad es optimistic o no
     * 
     * @param optimistic
     *            Si la entidad es optimistic o no
     */
    public void setOptimistic(boolean optimistic) {
        this.optimistic = optimistic;
    }

    /**
     * Fija el nombre del paquete donde se encuentra la definicion de la entidad
     * 
     * @param packageName
     *            Nombre del paquete
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Fija el nombre de la tabla
     * 
     * @param table
     *            Nombre de la tabla
     */
    public void setTable(String table) {
        this.table = table;
    }

}
