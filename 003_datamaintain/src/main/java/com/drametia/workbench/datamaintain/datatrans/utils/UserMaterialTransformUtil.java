/*
 * Copies a user's material data from an embedded db4o file into an H2 database file. The
 * constructor opens both stores. The three getDb4o methods each return every stored object of one
 * class, and the matching insertH2 methods write those lists row by row through a CommonOperator
 * bound to the H2 connection. cloes closes the db4o container and then the connection, so the
 * reads and inserts belong before it.
 */
package com.drametia.workbench.datamaintain.datatrans.utils;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.config.CommonConfiguration;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.query.Query;
import com.db4o.reflect.jdk.JdkReflector;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MaterialType;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Bcpcontent;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Material;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

public class UserMaterialTransformUtil {
	
	private String userName = "root";
	private String password = "<DB_PASSWORD>";
	/**
	 * The %s receives the database path without its suffix; the options turn off file locking, the
	 * transaction log and trace-file output.
	 */
	private final String urlTemplate = "jdbc:h2:file:%s;FILE_LOCK=No;LOG=0;TRACE_LEVEL_FILE=0";
	
	private static final String DRIVER = "org.h2.Driver";
	private ObjectContainer db;
	
	private Connection connection = null;
	private CommonOperator operator;
	
	public UserMaterialTransformUtil(String db4oPath, String h2Path) {
		this.initConfig();

		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		CommonConfiguration common = config.common();
		// db4o resolves stored classes through the class loader that loaded Material, so query
		// results come back as instances of the pojo classes the getters cast to.
		resetClassloader(common);
		this.db = Db4oEmbedded.openFile(config, db4oPath);

		try {
			Class.forName(DRIVER);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		// H2 expects the database name without the ".h2.db" file suffix
		String h2dbSubfix = ".h2.db";
		try {
			// h2Path must end in ".h2.db", because the last six characters are cut whatever they
			// are: "/data/user.h2.db" becomes "/data/user" and the URL
			// "jdbc:h2:file:/data/user;FILE_LOCK=No;...". A path shorter than six characters
			// throws StringIndexOutOfBoundsException.
			connection = DriverManager.getConnection(String
					.format(urlTemplate, h2Path.substring(0, h2Path.length() - (h2dbSubfix.length()))),
					userName, password);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Driver and connection errors above are only printed, so the operator may be handed a
		// null connection.
		this.operator = new CommonOperator();
		this.operator.setConnection(connection);
	}

	private void resetClassloader(CommonConfiguration config) {
		config.reflectWith(new JdkReflector(
				Material.class.getClassLoader()));
	}

	/**
	 * execute returns db4o's raw ObjectSet, which implements List; the annotation hides the
	 * unchecked conversion to a typed list, and the same holds for the two getters below.
	 */
	@SuppressWarnings("unchecked")
	public List<MaterialType> getDb4oMateTypes() {
		Query query = this.db.query();
		query.constrain(MaterialType.class);
		List<MaterialType> types = query.execute();
		return types;
	}

	
	@SuppressWarnings("unchecked")
	public List<Material> getDb4oMaterials() {
		Query query = this.db.query();
		query.constrain(Material.class);
		List<Material> mates = query.execute();
		return mates;
	}
	
	@SuppressWarnings("unchecked")
	public List<Bcpcontent> getDb4oBcpContents() {
		Query query = this.db.query();
		query.constrain(Bcpcontent.class);
		List<Bcpcontent> bcps = query.execute();
		return bcps;
	}
	
	
	
	/**
	 * A code is inserted only when the select finds no row, so running this again or passing
	 * duplicate codes adds no second row. A failing type is printed and skipped, and the rest are
	 * still inserted.
	 */
	public void insertH2MateTypes(List<MaterialType> types){
		String insertSql = "insert into  materialtype ( Code , Name ) values ( ?,? )";
		String selectSql = "select code , name from materialtype where code = ?";
		
		for (MaterialType type : types) {				
			try {
				//select 材料类型
				String code = type.getCode();
				// The select only serves as an existence check on the code; the mapped rows are
				// not used beyond that.
				List<MaterialType> list = this.operator.queryList(MaterialType.class, selectSql, code);
					
				//insert 材料类型
				if(CollectionUtil.isEmpty(list)){
					this.operator.update(insertSql, code, type.getName());
				}		
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * Materials are matched on Mno and skipped when it already exists. A failing material is
	 * printed and skipped, and the rest are still inserted.
	 */
	public void insertH2Materials(List<Material> mates){
		String insertSql = "insert into  material ( Mno , MateMno , MName , Spec , Unit , RCJTCode , CType , hascontent , price , Spell , MTCode , Version , mateSrc) values ( ?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String selectSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr from material where Mno=?";
		
		for (Material mate : mates) {				
			try {
				//select 材料
				List<Material> list = this.operator.queryList(Material.class, selectSql, mate.getCode());
					
				//insert 材料
				if(CollectionUtil.isEmpty(list)){
					
					MaterialType materialType = mate.getMaterialType();
					// A material without a type is filed under "BC": getMaterialType() returning
					// null gives MTCode "BC", while a type with code "CL" gives "CL".
					String mTCode = "BC";
					if (materialType != null) {
						mTCode = materialType.getCode();
					}
					
					// Thirteen values in the column order of insertSql: getCode fills Mno,
					// getMateCode fills MateMno, and getRcjcode fills RCJTCode.
					this.operator.update(insertSql, mate.getCode(), mate.getMateCode(), mate.getName(), mate.getSpec(), mate.getUnit(), mate.getRcjcode(), mate.getCtype(), mate.isHasContent(), mate.getPrice(), mate.getSpell(), mTCode, mate.getVersion(), mate.getMateSrc());
					
				}	
				
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	

	
	/**
	 * There is no existence check, so every call inserts every content again. A failing content
	 * is printed and skipped, and the rest are still inserted.
	 */
	public void insertH2BcpContents(List<Bcpcontent> contents){
		String insertSql = "insert into  bcpcontent ( No , FJNo , Qty , Mno , FJMno , Version , RCJTCode ) values ( ?,?,?,?,?,?,?)";
			
		for (Bcpcontent bcpContent : contents) {
			try {
				
				// Seven values in column order: getCode goes to No, getMateCode to FJNo, getMno to
				// Mno and getMateNumber to FJMno.
				this.operator.update(insertSql, bcpContent.getCode(), bcpContent.getMateCode(), bcpContent.getQty(), bcpContent.getMno(), bcpContent.getMateNumber(), bcpContent.getVersion(), bcpContent.getRcjtCode());
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	

	private void initConfig() {

		EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
		config.file().lockDatabaseFile(false);
		config.file().readOnly(false);
		config.file().blockSize(8);

		CommonConfiguration comm = config.common();
		comm.testConstructors(false);
		comm.callbacks(false);
		comm.callConstructors(true);
		comm.detectSchemaChanges(false);
	}

	/**
	 * Closes the db4o container first, then the H2 connection; an SQLException from the connection
	 * close is only printed.
	 */
	public void cloes() {
		this.db.close();
		try {
			this.connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
