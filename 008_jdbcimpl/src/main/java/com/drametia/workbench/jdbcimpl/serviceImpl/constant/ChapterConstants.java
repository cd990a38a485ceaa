/*
 * Fixed names for chapter property files kept in a ChapterProperties folder under the system data
 * path, plus key names and type codes used alongside them. The paths are computed once, when the
 * class loads.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.File;

public class ChapterConstants
{
  public static final String FOLDER_NAME = "ChapterProperties";

  /**
   * Ends with File.separator, so CONFIG_PATH can append the file name directly.
   */
  public static final String FOLDER_PATH = new StringBuilder().append(WorkbenchSystemPathInfo.getSystemDataFilePath()).append("ChapterProperties").append(File.separator).toString();

  public static final String CONFIG_NAME = "properties.cfg";

  /**
   * With FOLDER_PATH "data/ChapterProperties/" this gives "data/ChapterProperties/properties.cfg".
   */
  public static final String CONFIG_PATH = new StringBuilder().append(FOLDER_PATH).append(CONFIG_NAME).toString();

  public static final String EXTENSION = ".properties";

  /**
   * Prefix for keys that record a current length.
   */
  public static final String KEY_PREFIX = "CurrentLength";

  public static final String KEY_LISTING = "LISTING";
  public static final String KEY_USERQUOTA = "USER";
  public static final String KEY_MATERIAL = "MATERIAL";
  public static final String KEY_FJMATERIAL = "FJMATERIAL";
  public static final String KEY_USERMATERIA = "USERMATERIA";
  public static final String USER_KEY_MATERIAL = "USERMATERIAL";
  public static final String USER_KEY_QUOTA = "USERQUOTA";
  public static final String USER_QUOTA = "User";
  /**
   * Single-character codes that mark material as system ('S') or user ('C').
   */
  public static final char SYS_MATERIAL = 'S';
  public static final char USER_MATERIAL = 'C';
  public static final String USER_QUOTA_DB_BC = "定额库";
  public static final String USER_MATERIAL_DB_BC = "材料库";
}
