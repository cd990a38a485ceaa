/*
 * Fills the recycle bin by deleting two sample projects in setUp, through a
 * WindowFileCompositeOperation built with a null holder, then opens RecycleMainComposite and reads
 * its Nebula grid. The grid must have six columns and one row per deleted project, the later
 * deletion first; the last check compares the file path field of a record with the folder of its
 * stored file.
 */
package com.drametia.workbench.project.composite.recyclebin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.project.TestWorkbench;
import com.drametia.workbench.project.composite.manager.WindowFileCompositeOperation;
import com.drametia.workbench.project.util.WindowsExplorerUtil;

import java.io.File;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The recycle bin lists the deleted projects with the columns of its grid scheme. */
public class RecycleBinViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private TestWorkbench wb;

	private Shell shell;

	@Before
	public void setUp() throws Exception {
		wb = new TestWorkbench(tmp.getRoot());
		// The holder is null here; the files are wrapped with wrapFile(null, ...) and deleted
		// without any explorer view open.
		WindowFileCompositeOperation operation = new WindowFileCompositeOperation(null);
		for (String name : new String[] { "综合楼.mqd", "道路改造结算.mps" }) {
			operation.deleteFileFromApp(WindowsExplorerUtil.wrapFile(null, wb.file(name)));
		}
		shell = TestWorkbench.shell();
	}

	@After
	public void tearDown() {
		shell.dispose();
	}

	@Test
	public void listsTheDeletedProjects() {
		RecycleMainComposite recycleBin = new RecycleMainComposite(shell, SWT.NONE);
		shell.open();
		TestWorkbench.pump();
		RecycleFileGridComposite gridComposite = recycleBin.getFileGridComposite();
		Grid grid = gridComposite.getGrid();
		assertEquals(6, grid.getColumnCount());
		assertEquals(2, grid.getItemCount());

		// Row 0 holds the project deleted second, so rows run newest first; column 1 is the name,
		// 2 the file name, 3 the price as text and 4 a date-time.
		GridItem last = grid.getItem(0);
		assertEquals("道路改造结算", last.getText(1));
		assertEquals("道路改造结算.mps", last.getText(2));
		assertEquals("986543.21", last.getText(3));
		assertTrue(last.getText(4).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("综合楼.mqd", grid.getItem(1).getText(2));

		// the file path column shows the recycle folder of the record
		RecycleDataModel record = (RecycleDataModel) last.getData();
		// The value is read through the grid generator's data viewer for the field "filePath" and
		// must equal the parent folder of the record's full path.
		assertEquals(new File(record.getFileFullPath()).getParent(),
				gridComposite.generator.getDataViewer(RecycleDataModel.class).getFieldValue(record, "filePath"));
	}
}
