/*
 * Drives the quota maintenance page of one MaterialBench built in a class-wide temporary folder,
 * so the page and its data carry over from one test to the next. Each test picks a quota with
 * select, which fires the grid's selection and pumps events so the material grid below is
 * refilled. The first test edits a quantity through the viewer's cell editor and reads the
 * USERQUOTA table back to check that the value is stored encrypted with the quota code as key. The
 * second builds an H2 library from the workbench-data scripts, answers the import dialogs in turn,
 * and then checks the quota and material grids.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.codes;
import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.grid;
import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.pump;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.datamaintain.containers.quota.QuotaMaterailComposite;
import com.drametia.workbench.dialog.ImportUserDataDialog;

/**
 * The user quota library page. A quota's material quantity edited in the grid is stored encrypted with the quota
 * code as key and read back; an imported user quota library replaces the user's, and the page shows its quotas with
 * their materials once the success box is closed.
 */
public class UserQuotaLibraryTest {

	/**
	 * Path of the user quota database inside the bench folder; bench.query opens it to read what
	 * the page stored.
	 */
	private static final String USER_QUOTA = "UserData/定额库/用户补充定额库/USERQUOTA";

	/**
	 * As a ClassRule the folder is created before setUp and deleted only after tearDown, so the
	 * bench can live in it for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Static, because setUp and tearDown are class-level and every test works on the same bench.
	 */
	private static MaterialBench bench;

	private static Control page;

	@BeforeClass
	public static void setUp() throws Exception {
		bench = new MaterialBench(tmp.getRoot());
		// Every test reads and edits through this one page control.
		page = bench.navigate("定额库维护");
	}

	@AfterClass
	public static void tearDown() {
		bench.dispose();
	}

	/** Clicks the quota's row; returns the grid of its material contents. */
	private static Grid select(String quota) {
		// selectRow is followed by an explicit selection event, and pump lets queued UI work
		// finish before the material grid is read.
		MaterialBench.selectRow(page, quota);
		grid(page).notifyListeners(SWT.Selection, new Event());
		pump();
		// The first QuotaMaterailComposite on the page holds the selected quota's materials.
		return find(page, QuotaMaterailComposite.class).get(0).getMaterialDataGrid();
	}

	@Test
	public void quantitiesAreStoredEncryptedAndReadBack() throws Exception {
		Grid contents = select("B1-1");
		assertEquals("[00001, BC0001]", codes(contents));
		// Trailing zeros are stripped so the check does not depend on the shown scale, e.g.
		// "0.6500" becomes "0.65".
		assertEquals("0.65", contents.getItem(0).getText(5).replaceAll("0+$", ""));

		// a double click on the quantity, a new value and Enter
		QuotaMaterailComposite materials = find(page, QuotaMaterailComposite.class).get(0);
		// Opens the cell editor on column 5, the quantity column read above, for the first
		// material row.
		materials.getMaterialDataGridTreeViewer().editElement(contents.getItem(0).getData(), 5);
		// The editor is the first Text under the grid while the edit is open.
		Text editor = find(contents, Text.class).get(0);
		editor.setText("0.8");
		// DefaultSelection is what Enter sends, which commits the edit; pump lets the save run.
		editor.notifyListeners(SWT.DefaultSelection, new Event());
		pump();

		String stored = bench.query(USER_QUOTA, "select qty from qcontent where no = 'B1-1' and mno = '00001'").get(0);
		// The stored text must not be the plain value; decrypting it with the quota code "B1-1" as
		// key must give "0.8" back.
		assertFalse(stored.startsWith("0.8"));
		assertEquals("0.8", AESUtils.decrypt(stored, "B1-1"));
		// Selecting the quota again reloads its materials, so the new quantity must have come back
		// from storage.
		contents = select("B1-1");
		assertEquals("0.8", contents.getItem(0).getText(5).replaceAll("0+$", ""));
	}

	/** A user quota library as another workbench keeps it: the sample one plus B1-9. */
	private static File library() throws Exception {
		// newFolder throws if "export" already exists in the class folder, so library can run only
		// once per class.
		File folder = tmp.newFolder("export");
		File db = new File(folder, "USERQUOTA");
		// With MV_STORE=FALSE, H2 writes a page-store file named USERQUOTA.h2.db, which is the
		// file returned below.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:" + db.getAbsolutePath() + ";MV_STORE=FALSE", "root",
				"<DB_PASSWORD>"); Statement statement = connection.createStatement()) {
			// Schema first, then the sample rows; the data script needs the tables to exist.
			for (String script : new String[] { "quota-schema.sql", "userquota.sql" }) {
				// The scripts are read relative to the working directory, from the sibling
				// workbench-data folder.
				try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get("../workbench-data", script)), StandardCharsets.UTF_8)) {
					RunScript.execute(connection, reader);
				}
			}
			// Adds quota B1-9 and, in the next line, its single material 99001, so the import can
			// be told apart from the sample library.
			statement.execute("INSERT INTO QUOTA VALUES('B1-9', '机械挖淤泥', 'm3', 65.2, 'JXWYN', 'B1-9', NULL, NULL, '010101', 0)");
			statement.execute("INSERT INTO QCONTENT VALUES('B1-9', '99001', '0.12', 'J', 1, FALSE, 0)");
		}
		// The library's .conf file is copied from the workbench's own user quota folder to sit
		// beside the database file.
		Files.copy(Paths.get("../workbench/UserData/定额库/用户补充定额库/USERQUOTA.conf"), new File(folder, "USERQUOTA.conf").toPath());
		return new File(folder, "USERQUOTA.h2.db");
	}

	@Test
	public void importedLibraryReplacesTheUsersOne() throws Throwable {
		File library = library();
		// One-element array so the lambdas can hand the import dialog to the success handler.
		Dialog[] importDialog = new Dialog[1];
		// One handler for each dialog the import opens: the import dialog, the overwrite
		// confirmation, then the success box.
		Answers answers = new Answers(importing -> {
			importDialog[0] = importing;
			// the file the user picks in the system's file dialog
			MaterialBench.set(ImportUserDataDialog.class, importing, "importPath", library.getPath());
			for (ChipsButtonEx button : find(importing.getShell(), ChipsButtonEx.class)) {
				// Only the button labelled 导入 starts the import.
				if ("导入".equals(button.getText())) {
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
		}, overwrite -> press(overwrite, IDialogConstants.OK_ID), success -> {
			assertEquals("成功导入用户数据。", MaterialBench.message(success));
			press(success, IDialogConstants.OK_ID);
			// a user would close an import dialog left open
			Display.getDefault().asyncExec(() -> importDialog[0].close());
		});
		MaterialBench.tool(page, "导入用户数据");
		answers.check();
		// After the import the page lists the library's quotas, B1-1 and the added B1-9.
		assertEquals("[B1-1, B1-9]", rows(page));
		assertEquals("[99001]", codes(select("B1-9")));
	}
}
