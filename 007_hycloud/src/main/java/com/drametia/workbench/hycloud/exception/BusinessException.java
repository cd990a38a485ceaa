/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.drametia.workbench.hycloud.exception;

/**
 * 业务异常
 */
public class BusinessException extends Exception
{
	
	/**
	 * 序列化
	 */
    private static final long serialVersionUID = 7508318208328780728L;

    public BusinessException(String message)
    {
        super(message);
    }
}
