/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.service.inf;

/** Reads tables of an Access file (implemented by the jdbcimpl part's AccessFileReader). */
public interface IFileReader {

	boolean openConnection(String fileName);

	Object readResultSet(String tableName);

	void closeConnection();
}
