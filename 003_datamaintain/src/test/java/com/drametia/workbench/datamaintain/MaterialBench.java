/*
 * Sets up the data-maintenance dialog on the sample libraries and gives tests a user's hands on
 * it. The constructor lays out the libraries and the shipped Excel column maps under root and
 * points atom GlobalParams there. It registers a main application that answers no, then creates
 * and opens the dialog's shell without blocking. Static helpers find controls, click navigator
 * buttons, chapters, tools and rows, call private members by reflection, and build a sample Excel
 * file. Answers handles the modal dialogs the code under test opens, from a timer on the UI
 * thread, while that code waits in their event loops. query reads a library's tables back to check
 * what an action stored.
 */
package com.drametia.workbench.datamaintain;

import com.drametia.workbench.jdbcimpl.SampleLibraries;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.nebula.widgets.collapsiblebuttons.CustomButton;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.pshelf.PShelf;
import org.eclipse.nebula.widgets.pshelf.PShelfItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.workbench.HomeScreenBench;
import com.drametia.workbench.datamaintain.common.CommonDirectoryContainer;
import com.drametia.workbench.datamaintain.common.CommonTableContainer;
import com.drametia.workbench.datamaintain.containers.material.BaseMaterialComposite;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.CommonExcelImportDialog;
import com.drametia.workbench.datamaintain.dialog.DataMaintainDialog;
import com.drametia.workbench.extend.inf.IMainAppComm;

/**
 * The data-maintenance dialog on the sample libraries (with the second system material library and the shipped Excel
 * column maps), opened as the program opens it, and the hands of a user on it: the navigator, toolbars, trees, grids,
 * and the answers to the dialogs the material code opens while it waits.
 */
public class MaterialBench {

	/**
	 * The workbench folder the libraries and maps were written to; query resolves library paths
	 * against it.
	 */
	public final File root;

	/**
	 * Created in the constructor and open for the bench's lifetime; dispose closes its shell.
	 */
	public final DataMaintainDialog dialog;

