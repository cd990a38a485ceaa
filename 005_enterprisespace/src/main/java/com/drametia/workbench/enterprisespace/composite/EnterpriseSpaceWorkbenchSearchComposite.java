/*
 * Clears the search combo when the selected object changes, unless the new object and the
 * remembered one are both space models with the same id. The remembered object is kept in the
 * inherited oldSectionObject field, and any other property change goes to the parent handler.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.widget.WorkbenchSearchComposite;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.extend.constants.WorkbenchConstants;

import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Description: 搜索序列切换控件<br>
 * 
 */
public class EnterpriseSpaceWorkbenchSearchComposite extends WorkbenchSearchComposite {

	public EnterpriseSpaceWorkbenchSearchComposite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		String propertyName = event.getProperty();
		if (WorkbenchConstants.CHANGE_PRO.equals(propertyName)) {// 属性监测，对象更改
			Object newValue = event.getNewValue();
			// The id check only applies when both objects are space models, so a first selection
			// or a non-model value always counts as a new object.
			if (newValue instanceof BaseSpaceModel
					&& oldSectionObject instanceof BaseSpaceModel) {
				BaseSpaceModel first = (BaseSpaceModel) newValue;
				BaseSpaceModel old = (BaseSpaceModel) oldSectionObject;
				if (StringUtil.sameStr(first.getId(), old.getId())) {
					HyLogUtil.logInfo("点击的是同一个对象" + first.getName());
					return;
				}
			}
			
			HyLogUtil.logInfo("点击的不是同一个对象");
			// Stored before the combo is cleared, so the next change event is compared against
			// this object.
			this.oldSectionObject = newValue;
			this.cleanCombo();
		} else {
			super.propertyChange(event);
		}
	}

}
