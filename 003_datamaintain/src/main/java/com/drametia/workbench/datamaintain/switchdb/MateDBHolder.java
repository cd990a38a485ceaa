/*
 * Holds one shared name and key for the currently selected database. setCurrentMateDest turns the
 * stored key into the current MateDest through MateDestUtil, so the key must be set before that
 * call.
 */
package com.drametia.workbench.datamaintain.switchdb;

import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

public class MateDBHolder {
	/**
	 * The single instance is created eagerly when the class loads.
	 */
	private static MateDBHolder mateDBHolder = new MateDBHolder();
	
	private String mateDBName;
	private String mateDBKey;
	
	private MateDBHolder(){}
	
	public static MateDBHolder getInstance(){
		return mateDBHolder;
	}

	public String getMateDBName() {
		return mateDBName;
	}

	public void setMateDBName(String mateDBName) {
		this.mateDBName = mateDBName;
	}

	public String getMateDBKey() {
		return mateDBKey;
	}

	public void setMateDBKey(String mateDBKey) {
		this.mateDBKey = mateDBKey;
	}
	
	/**
	 * 以当前的数据库标识创建数据库目标
	 */
	public void setCurrentMateDest() {
		// Uses whatever key is stored at call time, including null if none was set.
		MateDestUtil.setCurrentMateDest(new MateDest(mateDBKey, 'S'));
	}
	
}