	public MaterialBench(File root) throws Exception {
		this.root = root;
		// The sample libraries come first, since the dialog reads them when it opens.
		SampleLibraries.build(root);
		Files.copy(Paths.get("../workbench/version.properties"), new File(root, "version.properties").toPath());
		File maps = new File(root, "SystemData/excel导入配置");
		maps.mkdirs();
		// Both column maps are copied under the same names, so the Excel import dialogs find them.
		for (String map : new String[] { "UserMateIdentifyGrid.xml", "UserErpMateIdentifyGrid.xml" }) {
			Files.copy(Paths.get("../workbench/SystemData/excel导入配置", map), new File(maps, map).toPath());
		}
		// Only the parameter file's location is set; its values are whatever already lies at that
		// path.
		GlobalParams.setDefSysParamFile(new File(root, "系统参数/SystemParam.properties"));
		// no main application runs (ImportUserDataDialog asks before it replaces a library)
		ServiceFactory.registerService(IMainAppComm.class, (IMainAppComm) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IMainAppComm.class }, (proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == boolean.class) {
						return false;
					}
					// Map-returning methods get an empty map instead of null, so callers can
					// iterate the answer.
					if (type == java.util.Map.class) {
						return Collections.emptyMap();
					}
					return type == int.class ? 0 : null;
				}));
		HomeScreenBench.workbenchWithoutWindow();
		// A fresh parent shell on the default Display; the dialog's own shell is created under it.
		dialog = new DataMaintainDialog(new Shell(Display.getDefault()));
		// create + open the shell: Dialog.open would also block and ask for the running workbench
		dialog.create();
		dialog.getShell().open();
		pump();
	}

	static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		// getDeclaredField finds only fields of the given class itself, so the declaring class is
		// passed in rather than taken from target.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Reads a private field of the given declaring class, the counterpart of set.
	 */
	static Object get(Class<?> type, Object target, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(target);
	}

	/**
	 * Walks from the runtime class up through its superclasses and calls the first declared method
	 * with that name and argument count; boxed arguments are unboxed by invoke, so call(dialog,
	 * "fillRowBySheetData", 0) reaches an int parameter.
	 */
	static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					method.setAccessible(true);
					return method.invoke(target, args);
				}
			}
		}
		// Thrown only after every class up to Object was searched without a match.
		throw new NoSuchMethodException(name);
	}

	public void dispose() {
		// Disposing the dialog's shell takes its child controls with it.
		dialog.getShell().dispose();
	}

	/**
	 * Five rounds, since a dispatched event can post more work after readAndDispatch first
	 * returned false.
	 */
	public static void pump() {
		Display display = Display.getDefault();
		for (int i = 0; i < 5; i++) {
			while (display.readAndDispatch()) {
				// dispatch
			}
		}
	}

	/**
	 * The control itself counts; matches come in depth-first pre-order, so get(0) is the first in
	 * widget order.
	 */
	public static <T extends Control> List<T> find(Control control, Class<T> type) {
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
	public Control navigate(String button) {
		// Every group of the first PShelf is searched; a group is selected before its button is
		// clicked so its body is shown when the click arrives.
		PShelf shelf = find(dialog.getShell(), PShelf.class).get(0);
		for (PShelfItem item : shelf.getItems()) {
			for (CustomButton candidate : find(item.getBody(), CustomButton.class)) {
				if (candidate.getText().trim().equals(button)) {
					shelf.setSelection(item);
					pump();
					Event click = new Event();
					// A left-button MouseUp at 1,1 lands inside the button's bounds, as a real
					// click would.
					click.button = 1;
					click.x = 1;
					click.y = 1;
					candidate.notifyListeners(SWT.MouseUp, click);
					pump();
				}
			}
		}
		// Every button whose trimmed text matches is clicked; when none matches nothing is clicked
		// and the page already shown is returned.
		return dialog.getRightCompStackLayout().topControl;
	}

	/** Chooses a material library in the navigator's combo. */
	public void chooseLibrary(String name) {
		for (Combo combo : find(dialog.getShell(), Combo.class)) {
			// Only the first combo that lists the name is used; the others return -1 and are
			// skipped.
			int index = combo.indexOf(name);
			if (index >= 0) {
				combo.select(index);
				// Combo.select fires no event, so Selection is sent by hand to load the library.
				combo.notifyListeners(SWT.Selection, new Event());
				pump();
				return;
			}
		}
		throw new AssertionError("no library " + name);
	}

	public static BaseMaterialComposite materials(Control page) {
		return find(page, BaseMaterialComposite.class).get(0);
	}

	public static Grid grid(Control page) {
		// The grid inside the page's first CommonTableContainer, not any other grid on the page.
		return find(find(page, CommonTableContainer.class).get(0), Grid.class).get(0);
	}

	/** The codes (first column) of the rows the page's grid shows. */
	public static String rows(Control page) {
		return codes(grid(page));
	}

	public static String codes(Grid grid) {
		List<String> codes = new ArrayList<String>();
		for (GridItem item : grid.getItems()) {
			// Column 0 holds the code, giving a string such as [B1-1].
			codes.add(item.getText(0));
		}
		return codes.toString();
	}

	public static void selectRow(Control page, String code) {
		Grid grid = grid(page);
		for (GridItem item : grid.getItems()) {
			if (item.getText(0).equals(code)) {
				// Only the first row with the code is selected.
				grid.setSelection(grid.indexOf(item));
				return;
			}
		}
		throw new AssertionError("no row " + code);
	}

	/** Clicks a chapter of the page's tree (top level or under an open one). */
	public static void chapter(Control page, String name) {
		// Searches top-level chapters and the children of expanded ones; deeper or collapsed
		// levels are not reached.
		Tree tree = find(find(page, CommonDirectoryContainer.class).get(0), Tree.class).get(0);
		List<TreeItem> candidates = new ArrayList<TreeItem>();
		Collections.addAll(candidates, tree.getItems());
		for (TreeItem item : tree.getItems()) {
			if (item.getExpanded()) {
				Collections.addAll(candidates, item.getItems());
			}
		}
		for (TreeItem candidate : candidates) {
			if (name.equals(candidate.getText())) {
				tree.setSelection(candidate);
				Event event = new Event();
				// The item is set on the event so listeners that read event.item see the chapter
				// clicked.
				event.item = candidate;
				tree.notifyListeners(SWT.Selection, event);
				pump();
				return;
			}
		}
		throw new AssertionError("no chapter " + name);
	}

	/** Types into a search field and presses Enter. */
	public static void search(Text field, String key) {
		field.setText(key);
		Event enter = new Event();
		// Both character and keyCode are set, so a listener checking either one sees Enter.
		enter.character = '\r';
		enter.keyCode = SWT.CR;
		field.notifyListeners(SWT.KeyDown, enter);
		pump();
	}

	/** Clicks the tool item with the given text in the control's toolbars. */
	public static void tool(Control control, String text) {
		for (ToolBar bar : find(control, ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (text.equals(item.getText())) {
					// Only the first matching tool item across the control's toolbars is clicked.
					item.notifyListeners(SWT.Selection, new Event());
					pump();
					return;
				}
			}
		}
		throw new AssertionError("no tool " + text);
	}

	/** The message a message box of 002 (WorkbenchInfomationDialog) shows. */
	public static String message(Dialog box) {
		StringBuilder text = new StringBuilder();
		// The texts of all CLabels in widget order, joined without a separator; labels without
		// text are skipped.
		for (CLabel label : find(box.getShell(), CLabel.class)) {
			if (label.getText() != null) {
				text.append(label.getText());
			}
		}
		return text.toString();
	}

	public static void press(Dialog dialog, int buttonId) throws Exception {
		// buttonPressed is protected on Dialog; invoke dispatches to the dialog's own override, so
		// its handling of the button id runs.
		Method pressed = Dialog.class.getDeclaredMethod("buttonPressed", int.class);
		pressed.setAccessible(true);
		pressed.invoke(dialog, buttonId);
	}

	/** Rows of a query on a library of the workbench folder (path without .h2.db), columns joined by '|'. */
	public List<String> query(String library, String sql) throws Exception {
		List<String> result = new ArrayList<String>();
		// The tcp URL needs an H2 server listening on the local host, and the database path is the
		// library path made absolute against root.
		try (Connection connection = DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1/" + new File(root, library).getAbsolutePath()
				+ ";FILE_LOCK=No;LOG=0", "root", "<DB_PASSWORD>"); Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery(sql)) {
			int columns = rows.getMetaData().getColumnCount();
			while (rows.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= columns; i++) {
					// A column holding null shows as the text null, so a row reads like
					// B1-1|null|3.
					row.append(i > 1 ? "|" : "").append(rows.getString(i));
				}
				result.add(row.toString());
			}
		}
		return result;
	}

	/**
	 * The Excel file of the tries, made with POI as a user's sheet looks: a title row, a bordered header row (the
	 * import takes the first row with a bordered cell as the header), materials new and existing, an underscore in a
	 * code, a row without a name and a total row.
	 */
	public static File sampleWorkbook(File file) throws Exception {
		try (HSSFWorkbook book = new HSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
			Sheet sheet = book.createSheet("补充材料");
			CellStyle border = book.createCellStyle();
			// Only left and top borders are set, which is enough for the cell to count as
			// bordered.
			border.setBorderLeft(BorderStyle.THIN);
			border.setBorderTop(BorderStyle.THIN);
			// The title row gets no style, so the first row with a bordered cell is the header row
			// below it.
			sheet.createRow(0).createCell(0).setCellValue("用户补充材料表");
			Object[][] rows = { { "编号", "材料名称", "规格型号", "单位", "单价", "不含税价格", "含税价格", "人材机类型" },
					{ "BC0002", "自编保温板", "50mm", "m2", 38.5, 34.07, 38.5, "材料" },
					{ "BC_3", "自编密封胶", "300ml", "支", 12.345, 10.62, 12, "材料" },
					{ "BC0001", "自编防水卷材(新)", "4mm", "m2", 50, 44.25, 50, "材料" },
					{ "04001", "标准砖(补充)", "240×115×53", "千块", 450, 398.23, 450, "材料" },
					{ "BC0004", "", "", "个", 1, 1, 1, "材料" }, { "", "合计", "", "", 0, 0, 0, "" } };
			for (int r = 0; r < rows.length; r++) {
				// Data starts one row below the title, so the header sits at sheet row 1.
				Row row = sheet.createRow(r + 1);
				for (int c = 0; c < rows[r].length; c++) {
					Cell cell = row.createCell(c);
					if (rows[r][c] instanceof Number) {
						// Numbers are stored as doubles, so 12 becomes 12.0 in the sheet.
						cell.setCellValue(((Number) rows[r][c]).doubleValue());
					} else {
						cell.setCellValue((String) rows[r][c]);
					}
					cell.setCellStyle(border);
				}
			}
			// Written before the resources close; the file is complete when the method returns.
			book.write(out);
		}
		return file;
	}

	/** In the Excel import dialog: the file the user picks (in the system's file dialog), then 导入. */
	public static void importExcel(Dialog dialog, File file) throws Exception {
		// The private steps the file dialog would start are called by name with the file, then the
		// first sheet is filled in.
		call(dialog, "readExcel", file.getPath());
		call(dialog, "initSheetCombo");
		call(dialog, "fillRowBySheetData", 0);
		((Control) get(CommonExcelImportDialog.class, dialog, "importButton")).notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * One answer to one dialog; an exception it throws is recorded by Answers as the failure and
	 * the dialog is closed.
	 */
	public interface Step {
		void handle(Dialog dialog) throws Exception;
	}

	/**
	 * Answers the dialogs a user would answer: each step handles the next JFace dialog that opens, in order, while the
	 * code under test waits in that dialog's event loop.
	 */
	public static class Answers {

		/**
		 * Steps are taken from the front, one for each new dialog in the order the dialogs open.
		 */
		private final Deque<Step> steps = new ArrayDeque<Step>();

		/**
		 * Shells already open at construction go in first, so only dialogs opened afterwards are
		 * answered, and each shell at most once.
		 */
		private final Set<Shell> seen = new HashSet<Shell>();

		private final Display display = Display.getDefault();

		/**
		 * A step's exception is kept only when no failure is already recorded; an unexpected
		 * dialog or a dialog still open after the last step overwrites it.
		 */
		private Throwable failure;

		public Answers(Step... steps) {
			Collections.addAll(this.steps, steps);
			for (Shell shell : display.getShells()) {
				seen.add(shell);
			}
			// Polls every 50 ms on the UI thread; a poll runs only while some event loop runs,
			// such as the modal loop of the code under test or pump.
			display.timerExec(50, this::poll);
		}

		/**
		 * Set by check to stop the polling chain.
		 */
		private boolean done;

		private final List<Dialog> answered = new ArrayList<Dialog>();

		/**
		 * Polls counted since the last answer while no steps remain; 100 polls of 50 ms make the 5
		 * seconds.
		 */
		private int idle;

		private void poll() {
			if (done) {
				return;
			}
			// Rescheduled before doing any work, so every return below still leaves the next poll
			// queued.
			display.timerExec(50, this::poll);
			// all steps taken and a dialog answered still open after 5 s: it would hold the code under test for good
			if (steps.isEmpty() && ++idle > 100) {
				// Once past the limit this repeats on every poll, closing any answered dialog
				// still open and recording it.
				for (Dialog dialog : answered) {
					if (dialog.getShell() != null && !dialog.getShell().isDisposed()) {
						failure = new AssertionError("still open after its answer: " + dialog.getShell().getText());
						dialog.close();
					}
				}
			}
			for (Shell shell : display.getShells()) {
				// Only a visible shell holding a JFace Dialog, not a progress monitor, and not
				// seen before; seen.add returns false for a shell handled earlier.
				if (!shell.isDisposed() && shell.isVisible() && shell.getData() instanceof Dialog
						&& !(shell.getData() instanceof ProgressMonitorDialog) && seen.add(shell)) {
					Dialog dialog = (Dialog) shell.getData();
					try {
						if (steps.isEmpty()) {
							// a dialog nobody expected (an error box ...): noted and closed, so the test goes on
							failure = new AssertionError("unexpected dialog: " + message(dialog));
							dialog.close();
						} else {
							answered.add(dialog);
							idle = 0;
							// The step runs inside the timer callback, that is, inside the waiting
							// dialog's event loop.
							steps.poll().handle(dialog);
						}
					} catch (Throwable e) {
						if (failure == null) {
							failure = e;
						}
						// left open, it would hold the code under test for good
						dialog.close();
					}
					// At most one dialog per poll; another open dialog is handled on a later poll.
					return;
				}
			}
		}

		/** Fails when a step failed or a dialog it waited for never opened. */
		public void check() throws Throwable {
			// Called after the code under test returns; stops polling, then counts the steps that
			// were never used.
			done = true;
			int left = steps.size();
			steps.clear();
			if (failure != null) {
				throw failure;
			}
			if (left > 0) {
				throw new AssertionError(left + " dialog(s) never opened");
			}
		}
	}
}
