/*
 * Builds an H2 user material library in its own folder, with the current schema and two materials.
 * It then imports that library through the user page's import dialog and checks both the page rows
 * and the served library. The dialog's path field is set by reflection instead of through the file
 * dialog, and its 导入 button is clicked. The overwrite prompt and the success box are then answered
 * in that order.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.find;
import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.h2.tools.RunScript;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.dialog.ImportUserDataDialog;

/**
 * A user material library file (.h2.db + .conf) imported from the user page's toolbar replaces the user's
 * library, and the page shows the imported materials once the success box is closed, by its OK too.
 */
public class UserMaterialDatabaseTest {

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

	/** A user material library as another workbench keeps it. */
	private static File library() throws Exception {
		// newFolder fails if export already exists, so library() can run only once per class.
		File folder = tmp.newFolder("export");
		File db = new File(folder, "USERMATERIAL");
		// MV_STORE=FALSE makes the PageStore file USERMATERIAL.h2.db that library() returns. The
		// connection closes before the file is handed over.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:" + db.getAbsolutePath() + ";MV_STORE=FALSE", "root",
				"<DB_PASSWORD>"); Reader schema = new InputStreamReader(Files.newInputStream(Paths.get("../workbench-data/material-schema.sql")),
						StandardCharsets.UTF_8); Statement statement = connection.createStatement()) {
			RunScript.execute(connection, schema);
			// One chapter, BC, and two plain materials priced 260 and 18.
			statement.execute("INSERT INTO MATERIALTYPE VALUES('BC', '补充材料')");
			statement.execute("INSERT INTO MATERIAL(MNO, MATEMNO, MNAME, RCJTCODE, MTCODE, UNIT, HASCONTENT, PRICE, MATESRC) "
					+ "VALUES('BC0100', 'BC0100', '防火涂料', 'C', 'BC', '桶', FALSE, 260, 'C'), "
					+ "('BC0101', 'BC0101', '玻璃棉', 'C', 'BC', 'm2', FALSE, 18, 'C')");
		}
		// The import takes the library together with its .conf, so the workbench folder's .conf is
		// copied beside it.
		Files.copy(Paths.get("../workbench/UserData/材料库/用户补充材料库/USERMATERIAL.conf"), new File(folder, "USERMATERIAL.conf").toPath());
		return new File(folder, "USERMATERIAL.h2.db");
	}

	@Test
	public void importedLibraryReplacesTheUsersOne() throws Throwable {
		Control page = bench.navigate("用户补充材料库维护");
		// Before the import, the user library holds only BC0001.
		assertEquals("[BC0001]", rows(page));
		File library = library();
		Answers answers = new Answers(importing -> {
			// the file the user picks in the system's file dialog
			MaterialBench.set(ImportUserDataDialog.class, importing, "importPath", library.getPath());
			// Every chip button labelled 导入 gets a Selection event.
			for (ChipsButtonEx button : find(importing.getShell(), ChipsButtonEx.class)) {
				if ("导入".equals(button.getText())) {
					button.notifyListeners(SWT.Selection, new Event());
				}
			}
		}, overwrite -> press(overwrite, IDialogConstants.OK_ID), success -> {
			assertEquals("成功导入用户数据。", MaterialBench.message(success));
			press(success, IDialogConstants.OK_ID);
		});
		MaterialBench.tool(page, "导入用户数据");
		answers.check();
		// The two imported materials replace BC0001 in both the page and the table.
		assertEquals("[BC0100, BC0101]", rows(page));
		assertEquals("[防火涂料, 玻璃棉]", bench.query("UserData/材料库/用户补充材料库/USERMATERIAL", "select mname from material order by mno").toString());
	}
}
