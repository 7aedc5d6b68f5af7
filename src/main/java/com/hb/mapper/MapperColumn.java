package com.hb.mapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describes one database column and emits its pieces of a generated Java entity and its mapping
 * XML. When references are enabled and the column is a FK, every emitter works from partnerFields
 * instead of the column itself.
 */
public class MapperColumn {
  /**Constante que simboliza el nombre del campo en el hashmap*/
  private static final String FIELD = "field";
  /**Constante que simboliza la referencia para crear el objeto en el hashmap*/
  private static final String REF = "ref";
  /**Constante que simboliza el paquete del objeto referido para crear el objeto referencia en el hashmap*/
  private static final String PAC = "pac";
  /**Utilizada para catalogar el parametro para el constructor*/
  private static final String PARAM_P = "@param p";
  /**Utilizada para cerrar el cajetin de como un String*/
  private static final String CLOSE_BLOCK = "  }";
  /**Nombre de la columna*/
  private String name;
  /**Especifica si la columna es nullable*/
  private boolean nullable = true;
  /**Especifica si es un FK, por default no es FK*/
  private boolean fk = false;
  /**Comentadrio puesto en el campo para establecer su descripcion*/
  private String comments;
  /**Tipo de dato contenido en la columna*/
  private String type;
  /**Especifica si se trata de una PK o no es una PK, por default no es una PK*/
  private boolean pk = false;
  /**Utilizada para concatenar la lista de msmbers asociada a la PK,
   * ya se cuando se tienen PKs compuestas
   */
  private int pkOrder;
  /**Longitud del tipo de dato*/
  private int length;
  /**Precision del dato numerico considerado*/
  private int precision;
  /**Escala del datro considerado*/
  private int scale;
  /**Conexion para comnsullas tablas de referencia*/
  private Connection con;
  /**Tabla que contiene a la columna*/
  private String table;
  /** Guarda un conjuntpo de Hashmaps que controen la siguiente informacion <br/>
   * 1.- Campo (field) <br/>
   * 2.- Nombre del constructor a utilizar (ref)<br/>
   * 3.- Paquete del objeto referido (pac)<br/>
   * 4.- Columna (col) <br/>
   */
  private List<Map<String, String>> partnerFields;
  /**Bandera utilizada para considerar la creacion de referencias*/
  private boolean createReferences = false;
  /**Paquete por default de la entidad*/
  private String entityPackage;
  /**Utilizado para configurar el paquete base*/
  private String pacBase;

  /**Establece las estructuras necesarias para poder cuantificar las opciones de mapeadeo constuidoras de <br/>
   * persistencia por el tipo de columna
 * @param pTable Tabla contenedora
 * @param pCreateReferences bandera de creacion de referencias
 * @param pPacBase Identificador de Pkg base
 * @param pEntityPackage indica el package por default del generador de esquemas
   * */
  public MapperColumn(String comments, int length, String name, boolean nullable, String type, Connection pCon,
      String pTable, boolean pCreateReferences, String pEntityPackage, String pPacBase) throws Exception {
    super();
    entityPackage = pEntityPackage;
    this.comments = comments;
    this.length = length;
    this.name = name;
    this.nullable = nullable;
    this.type = type;
    // Strips a size suffix so the type can match DataTypes names. The test is > 0, so a type that
    // begins with '(' is kept as it is.
    if (this.type.indexOf('(') > 0) {
      this.type = this.type.substring(0, (this.type.indexOf('(')));
    }
    con = pCon;
    table = pTable;
    pacBase = pPacBase;
    createReferences = pCreateReferences;
    // References are queried only here, at construction. Calling setFk or setType later does not
    // refresh partnerFields.
    if (createReferences) {
      partnerFields = findReferences();
    } else {
      partnerFields = new ArrayList<Map<String, String>>();
    }
  }

