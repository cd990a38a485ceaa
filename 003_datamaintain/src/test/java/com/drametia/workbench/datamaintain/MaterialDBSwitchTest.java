/*
 * Drives the material maintenance pages through a MaterialBench rooted in a temporary folder. It
 * checks that choosing a library in the navigator moves MateDestUtil's current source key and
 * reloads the system page, even while another page is on top. The bench is built once for the
 * class and disposed after it. The single test is therefore one sequence of library choices, and
 * each assertion reads the state the previous choice left behind.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static com.drametia.workbench.datamaintain.MaterialBench.tool;
import static org.junit.Assert.assertEquals;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Control;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialDetailDialog;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialBaseComposite;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

/** The material library chosen in the navigator reaches the material code and the pages that show it. */
public class MaterialDBSwitchTest {

	/**
	 * The bench is rooted in this folder, so the material the test adds lands in throwaway data
	 * that is gone after the class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static MaterialBench bench;

	@BeforeClass
	public static void setUp() throws Exception {
		bench = new MaterialBench(tmp.getRoot());
	}

	@AfterClass
	public static void tearDown() {
		bench.dispose();
	}

	@Test
	public void switchingTheLibraryReachesTheCodeAndTheHiddenPage() throws Throwable {
		Control system = bench.navigate("系统材料库维护");
		assertEquals("[00001]", rows(system));
		// Both the system page and the current source key start on the standard library.
		assertEquals("MATERIAL", MateDestUtil.current('C').getSourceKey());

		// chosen while the user page is on top: the system page behind it follows too
		bench.navigate("用户补充材料库维护");
		bench.chooseLibrary("FJ材料库");
		assertEquals("FJMATERIAL", MateDestUtil.current('S').getSourceKey());
		assertEquals("FJMATERIAL", MateDestUtil.current('C').getSourceKey());
		// Navigating back returns the very same control, so the system page was not rebuilt: its
		// rows changed only because the library choice reached it while it was hidden.
		assertEquals(system, bench.navigate("系统材料库维护"));
		assertEquals("[00011]", rows(system));
		MaterialBench.search(((MaintainMaterialBaseComposite) system).getTxtSearch(), "钢筋");
		// In this library, searching 钢筋 gives two codes where the unsearched list showed one.
		assertEquals("[01001, 99101]", rows(system));

		// the third library shows its own chapters and materials, and a material added there lands in it
		bench.chooseLibrary("FJ材料库(17)");
		assertEquals("FJMATERIAL17", MateDestUtil.current('S').getSourceKey());
		assertEquals("[00012]", rows(system));
		MaterialBench.chapter(system, "机械");
		// Prepared before 新增 so that it can fill in and confirm the detail dialog that the action
		// opens; check() follows the action.
		Answers answers = new Answers(detail -> {
			MaterialDetailDialog add = (MaterialDetailDialog) detail;
			add.getTxtNumber().setText("99202");
			add.getTxtName().setText("灰浆搅拌机");
			add.getUnitCombo().setText("台班");
			add.getTxtPrice().setText("150");
			press(detail, IDialogConstants.OK_ID);
		});
		tool(system, "新增");
		answers.check();
		// The new code lists ahead of the chapter's existing 99201.
		assertEquals("[99202, 99201]", rows(system));
		// Read straight from the FJ材料库(17) database, which proves the row went into that library
		// and not the standard one, with a chapter code beside its name.
		assertEquals("[03|灰浆搅拌机]", bench.query("SystemData/材料库/FJ材料库(17)/FJMATERIAL17",
				"select mtcode, mname from material where mno = '99202'").toString());

		// Back on the standard library, the key and the rows return to where the test began.
		bench.chooseLibrary("标准材料库");
		assertEquals("MATERIAL", MateDestUtil.current('S').getSourceKey());
		assertEquals("[00001]", rows(system));
	}
}
