/*
 * Callback contract: takes a selected object with its operation type, returns an int result, and
 * exposes the receiver's current composite.
 */
package com.drametia.workbench.datamaintain.containers.quota.dialog;

import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils;

import org.eclipse.swt.widgets.Composite;

public interface ISelectionDialogReceiver {
	public int insertSelection(Object obj, DataMaintainUIUtils.OperationType opType);
	public Composite getCurrentComposite();
}
