/*
 * Implementations receive a ConnectionManager through setConnectionManager.
 */
package com.drametia.workbench.jdbcimpl.service;

public interface IConnectionService {
	/**
	 * 对指定服务内的链接进行设置
	 * @param cm
	 */
	void setConnectionManager(ConnectionManager cm);
}