  /**Regresa la informacion necesaria para poder crear adecuadamente la FK
   * En base a la información generada se puede verificar si el mismo campo tiene varias FK contenedoras
   * Con esta metodología podemos establecer el camino para poder cubrir esa posibilidad.<br/>
   * SQL: <br/>
   * select field, <br/>
   *       upper(substr(ref, 1, 1)) || substr(ref, 2, length(ref) - 1) ref, <br/>
   *       pac,column_name <br/>
   *  from (select e.field, <br/>
   *              lower(substr(d.table_name, 6, length(d.table_name) - 5)) ref, <br/>
   *              lower(substr(d.table_name, 2, 4)) pac,a.position,a.column_name <br/>
   *         from user_cons_columns a, <br/>
   *              user_constraints  b, <br/>
   *              user_constraints  d, <br/>
   *              ffields           e <br/>
   *        where a.constraint_name = b.constraint_name and <br/>
   *              d.constraint_name = b.r_constraint_name and <br/>
   *              e.fk = a.constraint_name and a.constraint_name in ( <br/>
   *                select constraint_name from user_cons_columns where table_name = ? and column_name = ? and  <br/>
   *              position = 1 <br/>
   *              ) <br/>
   *              order by 1,4) <br/><br/>
   * */
  private List<Map<String, String>> findReferences() throws Exception {
    PreparedStatement pst = null;
    ResultSet rst = null;
    List<Map<String, String>> l = new ArrayList<Map<String, String>>();
    // Rows come ordered by field and then by column position, so all rows of one field are
    // adjacent. The emitters rely on this to group them. ref drops the first five characters of
    // the referenced table name and capitalizes the rest, and pac takes characters two to five in
    // lower case.
    String sql =
      "select field, " +
      "      upper(substr(ref, 1, 1)) || substr(ref, 2, length(ref) - 1) ref, " +
      "      pac,column_name " +
      " from (select e.field, " +
      "              lower(substr(d.table_name, 6, length(d.table_name) - 5)) ref, " +
      "              lower(substr(d.table_name, 2, 4)) pac,a.position,a.column_name " +
      "         from user_cons_columns a, " +
      "              user_constraints  b, " +
      "              user_constraints  d, " +
      "              ffields           e " +
      "        where a.constraint_name = b.constraint_name and " +
      "              d.constraint_name = b.r_constraint_name and " +
      "              e.fk = a.constraint_name and a.constraint_name in ( " +
      "                select constraint_name from user_cons_columns where table_name = ? and column_name = ? and  " +
      "              position = 1 " +
      "              ) " +
      "              order by 1,4)";
    try {
      pst = con.prepareStatement(sql);
      // Dictionary views store unquoted names in upper case, so both parameters are upper-cased
      // before binding.
      pst.setString(1, table.toUpperCase());
      pst.setString(2, name.toUpperCase());
      rst = pst.executeQuery();
      while (rst.next()) {
        Map<String, String> m = new HashMap<String, String>();
        m.put(FIELD, rst.getString(1));
        m.put(REF, rst.getString(2));
        m.put(PAC, rst.getString(3));
        // Info propia de la tabla
        m.put("col", rst.getString(4));
        l.add(m);
      }
    } finally {
      if (rst != null) {
        rst.close();
      }
      if (pst != null) {
        pst.close();
      }
    }
    return l;
  }

