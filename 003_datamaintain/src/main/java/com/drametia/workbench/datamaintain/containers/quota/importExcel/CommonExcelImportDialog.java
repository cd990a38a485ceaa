/*
 * Shows a dialog where the user picks an Excel workbook, chooses a sheet, and maps each expected
 * header to one of the sheet's columns through one read-only combo per header. The file button
 * loads the workbook in a progress dialog and fills the sheet combo. A modify listener on that
 * combo then analyzes the sheet's header cells, fills every column combo and preselects the
 * columns whose header text matches. Sheet changes also rebuild the text rows of the chosen sheet.
 * The import button checks the inputs, hands the rows and the chosen header-to-column mapping to
 * the row identifier, and calls the overridable importFromExcel hook while a progress bar runs.
 * The dialog then closes, and close() is refused while an import is in progress.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.FileDialogCreator;
import com.drametia.basic.ui.widget.ChipsButtonEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.progress.IProgressTool;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.inf.IXlsRowIdentify;
import com.drametia.workbench.datamaintain.dialog.WorkbenchDatamaintainCommonDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses supply the actual import by overriding importFromExcel and may add rows through
 * createOtherComoposite.
 */
public class CommonExcelImportDialog extends WorkbenchDatamaintainCommonDialog {

	/**
	 * Supplies the header templates and is asked to identify the rows against the user's mapping
	 * just before each import.
	 */
	private IXlsRowIdentify xlsRowIdentify;
	/**
	 * Keyed by header title, so a later header with the same title replaces the earlier combo in
	 * this map.
	 */
	private Map<String, Combo> comboMap = new HashMap<>();
	/**
	 * Combos in header order; fillCombos gives all of them the same item list.
	 */
	private List<Combo> allCombos = new ArrayList<>();
	protected BaseItem baseItem;
	private Combo sheetNameCombo;
	private String excelFileName;
	/**
	 * Assigned only inside readExcel's runnable once a non-null workbook is read, and set to null
	 * by the cancel button.
	 */
	private Workbook workbook;
	private ChipsButtonEx importButton;
	private ChipsButtonEx cancelButton;
	private Button separateSpecButton;
	private Label loadingLabel;
	protected ProgressBar progressBar;
	/**
	 * True only while startImport runs doImport, which makes close() return false.
	 */
	private boolean isImported;
	protected final HeaderAnalyzer analyzer = new HeaderAnalyzer();

	/**
	 * 单元格描述信息
	 */
	private List<CellDescriptor> cellDescriptors;
	/**
	 * Filled from getCopy of each identifier header in the identifier's order, which fixes the
	 * order of the combo rows.
	 */
	private List<XlsHeader> headers = new ArrayList<>();
	/**
	 * One XlsRow per non-null sheet row, header rows included; it is cleared and rebuilt whenever
	 * the sheet changes.
	 */
	private List<XlsRow> currentRows = new ArrayList<>();
	private Sheet currentSheet;

	/**
	 * Keeps the given item for subclasses; the other constructor leaves baseItem null.
	 */
	public CommonExcelImportDialog(Shell parentShell, BaseItem current, IXlsRowIdentify xlsRowIdentify) {
		super(parentShell, "导入Excel");
		baseItem = current;
		this.xlsRowIdentify = xlsRowIdentify;
		initHeadersFrom(xlsRowIdentify);

	}

	public CommonExcelImportDialog(Shell parentShell, IXlsRowIdentify xlsRowIdentify) {
		super(parentShell, "导入Excel");
		this.xlsRowIdentify = xlsRowIdentify;
		initHeadersFrom(xlsRowIdentify);
	}

	private void initHeadersFrom(IXlsRowIdentify identify) {
		for (XlsHeader xlsHeader : identify.getHeaders()) {
			headers.add(xlsHeader.getCopy());
		}
	}

