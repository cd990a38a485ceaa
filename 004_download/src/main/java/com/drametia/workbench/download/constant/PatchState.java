package com.drametia.workbench.download.constant;

/**
 *  补丁状态
 */
public enum PatchState {
	/**准备应用*/
	READY,
	/**已经应用*/
	FINISH;

}
