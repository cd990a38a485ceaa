/*
 * A workbench search box that clears its combo when the selected object changes. It only acts on
 * CHANGE_PRO events and hands every other property to the parent class. When both the new value
 * and the remembered oldSectionObject are HyCloudFileModel with the same id, the event is logged
 * and ignored, so the combo is kept.
 */
package com.drametia.workbench.hycloud.composite;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.support.log.HyLogUtil;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.extend.constants.WorkbenchConstants;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

public class HycloudWorkbenchSearchComposite extends WorkbenchSearchComposite {

	public HycloudWorkbenchSearchComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getProperty();
		if(!WorkbenchConstants.CHANGE_PRO.equals(propertyName)) {
			super.propertyChange(event);
			return ;
		}
		Object newValue = event.getNewValue();
		// The same-object check applies only when both values are cloud file models; any other new
		// value, including null, always replaces the remembered object.
		if(newValue instanceof HyCloudFileModel && oldSectionObject instanceof HyCloudFileModel) {
			HyCloudFileModel curModel = (HyCloudFileModel)newValue;
			HyCloudFileModel oldModel = (HyCloudFileModel)oldSectionObject;
			if(curModel.getId() == oldModel.getId()) {
				HyLogUtil.logInfo("点击的是同一个对象"+curModel.getName());
				return ;
			}
		}
		// The remembered object is updated before the combo is cleared, so the next event is
		// compared against this selection.
		oldSectionObject = newValue;
		cleanCombo();
	}
	

}
