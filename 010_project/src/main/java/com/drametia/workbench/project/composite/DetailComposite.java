/*
 * Table view of FileWrapper entries with four sortable columns, built on a TableViewer whose
 * content provider, label provider and filter come from the provider package. Row selection pushes
 * the file to the holder and to the filename field. A double-click goes through
 * openSelectedFileOrFolder, the Delete key asks the holder to delete, and header clicks ask the
 * holder to switch the sort comparator. One Menu is attached to the table, and the holder rebuilds
 * its items on each right mouse-down. refreshFiles replaces the input while keeping the selected
 * row index in range.
 */
package com.drametia.workbench.project.composite;

import com.drametia.basic.ui.util.DPIScaleUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.project.composite.comparator.SortField;
import com.drametia.workbench.project.model.FileWrapper;
import com.drametia.workbench.project.provider.DetailContentProvider;
import com.drametia.workbench.project.provider.DetailLabelProvider;
import com.drametia.workbench.project.provider.DetailTableViewerFilter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * 文件详情展示容器(详情)
 */
public class DetailComposite extends AbstractViewerComposite {

    /**
     * Protected so subclasses can reach the viewer; the table field holds its control.
     */
    protected TableViewer tableViewer;

    /**内容框*/
    private Table table;

    /**右键菜单*/
    private Menu menu;

    /**
     * Built once by the holder for the table menu and attached again on every switch to the file
     * menu.
     */
    private MenuListener fileMenuListener;

    private DetailTableViewerFilter viewerFilter;

    public DetailComposite(ViewerHolderComposite viewerHolder) {
        super(viewerHolder);
        // Zero margins let the table fill the holder edge to edge.
        GridLayout glThis = new GridLayout();
        glThis.marginWidth = 0;
        glThis.marginHeight = 0;
        this.setLayout(glThis);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(this);
        createTableViewer(this);
    }

