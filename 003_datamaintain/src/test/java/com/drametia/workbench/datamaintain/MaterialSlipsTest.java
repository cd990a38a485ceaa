/*
 * Checks two rules of the material pages on a MaterialBench built once per class. First, a page's
 * delete reaches its own library even after another page has pointed the one shared material
 * service elsewhere. Second, the Excel import dialog reports why it refused rows. Both tests share
 * the bench, so the first test leaves the user library empty for anything after it.
 */
package com.drametia.workbench.datamaintain;

import static com.drametia.workbench.datamaintain.MaterialBench.press;
import static com.drametia.workbench.datamaintain.MaterialBench.rows;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Control;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.workbench.datamaintain.MaterialBench.Answers;
import com.drametia.workbench.datamaintain.containers.material.UserMateIdentify;
import com.drametia.workbench.datamaintain.containers.quota.ImportUserMateDialog;
import com.drametia.workbench.datamaintain.utils.DataMaintainUIUtils.MaterialSrc;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

/** The rules the material pages rest on: each page acts on its own library; the rows an Excel import refused are shown. */
public class MaterialSlipsTest {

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
	public void theUserPageDeletesFromTheUserLibraryAfterTheSystemPageWasShown() throws Throwable {
		// the material service is one for all pages; the system page points it at the system library
		MaterialBench.chapter(bench.navigate("系统材料库维护"), "机械");
		Control page = bench.navigate("用户补充材料库维护");
		// BC0001 is the user library's only row, as the empty grid afterwards shows.
		MaterialBench.selectRow(page, "BC0001");
		// Answers the delete confirmation with OK.
		Answers answers = new Answers(confirm -> press(confirm, IDialogConstants.OK_ID));
		MaterialBench.tool(page, "删除");
		answers.check();
		assertEquals("[]", rows(page));
		// Checked in the user database itself, so a delete that went to the system library would
		// leave BC0001 here.
		assertEquals("[]", bench.query("UserData/材料库/用户补充材料库/USERMATERIAL", "select mno from material").toString());
	}

	@Test
	public void theRowsAnExcelImportRefusedAreShown() throws Throwable {
		// no chapter to import into: the dialog's answer lists why
		ImportUserMateDialog dialog = new ImportUserMateDialog(bench.dialog.getShell(), new UserMateIdentify("UserMateIdentifyGrid.xml"),
				ServiceDBImplFactory.getInstance().createService(IMaterialService.class), null, "MATERIAL", MaterialSrc.Mate_SRC_C);
		// Gives the dialog no existing materials to compare the workbook against.
		dialog.setExistMaterials(new ArrayList<MaterialDataModel>());
		// Without this, open() would wait for the dialog to close and the import below could not
		// run.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// A one-slot array lets the lambda hand the message text back out.
		String[] shown = new String[1];
		Answers answers = new Answers(box -> {
			shown[0] = MaterialBench.message(box);
			press(box, IDialogConstants.OK_ID);
		});
		MaterialBench.importExcel(dialog, MaterialBench.sampleWorkbook(tmp.newFile("材料.xls")));
		answers.check();
		// The import is refused as a whole because no chapter node is selected in the dialog's
		// tree.
		assertEquals("对不起，获取不到树节点的章节编码。", shown[0]);
	}
}
