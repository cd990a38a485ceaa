/*
 * Three tests share one bench and the user material page opened in setUp, and they run in name
 * order. That order is the export and reimport first, then the import with a renamed conflict,
 * then the override. setUp shows the system library's 机械 chapter before the user page and writes
 * the sample workbook. Dialogs are answered by Answers callbacks, and the grid cell edit goes
 * through reflection to the column's editing support.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.get;
import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static com.drametia.workbench.datamaintain.MaterialBench.tool;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.datamaintain.containers.material.ConfictMateGridComposite;

/**
 * User supplementary materials from an Excel sheet, through the column map of the workbench folder, with the
 * conflicts settled in the conflict dialog: renamed, or written over the user's own materials.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class UserMaterialExcelTest {

	/**
	 * User library path for bench.query.
	 */
	private static final String USER = "UserData/材料库/用户补充材料库/USERMATERIAL";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static MaterialBench bench;

	/**
	 * The page is opened once in setUp and used by all three tests.
	 */
	private static Control page;

	private static File sheet;

	@BeforeClass
	public static void setUp() throws Exception {
		bench = new MaterialBench(tmp.getRoot());
		// the system library was the last one shown, as when the user comes from its page
		MaterialBench.chapter(bench.navigate("系统材料库维护"), "机械");
		page = bench.navigate("用户补充材料库维护");
		sheet = MaterialBench.sampleWorkbook(tmp.newFile("材料.xls"));
	}

	@AfterClass
	public static void tearDown() {
		bench.dispose();
	}

	/** Types a new code into the code cell of a conflicting row, as the user edits the grid. */
	private static void recode(ConfictMateGridComposite grid, String code, String newCode) throws Exception {
		// columnGenerator and editingSupport are read by reflection by field name, so renaming
		// either field breaks this helper.
		ColumnGenerator columns = (ColumnGenerator) get(BaseGridComposite.class, grid, "columnGenerator");
		EditingSupport editing = (EditingSupport) get(ViewerColumn.class, columns.getColumnViewers().get("mateNumber"), "editingSupport");
		// The row whose mate number matches gets the new code through setValue, as a finished cell
		// edit would. An unknown code fails the test.
		for (Object row : (List<?>) get(ConfictMateGridComposite.class, grid, "mates")) {
			if (code.equals(((MaterialDataModel) row).getMateNumber())) {
				MaterialBench.call(editing, "setValue", row, newCode);
				return;
			}
		}
		throw new AssertionError("no conflict " + code);
	}

	@Test
	public void conflictsRenamedOnImport() throws Throwable {
		// A one-element array lets the lambda hand the message back to the test.
		String[] count = new String[1];
		Answers answers = new Answers(excel -> MaterialBench.importExcel(excel, sheet), conflicts -> {
			ConfictMateGridComposite grid = find(conflicts.getShell(), ConfictMateGridComposite.class).get(0);
			// Two sheet rows clash: BC0001 with the user library and 04001 with the system
			// library.
			assertEquals("[BC0001, 04001]", MaterialBench.codes(find(grid, Grid.class).get(0)));
			recode(grid, "04001", "BC0005");
			// CLIENT_ID + 2 is the button this test uses for the import with edited codes; the
			// override test uses + 1.
			press(conflicts, IDialogConstants.CLIENT_ID + 2);
		}, unsettled -> press(unsettled, IDialogConstants.OK_ID), done -> {
			count[0] = MaterialBench.message(done);
			press(done, IDialogConstants.OK_ID);
		});
		tool(page, "导入");
		answers.check();
		// Three rows are written: BC0002, BC0005 and BC003. The sheet's BC0001 clashed and was not
		// written, so the user's BC0001 keeps its name and price.
		assertEquals("成功导入3条用户补充材料。", count[0]);
		assertEquals(Arrays.asList("BC0001|自编防水卷材|45.0|Z", "BC0002|自编保温板|38.5|C", "BC0005|标准砖(补充)|450.0|C",
				"BC003|自编密封胶|12.35|C"), bench.query(USER, "select mno, mname, price, rcjtcode from material order by mno"));
		assertEquals("[BC0001, BC0002, BC0005, BC003]", rows(page));
		// The system library keeps 04001 under its own name, and its six rows.
		assertEquals("[标准砖|6]", bench.query("SystemData/材料库/标准材料库/MATERIAL",
				"select (select mname from material where mno = '04001'), count(*) from material").toString());
	}

	/** 导出 writes the user's materials to the file named in the save dialog; 导入 takes that file back. */
	@Test
	public void anExportedFileImportsAgain() throws Throwable {
		File folder = tmp.newFolder("export");
		// the system's save dialog: the file's path typed into its name field, then Enter (again until it is written)
		Display display = Display.getDefault();
		// The save dialog is native, so keys are posted to the display: the path of materials in
		// the export folder, then CR. The first try runs after 1.5 s and later tries every 3 s.
		display.timerExec(1500, new Runnable() {
			@Override
			public void run() {
				// Once the folder holds a file, the timer stops rearming itself.
				if (folder.list().length > 0) {
					return;
				}
				for (char c : (new File(folder, "materials").getPath() + "\r").toCharArray()) {
					for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
						Event key = new Event();
						key.type = type;
						key.character = c;
						// Only the Enter key needs a keyCode; the other characters are sent by
						// character alone.
						key.keyCode = c == '\r' ? SWT.CR : 0;
						display.post(key);
					}
				}
				display.timerExec(3000, this);
			}
		});
		String[] shown = new String[1];
		Answers answers = new Answers(done -> {
			shown[0] = MaterialBench.message(done);
			press(done, IDialogConstants.OK_ID);
		});
		tool(page, "导出");
		answers.check();
		// The success message is 成功导出： followed by the path, so stripping the prefix gives the
		// written file.
		File exported = new File(shown[0].replace("成功导出：", ""));
		assertEquals(folder, exported.getParentFile());
		// Rows before the reimport, compared with the rows after it.
		List<String> before = bench.query(USER, "select mno, mname, price from material order by mno");

		Dialog[] excel = new Dialog[1];
		answers = new Answers(dialog -> {
			excel[0] = dialog;
			MaterialBench.importExcel(dialog, exported);
		}, conflicts -> {
			// With no conflict grid, the second dialog is a message box. The Excel dialog is
			// closed first so no shell stays open, and then the test fails with the message.
			if (find(conflicts.getShell(), ConfictMateGridComposite.class).isEmpty()) {
				// the import stopped at a message: the test ends there
				excel[0].close();
				throw new AssertionError(MaterialBench.message(conflicts));
			}
			// The override button is pressed, and the assertion below expects the rows to come
			// back unchanged.
			press(conflicts, IDialogConstants.CLIENT_ID + 1);
		}, override -> press(override, IDialogConstants.OK_ID), done -> press(done, IDialogConstants.OK_ID));
		tool(page, "导入");
		answers.check();
		assertEquals(before, bench.query(USER, "select mno, mname, price from material order by mno"));
	}

	@Test
	public void overrideImportWritesOverTheUsersOwnAndLeavesTheSystemOnes() throws Throwable {
		Answers answers = new Answers(excel -> MaterialBench.importExcel(excel, sheet),
				conflicts -> press(conflicts, IDialogConstants.CLIENT_ID + 1), override -> press(override, IDialogConstants.OK_ID),
				done -> press(done, IDialogConstants.OK_ID));
		tool(page, "导入");
		answers.check();
		// BC0001 now has the sheet's name and its price of 50.0.
		assertEquals("[自编防水卷材(新)|50.0]", bench.query(USER, "select mname, price from material where mno = 'BC0001'").toString());
		// 04001 is not added to the user library, and the system row keeps its name.
		assertEquals("[]", bench.query(USER, "select mno from material where mno = '04001'").toString());
		assertEquals("[标准砖]", bench.query("SystemData/材料库/标准材料库/MATERIAL", "select mname from material where mno = '04001'").toString());
	}
}
