/*
 * Finds a sheet's header row and turns its cells into CellDescriptor entries that hold header text
 * and a column index. The header row is the first row, scanning top to bottom and left to right,
 * that has a cell with both left and top borders set. A plain cell gives its own text. A cell that
 * starts a single-row merge over several columns goes to dealColspanCell, which looks at the row
 * below to choose between one header for the whole span and one per sub-column.
 * needShowColspanCell decides whether a sub-column header is prefixed with the span's text.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * excel表格的表头结构分析
 * <p>
 * 对表头的结构进行分析:以第一个左边框和上边框都大于0的单元格所在的行作为表头起始行
 * </p>
 * <p>
 * 本类的关键点在于处理不规则的表头（跨列合并的多行表头），不规则表头的处理都包含在此类中。
 * </p>
 * 
 */
public class HeaderAnalyzer {

    /** 是否显示列合并，默认不显示列合并的信息 */
    private boolean needShowColspanCell = false;

    public HeaderAnalyzer(boolean needShowColspanCell) {
        this.needShowColspanCell = needShowColspanCell;
    }

    public HeaderAnalyzer() {
    }

    /**
     * 寻找表头具体信息
     * <p>
     * 表头信息由表头名字和对应列的index组成
     * </p>
     * 
     * @return 表头信息包括表头的名字和其对应的列
     */
    public List<CellDescriptor> findHeaderCellDescriptor(Sheet sheet) {

        if (sheet == null) {
            return new ArrayList<CellDescriptor>();
        }

        Row headerRow = getStartRow(sheet);
        // A sheet with no bordered cell gives an empty list, as a null sheet does.
        if (headerRow == null) {
            return new ArrayList<CellDescriptor>();
        }

        // 获取合并单元格
        Map<Long, CellRangeAddress> rangeMap = HSSFUtil.generateRangeMapping(sheet);

        // rangeMap holds only merges spanning several columns within one row, so a header merge
        // that spans rows is handled as a plain cell.
        return getHeaders(sheet, headerRow, rangeMap);
    }

    /**
     * 获取表头信息
     * 
     */
    private List<CellDescriptor> getHeaders(Sheet sheet, Row headerRow, Map<Long, CellRangeAddress> rangeMap) {
        int rowNo = headerRow.getRowNum();

        List<CellDescriptor> descriptors = new ArrayList<CellDescriptor>();

        int cur = headerRow.getFirstCellNum();
        int last = HSSFUtil.getLastCellNum(headerRow);
        for (; cur < last; cur++) {
            Cell cell = headerRow.getCell(cur);

            if (cell == null) {
                continue;
            }

            long hashKey = HSSFUtil.getHashKeyByIndex(rowNo, cell.getColumnIndex());
            // Only the top-left cell of a recorded merge is a key. The other cells a merge covers
            // fall into the plain branch and are skipped when their text is empty.
            if (!rangeMap.containsKey(hashKey)) {
                String value = HSSFUtil.getCellValueAsString(cell);
                if (StringUtil.isStringEmptyOrNull(value)) {
                    // 空表头，不处理
                    continue;
                }

                CellDescriptor descriptor = new CellDescriptor(value, cell.getColumnIndex());
                descriptors.add(descriptor);
            } else {
                dealColspanCell(sheet, rangeMap.get(hashKey), descriptors, rangeMap);
            }
        }

        return descriptors;
    }

    /**
     * 获取合并单元格的表头
     * 
     * @param sheet
     * @param addr
     * @param descriptors 表头容器
     * @param rangeMap 合并单元格表
     */
    private void dealColspanCell(Sheet sheet, CellRangeAddress addr, List<CellDescriptor> descriptors,
            Map<Long, CellRangeAddress> rangeMap) {
        // Always true for regions from generateRangeMapping. When dealColspanColumn accepts the
        // merge, no sub-column search follows.
        if (addr.getFirstColumn() != addr.getLastColumn()) {

            // 处理合并列的多行表头问题
            if (dealColspanColumn(sheet, addr, descriptors, rangeMap)) {
                return;
            }

        }

        // 寻找下一行的数据，看是否为跨列合并的多列（非合并列的多行表头）
        int nextRow = addr.getFirstRow() + 1;
        // With no row below, the merge produces no descriptor at all.
        Row row = sheet.getRow(nextRow);
        if (row == null) {
            return;
        }

        // 获取合并单元格头的值
        Row topRow = sheet.getRow(addr.getFirstRow());
        Cell topCell = topRow.getCell(addr.getFirstColumn());
        String topValue = topCell.getRichStringCellValue().toString();

        // 限定搜索范围在合并单元格的范围内
        int origSize = descriptors.size();
        // Only columns inside the merge are searched. A merge over columns 3–5 with sub-headers in
        // columns 3 and 5 of the next row adds two descriptors, at columns 3 and 5.
        for (int i = addr.getFirstColumn(); i <= addr.getLastColumn(); i++) {
            Cell cell = row.getCell(i);
            if (cell == null) {
                continue;
            }

            // 将每一个第二行非空值单元格都添加进表头，列表头文本显示为：`xxx.yyy`
            String cellValue = HSSFUtil.getCellValueAsString(cell).trim();
            if ("".equals(cellValue)) {
                continue;
            }

            descriptors.add(new CellDescriptor(getColspanHeaderName(topValue, cell), cell.getColumnIndex()));
        }

        // 下一行没有有效表头时，使用合并格自身的值作为表头
        if (origSize == descriptors.size()) {
            descriptors.add(new CellDescriptor(topValue, topCell.getColumnIndex()));
        }

    }

