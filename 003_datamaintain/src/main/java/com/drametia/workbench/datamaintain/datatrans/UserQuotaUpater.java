/*
 * Applies schema and data upgrades to user H2 databases through a local H2 TCP server. It is a
 * lazily created singleton with two ways of connecting. setDBPath opens a shared connection that
 * execSql, createTable, getVersion and setVersion use until disConnect(); these return early while
 * no connection is set. updateUserDB, updateUserQuotaAdjust and deleteUserDBConstraint each open
 * their own connection for one database path and close it in their finally block. SQL errors are
 * printed and not thrown, so callers learn of a failure only through return values or by its
 * effects.
 */
package com.drametia.workbench.datamaintain.datatrans;

import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserQuotaUpater {

	private String userName = "root";
    private String password = "<DB_PASSWORD>";
    private final String urlTemplate = "jdbc:h2:tcp://127.0.0.1/%s;FILE_LOCK=No;LOG=0;TRACE_LEVEL_FILE=0";
    private static final String DRIVER = "org.h2.Driver";
    private Connection connection = null;
    
    private static UserQuotaUpater instance ;
    
	public static UserQuotaUpater getInstance() {
		if(instance==null) {
			instance = new UserQuotaUpater();
		}
		return instance;
	}
	
	private UserQuotaUpater() {
	}

	/**
	 * The path must end with ".h2.db", so "/data/USERQUOTA.h2.db" becomes the URL database
	 * "/data/USERQUOTA"; a shorter string makes substring throw. Returns null when the connection
	 * fails.
	 */
	public Connection createConnection(String h2FilePath) {
    	ServiceDBImplFactory.checkService();
		try {
            Class.forName(DRIVER);
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
		
		// the H2 URL takes the database path without the ".h2.db" suffix
		String h2dbSubfix = ".h2.db";
		try {
            Connection con = DriverManager.getConnection(String.format(urlTemplate, h2FilePath.substring(0,h2FilePath.length() - h2dbSubfix.length())), userName, password);
            return con;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
	}
	
	public void disConnect() {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
                connection = null;
            }
        }
        connection = null;      
    }

	public void setDBPath(String h2FilePath) {
		connection = createConnection(h2FilePath);		
	}
	  
	/**
	 * Runs the statements in order on the shared connection, but only when the named table exists;
	 * an SQLException stops the remaining statements.
	 */
	public void execSql(String tableName,String... sqls) {
		if(CollectionUtil.isEmpty(sqls)) return;
		if(connection == null) return;
		try {
			if(findTabByName(connection, tableName)) {
				Statement statement = connection.createStatement();
				for(String sql : sqls) {
					statement.execute(sql);
				}
				statement.close();			
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scans every table in every schema and compares names in upper case, so "versions" matches
	 * "VERSIONS".
	 */
	private boolean findTabByName(Connection con, String tbName) {
		try {
			ResultSet rs = con.getMetaData().getTables(null, null, null, null);
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME").toUpperCase();
				if(tableName.equals(tbName.toUpperCase())) return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private boolean findColumn(Connection con, String tbName, String colName) {
		try {
			ResultSet rs = con.getMetaData().getColumns(null, null, tbName, colName);
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME").toUpperCase();
				String columnName = rs.getString("COLUMN_NAME").toUpperCase();
				// colName is compared as given against the upper-cased column name, so it only
				// matches when it is passed in upper case.
				if(tableName.equals(tbName.toUpperCase())&&colName.equals(columnName.toUpperCase())) return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// runs the statements only when the column does not exist yet
	public void updateUserDB(String dbPath,String tabName,String columnName,String... sqls) {
		if(CollectionUtil.isEmpty(sqls)) return;
		Connection connection = createConnection(dbPath);	
		if(connection == null) return;
		try {
			if(findColumn(connection,tabName,columnName)) return;
			Statement statement = connection.createStatement();
			for(String sql : sqls) {
				statement.execute(sql);
			}
			// After the AFTERTAXPRICE column is added, it is filled from PRICE so existing
			// materials do not start without a value.
			if("AFTERTAXPRICE".equalsIgnoreCase(columnName)) {
				statement.execute("UPDATE MATERIAL M SET M.AFTERTAXPRICE = M.PRICE");
			}
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			disConnect(connection);
		}
	}
	
	// prefixes each adjustment's quota number with the short name of its guessed specialty
	public void updateUserQuotaAdjust(List<AvailableQuotaSpecialty> allQuotaDB, String quotaDbPath) {
		if(CollectionUtil.isEmpty(allQuotaDB) || StringUtil.isStringEmptyOrNull(quotaDbPath)) return;
		Connection connection = createConnection(quotaDbPath);	
		if(connection == null) return;
		try {
			String sql = "SELECT ID,QNO FROM QADJUST ";
			Statement statement = connection.createStatement();
			statement.execute(sql);
			ResultSet resultSet = statement.getResultSet();
			Map<String, String> qnoMap = new HashMap<String, String>();
			// Example: qno "A1-1" with a specialty whose prefix is "A" and short name "TJ" becomes
			// "TJ|A1-1"; "1-2" matches the digits-dash-digits pattern, so it gets no specialty and
			// becomes "User|1-2".
			while(resultSet.next()) {
				String qno = resultSet.getString("QNO");
				AvailableQuotaSpecialty guessSpec = guessSpec(allQuotaDB, qno);
				String newqno = "User";
				if(guessSpec!=null) {
					newqno = guessSpec.getShortName();
				}
				// Numbers that already contain "|" were prefixed earlier and are left alone, which
				// makes a second run change nothing.
				if(!qno.contains("|")) {
					qnoMap.put(qno, newqno +"|"+qno);
				}
			}
			if(!qnoMap.isEmpty()) {
				PreparedStatement update = connection.prepareStatement("update QADJUST set qno = ? where qno=?");
				// Each map key is a distinct old number, and the update matches by number, so all
				// rows that share it are renamed together.
				for(String key:qnoMap.keySet()) {
					update.setString(1, qnoMap.get(key));
					update.setString(2, key);
					update.execute();
				}
				update.close();
			}
			statement.close();	
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			disConnect(connection);
		}
	}
	
	private AvailableQuotaSpecialty guessSpec(List<AvailableQuotaSpecialty> allQuotaDB, String code) {
		if(CollectionUtil.isEmpty(allQuotaDB)) return null;
		if(StringUtil.isStringEmptyOrNull(code)) return null;
		// Codes of the form digits-dash-digits are never matched to a specialty.
		if(code.trim().matches("\\d+-\\d+")) return null;
		String quotaCode = code.trim().toUpperCase();
		for(AvailableQuotaSpecialty spec:allQuotaDB) {
			// Specialties whose short name contains "17" are skipped; otherwise the first prefix
			// that matches, in list order, decides the specialty.
			if(spec.getShortName().contains("17")) continue;
			List<String> codePrefixs = spec.getCodePrefixs();
			if(CollectionUtil.isEmpty(codePrefixs)) continue;
			for(String codePrefix:codePrefixs) {
				if(quotaCode.startsWith(codePrefix.toUpperCase())) return spec;
			}
		}
		return null;
	}
	
	// runs the statements only when the named constraint exists
	public void deleteUserDBConstraint(String dbPath,String tabName,String consName,String... sqls) {
		if(CollectionUtil.isEmpty(sqls)) return;
		Connection connection = createConnection(dbPath);	
		if(connection == null) return;
		try {
			// The name is compared exactly, so it must have the case H2 stored it with.
			PreparedStatement query = connection.prepareStatement("SELECT CONSTRAINT_NAME FROM INFORMATION_SCHEMA.CONSTRAINTS " 
					+ " WHERE CONSTRAINT_NAME = ?");
			query.setString(1, consName);
			ResultSet result = query.executeQuery();
			if(!result.next()) return;
			Statement statement = connection.createStatement();
			for(String sql : sqls) {
				statement.execute(sql);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally {
			disConnect(connection);
		}
	}
	    
    /**
     * Callers return before their try block when the connection is null, so the finally block
     * always passes a connection here.
     */
    public void disConnect(Connection connection) {
        try {
            connection.close();
        } catch (SQLException e) {
            e.printStackTrace();
    	}
    }

	/**
	 * The reverse of execSql: the statements run only when the named table does not exist yet.
	 */
	public void createTable(String tableName,String... sqls) {
		if(CollectionUtil.isEmpty(sqls)) return;
		if(connection == null) return;
		try {
			if(!findTabByName(connection, tableName)) {
				Statement statement = connection.createStatement();
				for(String sql : sqls) {
					statement.execute(sql);
				}
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns -1 without a shared connection, 0 when VERSIONS is missing or empty, and otherwise
	 * the ID of the first row.
	 */
	public int getVersion() {
		if(connection == null) return -1;
		int result = 0;
		try {
			if(findTabByName(connection, "VERSIONS")) {
				Statement statement = connection.createStatement();
				String sql = "select ID from VERSIONS";
				ResultSet rs = statement.executeQuery(sql);
				if(rs.next()) {
					result = rs.getInt("ID");
				}
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean setVersion(int version) {
		if(connection == null) return false;
		boolean result = false;
		try {
			if(findTabByName(connection, "VERSIONS")) {
				Statement statement = connection.createStatement();
				String sql = "select ID from VERSIONS";
				ResultSet rs = statement.executeQuery(sql);
				if(rs.next()) {
					int id = rs.getInt("ID");
					// Example: with stored ID 3, setVersion(5) runs "update VERSIONS set ID=5
					// where ID=3" and returns true when a row changed.
					sql = "update VERSIONS set ID="+version+" where ID="+id;
					result = statement.executeUpdate(sql) > 0;
				} else {
					sql = "insert into VERSIONS values(" + version +")";
					result = statement.executeUpdate(sql) > 0;
				}
				statement.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
}
