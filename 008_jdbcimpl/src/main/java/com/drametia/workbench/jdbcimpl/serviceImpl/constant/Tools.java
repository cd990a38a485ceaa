/*
 * Prepares user text for a LIKE pattern by trimming it and putting a backslash before each
 * backslash, % and _.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

public class Tools
{
  public static String escapeSqlStr(String src)
  {
    String rs = src;
    // Null and empty input come back unchanged, without trimming.
    if ((src == null) || ("".equals(src))) {
      return rs;
    }
    rs = rs.trim();
    // Backslashes are doubled first, so the escapes added for % and _ are not doubled again. For
    // example, "5%_a" becomes "5\%\_a".
    rs = rs.replaceAll("\\\\", "\\\\\\\\");
    rs = rs.replaceAll("%", "\\\\%");
    rs = rs.replaceAll("_", "\\\\_");
    return rs;
  }
}
