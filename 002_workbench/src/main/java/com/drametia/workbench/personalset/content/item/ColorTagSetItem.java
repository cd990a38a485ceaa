/*
 * Shows an editable grid of the colour tags held by ColorTagManager, with a blue hint below it and
 * buttons to save or restore them. 应用 writes the manager's current tag list to colorTagSchema.xml
 * in the user grid-scheme folder. 恢复默认 deletes that user file, reloads the system copy into the
 * manager and refills the grid. Both report that a restart is needed.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.basic.ui.colortag.ColorTag;
import com.drametia.basic.ui.colortag.ColorTagManager;
import com.drametia.basic.ui.colortag.EditorColorTagGridComposite;
import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.util.ColorUtils;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.LauncherGridUIProviderImpl;
import com.drametia.workbench.commui.util.ShellUtils;

import java.io.File;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.nebula.widgets.opal.notifier.NotificationType;
import org.eclipse.nebula.widgets.opal.notifier.Notifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ColorTagSetItem extends SettingInterfaceItem {
	public ColorTagSetItem(Composite parent) {
		super(parent);
	}

	@Override
    protected void createContentArea() {
		// The anonymous subclass only replaces the grid's bottom part with the editing hint. The
		// grid is created in parent rather than compContent.
		EditorColorTagGridComposite editTagCmp = new EditorColorTagGridComposite(parent) {
			@Override
			public Composite createBottomPart(Composite parent) {
				Composite cmpContainer = WidgetFactory.createComposite(parent, SWT.NONE);
				GridLayoutFactory.fillDefaults().applyTo(cmpContainer);
				Label lblTip = WidgetFactory.createLabel(cmpContainer, "双击颜色块修改颜色，支持颜色、备注、快捷键编辑。", SWT.NONE);
				lblTip.setForeground(ColorUtils.COLOR_BLUE);
				return cmpContainer;
			}
		};
		editTagCmp.setInput(ColorTagManager.getColorTagMgr().getcTags());
		Composite compBtn = createNumColumnsComposite(2, compContent);
		GridDataFactory.swtDefaults().indent(getButtonApplyIndent()).applyTo(compBtn);
		
        ChipsButtonEx btnApply = WidgetFactory.createChipsButtonEx(compBtn, "应用", 1, e -> {
        	ConfigAssistant ca = ConfigAssistant.getDefault();
        	ca.addLoaderByClass(new Class[]{ColorTag.class}).alias(ColorTag.class);
			// If the save fails, the stack trace is printed and no notification is shown, so the
			// user gets no message either way.
			try {
				ca.saveToXML(
					ColorTagManager.getColorTagMgr().getcTags(),
					new File(LauncherGridUIProviderImpl.getUserGridSchemePath(), "colorTagSchema.xml"));
				Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO,"自定义颜色标签","保存自定义颜色标签成功,需要重启软件生效。");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		});    
        GridDataFactory.swtDefaults().hint(getButtonSize()).applyTo(btnApply);
        
        ChipsButtonEx btnReverse = WidgetFactory.createChipsButtonEx(compBtn, "恢复默认", 2, e -> {
        	FileUtil.deleteFile(new File(LauncherGridUIProviderImpl.getUserGridSchemePath(),"colorTagSchema.xml"));
        	// Order matters: the user file is removed, the manager reloads the system copy, and
        	// only then is the grid refilled from the manager's list.
        	ColorTagManager.getColorTagMgr().load(new File(LauncherGridUIProviderImpl.getSystemGridSchemePath(),"colorTagSchema.xml"));
			editTagCmp.setInput(ColorTagManager.getColorTagMgr().getcTags());
			Notifier.notify(ShellUtils.getActiveShell(), NotificationType.INFO,"自定义颜色标签","恢复自定义颜色标签成功,需要重启软件生效。");
		});    
        GridDataFactory.swtDefaults().hint(getButtonSize()).applyTo(btnReverse);
	}
	
	/**
	 * Left empty because the grid gets its input when createContentArea builds it.
	 */
	@Override
	public void initControls() {
	}
}