    /**
     * 创建内容的table
     */
    private void createTableViewer(Composite parent) {
        tableViewer = new TableViewer(parent,
                SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

        tableViewer.setContentProvider(new DetailContentProvider());
        tableViewer.setLabelProvider(getLabelProvider());

        // The filter is added before any input is set, so the very first setInput is already
        // filtered.
        addFilter();
        table = tableViewer.getTable();
        Font font = table.getFont();//修改字体显示
        FontData fontData = font.getFontData()[0];
        // The table's first FontData is enlarged by one point, the same step the toolbar uses.
        table.setFont(new Font(getDisplay(),
                new FontData(fontData.getName(), fontData.getHeight() + 1, fontData.getStyle())));
        table.setLayoutData(new GridData(GridData.FILL_BOTH));
        //设置显示表格的列头、列头是否可见
        table.setHeaderVisible(true);
        //是否该表为每个单元格画线、支持在表之间画线
        table.setLinesVisible(false);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent e) {
                // Only mouse button 3, the right button, rebuilds the menu items.
                switchMenu(e);
            }
        });

        tableViewer.getTable().addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                TableItem[] selection = table.getSelection();
                if (CollectionUtil.isEmpty(selection)) {
                    return;
                }
                // Only the first selected row updates the filename field and the holder, even when
                // several rows are selected.
                FileWrapper fileWrapper = (FileWrapper) selection[0].getData();
                setFilename(fileWrapper);
                viewerHolder.setSelectedFile(fileWrapper);
            }

        });
        tableViewer.addDoubleClickListener(new IDoubleClickListener() {
            @Override
            public void doubleClick(DoubleClickEvent event) {
                // openSelectedFileOrFolder reads the selection again and acts only when exactly
                // one row is selected.
                openSelectedFileOrFolder();
            }
        });
        tableViewer.getTable().addKeyListener(new KeyListener() {

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
                // Character 127 is the DEL character sent by the Delete key; the deletion itself
                // is left to the holder.
                if (e.character == 127) {
                    viewerHolder.doingDelete();
                }
            }
        });

        createTableColumns();
        createTableMenu();
    }

    protected void addFilter() {
        viewerFilter = new DetailTableViewerFilter();
        tableViewer.addFilter(viewerFilter);
    }

    protected DetailLabelProvider getLabelProvider() {
        return new DetailLabelProvider();
    }

    /**
     * 创建table的列
     */
    protected void createTableColumns() {
        // Widths are unscaled pixels passed through DPIScaleUtils.decideSize. For example, the
        // name column asks for 330 before scaling.
        createColumn(SortField.NAME, SWT.CENTER, DPIScaleUtils.decideSize(330));
        createColumn(SortField.TOTAL, SWT.RIGHT, DPIScaleUtils.decideSize(130));
        createColumn(SortField.DATE, SWT.CENTER, DPIScaleUtils.decideSize(150));
        createColumn(SortField.CREATE_DATE, SWT.CENTER, DPIScaleUtils.decideSize(150));
    }

    /**
     * 创建Column事件
     * 
     * @param sortField
     * @param align
     * @param width
     */
    protected void createColumn(SortField sortField, int align, int width) {
        SelectionListener listener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // The table does not sort itself; the holder changes the comparator for the
                // clicked field.
                viewerHolder.switchFileComparator(sortField);
            }
        };
        String text = sortField.getName();

        WidgetFactory.createTableColumn(table, align, text, width, listener);
    }

    /**
    * 构造表格中的菜单
    */
    private void createTableMenu() {
        menu = new Menu(table);
        table.setMenu(menu);
        // The holder builds this listener against the table menu once, and switchFileMenu reuses
        // it.
        fileMenuListener = viewerHolder.buildFileMenuListener(menu);
    }

    private void switchMenu(MouseEvent e) {
        if (e.button != 3) {
            return;
        }
        switchFileMenu();
    }

    /**
     * 切换为文件右键菜单
     */
    private void switchFileMenu() {
        // Each right click empties the menu and refills it with file entries, a separator, then
        // view entries, so the items reflect the holder's state at that click.
        disposeMenuItems(menu);
        viewerHolder.createFileMenu(menu);
        WidgetFactory.createSeparatorMenu(menu);
        viewerHolder.createViewerMenu(menu);
        menu.addMenuListener(fileMenuListener);
    }

    /**
     * 切换为视图右键菜单
     */
    private void switchViewerMenu() {
        // Clears the table selection first so that only view entries apply, then detaches the
        // file-menu listener.
        table.deselectAll();
        disposeMenuItems(menu);
        viewerHolder.createViewerMenu(menu);
        menu.removeMenuListener(fileMenuListener);
    }

    private void disposeMenuItems(Menu menu) {
        MenuItem[] menuItems = menu.getItems();
        if (menuItems != null) {
            for (MenuItem menuItem : menuItems) {
                menuItem.dispose();
            }
        }
    }

    @Override
    protected void refreshFiles(List<FileWrapper> fileWrappers) {
        // The old row index is kept across the new input and clamped to the new row count. With
        // row 5 selected and three new rows it becomes 2. With an empty table or no earlier
        // selection it is -1, and only a layout is done.
        int index = table.getSelectionIndex();
        tableViewer.setInput(fileWrappers);
        if (index >= table.getItemCount()) {
            index = table.getItemCount() - 1;
        }
        if (index < 0) {
            layout();
            return;
        }
        setTableSelection(index);
    }

    /**
     * 设置选择对象
     * @param index
     */
    public void setTableSelection(int index) {
        // index must be a valid row, and refreshFiles clamps it before calling. The viewer
        // selection is set too, so JFace listeners see the same element as the table.
        table.setSelection(index);
        TableItem focusItem = table.getItem(index);
        Object data = focusItem.getData();
        StructuredSelection selection = new StructuredSelection(data);
        tableViewer.setSelection(selection);

        if (data instanceof FileWrapper) {
            viewerHolder.setSelectedFile((FileWrapper) data);
        }
        layout();
    }

    @Override
    public List<FileWrapper> getSelectedFiles() {
        // Returns the selected rows' data in table selection order, or null when nothing is
        // selected; getSelectedCount counts that null as 0.
        if (this.table.getSelectionCount() > 0) {
            List<FileWrapper> files = new ArrayList<FileWrapper>();
            TableItem[] selection;
            for (int length = (selection = table.getSelection()).length, i = 0; i < length; i++) {
                TableItem item = selection[i];
                files.add((FileWrapper) item.getData());
            }
            return files;
        }

        return null;
    }

    public DetailTableViewerFilter getViewerFilter() {
        return viewerFilter;
    }

    @Override
    public void refreshAll() {
        // Re-runs the providers and filter over the current input without replacing it, unlike
        // refreshFiles.
        tableViewer.refresh();
    }

}
