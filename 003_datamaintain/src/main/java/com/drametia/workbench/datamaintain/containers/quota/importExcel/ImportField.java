/*
 * Lists the spreadsheet columns the import recognises, each constant holding a comma-separated
 * list of header texts it accepts. A static block splits these lists into one lookup map from
 * header text to constant. getFieldByName does an exact lookup and returns null for unknown text.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import java.util.HashMap;
import java.util.Map;

/**
 * 从excel中导入进erp的信息字段
 *
 */
public enum ImportField {

  NUMBER("序号"), 

  CODE("项目编码,项目编号,定额编号,项目编码(定额编号),定额编码"), 

  NAME("项目名称,定额名称,措施项目名称(定额名称),措施项目名称,项目名称及特征描述(定额名称),项目名称及特征描述"), 

  UNIT("计量单位,单位"), 

  FEATURE("项目特征,项目特征描述"), 

  QTY("工程数量,工程量,数量"),

  CTRL_PRICE("综合单价,综合单价(元),综合单价（元）"), 

  CTRL_TOTAL("合价");

  private final String name;

  /** 表头名称与字段的对照表 */
  private static final Map<String, ImportField> nameAndFieldMapping;

  /** 字段名称的分隔符 */
  private static final String SPLIT_TOKEN = ",";

  static {
    nameAndFieldMapping = new HashMap<String, ImportField>();
    for (ImportField field : values()) {
      // A text listed under two constants would map to the later one, because put overwrites.
      for (String name : field.getName().split(SPLIT_TOKEN)) {
        nameAndFieldMapping.put(name, field);
      }
    }
  }

  private ImportField(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * 根据字段对应的名字找到该字段对应的字段对象
   *
   * @param name
   * @return
   */
  public static ImportField getFieldByName(final String name) {
    return nameAndFieldMapping.get(name);
  }
  
}
