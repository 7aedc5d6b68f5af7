package com.hb.mapper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a one-to-many collection reached through the FK constraint fk, and emits its Set
 * field, accessors and set mapping.
 */
public class MasterDetail {
  
  /**<b>Nombre de la llave FK asociada para construir las referencias de contenido</b>*/
  private String fk; 
  /**<b> Nombre de la lsita uqe contendra los objetos especificados en la llave</b>*/
  private String name; 
  /**<b>Conjunto de elementos que se importaran en la construccion del arvbol<b/>*/
  private List<String> importData=new ArrayList<String>();
  /**<b>Objeto utilizado para establecer la conectividad con la BD<b/>*/
  private Connection con;
 /**<b>Nombre del entity<b/>*/
  private String ref;
  /**Establece una nueva instancia de la clase*/ 
  public MasterDetail(String pFK,String pName,String pRef,Connection pCon)
  {
    fk=pFK;
    name=pName;
    con=pCon;
    ref=pRef;
  }
  public void setFk(String fk) {
    this.fk = fk;
  }

  public String getFk() {
    return fk;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
  /**
   * The field is written with the name lower-cased, as the accessors and the set mapping use it.
   */
  public String formatJava()throws Exception
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    pw.println("/**");
    pw.println(" Conjunto de elementos que concuerdan con la referencia "+fk);
    pw.println("*/");
    pw.println("private Set "+name.toLowerCase()+";");
    String data = sw.toString();
    pw.close();
    return data;
  }
  
  public String formatJavaGetSet()throws Exception
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    String sName=name.toLowerCase();
    pw.println("/**Obtiene el valor de "+sName);
    pw.println("@return valor de "+getName()+"*/");
    pw.println("public Set get"+(sName.substring(0, 1).toUpperCase()+sName.substring(1))+"(){");
    pw.println("  return "+sName+";");
    pw.println("}");
    pw.println("/**Fija el valor de "+sName);
    pw.println("@param p"+(sName.substring(0, 1).toUpperCase()+(sName.substring(1).toLowerCase()))+" nuevo Valor de "+sName+"*/");
    pw.println("public void set"+(sName.substring(0, 1).toUpperCase()+sName.substring(1))+"(Set p"+(sName.substring(0, 1).toUpperCase()+(sName.substring(1).toLowerCase()))+"){");
    pw.println("  "+sName+"=p"+(sName.substring(0, 1).toUpperCase()+(sName.substring(1).toLowerCase()))+";");
    pw.println("}");
    String data = sw.toString();
    pw.close();
    return data;
  }
  /**
   * Appends to a list kept in a field, so every call adds another java.util.Set entry.
   */
  public List<String> getImportData()throws Exception
  {
    importData.add("java.util.Set");
    return importData;
  }
  
  public String formatProperty()throws Exception
  {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    pw.println("<!--Conjunto de elementos que concuerdan con la referencia "+fk+"-->");
    // lazy='false' loads the set eagerly together with the owner.
    pw.println("\t<set name='"+name.toLowerCase()+"' lazy='false' >");
    pw.println("\t\t<key>");
    formatKey(pw);
    pw.println("\t\t</key>");
    pw.println("\t\t<one-to-many class='"+ref+"' />");
    pw.println("\t</set>");
    String data = sw.toString();
    pw.close();
    return data;
  }

  private void formatKey(PrintWriter pw) throws Exception{
    // Key columns are listed by constraint position, so the order follows the FK definition. fk
    // must be the exact stored constraint name, since it is bound without changing case.
    String sql="select c1.column_name from user_cons_columns c1 where c1.constraint_name=? order by position";
    PreparedStatement pst=con.prepareStatement(sql);
    ResultSet rst=null;
    try{
      pst.setString(1, fk);
      rst=pst.executeQuery();
      while(rst.next()){
      pw.println("<column name='"+rst.getString(1)+"'/>");
      }
  }finally{
    if(rst!=null){
      rst.close();
    }
    pst.close();
  }
  }
}
