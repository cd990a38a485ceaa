/*
 * Names the two pricing modes and maps each mode's display text back to its constant.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import java.util.HashMap;
import java.util.Map;

/**
 * 计价类型
 *
 */
public enum PricingType {

  // 清单计价
  LISTING("清单计价"),

  // 定额计价
  QUOTA("定额计价");

  private final String name;

  private static final Map<String, PricingType> nameTypeMapping;

  static {
    nameTypeMapping = new HashMap<String, PricingType>();
    for (PricingType type : values()) {
      nameTypeMapping.put(type.getName(), type);
    }
  }

  private PricingType(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Exact match on the display text; anything else, including null, gives null.
   */
  public static PricingType getTypeFromName(final String name) {
    return nameTypeMapping.get(name);
  }
}
