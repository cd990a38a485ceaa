/*
 * Drives the personal settings dialog end to end in one test. It opens the dialog, changes one
 * value in each section the way a user would, and checks where each is stored: the system
 * parameter file, the UI parameter file, the user colour-tag file and the desktop's association
 * files under the redirected home. It also checks that the readers elsewhere, atom GlobalParams
 * and a grid UI provider made before the change, see the new values. It then reopens the dialog to
 * see the values shown again, and finally restores the default colour tags. Steps run in order on
 * one dialog, so moving one can change what later assertions find.
 */
package com.drametia.workbench.personalset;

import static com.drametia.workbench.commui.TestWorkbench.button;
import static com.drametia.workbench.commui.TestWorkbench.chips;
import static com.drametia.workbench.commui.TestWorkbench.find;
import static com.drametia.workbench.commui.TestWorkbench.press;
import static com.drametia.workbench.commui.TestWorkbench.pump;
import static com.drametia.workbench.commui.TestWorkbench.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.basic.ui.colortag.ColorTagManager;
import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.workbench.commui.LauncherGridUIProviderImpl;
import com.drametia.workbench.commui.TestWorkbench;
import com.drametia.workbench.personalset.content.CommonSysParametersSettingComposite;
import com.drametia.workbench.personalset.content.ListingAndQuotaSettingComposite;
import com.drametia.workbench.personalset.content.RedoStepSettingComposite;
import com.drametia.workbench.personalset.content.SaveAndBackupSettingComposite;
import com.drametia.workbench.personalset.content.TableSettingComposite;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.nebula.widgets.tablecombo.TableCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The personal settings dialog opens with its ten sections, each change is saved where the code
 * writes it, the reopened dialog shows it, and the readers elsewhere (atom GlobalParams, the grid UI
 * provider) see it.
 */