	@Override
	public Composite createDetailArea(Composite parent) {
		// Three columns: each row helper fills a label, a control and a third cell, which is
		// either a marker or an empty label.
		GridLayout layout = new GridLayout(3, false);
		layout.marginTop = 8;
		parent.setLayout(layout);

		createExcelSource(parent);
		createExcelSheet(parent);
		createHeaderComposite(parent);
		createOtherComoposite(parent);
		createImportOrCancelButton(parent);
		// Must come after createExcelSheet, which creates sheetNameCombo; from then on a change of
		// sheet text refreshes the column combos.
		initSheetNameComboEvent();
		return parent;
	}

	/**
	 * 子类绘制其它信息区域
	 */
	protected void createOtherComoposite(Composite container) {
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		// Replaces the standard button bar with a status strip: separator, loading label, vertical
		// separator and a progress bar hidden until an import starts.
		Composite composite = new Composite(parent, SWT.NULL);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.marginWidth = 0;
		composite.setLayout(gridLayout);

		Label label = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, true, 3, 1));

		loadingLabel = new Label(composite, SWT.NONE);

		label = new Label(composite, SWT.SEPARATOR | SWT.VERTICAL);
		GridData gd_separator = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		gd_separator.heightHint = 20;
		label.setLayoutData(gd_separator);

		progressBar = new ProgressBar(composite, SWT.SMOOTH);
		progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		progressBar.setVisible(false);

		return composite;
	}

	public void createHeaderComposite(Composite container) {

		// With no headers no combos exist, so getUserDefined returns an empty mapping.
		if (CollectionUtil.isEmpty(headers))
			return;

		for (XlsHeader xlsHeader : headers) {
			String title = xlsHeader.getTitle();
			Combo combo = initLabelAndCombo(container, title);
			this.comboMap.put(title, combo);
			this.allCombos.add(combo);
			// The title stored as combo data is how getUserDefined finds the header that belongs
			// to a combo.
			combo.setData(title);
		}

	}

	private void createExcelSource(Composite container) {
		Label label = new Label(container, SWT.NONE);
		label.setText("Excel文件");
		label.setLayoutData(createLabelLayoutData());

		ChipsButtonEx button = WidgetFactory.createChipsButtonEx(container, "选择文件…", 1, null);
		button.setLayoutData(new GridData(SWT.DEFAULT, 26));
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// selectExcelFile already filled the sheet combo; these lines fill it again and
				// load the rows of the first sheet so currentSheet and currentRows are set.
				selectExcelFile();
				sheetNameCombo.setItems(HSSFUtil.getSheetNamesInWorkbook(workbook));
				sheetNameCombo.select(0);
				fillRowBySheetData(sheetNameCombo.getSelectionIndex());
			}
		});
		new Label(container, SWT.NONE);
	}

	private Object createLabelLayoutData() {
		return new GridData(GridData.HORIZONTAL_ALIGN_END);
	}

	// 选择Excel 文件。
	private void selectExcelFile() {
		// Null when the user closes the file dialog, in which case nothing is changed.
		String fileName = FileDialogCreator.selExcelFile(getShell());
		if (fileName != null) {
			File file = new File(fileName);
			if (!file.exists()) {
				WorkbenchDialogAssistant.openInfomation("选取的文件不存在");
				return;
			}
			try {
				readExcel(fileName);
			} catch (IOException e) {
				// Read failures, including the invalid-format IOException raised in readExcel, end
				// here and leave the sheet combo untouched.
				HSSFUtil.openErrorDialog(e, fileName, "Invalid header signature");
				return;
			} catch (IllegalArgumentException e) {
				HSSFUtil.openErrorDialog(e, fileName,
						"The supplied POIFSFileSystem does not contain a BIFF8 'Workbook' entry");
				return;
			}
			// Reached only after a successful read, so the sheet list reflects the new workbook.
			initSheetCombo();
			Shell shell = getShell();
			// The title shows only the file name; the tooltip carries the full path.
			shell.setText("导入Excel - " + excelFileName);
			shell.setToolTipText("Excel→" + fileName);
		}
	}

	/**
	 * 填充特定Sheet 中的数据
	 */
	private void fillRowBySheetData(int selectionIndex) {

		// No selection (-1) is treated as the first sheet; an empty sheet combo has count 0, so
		// index 0 returns without touching currentSheet.
		if (selectionIndex < 0)
			selectionIndex = 0;

		if (selectionIndex >= sheetNameCombo.getItemCount())
			return;

		currentSheet = workbook.getSheetAt(selectionIndex);

		fillXlsRows(currentSheet);

	}

	/**
	 * 初始化Sheet Combo
	 */
	private void initSheetCombo() {
		sheetNameCombo.setItems(HSSFUtil.getSheetNamesInWorkbook(workbook));
		sheetNameCombo.setVisibleItemCount(10);
		sheetNameCombo.select(0);
		// Called directly so the column combos are refreshed for the first sheet right after the
		// items are set.
		setRelatedComboItems();
	}

	/**
	 * 根据Sheet Combo 切换 对应的 单元格Combo
	 */
	private void setRelatedComboItems() {
		String sheetName = sheetNameCombo.getText();
		if (StringUtil.isStringEmptyOrNull(sheetName))
			return;

		Sheet sheet = workbook.getSheet(sheetName);
		// The analyzer returns the sheet's header cells, and the list is changed in place by the
		// insert below.
		cellDescriptors = analyzer.findHeaderCellDescriptor(sheet);

		CellDescriptor emptyCell = new CellDescriptor();
		emptyCell.setHeaderName(null);
		// The blank entry at index 0 makes combo item i map straight to cellDescriptors.get(i);
		// index 0 means no column, which getUserDefined skips.
		cellDescriptors.add(0, emptyCell);
		fillCombos();

	}

	/**
	 * 填充Combo Cell值
	 */
	private void fillCombos() {
		List<String> strs = new ArrayList<>();
		if (cellDescriptors != null) {
			// Only named descriptors are numbered: descriptors [blank, "编号", "名称"] give items ["",
			// "1、编号", "2、名称"].
			int pos = 1;
			for (CellDescriptor descriptor : cellDescriptors) {
				if (descriptor.getHeaderName() != null)
					strs.add(String.format("%d、%s", pos++, descriptor.getHeaderName()));
				else
					strs.add("");
			}
		} else {
			// No analysis yet: the descriptors become an empty list and every combo gets an empty
			// item list.
			cellDescriptors = new ArrayList<>();
		}

		String[] items = strs.toArray(new String[0]);
		for (Combo combo : allCombos) {
			combo.setItems(items);
		}
		// 匹配列
		guessColumns();

	}

	/**
	 * 匹配可用字段
	 */
	private void guessColumns() {
		// Each header takes at most one column, and because of the break each column serves at
		// most one header; the first matching column in sheet order wins.
		Set<String> handled = new HashSet<>();
		for (int index = 0; index < cellDescriptors.size(); index++) {
			CellDescriptor descriptor = cellDescriptors.get(index);
			if (StringUtil.isStringEmptyOrNull(descriptor.getHeaderName()))
				continue;

			for (XlsHeader header : headers) {
				String title = header.getTitle();
				if (handled.contains(title))
					continue;

				// Line breaks are removed before matching, so a header cell "名\n称" is compared as
				// "名称".
				if (header.matches(descriptor.getHeaderName().replaceAll("\n", ""))) {
					Combo combo = this.comboMap.get(header.getTitle());
					// The descriptor index equals the combo item index because of the blank entry
					// at position 0.
					combo.select(index);
					handled.add(header.getTitle());
					break;
				}
			}
		}

	}

	private void readExcel(final String fileName) throws IOException {
		// Runs forked and cannot be cancelled. Read errors inside, and a file that is no workbook,
		// are passed on to the caller as IOException; workbook and file name then stay as they were.
		ProgressDialog dialog = new ProgressDialog(getShell(), "读取Excel");

		try {
			// Forked and not cancelable; the runnable only reads the file and assigns the field.
			dialog.run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask("正在读取Excel表格……", IProgressMonitor.UNKNOWN);
					Workbook book = null;
					try {
						book = HSSFUtil.getWorkbook(fileName);
						if (book == null) {
							// A null workbook is reported as an IOException carrying the format
							// message, which the catch below unwraps for the caller.
							throw new InvocationTargetException(new IOException(HSSFUtil.INVALID_FILE_FORMAT_ERROR));
						}
						workbook = book;
					} catch (FileNotFoundException e) {
						throw new InvocationTargetException(e);
					} catch (IOException e) {
						throw new InvocationTargetException(e);
					}
					monitor.done();
				}
			});
		} catch (InvocationTargetException e) {
			// Causes other than IOException, and interruption, are only printed; the method then
			// goes on to record the file name.
			if (e.getCause() instanceof IOException)
				throw (IOException) e.getCause();
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		File file = new File(fileName);
		// A non-null excelFileName is what the import button checks to decide that a file has been
		// chosen.
		setExcelFileName(file.getName());
	}

	public void setExcelFileName(String excelFileName) {
		this.excelFileName = excelFileName;
	}

	private void createExcelSheet(Composite container) {
		Label label = new Label(container, SWT.RIGHT);
		label.setText("选择页签");
		label.setLayoutData(createLabelLayoutData());

		sheetNameCombo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		sheetNameCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		sheetNameCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Fires on a user choice, which always has a selected item, so the index is valid
				// here.
				int selectionIndex = sheetNameCombo.getSelectionIndex();
				String tempName = sheetNameCombo.getItem(selectionIndex);
				doSwitchSheet(tempName);
			}
		});
		new Label(container, SWT.NONE);
	}

	/**
	 * Adds one label-combo row; the third cell is a red "*" for identity-key or required headers
	 * and an empty label otherwise, keeping the three-column grid aligned.
	 */
	public Combo initLabelAndCombo(Composite container, String labelText) {
		Label label = new Label(container, SWT.RIGHT);
		label.setText(labelText);
		label.setLayoutData(createLabelLayoutData());

		Combo combo = new Combo(container, SWT.DROP_DOWN | SWT.READ_ONLY);
		GridData gd_s_combo_contractName = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_s_combo_contractName.minimumWidth = 70;
		combo.setLayoutData(gd_s_combo_contractName);
		for (XlsHeader xlsHeader : headers) {
			if (labelText == xlsHeader.getTitle()) {
				if (xlsHeader.isIdentityKey() || xlsHeader.isRequired()) {
					Label label2 = new Label(container, SWT.NONE);
					label2.setText("*");
					label2.setForeground(ResourceManager.getColor(255, 0, 0));
				} else {
					new Label(container, SWT.NONE);
				}
			}

		}

		return combo;
	}

	/**
	 * An optional row for subclasses that fills all three cells; separateSpecButton stays null
	 * unless this is called.
	 */
	protected void createSeparateSpecification(Composite container) {
		new Label(container, SWT.NONE);
		this.separateSpecButton = new Button(container, SWT.CHECK);
		this.separateSpecButton.setText("分离名称中的型号规格");
		new Label(container, SWT.NONE);
	}

	private void createImportOrCancelButton(Composite container) {
		Composite composite = new Composite(container, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.horizontalSpacing = 30;
		gridLayout.marginTop = 20;
		composite.setLayout(gridLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

		importButton = WidgetFactory.createChipsButtonEx(composite, " 导  入 ", 1, null);
		GridData gd_importButton = new GridData(20, 28);
		// Width hint 20 with a 160-pixel indent places the import button towards the middle of the
		// span.
		gd_importButton.horizontalIndent = 160;
		importButton.setLayoutData(gd_importButton);

		importButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// excelFileName is set only after a successful readExcel, so this blocks import
				// until a workbook is loaded.
				if (excelFileName == null) {
					WorkbenchDialogAssistant.openInfomation("请先选择一个要导入的Excel文件");
					return;
				}
				if (sheetNameCombo.getText() == null) {
					WorkbenchDialogAssistant.openInfomation("请先选择一个要导入的页签");
					return;
				}
				// Identity-key or required headers whose combo is blank are joined with commas
				// into one message, and nothing is imported.
				List<String> unselList = getUnselReqCombos();
				if (!CollectionUtil.isEmpty(unselList)) {
					String message = String.format("必选项 ：\"%s\" 未选择对应列，无法导入。",
							StringUtil.join(unselList, ","));
					WorkbenchDialogAssistant.openInfomation(message);
					return;
				}
				Sheet sheet = workbook.getSheet(sheetNameCombo.getText());
				startImport(sheet);
			}

		});

		cancelButton = WidgetFactory.createChipsButtonEx(composite, " 取  消 ", 1, null);
		GridData gd_cancelButton = new GridData(20, 28);
		cancelButton.setLayoutData(gd_cancelButton);
		cancelButton.setText(" 取  消  ");
		cancelButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The workbook is dropped before the dialog is cancelled.
				workbook = null;
				cancelPressed();
			}
		});
	}

	/**
	 * Feeds IProgressTool calls into one SWT bar: sub-progress returns the same object, and
	 * updateProgress adds a delta, so selection 3 plus update(2) gives 5.
	 */
	private static class Progress implements IProgressTool {
		private ProgressBar bar;

		public Progress(ProgressBar bar) {
			this.bar = bar;
		}

		@Override
		public void clearProgress() {
			// Finishing is shown by jumping the bar to its maximum.
			bar.setSelection(bar.getMaximum());
		}

		@Override
		public IProgressTool createSubProgress(String taskName, int ticks) {
			return this;
		}

		@Override
		public void startProgress(int maxValue) {
			bar.setMinimum(0);
			bar.setMaximum(maxValue);
		}

		@Override
		public void startSubTask(String name) {

		}

		@Override
		public void updateProgress(int currentValue) {
			bar.setSelection(bar.getSelection() + currentValue);
		}

	}

	protected void startImport(Sheet sheet) {
		// cellDescriptors is null until a sheet has been analyzed, so import does nothing before
		// that.
		if (sheet == null || cellDescriptors == null)
			return;

		// Runs on the UI thread; the flag and the disabled buttons keep the dialog from closing or
		// starting a second import meanwhile.
		isImported = true;
		loadingLabel.setText("正在加载");
		progressBar.setVisible(true);
		importButton.setEnabled(false);
		cancelButton.setEnabled(false);
		Progress progress = new Progress(progressBar);
		String result;
		try {
			result = doImport(progress);
		} finally {
			isImported = false;
			importButton.setEnabled(true);
			cancelButton.setEnabled(true);
		}
		// A non-empty result lists the rows that failed.
		if (!StringUtil.isStringEmptyOrNull(result)) {
			afterImport(result);
		}
		// The dialog closes after every finished import; isImported is already false, so close is
		// allowed.
		okPressed();

	}

	/**
	 * Hides the bar and shows the message; an empty message gets a generic failure text.
	 */
	protected void afterImport(String result) {

		if (!StringUtil.isStringEmptyOrNull(result)) {
			progressBar.setVisible(false);
			WorkbenchDialogAssistant.openInfomation(result);
		} else {
			WorkbenchDialogAssistant.openInfomation("导入失败，未能导入数据");
		}
	}

	private String doImport(IProgressTool progressTool) {
		// The bar's maximum is the row count, header rows included.
		progressTool.startProgress(currentRows.size());
		// The identifier sees all rows and a fresh copy of the mapping before importFromExcel
		// runs.
		identityRows(currentSheet, currentRows);
		String result = importFromExcel(progressTool, getUserDefined(), currentRows);
		progressTool.clearProgress();
		return result;
	}

	@Override
	public boolean close() {
		// Returning false keeps the dialog open while an import runs.
		if (isImported)
			return false;
		else
			return super.close();
	}

	/**
	 * 导入
	 */
	protected String importFromExcel(IProgressTool progressTool, List<XlsHeader> headers, List<XlsRow> currentRows) {
		// The base returns null, and startImport treats a null result as nothing to report.
		return null;
	}

	private void identityRows(Sheet sheet, List<XlsRow> rows) {
		List<XlsHeader> userDefined = getUserDefined();
		xlsRowIdentify.identify(rows, userDefined);
	}

	/**
	 * For each combo with a column chosen (index 1 or more), copies the header with the same title
	 * and sets its column index from the descriptor; e.g. "名称" at index 2 takes
	 * cellDescriptors.get(2).getColumnIndex().
	 */
	private List<XlsHeader> getUserDefined() {
		List<XlsHeader> userDefList = new ArrayList<>();
		for (Combo combo : allCombos) {
			int index = combo.getSelectionIndex();
			if (index < 1)
				continue;
			Object data = combo.getData();
			for (XlsHeader header : headers) {
				if (header.getTitle().equals(data)) {
					XlsHeader copy = header.getCopy();
					CellDescriptor cell = cellDescriptors.get(index);
					copy.setColumnIndex(cell.getColumnIndex());
					userDefList.add(copy);
				}

			}
		}
		return userDefList;
	}

	/**
	 * 切换Sheet
	 */
	protected void doSwitchSheet(String tempName) {
		// Looks the sheet up by name and reloads its rows; the column combos are refreshed
		// separately by the modify listener.
		currentSheet = workbook.getSheet(tempName);
		fillXlsRows(currentSheet);
	}

	private void fillXlsRows(Sheet sheet) {
		currentRows.clear();
		// getLastRowNum is the last row index, inclusive, hence <=; missing rows are skipped, so
		// list positions may differ from sheet row numbers.
		for (int rowNumOfSheet = 0; rowNumOfSheet <= sheet.getLastRowNum(); rowNumOfSheet++) {
			Row hRow = sheet.getRow(rowNumOfSheet);
			// 空行跳过
			if (hRow == null) {
				continue;
			}
			int colNum = 0;
			if (hRow.getLastCellNum() > colNum) {
				colNum = hRow.getLastCellNum();
			}

			XlsRow xlsRow = fillRow(hRow);
			currentRows.add(xlsRow);
		}

	}

	private XlsRow fillRow(Row hRow) {
		List<XlsCell> cells = new ArrayList<>();
		XlsRow row = new XlsRow(cells);
		// POI's getLastCellNum is one past the last cell, and -1 for a row with no cells, so such
		// a row yields no cells; missing cells become empty text, keeping cell positions equal to
		// column indexes.
		for (int cellNumOfSheet = 0; cellNumOfSheet < hRow.getLastCellNum(); cellNumOfSheet++) {
			Cell hcell = hRow.getCell(cellNumOfSheet);
			XlsCell cell = new XlsCell();
			String cellValue = "";
			if (hcell != null) {
				CellType curType = CellType.getCellType(hcell);
				cellValue = CellType.getCellValue(hcell, curType);
			}
			cell.setText(cellValue);
			row.addCell(cell);
		}
		return row;
	}

	private List<String> getUnselReqCombos() {
		List<String> list = new ArrayList<>();

		for (XlsHeader xlsHeader : headers) {
			// Only identity-key and required headers must have a column.
			if (!xlsHeader.isIdentityKey() && !xlsHeader.isRequired())
				continue;

			String title = xlsHeader.getTitle();
			Combo combo = comboMap.get(title);
			// Empty text means the blank first item or no selection.
			if (StringUtil.isStringEmptyOrNull(combo.getText()))
				list.add(title);
		}
		return list;
	}

	private void initSheetNameComboEvent() {
		// Any change of the sheet text reanalyzes headers and replaces every column combo's items
		// and guesses.
		sheetNameCombo.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				setRelatedComboItems();
			}
		});

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

	}

	@Override
	protected Point getInitialSize() {
		Point initSize = super.getInitialSize();
		// Width is fixed at 500; the height is the default plus 20.
		return new Point(500, initSize.y + 20);
	}

	/**
	 * Takes effect only for sheets analyzed after the call.
	 */
	public void setNeedShowColspanCell(boolean needShowColspanCell) {
		analyzer.setNeedShowColspanCell(needShowColspanCell);
	}

	public Map<String, Combo> getComboMap() {
		// Returns the live map, so callers see and can change the dialog's own combos.
		return comboMap;
	}

	public List<Combo> getAllCombos() {
		return allCombos;
	}

	public List<XlsHeader> getHeaders() {
		return this.headers;
	}
}
