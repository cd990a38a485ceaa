/*
 * Opens JDBC connections to Access .mdb files through the JDBC-ODBC bridge driver, always passing
 * a GBK charSet property. Both methods print and swallow any exception and return null on failure,
 * so callers must check the result.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

public class AccessUtil
{
  private static final String DRIVER = "sun.jdbc.odbc.JdbcOdbcDriver";

  /**
   * Builds a connection string whose DBQ is the path of the .mdb file.
   */
  public static Connection getConnection(File mdbFile)
  {
    Connection connection = null;
    try {
      Properties props = new Properties();
      props.put("charSet", "GBK");
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      connection = DriverManager.getConnection(String.format("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=%s;}", new Object[] { mdbFile.getPath() }), props);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return connection;
  }

  /**
   * Also sets SystemDB to the workgroup file and passes the user id and password, for secured
   * databases.
   */
  public static Connection getConnection(File mdbFile, File mdwFile, String uid, String pwd)
  {
    Connection connection = null;
    try {
      Properties props = new Properties();
      props.put("charSet", "GBK");
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
      connection = DriverManager.getConnection(String.format("jdbc:odbc:Driver={Microsoft Access Driver (*.mdb)};DBQ=%s;SystemDB=%s;Uid=%s;Pwd=%s;}", new Object[] { mdbFile.getPath(), mdwFile.getPath(), uid, pwd }), props);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    return connection;
  }
}