public class SettingDialogTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private TestWorkbench workbench;

	private SettingDialog dialog;

	@Before
	public void setUp() throws Exception {
		// Copies the shipped files the sections read at open: project types, version, the
		// profession option file and the system colour tags.
		workbench = new TestWorkbench(temp.getRoot(), "projectType.xml", "version.properties", "option/ProjectBrfOption.xml",
				"表格配置/colorTagSchema.xml");
	}

	@After
	public void tearDown() {
		// After a close the shell is null, so only a dialog still open is closed here.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
	}

	@Test
	public void eachSectionSavesWhereItIsReadBack() throws Exception {
		// as at start (ApplicationWorkbenchWindowAdvisor.configGridUIConfig): the system colour tags
		LauncherGridUIProviderImpl gridUI = new LauncherGridUIProviderImpl();
		Shell shell = open();
		List<String> titles = new ArrayList<String>();
		for (SettingContentItemCompusite section : find(shell, SettingContentItemCompusite.class)) {
			titles.add(section.getTitle());
		}
		// Titles come in widget order, which is the order the sections appear in the dialog.
		assertEquals(Arrays.asList("海迈造价会员设置", "系统常用参数设置", "保存与备份设置", "清单与定额设置", "审核设置", "浮动窗体及弹出提示设置",
				"表格设置", "撤销重做设置", "文件关联设置", "软件关闭设置"), titles);

		select(button(shell, "自动登录", 0), true);
		select(button(shell, "计价", 0), true);
		Control common = section(shell, CommonSysParametersSettingComposite.class);
		// Spinner.setSelection fires no event, so it is the section's 应用 press after it that takes
		// the value.
		find(common, Spinner.class).get(0).setSelection(8);
		press(chips(common, "应用", 0));
		Control save = section(shell, SaveAndBackupSettingComposite.class);
		find(save, Spinner.class).get(0).setSelection(30);
		press(chips(save, "应用", 0));
		Combo featureStyle = find(section(shell, ListingAndQuotaSettingComposite.class), Combo.class).get(0);
		// Combo.select fires no event either, so Selection is sent by hand; index 1 is stored as
		// SINGLE and shown again as 单行显示.
		featureStyle.select(1);
		featureStyle.notifyListeners(SWT.Selection, new Event());
		select(button(shell, "审前汇总", 0), true);
		select(button(shell, "显示选中材料合计信息", 0), true);
		Control table = section(shell, TableSettingComposite.class);
		// The second TableCombo of the table section holds the font size; selecting the row for 12
		// and sending MouseUp to its table acts as the click that picks it.
		TableCombo fontSize = find(table, TableCombo.class).get(1);
		fontSize.getTable().setSelection(fontSize.indexOf("12"));
		fontSize.getTable().notifyListeners(SWT.MouseUp, new Event());
		// The first 应用 of the table section saves the font size; the second, further down, saves
		// the colour tags.
		press(chips(table, "应用", 0));
		Table colorTags = find(table, Table.class).get(0);
		// Column 1 of the first row holds the remark; a MouseDown 2 pixels inside its cell bounds
		// opens the in-place Text editor that the next line fills.
		Rectangle remark = colorTags.getItem(0).getBounds(1);
		Event down = new Event();
		down.x = remark.x + 2;
		down.y = remark.y + 2;
		colorTags.notifyListeners(SWT.MouseDown, down);
		find(colorTags, Text.class).get(0).setText("重点复核");
		press(chips(table, "应用", 1));
		Control redo = section(shell, RedoStepSettingComposite.class);
		find(redo, Spinner.class).get(0).setSelection(30);
		press(chips(redo, "应用", 0));
		// Writes the file association into the desktop's data folder under the redirected home,
		// checked further down.
		press(chips(shell, "示例计价文件关联", 0));
		select(button(shell, "同步关闭工作台账", 0), true);

		// Each of these sections writes its key to the one system parameter file.
		Properties saved = load(new File(workbench.root, "系统参数/SystemParam.properties"));
		assertEquals("true", saved.getProperty("AUTO_LOGIN"));
		assertEquals("计价", saved.getProperty("LAUNCHER_START_TYPE"));
		assertEquals("8", saved.getProperty("MAX_OPEN_COUNT"));
		assertEquals("30", saved.getProperty("AUTO_SAVE_INTERVAL"));
		assertEquals("SINGLE", saved.getProperty("LISTING_CHARACTER_STYLE"));
		assertEquals("true", saved.getProperty("AUTO_RECALC_AUDIT"));
		assertEquals("30", saved.getProperty("REDO_STEP"));
		assertEquals("true", saved.getProperty("PROJECT_CLOSE_CASCADE"));
		// The proxy logged the main application being told to reload its parameters.
		assertTrue(workbench.mainAppCalls.contains("refreshGlobalParams"));
		// atom GlobalParams reads the file the sections write
		assertTrue(GlobalParams.getParams().getBoolParam("GRID_ACTIVE_KEY_CALCSELECTMATE_CHK", false));
		assertTrue(gridUI.showToolTip());
		assertEquals("12", load(new File(workbench.root, "UserData/UIParam.properties")).getProperty("GridFontHeight"));
		assertEquals("12", gridUI.getGridFontHeight());
		// The desktop data folder under the temporary home, as the freedesktop layout names it.
		File data = new File(System.getProperty("user.home"), ".local/share");
		assertTrue(new File(data, "applications/x-mqd.desktop").isFile());
		// the desktop's caches know the type and its application
		assertTrue(Files.readAllLines(new File(data, "mime/globs2").toPath()).stream()
				.anyMatch(line -> line.endsWith(":application/x-mqd:*.mqd")));
		assertTrue(Files.readAllLines(new File(data, "applications/mimeinfo.cache").toPath())
				.contains("application/x-mqd=x-mqd.desktop;"));
		// the next start loads the user's colour tags
		ColorTagManager.getColorTagMgr().getcTags().clear();
		new LauncherGridUIProviderImpl();
		assertEquals("重点复核", ColorTagManager.getColorTagMgr().getcTags().get(0).getRemark());

		dialog.close();
		// A new dialog builds every section from the saved files, so these assertions read what
		// was stored, not what was typed.
		shell = open();
		assertTrue(button(shell, "自动登录", 0).getSelection());
		assertTrue(button(shell, "计价", 0).getSelection());
		assertEquals(8, find(section(shell, CommonSysParametersSettingComposite.class), Spinner.class).get(0).getSelection());
		assertEquals(30, find(section(shell, SaveAndBackupSettingComposite.class), Spinner.class).get(0).getSelection());
		assertEquals("单行显示", find(section(shell, ListingAndQuotaSettingComposite.class), Combo.class).get(0).getText());
		assertTrue(button(shell, "审前汇总", 0).getSelection());
		assertTrue(button(shell, "显示选中材料合计信息", 0).getSelection());
		table = section(shell, TableSettingComposite.class);
		assertEquals("12", find(table, TableCombo.class).get(1).getText());
		colorTags = find(table, Table.class).get(0);
		assertEquals("重点复核", colorTags.getItem(0).getText(1));
		assertEquals(30, find(section(shell, RedoStepSettingComposite.class), Spinner.class).get(0).getSelection());
		assertTrue(button(shell, "同步关闭工作台账", 0).getSelection());
		// The two close options are a pair: choosing one clears the other.
		assertFalse(button(shell, "继续运行工作台账", 0).getSelection());

		// restore default: the user's colour tags go, the system ones come back
		press(chips(table, "恢复默认", 1));
		assertFalse(new File(workbench.root, "UserData/表格配置/colorTagSchema.xml").exists());
		assertEquals("红色标签", colorTags.getItem(0).getText(1));
	}

	private Shell open() {
		// Replaces the field, so tearDown always closes the most recently opened dialog.
		dialog = new SettingDialog(null);
		// open() also registers with the workbench window, which a test does not have
		dialog.setBlockOnOpen(false);
		dialog.create();
		dialog.getShell().open();
		pump();
		return dialog.getShell();
	}

	private static Control section(Shell shell, Class<? extends Control> type) {
		// The first control of the section's class in the shell; each class appears once in the
		// dialog.
		return find(shell, type).get(0);
	}

	private static Properties load(File file) throws Exception {
		// Reads the file as a fresh Properties each time, so the values asserted are those on
		// disk.
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}
}
