/*
 * A modal dialog for finding project files under a workspace directory and choosing one to open.
 * The trimmed text from the name field goes to FileUtil.searchFiles together with the two
 * extensions, and the returned files become the input of a grid tree viewer whose columns come
 * from an XML scheme. Double-click, Enter in the grid, the Open button and the context menu all
 * lead to one open path. That path needs exactly one selected row, stores its File in
 * selectOpenFile and closes the dialog with OK. Callers then read getSelectOpenFile. A separate
 * action shows the selected file in the system file explorer if it still exists.
 */
package com.drametia.workbench.project.dialog;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IOSSupportService;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.ControlCompositeLabelProvider;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommTreeContentProvider;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.tools.FileUtil;
import com.drametia.workbench.commui.dialog.WorkbenchCommonDialog;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class FindProjectDialog extends WorkbenchCommonDialog {

    /**
     * Extensions handed to every search; the results are limited by them together with the typed
     * text.
     */
    private static final String[] FILEEXTENTIONS = {".mqd", ".mps"};
    /**
     * Column scheme read by ColumnPropertyPersistent relative to this class when the result grid
     * is built.
     */
    private static final String LAYOUT_FILE = "ProjectSearchGridScheme.xml";
    private Text txtFile;
    protected GridTreeViewer gridTreeViewer;
    protected Grid grid;
    /**
     * Root directory for every search, fixed at construction.
     */
    private File workSpaceDir;
    /**
     * Stays null until an open action passes the selection check. It is set just before the dialog
     * closes with OK, so a caller that gets OK can rely on it.
     */
    private File selectOpenFile;

    public File getSelectOpenFile() {
        return selectOpenFile;
    }

    public FindProjectDialog(Shell parentShell,File workSpaceDir) {
        super(parentShell, "搜索工程");
        // Makes the dialog application-modal, so the workbench blocks until it closes.
        setShellStyle(SWT.APPLICATION_MODAL);
        this.workSpaceDir = workSpaceDir;
    }


    /**
     * Builds the search row above the result grid in a single-column layout. The call order
     * decides their vertical order.
     */
    protected void createDetailArea(Composite parent) {
        Composite centerCom = WidgetFactory.createComposite(parent, SWT.NONE);
        centerCom.setBackground(white_color);
        GridLayoutFactory.fillDefaults().extendedMargins(30, 25, 10, 10).numColumns(1).applyTo(centerCom);
        createSearch(centerCom);
        createSearchResult(centerCom);
        centerCom.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    /**
     * Sends double-click and Enter on the grid to the same open path. Any selection problem is
     * reported by checkPrjSelection.
     */
    private void buildGridListener(){
        grid.addMouseListener(new MouseListener() {
            @Override
            public void mouseUp(MouseEvent mouseEvent) {

            }

            @Override
            public void mouseDown(MouseEvent mouseEvent) {

            }

            @Override
            public void mouseDoubleClick(MouseEvent mouseEvent) {
                doOpenProjectAction();
            }
        });
        grid.addKeyListener(new KeyListener() {
            @Override
            public void keyPressed(KeyEvent keyEvent) {
                // SWT.CR is the carriage-return character that the Enter key produces.
                if (keyEvent.character == SWT.CR){
                    doOpenProjectAction();
                }
            }

            @Override
            public void keyReleased(KeyEvent keyEvent) {

            }
        });
    }

    /**
     * Context menu with open-directory and open actions, both using the same icon. The mnemonic
     * marker in the open label gives it Alt+O.
     */
    private void createGridPopMenu() {
        Action openPrjDirAction = new Action() {
            public void run() {
                doOpenProjectDirAction();
            }
        };
        openPrjDirAction.setText("打开所在目录 ");
        openPrjDirAction.setImageDescriptor(ImageDescriptor.createFromImage(ShareIcons.getIcons("打开s.png")));
        Action openProjectAction = new Action() {
            public void run() {
                doOpenProjectAction();
            }
        };
        openProjectAction.setText("打开 (&O)");
        openProjectAction.setImageDescriptor(ImageDescriptor.createFromImage(ShareIcons.getIcons("打开s.png")));

        MenuManager menuManager = new MenuManager();
        menuManager.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager manager) {
                manager.removeAll();
                // With no selected row the menu is left empty, so nothing pops up. With two or
                // more rows both items still appear, and the selection check reports the problem
                // when one is run.
                if (grid.getSelectionCount() == 0) {
                    return;
                }
                manager.add(openPrjDirAction);
                manager.add(new Separator());
                manager.add(openProjectAction);
            }
        });
        menuManager.setRemoveAllWhenShown(true);

        Menu menu = menuManager.createContextMenu(grid);
        grid.setMenu(menu);
    }

    /**
     * Opens the system file explorer at the selected project file.
     */
    private void doOpenProjectDirAction() {
        if (!checkPrjSelection()) {
            return;
        }

        // Each row's data is one of the File objects from the search result list given to
        // setInput.
        File f = (File)grid.getSelection()[0].getData();
        // The file may have been deleted or replaced since the search ran, so it is checked again
        // before the explorer is asked to open it. Otherwise the user sees an info message.
        if (f.exists() && f.isFile()) {
            ((IOSSupportService) ServiceFactory.createService(IOSSupportService.class)).openInExplorer(f.getPath());
        } else {
            DialogAssistant.openInfomation("工程文件被删除！");
        }
    }

    /**
     * Ends the dialog with OK after recording the chosen file. Nothing is recorded when the
     * selection check fails.
     */
    private void doOpenProjectAction() {
        if (!checkPrjSelection()) {
            return;
        }
        selectOpenFile = (File) grid.getSelection()[0].getData();
        super.okPressed();
    }

    /**
     * Allows exactly one selected row. Zero rows gives one message, and two or more give another,
     * which is possible because the grid is created with SWT.MULTI. Both cases return false.
     */
    private boolean checkPrjSelection() {
        boolean flag = true;
        int count = grid.getSelectionCount();
        switch (count) {
            case 0:
                DialogAssistant.openInfomation("您尚未选择工程，请选择一个工程后执行当前操作。");
                flag = false;
                break;
            case 1:
                flag = true;
                break;
            default:
                DialogAssistant.openInfomation("您选择了多个工程，请选择一个工程后执行当前操作");
                flag = false;
                break;
        }
        return flag;
    }

    /**
     * Runs a new search with the trimmed field text and replaces the grid's input with the
     * returned list.
     */
    private void doBtnSearchAction() {
        List<File> searchFiles = FileUtil.searchFiles(workSpaceDir, txtFile.getText().trim(), FILEEXTENTIONS, true);
        // Clears the old selection before the new input arrives, so no stale row stays selected.
        grid.deselectAll();
        gridTreeViewer.setInput(searchFiles);
    }

    /**
     * Five columns hold one row: label, name field and three buttons.
     */
    private void createSearch(Composite parent) {
        Composite cmpSearch = WidgetFactory.createComposite(parent, SWT.NONE);
        GridLayout gridLayout = LayOutUtil.createFillGridLayout();
        gridLayout.horizontalSpacing = 5;
        gridLayout.numColumns = 5;
        cmpSearch.setLayout(gridLayout);
        cmpSearch.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        cmpSearch.setBackground(white_color);

        Label lblFile = WidgetFactory.createLabel(cmpSearch, "文件名称:", SWT.NONE);
        lblFile.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_END));
        lblFile.setBackground(white_color);

        // Enter in the name field runs the same search as the search button.
        txtFile = WidgetFactory.createText(cmpSearch, "", "请输入部分或完整的文件名称", SWT.BORDER);
        txtFile.setLayoutData(new GridData(GridData.FILL_BOTH));
        txtFile.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent e) {
                if (e.character == SWT.CR) {
                    doBtnSearchAction();
                }
            }

        });

        WidgetFactory.createChipsButtonEx(cmpSearch, "搜索", (event) -> {
            doBtnSearchAction();
        });

        WidgetFactory.createChipsButtonEx(cmpSearch, "打开", (event) -> {
            doOpenProjectAction();
        });

        WidgetFactory.createChipsButtonEx(cmpSearch, "打开所在目录", (event) -> {
            doOpenProjectDirAction();
        });
    }

    /**
     * The viewer and grid must exist before the context menu and grid listeners are attached,
     * because both read the grid field.
     */
    private void createSearchResult(Composite parent) {
        Label lblFile = WidgetFactory.createLabel(parent, "搜索结果:", SWT.NONE);
        lblFile.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        lblFile.setBackground(white_color);

        gridTreeViewer = new GridTreeViewer(parent, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        grid = gridTreeViewer.getGrid();

        createGridPopMenu();
        buildGridListener();

        grid.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
        GridProperty gridProperty = columnPersist.readScheme(FindProjectDialog.class, LAYOUT_FILE);
        ColumnGenerator generator = new ColumnGenerator(gridTreeViewer, gridProperty);
        // File values in the grid are displayed through FileDataViewer.
        generator.registDataViewer(File.class, new FileDataViewer());
        gridTreeViewer.setContentProvider(new CommTreeContentProvider());
        // Columns are generated from the loaded scheme before configGridProperty runs, because
        // that step iterates the generator's column viewers.
        generator.generateColumns();
        configGridProperty(generator);
    }

    /**
     * 配置表格属性，并为各列设置标签提供器
     */
    private void configGridProperty(ColumnGenerator generator) {
        this.grid.setColumnHeaderMovable(true);
        Map<String, GridViewerColumn> columnViewers =  generator.getColumnViewers();
        // A null map leaves the columns without the label providers set here, but the grid
        // settings below still apply.
        if (columnViewers != null) {
            Iterator<String> iterator = columnViewers.keySet().iterator();
            while (iterator.hasNext()) {
                String fieldName = iterator.next();
                // Each column gets a label provider keyed by its field name, and all of them share
                // the generator's data viewers.
                columnViewers.get(fieldName).setLabelProvider(new ControlCompositeLabelProvider(fieldName, gridTreeViewer, generator.getDataViewers()));
            }
        }
        // Hiding the headers and grid lines, disabling cell selection and fixing rows at 30 pixels
        // makes the result grid behave as a plain list of whole-row selections.
        this.grid.setHeaderVisible(false);
        this.grid.setLinesVisible(false);
        this.grid.setCellSelectionEnabled(false);
        this.grid.setRowHeaderVisible(false);
        this.grid.setItemHeight(30);
    }

    /**
     * 设置窗口大小
     */
    protected Point getInitialSize() {
        return new Point(800, 550);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        // Uses the same title that is passed to the superclass constructor.
        shell.setText("搜索工程");
    }

}
