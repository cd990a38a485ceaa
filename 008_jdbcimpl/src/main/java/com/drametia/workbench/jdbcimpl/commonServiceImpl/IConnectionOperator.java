/*
 * Lets a caller hand an operator its JDBC connection.
 */
package com.drametia.workbench.jdbcimpl.commonServiceImpl;

import java.sql.Connection;

public interface IConnectionOperator {
    void setConnection(Connection connection);
}
