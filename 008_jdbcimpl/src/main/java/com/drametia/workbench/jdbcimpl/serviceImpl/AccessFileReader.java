/*
 * Reads tables from an Access database file over JDBC. openConnection opens or reuses one
 * connection. readResultSet and readResultSetByCondition each create a statement and return its
 * live result set. closeConnection releases the last statement and the connection, which also
 * closes that statement's result set, so callers must read it fully before closing.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.service.inf.IFileReader;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.AccessUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * ACCESS文件读取类(读取补充库和转入补充库时使用)
 */
public class AccessFileReader implements IFileReader {
  private static final String MDW_FILE_NAME = "/Est2003.mdw";
  private Connection conn = null;
  private Statement statment = null;
  private String strFileName; // 打开文件名

  // 初始化连接
  private boolean initConnection(File mdbFile) {
    boolean istance = false;
    // The path is recorded before the connection attempt, so getSrcFileName reports it even when
    // opening fails.
    strFileName = mdbFile.getPath();
    // The workgroup security file is expected in the system data directory; a null connection from
    // AccessUtil makes this return false.
    File mdwFile = new File(WorkbenchSystemPathInfo.getSystemDataFilePath() + MDW_FILE_NAME);
    conn = AccessUtil.getConnection(mdbFile, mdwFile, "workgroupuser", "ACCESS_PASSWORD_PLACEHOLDER");
    if (conn != null) {
      istance = true;
    }
    return istance;
  }

  @Override
  public boolean openConnection(String fileName) {
    File file = new File(fileName);
    if (!file.exists()) {
      return false;
    }
    // 已建立连接
    if (conn != null && !isClose()) {
      return true;
    } else {
      // 初始化连接
      return initConnection(file);
    }
  }

  @Override
  public Object readResultSet(String tableName) {
    // select语句
    String selectStr = "select * from %s";
    // The table name is formatted straight into the SQL. Each call replaces the statment field, so
    // closeConnection closes only the latest statement. On a SQL error this logs and returns null,
    // which callers treat as a missing table.
    try {
      // 创建statment
      statment = conn.createStatement();
      // 执行查询
      return statment.executeQuery(String.format(selectStr, tableName));
    } catch (SQLException ex) {
      Logger.getLogger(AccessFileReader.class.getName()).log(Level.SEVERE, null, ex);
    }
    return null;
  }

  @Override
  public void closeConnection() {
    if (statment != null) {
      try {
        statment.close();
        statment = null;
      } catch (SQLException ex) {
        Logger.getLogger(AccessFileReader.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    // conn is closed but not cleared, so a later openConnection sees isClose return true and opens
    // a new connection.
    if (conn != null) {
      try {
        conn.close();
      } catch (SQLException ex) {
        Logger.getLogger(AccessFileReader.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  public Connection getConnection() {
    return conn;
  }

  public String getSrcFileName() {
    return strFileName;
  }

  // 根据条件进行ResultSet查询
  public Object readResultSetByCondition(String sql) {
    try {
      statment = conn.createStatement();
      return statment.executeQuery(sql);
    } catch (SQLException ex) {
      Logger.getLogger(AccessFileReader.class.getName()).log(Level.SEVERE, null, ex);
    }
    return null;
  }

  // 检查列在表中存不存在
  public boolean findColumn(String tbName, String colName) {
    try {
      // The metadata lookup treats the names as patterns; the loop then requires exact matches
      // ignoring case, and any SQL error counts as not found.
      ResultSet rs = conn.getMetaData().getColumns(null, null, tbName, colName);
      while (rs.next()) {
        String name = rs.getString("TABLE_NAME").toUpperCase();
        String column = rs.getString("COLUMN_NAME").toUpperCase();
        // The table name and colName are both compared ignoring case.
        if (name.equals(tbName.toUpperCase()) && colName.toUpperCase().equals(column)) {
          return true;
        }
      }
    } catch (SQLException e) {
      Logger.getLogger(AccessFileReader.class.getName()).log(Level.SEVERE, null, e);
    }
    return false;
  }

  // 返回连接状态
  public boolean isClose() {
    try {
      // A failure to query the state is reported as closed.
      return conn.isClosed();
    } catch (SQLException ex) {
      Logger.getLogger(AccessFileReader.class.getName()).log(Level.SEVERE, null, ex);
      return true;
    }
  }

}
