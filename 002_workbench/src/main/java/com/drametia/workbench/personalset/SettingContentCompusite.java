/*
 * Builds the right-hand scrolling content of the personal settings dialog. It stacks one section
 * composite per settings topic into the inherited content area, in a fixed order, and records each
 * section in listComps in that same order. After the last section it adds a spacer in the dialog
 * background colour. The spacer is sized so that the 590-pixel viewport used by SettingDialog can
 * still scroll the final section up to the top.
 */
package com.drametia.workbench.personalset;

import com.drametia.basic.ui.setting.AbstractSettingContentCompusite;
import com.drametia.basic.ui.setting.ISettingDialogContant;
import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.personalset.content.AuditSettingComposite;
import com.drametia.workbench.personalset.content.CloseSettingComposite;
import com.drametia.workbench.personalset.content.CommonSysParametersSettingComposite;
import com.drametia.workbench.personalset.content.FileRelevanceSettingComposite;
import com.drametia.workbench.personalset.content.FloatingWindowSettingComposite;
import com.drametia.workbench.personalset.content.ListingAndQuotaSettingComposite;
import com.drametia.workbench.personalset.content.MemberSettingComposite;
import com.drametia.workbench.personalset.content.RedoStepSettingComposite;
import com.drametia.workbench.personalset.content.SaveAndBackupSettingComposite;
import com.drametia.workbench.personalset.content.TableSettingComposite;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 个性设置右侧容器区域
 *
 */
public class SettingContentCompusite extends AbstractSettingContentCompusite {

	public SettingContentCompusite(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected void createContent() {
		Composite parent = getContent();
		// listComps is replaced with a new list on every call. Each section below is both created
		// as a child of parent and appended here, so the list order matches the on-screen order
		// from top to bottom.
		listComps = new ArrayList<SettingContentItemCompusite>();

		// The member section comes first and has no subtitle comment of its own. Inserting a
		// section anywhere in this sequence moves every later section down both on screen and in
		// listComps.
		MemberSettingComposite compMenberSet = new MemberSettingComposite(parent, SWT.NONE);
		listComps.add(compMenberSet);

		//系统常用参数设置
		CommonSysParametersSettingComposite commonSysParametersSettingComposite = new CommonSysParametersSettingComposite(parent, SWT.NONE);
		listComps.add(commonSysParametersSettingComposite);
		
		//保存及备份设置
		SaveAndBackupSettingComposite compSaveAndBackupSet = new SaveAndBackupSettingComposite(parent, SWT.NONE);
		listComps.add(compSaveAndBackupSet);
		
		//清单及定额设置
		ListingAndQuotaSettingComposite compListingAndQuotaSet = new ListingAndQuotaSettingComposite(parent, SWT.NONE);
		listComps.add(compListingAndQuotaSet);
		
		//审核设置
		AuditSettingComposite compAuditSet = new AuditSettingComposite(parent, SWT.NONE);
		listComps.add(compAuditSet);
		
		//浮动窗体及弹出提示设置
		FloatingWindowSettingComposite compFloatingWindowSet = new FloatingWindowSettingComposite(parent, SWT.NONE);
		listComps.add(compFloatingWindowSet);
		//报表表现
		TableSettingComposite compTableSet = new TableSettingComposite(parent, SWT.NONE);
		listComps.add(compTableSet);
		
		//重算步骤设置
		RedoStepSettingComposite compRedoStepSet = new RedoStepSettingComposite(parent, SWT.NONE);
		listComps.add(compRedoStepSet);
		//文件关联设置
		FileRelevanceSettingComposite fileRelevanceSet = new FileRelevanceSettingComposite(parent, SWT.NONE);
		listComps.add(fileRelevanceSet);
		//软件关闭设置
		CloseSettingComposite closeSet=new CloseSettingComposite(parent, SWT.NONE);
		listComps.add(closeSet);
		// 底部占位，使最后一项也能滚动到顶部
		Composite comp = WidgetFactory.createComposite(parent, SWT.NONE);
		comp.setBackground(ISettingDialogContant.colorDialogBG);
		// Height hint is scaleSize(590), minus the preferred height of the last listed section,
		// minus 15. For example, at 100% scaling with a 120-pixel last section, the spacer is 590
		// − 120 − 15 = 455. The 590 matches the scaled height hint of the right composite in
		// SettingDialog. The cast assumes the last list entry is a SettingContentItemCompusite, so
		// the spacer must stay after the final add.
		GridDataFactory.fillDefaults().hint(SWT.DEFAULT,
				DPIScaleUtils.scaleSize(590) - ((SettingContentItemCompusite) listComps.get(listComps.size() - 1)).computeSize(SWT.DEFAULT, SWT.DEFAULT).y - 15)
				.applyTo(comp);
	}
	

}
