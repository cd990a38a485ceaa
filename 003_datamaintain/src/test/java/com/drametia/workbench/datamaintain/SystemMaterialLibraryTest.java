/*
 * Works the system material library page through one shared MaterialBench. The test searches by
 * name, edits a composite material and adds a part picked in a nested material selection, then
 * adds a material in another chapter and deletes it. Each toolbar click is preceded by Answers for
 * the dialogs it opens, in the order they appear. Every result is confirmed both in the page rows
 * and by SQL on the library.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static com.drametia.workbench.datamaintain.MaterialBench.search;
import static com.drametia.workbench.datamaintain.MaterialBench.selectRow;
import static com.drametia.workbench.datamaintain.MaterialBench.tool;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.containers.material.dialog.MaterialDetailDialog;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialBaseComposite;

/** The system material library: search, add/edit/delete, a composition picked in the material selection. */
public class SystemMaterialLibraryTest {

	/**
	 * Library path under the bench folder, used by bench.query.
	 */
	private static final String LIBRARY = "SystemData/材料库/标准材料库/MATERIAL";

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
	public void searchEditAddDelete() throws Throwable {
		Control page = bench.navigate("系统材料库维护");
		search(((MaintainMaterialBaseComposite) page).getTxtSearch(), "水泥");
		// Both materials whose name matches 水泥 are listed, in this row order.
		assertEquals("[04002, 80001]", rows(page));

		// the mortar listed under the parent chapter 材料: a new price and one more part, brick, picked by its spell
		MaterialBench.chapter(page, "材料");
		// The chapter 材料 is picked first so the mortar 80001 is among the rows to select.
		selectRow(page, "80001");
		// Three answers are used in turn. The detail callback's 新增含量 tool opens the material
		// selection, and the pick leads to the quantity box. Only after those does the callback
		// set the price to 215 and press OK.
		Answers answers = new Answers(detail -> {
			tool(detail.getShell(), "新增含量");
			((MaterialDetailDialog) detail).getTxtPrice().setText("215");
			press(detail, IDialogConstants.OK_ID);
		}, select -> {
			BaseMaterialComposite system = find(select.getShell(), BaseMaterialComposite.class).get(0);
			// The search field is the first Text in the selection's directory container. BZZ
			// brings 04001 into the rows by its spell.
			search(find(find(system, CommonDirectoryContainer.class).get(0), Text.class).get(0), "BZZ");
			selectRow(system, "04001");
			press(select, IDialogConstants.OK_ID);
		}, quantity -> {
			find(quantity.getShell(), Text.class).get(0).setText("0.05");
			press(quantity, IDialogConstants.OK_ID);
		});
		tool(page, "编辑");
		answers.check();
		// it stays in its own chapter 水泥砂浆 (0202)
		assertEquals("[0202|215.0]", bench.query(LIBRARY, "select mtcode, price from material where mno = '80001'").toString());
		// The new part 04001 with qty 0.05 joins the two existing parts, ordered by mno.
		assertEquals(Arrays.asList("04001|0.05", "04002|0.27", "04003|1.02"),
				bench.query(LIBRARY, "select mno, qty from bcpcontent where no = '80001' order by mno"));

		// Selecting 机械 first places the new material in that chapter, and the query below sees
		// this as mtcode 03.
		MaterialBench.chapter(page, "机械");
		answers = new Answers(detail -> {
			MaterialDetailDialog add = (MaterialDetailDialog) detail;
			add.getTxtNumber().setText("99002");
			add.getTxtName().setText("砂浆搅拌机");
			add.getUnitCombo().setText("台班");
			add.getTxtPrice().setText("180");
			press(detail, IDialogConstants.OK_ID);
		});
		tool(page, "新增");
		answers.check();
		assertEquals("[03|砂浆搅拌机|180.0]",
				bench.query(LIBRARY, "select mtcode, mname, price from material where mno = '99002'").toString());
		// The chapter lists the new machine ahead of 99001.
		assertEquals("[99002, 99001]", rows(page));

		selectRow(page, "99002");
		// The delete asks for confirmation, and OK removes the row from both the page and the
		// table.
		answers = new Answers(confirm -> press(confirm, IDialogConstants.OK_ID));
		tool(page, "删除");
		answers.check();
		assertEquals("[99001]", rows(page));
		assertEquals("[]", bench.query(LIBRARY, "select mno from material where mno = '99002'").toString());
	}
}