    /**
     * 处理仅合并了列的多行表头的情况
     * 
     * @param sheet
     * @param addr 合并格地址
     * @param descriptors 表头数据
     * @param rangeMap 合并单元格表
     * @return 若为合并列类型多行表头，则返回true，否则返回false
     */
    private boolean dealColspanColumn(Sheet sheet, CellRangeAddress addr, List<CellDescriptor> descriptors,
            Map<Long, CellRangeAddress> rangeMap) {

        // 查看下一行是否为合并了列的多行表头的情况
        int nextRow = addr.getFirstRow() + 1;
        Row row = sheet.getRow(nextRow);
        if (row == null) {
            return false;
        }

        // 当前合并格的当前单元格 及其 下一个单元格
        Cell currentCell = sheet.getRow(addr.getFirstRow()).getCell(addr.getFirstColumn());
        Cell cell = row.getCell(addr.getFirstColumn());

        if (cell == null || currentCell == null) {
            return false;
        }

        // 判断当前合并格的第一列在下一行的单元格是不是合并格的一部分（若有合并且同上一行的合并格是同样的列宽合并）
        long hashKey = HSSFUtil.getHashKeyByIndex(nextRow, cell.getColumnIndex());
        // Returns true only when the next row has a recorded merge starting at the same column
        // with exactly the same columns, i.e. one header stacked over two rows; no sub-columns are
        // split out then.
        if (!rangeMap.containsKey(hashKey)) {
            return false;
        } else {
            CellRangeAddress nextAddr = rangeMap.get(hashKey);
            if (nextAddr.getFirstColumn() != addr.getFirstColumn() || nextAddr.getLastColumn() != addr.getLastColumn()) {
                return false;
            }
        }

        // 合并了列的多行表头取最上层单元格的值作为表头
        String value = HSSFUtil.getCellValueAsString(currentCell);
        // An empty top value falls back to the sub-column handling in dealColspanCell.
        if (StringUtil.isStringEmptyOrNull(value)) {
            return false;
        }

        CellDescriptor descriptor = new CellDescriptor(value, currentCell.getColumnIndex());
        descriptors.add(descriptor);

        return true;
    }

    /**
     * 获取合并列的group类型的表头的可视化文字
     * 
     * @param topValue
     * @param cell
     * @return 合并格的文字由 topValue.cellValue 组成
     */
    private String getColspanHeaderName(String topValue, Cell cell) {
        String value = HSSFUtil.getCellValueAsString(cell);
        // With the flag set, a top of "A" and a sub-header of "B" give "A.B"; without it, just
        // "B".
        return this.needShowColspanCell ? topValue + "." + value : value;
    }

    /**
     * 获取表头的起始行
     * 
     * @return
     */
    private Row getStartRow(Sheet sheet) {

        int lastRow = sheet.getLastRowNum();

        for (int rowCur = 0; rowCur <= lastRow; rowCur++) {
            Row row = sheet.getRow(rowCur);
            if (row == null) {
                continue;
            }

            int cellCur = row.getFirstCellNum();
            int last = HSSFUtil.getLastCellNum(row);
            for (; cellCur < last; cellCur++) {
                Cell cell = row.getCell(cellCur);
                if (cell == null) {
                    continue;
                }

                CellStyle style = cell.getCellStyle();
                // A border value above 0 means some border style is set; the first cell in scan
                // order that has both borders decides the header row.
                if (style.getBorderLeft() > 0 && style.getBorderTop() > 0) {
                    return row;
                }
            }
        }

        return null;
    }

    public void setNeedShowColspanCell(boolean needShowColspanCell) {
        this.needShowColspanCell = needShowColspanCell;
    }

}
