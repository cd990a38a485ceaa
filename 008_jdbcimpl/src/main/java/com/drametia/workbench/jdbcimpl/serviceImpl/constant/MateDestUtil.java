/*
 * Keeps one shared MateDest, starting from MateDest.defaultDest() and replaced only by
 * setCurrentMateDest. current() derives a value for the given material type through castTypeTo and
 * leaves the stored one unchanged.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

import com.drametia.atom.transfer.setting.MateDest;

public class MateDestUtil
{
  private static MateDest CURRENT = MateDest.defaultDest();

  public static MateDest current(char mateType) {
    return CURRENT.castTypeTo(mateType);
  }

  public static void setCurrentMateDest(MateDest mateDest) {
    CURRENT = mateDest;
  }
}
