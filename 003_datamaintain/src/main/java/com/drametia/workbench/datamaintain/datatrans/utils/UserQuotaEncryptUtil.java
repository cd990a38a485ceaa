/*
 * Copies the Section, Quota and QContent tables from an old H2 database file into a new one,
 * changing some values on the way. The constructor opens the source connection and then the
 * destination. encrypting runs the three copies in that order. Each copy reads the whole source
 * table through readResultSet and writes it with a prepared insert on the destination, batched per
 * thousand rows. Only the QContent quantity goes through AESUtils.encrypt. cloes closes both
 * connections after the copy.
 */
package com.drametia.workbench.datamaintain.datatrans.utils;

import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class UserQuotaEncryptUtil {
	
	private String userName = "root";
	private String password = "<DB_PASSWORD>";
	private final String urlTemplate = "jdbc:h2:file:%s;FILE_LOCK=No;LOG=0;TRACE_LEVEL_FILE=0";
	
	private static final String DRIVER = "org.h2.Driver";
	
	private Connection srcConn = null;
	private CommonOperator srcOperator;
	
	private Connection destConn = null;
	private CommonOperator destOperator;
	
	
	
	
	/**
	 * The old file opens first and the new one second; both paths must end in ".h2.db", e.g.
	 * "old.h2.db" is opened as "old".
	 */
	public UserQuotaEncryptUtil(String oldH2Path, String newH2Path) {
	
		initOldH2(oldH2Path);
		initNewH2(newH2Path);
	}



	/**
	 * Mirrors initOldH2 for the destination; a failed connection is only printed, leaving destConn
	 * null inside destOperator.
	 */
	private void initNewH2(String newH2Path) {
		try {
			Class.forName(DRIVER);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		// H2 expects the database name without the ".h2.db" file suffix
		String h2dbSubfix = ".h2.db";
		try {
			destConn = DriverManager.getConnection(String
					.format(urlTemplate, newH2Path.substring(0, newH2Path.length() - (h2dbSubfix.length()))),
					userName, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		this.destOperator = new CommonOperator();
		this.destOperator.setConnection(destConn);
	}



	private void initOldH2(String oldH2Path) {
		try {
			Class.forName(DRIVER);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		// H2 expects the database name without the ".h2.db" file suffix
		String h2dbSubfix = ".h2.db";
		try {
			srcConn = DriverManager.getConnection(String
					.format(urlTemplate, oldH2Path.substring(0, oldH2Path.length() - (h2dbSubfix.length()))),
					userName, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		this.srcOperator = new CommonOperator();
		this.srcOperator.setConnection(srcConn);
	}



	public boolean encrypting() {
		
		
		// && short-circuits, so a step returning false stops the later ones: a Section failure
		// skips Quota and QContent, and the method returns false.
		boolean result = true;
		
		//quotachapter,quota,quotacontent
		result = result && transQuotaChapter();
		
		result = result && transQuota();
		
		result = result && transQuotaContent();
		
		return result;
	}
	
	
	
	private boolean transQuotaContent() {
		// readResultSet returns null when the select throws, which ends this step with false
		// before anything is written.
		ResultSet result = (ResultSet) this.readResultSet(srcConn, "QContent");
		if (result == null) {
			return false;
		}
		
		String insertSQL = "insert into QContent(no,mno,version,qty,sequence,rcjtcode,notcountpercent) values(?,?,?,?,?,?,?)";
		try {
			 PreparedStatement ps = destConn.prepareStatement(insertSQL);
			 
			 int count = 0;
			 while (result.next()) {
				
				 String no = this.getStringFromResultSet(result, "no");
				 String mno = this.getStringFromResultSet(result, "Mno");
				 // Every copied row gets version 1 and notcountpercent false, whatever the source
				 // held.
				 int version  = 1;
				 String strQty = "";
				 
				 //兼容新老版本,新老版本合并逻辑
				 Object qtyObject = result.getObject("Qty");
				 if (qtyObject instanceof Double) {
					 double qty = result.getDouble("Qty");
					 strQty = AESUtils.encrypt(qty+"", no);
				} else if (qtyObject instanceof String) {
					strQty = (String) qtyObject;
				}
				 
				 // The source's qcno column becomes the destination's sequence.
				 int sequence = result.getInt("qcno");
				 String rcjtCode = this.getStringFromResultSet(result, "rcjtcode");
				 boolean isNotCount = false;
				 ps.setString(1, no);
				 ps.setString(2, mno);
				 ps.setInt(3, version);
				 ps.setString(4, strQty);
				 ps.setInt(5, sequence);
				 ps.setString(6, rcjtCode);
				 ps.setBoolean(7, isNotCount);
				 ps.addBatch();
				 
				 count++;
					// Batches are sent every 1000 rows: with 2500 rows, executeBatch runs at 1000
					// and 2000, and the call after the loop sends the last 500.
					if (count % 1000 == 0) {
						ps.executeBatch();
					}
			
			}
				ps.executeBatch();
			 
			 ps.close();
			 
			 return true;
		} catch (Exception e) {
			 e.printStackTrace();
			 return false;
		}
	}

	

	




	private boolean transQuota() {
		ResultSet result = (ResultSet) this.readResultSet(srcConn, "Quota");
		if (result == null) {
			return false;
		}
		
		String insertSQL = "insert into Quota(qno,version,qname,unit,price,spell,sectioncode,ConGroupNo,workCode,sqno) values(?,?,?,?,?,?,?,?,?,?)";
		try {
			 PreparedStatement ps = destConn.prepareStatement(insertSQL);
			 
			 int count = 0;
			 while (result.next()) {
				
				 String qno = this.getStringFromResultSet(result, "Qno");
				 int version  = 1;
				 String qname = this.getStringFromResultSet(result, "QName");
				 String unit = this.getStringFromResultSet(result, "Unit");
				 // Every Quota row is written with version 1 and price 0; the source's price
				 // column is not read.
				 double price = 0; 
				 String spell = this.getStringFromResultSet(result, "Spell");
				 String sectioncode = this.getStringFromResultSet(result, "SectionCode");
				 String ConGroupNo = this.getStringFromResultSet(result, "ConGroupNo");
				 String workCode = this.getStringFromResultSet(result, "WorkCode");
				 String sqno = this.getStringFromResultSet(result, "SQno");
				 
				 ps.setString(1, qno);
				 ps.setInt(2, version);
				 ps.setString(3, qname);
				 ps.setString(4, unit);
				 ps.setDouble(5, price);
				 ps.setString(6, spell);
				 ps.setString(7, sectioncode);
				 ps.setString(8, ConGroupNo);
				 ps.setString(9, workCode);
				 ps.setString(10, sqno);
				 
				 ps.addBatch();
				 
				 count++;
					if (count % 1000 == 0) {
						ps.executeBatch();
					}
			
			}
				ps.executeBatch();
			 
			 ps.close();
			 
			 return true;
		} catch (Exception e) {
			 e.printStackTrace();
			 return false;
		}
	}
	
	
	private boolean transQuotaChapter() {
		ResultSet result = (ResultSet) this.readResultSet(srcConn, "Section");
		if (result == null) {
			return false;
		}
		
		String insertSQL = "insert into Section(SectionCode,SectionName,workname) values(?,?,?)";
		try {
			 PreparedStatement ps = destConn.prepareStatement(insertSQL);
			 
			 int count = 0;
			 while (result.next()) {
				
				 String code = this.getStringFromResultSet(result, "SectionCode");
				 String name = this.getStringFromResultSet(result, "SectionName");
				 String workName = this.getStringFromResultSet(result, "WorkName");
				 
				 ps.setString(1, code);
				 ps.setString(2, name);
				 ps.setString(3, workName);
				 
				 ps.addBatch();
				 
				 count++;
					if (count % 1000 == 0) {
						ps.executeBatch();
					}
			
			}
				ps.executeBatch();
			 
			 ps.close();
			 
			 return true;
		} catch (Exception e) {
			 e.printStackTrace();
			 return false;
		}
	}
	
	/**
	 * Returns the trimmed value with null mapped to an empty string, e.g. "  A01 " gives "A01". A
	 * SQLException, such as one for an unknown column name, is printed and the empty string is
	 * returned.
	 */
	protected String getStringFromResultSet(ResultSet result, String columnName) {
		String str = "";
		try {
			 str = result.getString(columnName);
			 str = (str == null) ? "" : str.trim();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		
		return str;
	}
	
	/**
	 * tableName is placed into the SQL text as it is, so it must be a plain table name. Returns
	 * the open ResultSet as Object, which callers cast, or null when creating or running the
	 * statement throws.
	 */
	public Object readResultSet(Connection conn,String tableName) {
		String selectStr = "select * from %s";
		try {
			Statement statment = conn.createStatement();
			return statment.executeQuery(String.format(selectStr,tableName));
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		return null;
	}


	/**
	 * Closes the source connection and then the destination; an SQLException is only printed.
	 */
	public void cloes() {
		try {
			this.srcConn.close();
			this.destConn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
