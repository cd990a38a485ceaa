/*
 * Audit section holding one checkbox bound to the global string parameter AUTO_RECALC_AUDIT.
 * initControls loads the checkbox from the stored value, defaulting to false. Every click writes
 * the current state back as "true" or "false".
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * 审核相关个性化设置
 *
 */
public class AuditSettingComposite extends SettingContentItemCompusite {
	
	private Button btnAudit;

	public AuditSettingComposite(Composite parent, int style) {
		super(parent, style, "审核设置");
	}

	@Override
	protected void createContentArea() {
		createSubTitle("审核设置");
		// The adapter's listener reads the btnAudit field at click time rather than capturing it,
		// which works because the field is assigned here before any click can occur.
		btnAudit = WidgetFactory.createCheckButton(compContent, "审前汇总", getAuditAdapter());
	}

	private SelectionAdapter getAuditAdapter() {
		return new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				WorkbenchGlobalParams.getParams().setProperty("AUTO_RECALC_AUDIT", String.valueOf(btnAudit.getSelection()));
			}
		};
	}
	
	/**
	 * 初始化控件状态
	 */
	@Override
	protected void initControls() {
		super.initControls();
		WorkbenchGlobalParams params = WorkbenchGlobalParams.getParams();
		//审前汇总
		boolean autoRecalcAudit = params.getBoolParam("AUTO_RECALC_AUDIT", false);
		// If the key is absent, the checkbox starts unticked because the default passed above is
		// false.
		btnAudit.setSelection(autoRecalcAudit);
	}

}