  /**Genera la asignacion del parametro al campo, utilizada en el constructor
   * @param pw Archivo que contendra la carga
   * @throws Exception
   */
  public void formatAssign(PrintWriter pw) throws Exception {
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        // A composite FK returns one row per column with the same field. Comparing with the
        // previous field emits each field only once, which works because rows are ordered by
        // field.
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            // The parameter name capitalizes the first letter and lower-cases the rest. For
            // example, field "idCliente" gives "pIdcliente".
            pw.println(" " + field + "=p" + (field.substring(0, 1).toUpperCase() + (field.substring(1)).toLowerCase() +
              ";"));
            last = field;
          }
        }
      }
    } else {
      pw.println(" " + name + "=p" + (name.substring(0, 1).toUpperCase() + (name.substring(1)).toLowerCase() + ";"));
    }
  }


  /**Crea la estructura de comparacion Equals acorde a la informacion de la columna
   * @param pw Contenedor de salida.
   * @throws Exception En caso de error manejado de forma generica
   * */
  public void formatCompare(PrintWriter pw) throws Exception {
    // Computed before the branch, so it fails on an empty name even when the FK branch replaces
    // it.
    String getName = getGetName();
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            getName =
                "get" + field.substring(0, 1).toUpperCase() + field.substring(1) +
                "()";
            // The generated equals treats a null on either side as not equal, so two objects that
            // both hold null here never compare equal.
            pw.println("  if (this." + getName + " == null || that." + getName +
              " == null){");
            pw.println("      return false;");
            pw.println(CLOSE_BLOCK);
            pw.println("  if (! this." + getName + ".equals(that." + getName + ")){");
            pw.println("    return false;");
            pw.println(CLOSE_BLOCK);
            last = field;
          }
        }
      }
    } else {
      pw.println("  if (this." + getName + " == null || that." + getName +
        " == null){");
      pw.println("      return false;");
      pw.println(CLOSE_BLOCK);
      pw.println("  if (! this." + getName + ".equals(that." + getName + ")){");
      pw.println("    return false;");
      pw.println(CLOSE_BLOCK);
    }
  }

  /**Forma la compozicion de la llave acorde a si es or no una FK
   * @throws Exception
   * */
  public String formatComposeKey() throws Exception {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    if ((createReferences) && (isFk())) {
      // With no partner rows a FK column writes nothing to the key mapping.
      if (!partnerFields.isEmpty()) {
        managePartnerFieldsKey(pw);
      }
    } else {
      if (getComments() != null) {
        // getComments never returns null, so this comment element is written even when there are
        // no comments.
        pw.println("<!-- " + getComments().toUpperCase() + "-->");
      }
      pw.println("\t<key-property name='" + name.toLowerCase() + "' column='" + name.toUpperCase() + "' type='" +
        getJavaDataType() + "'/>");
    }
    String data = sw.toString();
    pw.close();
    return data;
  }

  /**Establece la lógica para la estructura del hash
   * @param pw
   * @throws Exception
   * */
  public void formatHash(PrintWriter pw) throws Exception {
    String getName = getGetName();
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            getName =
                "get" + field.substring(0, 1).toUpperCase() + field.substring(1) +
                "()";
            // Each field mixes into the running hash as result*37 plus its hash, or plus 0 when
            // null, so field order changes the result.
            pw.println("    result = result * 37 + (this." + getName + " == null ? 0 : this." + getName +
              ".hashCode());");
            last = field;
          }
        }
      }
    } else {
      pw.println("    result = result * 37 + (this." + getName + " == null ? 0 : this." + getName +
        ".hashCode());");
    }

  }

  /**formatea la columna en vista de entidad JAva
   * @throws Exception
   * */
  public String formatJava() throws Exception {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            // Declared with the referenced class name only. The import comes from getImportData.
            pw.println("private " + m.get(REF) + " " + field + ";");
            last = field;
          }
        }
      }
    } else {
      pw.println("/**");
      pw.println("* " + getComments());
      pw.println("*/");
      // Lower-cases the stored name permanently. Later calls to getName and the other emitters see
      // the lower-case form.
      name = name.toLowerCase();
      pw.println("private " + getJavaSimple() + " " + name + ";");
    }
    String data = sw.toString();
    pw.close();
    return data;
  }

  /**Establece la seccion comentariada requerida por JavaDoc
   * @param pw
   * @throws Exception
   * */
  public void formatJavaDocParam(PrintWriter pw) throws Exception {
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            pw.println(PARAM_P + (field.substring(0, 1).toUpperCase() + (field.substring(1)).toLowerCase()) +
              " Nuevo valor de " + field);
            last = field;
          }
        }
      }
    } else {
      pw.println(PARAM_P + (name.substring(0, 1).toUpperCase() + (name.substring(1)).toLowerCase()) +
        " " + getComments());
    }
  }


  /**Forma el GET y el SET segun corresponda a si es o no FK
   * @throws Exception
   * */
  public String formatJavaGetSet() throws Exception {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            // The getter and setter keep the field's original case after the first letter, while
            // the parameter name is lower-cased, matching formatAssign and formatJavaDocParam.
            pw.println("public static final String " + field.toUpperCase() + "=\"" + field.toUpperCase() + "\";");
            pw.println("/**Obtiene el valor de " + field);
            pw.println("@return valor de " + field + "*/");
            pw.println("public " + m.get(REF) + " get" + field.substring(0, 1).toUpperCase() +
              field.substring(1) + "(){");
            pw.println("  return " + field + ";");
            pw.println("}");
            pw.println("/**Fija el valor de " + field);
            pw.println(PARAM_P + field.substring(0, 1).toUpperCase() + field.substring(1).toLowerCase() +
              " nuevo Valor de " + field + "*/");
            pw.println("public void set" + field.substring(0, 1).toUpperCase() + field.substring(1) + "(" +
              m.get(REF) + " p" + field.substring(0, 1).toUpperCase() + field.substring(1).toLowerCase() + "){");
            pw.println("  " + field + "=p" + field.substring(0, 1).toUpperCase() + field.substring(1).toLowerCase() +
              ";");
            pw.println("}");
            last = field;

          }
        }
      }
    } else {
      // Lower-cases name before the constant, so the constant is the upper-cased name in both
      // places.
      name = name.toLowerCase();
      pw.println("public static final String " + this.getName().toUpperCase() + "=\"" + this.getName().toUpperCase() +
        "\";");
      pw.println("/**Obtiene el valor de " + this.getName());
      pw.println("@return valor de " + this.getName() + "*/");
      pw.println("public " + getJavaSimple() + " " + this.getGetName() + "{");
      pw.println("  return " + name + ";");
      pw.println("}");
      pw.println("/**Fija el valor de " + this.getName());
      pw.println(PARAM_P + (name.substring(0, 1).toUpperCase() + (name.substring(1)).toLowerCase()) +
        " nuevo Valor de " + this.getName() + "*/");
      pw.println("public void set" + name.substring(0, 1).toUpperCase() + name.substring(1) + "(" +
        getJavaSimple() + " p" + name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() +
        "){");
      pw.println("  " + name + "=p" + name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase() + ";");
      pw.println("}");
    }

    String data = sw.toString();
    pw.close();
    return data;
  }

  /**Establece la formateación de la columna como propiedad
   * @throws Exception
   * */
  public String formatProperty() throws Exception {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    if ((createReferences) && (isFk())) {
      if (!partnerFields.isEmpty()) {
        managePartnerFields(pw);
      }
    } else {
      if (getComments() != null) {
        pw.println("<!-- " + getComments().toUpperCase() + "-->");
      }
      pw.println("\t<property name='" + name.toLowerCase() + "' column='" + name.toUpperCase() + "' type='" +
        getJavaDataType() + "'  not-null='" + !isNullable() + "' />");
    }
    String data = sw.toString();
    pw.close();
    return data;
  }


  /**Forma la estructura mapeadora para la PK
   * @param pw
   * @throws Exception
   * */
  public void formatSinglePK(PrintWriter pw) throws Exception {
    // The property is always named 'pk' and its value is assigned by the caller, not generated.
    pw.println(" <id name='pk' column='" + name.toUpperCase() + "' type='" + getJavaDataType() + "'>");
    pw.println("     <generator class='assigned'/>");
    pw.println(" </id>");
  }


  public String getComments() {
    return comments == null ? "" : comments;
  }

  /**Forma el nombre del GET
   * @throws Exception
   * */
  public String getGetName() throws Exception {
    return "get" + name.substring(0, 1).toUpperCase() + (name.substring(1)).toLowerCase() + "()";
  }

  /**
   * A FK yields one import per partner row, so duplicates are possible, and imports from the
   * entity's own package are skipped. Otherwise java.lang types get no import.
   */
  public List<String> getImportData() throws Exception {
    List<String> importData = new ArrayList<String>();
    if ((createReferences) && (isFk())) {
      for (Map<String, String> m : partnerFields) {
        String p = pacBase + "." + m.get(PAC);
        if (p.compareTo(entityPackage) != 0) {
          importData.add(p + "." + m.get(REF));
        }
      }
    } else {
      String dt = getJavaDataType();
      if (dt.indexOf("java.lang") < 0) {
        importData.add(dt);
      }
    }
    return importData;
  }

  private String getJavaDataType() throws Exception {
    String data = null;
    // NUMBER is matched as a substring, so any type containing it takes the numeric rule before
    // the enum lookup.
    if (type.indexOf("NUMBER") > -1) {
      return manageCompleteNumber();
    }
    // valueOf throws IllegalArgumentException for an unknown type, so that case never reaches the
    // null check below.
    DataTypes dType = DataTypes.valueOf(type);
    if (dType != null) {
      data = dType.getComplete();
    }
    if (data == null) {
      throw new Exception("Tipo de SQL no considerado" + type);
    }
    return data;
  }

  /**Proporciona el nombre simple del tipo Java de la columna
   * @throws Exception
   * */
  public String getJavaSimple() throws Exception {
    String data = "";
    // Kept in step with getJavaDataType, so the simple name matches the imported class.
    if (type.indexOf("NUMBER") > -1) {
      return manageSingleNumber();
    }
    DataTypes dType = DataTypes.valueOf(type);
    if (dType != null) {
      data = dType.getSingle();
    }
    return data;
  }

  public int getLength() {
    return length;
  }

  public String getName() {
    return name;
  }


  /**Establece un formato para poder construir en entidades cuya llave primaria se compone de varios miembros
   * @throws Exception
   * */
  public String getParameterFormat() throws Exception {
    // For a FK only the last distinct field survives, because each one overwrites data.
    String data = "";
    if ((createReferences) && (isFk())) {
      if (partnerFields.size() > 0) {
        String last = "";
        for (Map<String, String> m : partnerFields) {
          String field = m.get(FIELD);
          if (field.compareTo(last) != 0) {
            data =
                m.get(REF) + " p" + field.substring(0, 1).toUpperCase() + (field.substring(1).toLowerCase());
            last = field;
          }
        }
      }
    } else {
      data =
          getJavaSimple() + " p" + name.substring(0, 1).toUpperCase() + (name.substring(1)).toLowerCase();
    }
    return data;
  }

  public int getPkOrder() {
    return pkOrder;
  }

  public int getPrecision() {
    return precision;
  }

  public int getScale() {
    return scale;
  }

  public String getType() {
    return type;
  }


  public boolean isFk() {
    return fk;
  }

  public boolean isNullable() {
    return nullable;
  }

  public boolean isPk() {
    return pk;
  }

  /**Crea el tipo de dato adecuado en base a la escala y la longitud
   */
  private String manageCompleteNumber() {
    String data = null;
    // Any nonzero scale gives BigDecimal. Otherwise a length above 8 gives Long, and up to 8 gives
    // Integer. A column named versioncontrol, in any case, stays Integer even when it is longer.
    if (scale != 0) {
      data = "java.math.BigDecimal";
    } else {
      if ((length > 8) && (name.compareToIgnoreCase("versioncontrol") != 0)) {
        data = "java.lang.Long";
      } else {
        data = "java.lang.Integer";
      }
    }
    return data;
  }

 /**Genera la estructura many-to-one de las FK de la columna
 * @param pw
 * @throws Exception
 * */
  private void managePartnerFields(PrintWriter pw) throws Exception {
  // Opens one many-to-one per distinct field with a column element per row, and closes the open
  // element whenever the field changes and once at the end. This needs the rows grouped by field.
  String last = "";
  boolean pending = false;
  for (Map<String, String> m : partnerFields) {
    String field = m.get(FIELD);
    if (field.compareTo(last) != 0) {
      if (pending) {
        pw.println("\t</many-to-one>");
        pending = false;
      }
      pw.println("\t<many-to-one name='" + field + "'  class='" + pacBase + "." + m.get(PAC) + "." + m.get(REF) +
        "'  not-null='" + !isNullable() + "' >");
      last = field;

    }
    pw.println("\t<column name='" + m.get("col") + "' />");
    pending = true;
  }
  if (pending) {
    pw.println("\t</many-to-one>");
  }
}


