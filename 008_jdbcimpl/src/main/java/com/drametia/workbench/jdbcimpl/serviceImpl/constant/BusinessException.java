/*
 * Checked exception holding only a message, so callers must catch or declare it.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl.constant;

public class BusinessException extends Exception
{
  private static final long serialVersionUID = 7508318208328780728L;

  public BusinessException(String message)
  {
    super(message);
  }
}
