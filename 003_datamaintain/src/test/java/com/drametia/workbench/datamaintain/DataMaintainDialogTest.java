package com.drametia.workbench.datamaintain;

import com.drametia.workbench.jdbcimpl.SampleLibraries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.collapsiblebuttons.CustomButton;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.quota.StdAdjustComposite;
import com.drametia.workbench.datamaintain.dialog.DataMaintainDialog;
import com.drametia.workbench.datamaintain.modules.MaintainBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainMaterialUserBaseComposite;
import com.drametia.workbench.datamaintain.modules.MaintainQuotaBaseComposite;

/** J25: the data-maintenance dialog opens on the listing library; its navigator brings up each library page. */
public class DataMaintainDialogTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static DataMaintainDialog dialog;

	@BeforeClass
	public static void setUp() throws Exception {
		SampleLibraries.build(tmp.getRoot());
		// the dialog title reads the shipped version file
		Files.copy(Paths.get("../workbench/version.properties"), new File(tmp.getRoot(), "version.properties").toPath());
		GlobalParams.setDefSysParamFile(new File(tmp.getRoot(), "系统参数/SystemParam.properties"));
		dialog = new DataMaintainDialog(new Shell(Display.getDefault()));
		// create + open the shell: Dialog.open would also block and ask for the running workbench
		dialog.create();
		dialog.getShell().open();
		pump();
	}

	@AfterClass
	public static void tearDown() {
		dialog.getShell().dispose();
	}

	private static void pump() {
		Display display = Display.getDefault();
		for (int i = 0; i < 5; i++) {
			while (display.readAndDispatch()) {
				// dispatch
			}
		}
	}

	private static <T extends Control> List<T> find(Control control, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** Opens the navigator group that holds the button and clicks it; returns the page shown on the right. */
	private static Control navigate(String button) {
		PShelf shelf = find(dialog.getShell(), PShelf.class).get(0);
		for (PShelfItem item : shelf.getItems()) {
			for (CustomButton candidate : find(item.getBody(), CustomButton.class)) {
				if (candidate.getText().equals(button)) {
					shelf.setSelection(item);
					pump();
					Event click = new Event();
					click.button = 1;
					click.x = 1;
					click.y = 1;
					candidate.notifyListeners(SWT.MouseUp, click);
					pump();
				}
			}
		}
		return dialog.getRightCompStackLayout().topControl;
	}

	private static String rows(Control page) {
		List<String> codes = new ArrayList<String>();
		Grid grid = find(find(page, CommonTableContainer.class).get(0), Grid.class).get(0);
		for (GridItem item : grid.getItems()) {
			codes.add(item.getText(0));
		}
		return codes.toString();
	}

	private static String chapters(Control page) {
		List<String> names = new ArrayList<String>();
		Tree tree = find(find(page, CommonDirectoryContainer.class).get(0), Tree.class).get(0);
		for (TreeItem item : tree.getItems()) {
			names.add(item.getText());
		}
		return names.toString();
	}

	@Test
	public void opensOnTheListingLibraryAndNavigates() {
		Control page = dialog.getRightCompStackLayout().topControl;
		assertTrue(page instanceof MaintainBaseComposite);
		assertEquals("[建筑工程]", chapters(page));
		assertEquals("[010101001, 010101002, 010101003, 010102001, 010401001]", rows(page));

		page = navigate("   定额库维护");
		assertTrue(page instanceof MaintainQuotaBaseComposite);
		assertEquals("[用户补充定额]", chapters(page));
		assertEquals("[B1-1]", rows(page));

		assertTrue(navigate("   肯定型换算维护") instanceof StdAdjustComposite);

		page = navigate("   系统材料库维护");
		assertTrue(page instanceof MaintainMaterialBaseComposite);
		assertEquals("[人工, 材料, 机械]", chapters(page));

		page = navigate("   用户补充材料库维护");
		assertTrue(page instanceof MaintainMaterialUserBaseComposite);
		assertEquals("[BC0001]", rows(page));

		assertTrue(navigate("   清单库维护") instanceof MaintainBaseComposite);
	}
}