/**Genera la estructura de la FK que es parte de la PK
 * @param pw
 * @throws Exception
* */
private void managePartnerFieldsKey(PrintWriter pw) throws Exception {
  // Same grouping as managePartnerFields, but as key-many-to-one for a FK that is part of a
  // composite key. No not-null is emitted.
  String last = "";
  boolean pending = false;
  for (Map<String, String> m : partnerFields) {
    String field = m.get(FIELD);
    if (field.compareTo(last) != 0) {
      if (pending) {
        pw.println("\t</key-many-to-one>");
        pending = false;
      }
      pw.println("\t<key-many-to-one name='" + field + "' class='" + pacBase + "." + m.get(PAC) + "." + m.get(REF) +
        "'>");
      last = field;
    }
    pw.println("\t<column name='" + m.get("col") + "' />");
    pending = true;
  }
  if (pending) {
    pw.println("\t</key-many-to-one>");
  }
}


  /**Obtiene el nombre simple del tipo numerico en base a la escala y la longitud
  */
private String manageSingleNumber() throws Exception {
  String data = null;
  if (scale != 0) {
    data = "BigDecimal";
  } else {
    if ((length > 8) && (name.compareToIgnoreCase("versioncontrol") != 0)) {
      data = "Long";
    } else {
      data = "Integer";
    }
  }
  return data;
}

  public void setComments(String comments) {
    this.comments = comments;
  }

  public void setFk(boolean fk) {
    this.fk = fk;
  }

  public void setLength(int length) {
    this.length = length;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setNullable(boolean nullable) {
    this.nullable = nullable;
  }

  /**
   * A PK is always forced to non-nullable. Clearing pk does not restore the previous nullable
   * value.
   */
  public void setPk(boolean pk) {
    this.pk = pk;
    if (pk) {
      nullable = false;
    }
  }

  public void setPkOrder(int pkOrder) {
    this.pkOrder = pkOrder;
  }

  public void setPrecision(int precision) {
    this.precision = precision;
  }

  public void setScale(int scale) {
    this.scale = scale;
  }

  public void setType(String type) {
    this.type = type;
  }
}
