/*
 * Reads and edits Excel workbooks through Apache POI for a header-driven import. guessProperty
 * normalises header text and maps it to an ImportField. getPropertyIndex then turns a field into a
 * column index, or -1 when it is absent, and the row getters return an empty string or 0 for a
 * negative index, so a missing column reads as blank. Merged regions are indexed by a long key
 * that packs the start row and column. copyRow and copyCell share the static styleCache, which
 * holds one created style per source style index until clearStyleCache empties it.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.CellRangeAddress;

public final class HSSFUtil {

    /**提示错误信息1*/
    public static final String INVALID_FILE_FORMAT_ERROR = "Invalid header signature";
    /**提示错误信息2*/
    public static final String HAS_NO_WORKBOOK_ENTRY = "The supplied POIFSFileSystem does not contain a BIFF8 'Workbook' entry";

    private HSSFUtil() {
    }


    /**
     * 根据各列信息，猜测各列对应的字段类型
     * 
     */
    public static void guessProperty(List<CellDescriptor> descriptors) {
        if (descriptors == null) {
            return;
        }

        for (CellDescriptor descriptor : descriptors) {
            String headerName = descriptor.getHeaderName();
            // A null list is left as is. A descriptor whose header is null keeps its field; every
            // other descriptor has its field overwritten, with null when the name is unknown.
            if (headerName != null) {
                // Removes every space and line break, then turns full-width parentheses into ASCII
                // ones, so "综合单价\n（元）" becomes "综合单价(元)" and maps to CTRL_PRICE. "\r\n" is
                // replaced before "\n" so the pair goes whole; a lone "\r" stays.
                String name = headerName.replaceAll(" ", "").replaceAll("\r\n", "").replaceAll("\n", "");
                name = name.replaceAll("（", "(").replaceAll("）", ")");

                // 获取定额标准对应的配置字段
                descriptor.setField(ImportField.getFieldByName(name));
            }
        }
    }

    /**
     * 获取指定的字符串单元格的值
     * 
     */
    public static String getCellStringValue(Row row, int index) {
        // A negative index, as getPropertyIndex returns for an absent field, gives an empty
        // string; row itself must be non-null.
        if (index < 0) {
            return "";
        }
        Cell cell = row.getCell(index);
        if (cell == null) {
            return "";
        }
        // Reads the rich-string text directly; unlike getCellValueAsString, no numeric formatting
        // is applied here.
        return cell.getRichStringCellValue().getString();
    }

    /**
     * 获取String类型的字符串，将数字类型的字符串按默认格式转换为String
     * 
     */
    public static String getCellValueAsString(Row row, int index) {
        if (index < 0) {
            return "";
        }
        Cell cell = row.getCell(index);
        return getCellValueAsString(cell);
    }

    /**
     * 获取String类型的字符串，将数字类型的字符串按默认格式转换为String
     * 
     */
    public static String getCellValueAsString(Cell cell) {
        if (cell == null) {
            return "";
        }
        // Numeric cells, and formulas whose cached result is numeric, are formatted by
        // StringUtil.formatDecimalByDef. Every other type, including a formula with a cached
        // string result, is read as rich-string text. The cached result is used, so no formula is
        // recalculated.
        int type = cell.getCellType();
        if (type == Cell.CELL_TYPE_NUMERIC) {
            return StringUtil.formatDecimalByDef(cell.getNumericCellValue());
        } else if (type == Cell.CELL_TYPE_FORMULA) {
            type = cell.getCachedFormulaResultType();
            if (type == Cell.CELL_TYPE_NUMERIC) {
                return StringUtil.formatDecimalByDef(cell.getNumericCellValue());
            }
        }
        return cell.getRichStringCellValue().getString();
    }

    /**
     * 获取指定的数字单元格的值
     * 
     */
    public static double getCellDoubleValue(Row row, int index) {
        // A missing column and a missing cell both read as 0, so callers cannot tell a blank from
        // a real zero.
        if (index < 0) {
            return 0;
        }
        Cell cell = row.getCell(index);
        if (cell == null) {
            return 0;
        }
        return cell.getNumericCellValue();
    }

    /**
     * 判断指定的几个单元格的类型是否匹配
     * 
     */
    public static boolean isCellsTypeMatch(Row row, List<Integer> cellIndexes, List<Integer> types) {
        // Cells are compared pairwise, the cell at cellIndexes.get(i) against the POI type code
        // types.get(i). A null argument or lists of different length give false, two empty lists
        // give true, and a missing cell fails the match.
        if (row == null || cellIndexes == null || types == null) {
            return false;
        }
        if (cellIndexes.size() != types.size()) {
            return false;
        }

        boolean flag = true;
        for (int i = 0; i < cellIndexes.size(); i++) {
            Cell cell = row.getCell(cellIndexes.get(i));
            if (cell == null || cell.getCellType() != types.get(i)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * 构建列表
     * 
     */
    public static <T> List<T> genList(T... items) {
        // Null entries are dropped, so genList(a, null, b) gives [a, b]. A null varargs array
        // gives an empty list; the result is always a new ArrayList the caller may modify.
        List<T> target = new ArrayList<T>();
        if (items == null) {
            return target;
        }

        for (T item : items) {
            if (item != null) {
                target.add(item);
            }
        }

        return target;
    }

    /**
     * 根据字段信息，获取其对应的列的index
     * 
     */
    public static int getPropertyIndex(ImportField field, List<CellDescriptor> descriptors) {
        if (field == null || descriptors == null) {
            return -1;
        }
        // The first descriptor in list order whose field equals the argument wins, so a field that
        // appears twice resolves to its earlier entry; -1 means not found.
        for (CellDescriptor descriptor : descriptors) {
            if (field.equals(descriptor.getField())) {
                return descriptor.getColumnIndex();
            }
        }

        return -1;
    }

    /**
     * 根据指定的文件路径获取工作簿，格式无效时返回null
     * 
     */
    public static Workbook getWorkbook(String filePath) throws IOException {
        // An InvalidFormatException is printed and turned into a null result. An IOException,
        // including the FileNotFoundException for a missing path, propagates to the caller.
        FileInputStream inp = new FileInputStream(filePath);
        try {
            return WorkbookFactory.create(inp);
        } catch (InvalidFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据传入的工作簿,获取该文件所有的工作表的名字
     * 
     */
    public static String[] getSheetNamesInWorkbook(Workbook workbook) {
        if (workbook == null) {
            return new String[0];
        }

        List<String> sheets = new ArrayList<String>();
        // Names come back in the workbook's sheet order; a null workbook gives an empty array.
        int numbers = workbook.getNumberOfSheets();
        for (int i = 0; i < numbers; i++) {
            sheets.add(workbook.getSheetName(i));
        }

        return sheets.toArray(new String[0]);
    }

    /**
     * 获取数字或字符串cell的值
     * 
     */
    public static String getNumberCellValue(Cell cell) {
        if (cell == null) {
            return "";
        }
        // A formula is judged by its cached result type. Numeric values are rounded to a whole
        // number with no decimals, so 12.6 gives "13" and 7.0 gives "7"; anything else is read as
        // text.
        int type = cell.getCellType();
        if (type == Cell.CELL_TYPE_FORMULA) {
            type = cell.getCachedFormulaResultType();
        }
        if (type == Cell.CELL_TYPE_NUMERIC) {
            return String.format("%.0f", cell.getNumericCellValue());
        } else {
            return cell.getRichStringCellValue().getString();
        }
    }

    /**
     * 获取给定行对象的序号的值
     * 
     */
    public static String getNumberCellValue(Row row, int cellIndex) {
        if (cellIndex < 0) {
            return "";
        }
        Cell cell = row.getCell(cellIndex);
        return getNumberCellValue(cell);
    }

    /**
     * 获得CellValue
     * 
     */
    public static double getCellValueAsDouble(Cell cell) {
        // Numeric cells and formulas with a cached numeric result return their value. Text is
        // parsed with Double.valueOf, and text that does not parse, such as "abc", leaves the
        // result at 0.
        double result = 0;
        if (cell == null) {
            return result;
        }
        int type = cell.getCellType();
        if (type == Cell.CELL_TYPE_FORMULA) {
            type = cell.getCachedFormulaResultType();
        }
        if (type == Cell.CELL_TYPE_NUMERIC) {
            return cell.getNumericCellValue();
        } else {
            String value = cell.getRichStringCellValue().getString();
            try {
                result = Double.valueOf(value);
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        return result;
    }

    /**
     * 获取给定行的最后一列的数量 非真实单元格的数量 <code>Row.getLastCellNum()</code> 返回的最后一列实际数量应该加一！
     * 
     */
    public static int getLastCellNum(Row row) {
        // Gives an exclusive end bound, one past the last cell, even when the row has gaps.
        // Cells at 2, 3 and 4 give 5. An empty row gives -1, so loops from
        // getFirstCellNum do not run.
        return row.getLastCellNum();
    }

    /**
     * 所有的异常统一报错
     * 
     */
    public static void openErrorDialog(Exception e, String fileName, String partOfError) {
        String message = e.getMessage();
        // A message containing partOfError shows the not-an-Excel-file text. Anything else,
        // including a null message, shows the read-failure text. Each & in the formatted message
        // is doubled before display.
        if (message != null && message.indexOf(partOfError) >= 0) {
            WorkbenchDialogAssistant.openInfomation(String.format("选定文件：\n%s\n无法识别为Excel文件格式", fileName)
                    .replace("&", "&&"));
        } else {
            // 文件访问异常
            WorkbenchDialogAssistant.openInfomation(String.format("Excel文件：\n%s\n读取失败", fileName).replace(
                    "&", "&&"));
        }
    }

    /**
     * 重载方法
     * <p>
     * 判断异常种类。若是非法文件则提示文件无法识别；否则提示文件访问异常。
     * </p>
     * 
     */
    public static void openErrorDialog(Exception e, String fileName) {
        // An IllegalArgumentException is checked for the missing-Workbook-entry text; every other
        // exception is checked for the header-signature text.
        String partOfError = e instanceof IllegalArgumentException ? HAS_NO_WORKBOOK_ENTRY : INVALID_FILE_FORMAT_ERROR;
        openErrorDialog(e, fileName, partOfError);
    }

    /**
     * Same classification as openErrorDialog(Exception, String), but it returns the short text
     * instead of opening a dialog.
     */
    public static String getExceptionInfo(Exception e) {
        String partOfError = e instanceof IllegalArgumentException ? HAS_NO_WORKBOOK_ENTRY : INVALID_FILE_FORMAT_ERROR;
        String message = e.getMessage();
        if (message != null && message.indexOf(partOfError) >= 0) {
            return "无法识别为Excel文件格式";
        } else {
            // 文件访问异常
            return "读取失败";
        }
    }

    /**
     * 获取Sheet中合并单元格的信息
     * 
     * @param sheet
     * @return 以合并单元格的开始单元格位置为key的地址对照表
     */
    public static Map<Long, CellRangeAddress> generateRangeMapping(Sheet sheet) {
        Map<Long, CellRangeAddress> rangeMap = new HashMap<Long, CellRangeAddress>();
        CellRangeAddress addr;
        int addrNum = sheet.getNumMergedRegions();
        for (int i = 0; i < addrNum; i++) {
            addr = sheet.getMergedRegion(i);
            // 仅记录同一行内跨列合并的单元格
            if (addr.getFirstColumn() != addr.getLastColumn()
                    && (addr.getFirstColumn() == addr.getLastColumn() || addr.getFirstRow() == addr.getLastRow())) {
                // The condition keeps a region only when it spans more than one column and exactly
                // one row, so a merge over rows 2–3 or a merge within a single column is left out.
                // The key is the region's top-left cell from getHashKeyByIndex.
                rangeMap.put(getHashKeyByIndex(addr.getFirstRow(), addr.getFirstColumn()), addr);
            }
        }

        return rangeMap;
    }

    /**
     * 获取表头所占的最后一行的行号
     * <p>
     * 若合并的行数为1，则最后一行即为所选行
     * </p>
     * <p>
     * 若合并的行数为表头所占行数，则最后一行为表头最后一行
     * </p>
     * 
     * @param sheet 某一个Sheet
     * @param rowIndex 第一个表头行的行号
     * @return 表头所占的最后一行的行号
     */
    public static int getLastHeaderRowIndex(Sheet sheet, int rowIndex) {
        CellRangeAddress addr;
        int addrNum = sheet.getNumMergedRegions();
        // Starts at rowIndex. When no merged region begins on rowIndex the result is rowIndex, and
        // otherwise it is the largest last row, never below rowIndex.
        int lastHeaderRowIndex = rowIndex;
        for (int i = 0; i < addrNum; i++) {
            addr = sheet.getMergedRegion(i);
            // Only regions whose top row is rowIndex count. With rowIndex 2 and merges over rows
            // 2–3 and 2–4 the result is 4, while a merge over rows 1–3 is ignored.
            if (addr.getFirstRow() == rowIndex) {
                lastHeaderRowIndex = Math.max(addr.getLastRow(), lastHeaderRowIndex);
            }
        }
        return lastHeaderRowIndex;
    }

    /**
     * 获取Sheet中合并单元格的信息（包含列合并、行合并和横纵共同合并）
     * 
     * @param sheet
     * @return 以合并单元格的开始单元格位置为key的地址对照表
     */
    public static Map<Long, CellRangeAddress> genAllRangeMap(Sheet sheet) {
        Map<Long, CellRangeAddress> rangeMap = new HashMap<Long, CellRangeAddress>();
        CellRangeAddress addr;
        int addrNum = sheet.getNumMergedRegions();
        for (int i = 0; i < addrNum; i++) {
            addr = sheet.getMergedRegion(i);
            // Every merged region is kept, whatever its shape, keyed by its top-left cell.
            // HeaderAnalyzer uses the narrower generateRangeMapping instead.
            rangeMap.put(getHashKeyByIndex(addr.getFirstRow(), addr.getFirstColumn()), addr);
        }

        return rangeMap;
    }

    public static long getHashKeyByIndex(int rowIndex, int columnIndex) {
        // Puts the row in the high 32 bits and adds the column, so row 3, column 5 gives 3 × 2^32
        // + 5 = 12884901893. Widening to long before the shift matters, because an int shifted by
        // 32 is unchanged. Non-negative columns below 2^32 keep keys of distinct cells distinct.
        long result = rowIndex;
        return (result << 32) + columnIndex;
    }

    /**
     * 获取单元格的值
     * <p>
     * 数字类型按默认格式转换为String，并去掉末尾无效的“.0”。
     * </p>
     * <p>
     * 去除换行符，并以trim后的String类型返回。
     * </p>
     * 
     */
    public static String getValue(Row row, int index) {
        if (index < 0) {
            return "";
        }
        Cell cell = row.getCell(index);
        if (cell == null) {
            return "";
        }
        // A trailing run of ".0" is stripped, so "12.0" and "12.00" become "12" while "12.50" is
        // unchanged. Newlines are then removed and the result trimmed. The regex also applies to
        // text cells, so a text "1.0" becomes "1".
        return getCellValueAsString(cell).replaceAll("\\.0+$", "").replaceAll("\n", "").trim();
    }

    /**
     * Same as getValue, except that surrounding whitespace is kept.
     */
    public static String getUnTrimValue(Row row, int index) {
        if (index < 0) {
            return "";
        }
        Cell cell = row.getCell(index);
        if (cell == null) {
            return "";
        }
        return getCellValueAsString(cell).replaceAll("\\.0+$", "").replaceAll("\n", "");
    }

    /**
     * 字符串过滤器的初始化
     * 
     */
    public static String[] initFilterStrs(SpecialExcelImportConfig config) {

        // 获取逃逸单元格列表
        String[] strs = config.getEscapeStr() == null ? new String[0] : config.getEscapeStr().replaceAll("，", ",")
                .split(",");

        // 确保字符串已trim过
        String[] result = new String[strs.length];
        // The escape string may use ASCII or full-width commas, and a null string gives an empty
        // array. Each piece is trimmed, so "a， b" yields ["a", "b"]. String.split drops trailing
        // empty pieces, so "a,b," also gives two entries.
        for (int i = 0; i < strs.length; i++) {
            result[i] = strs[i].trim();
        }

        return result;

    }

    /**
     * 拷贝行
     * 
     * @param wb 新的单元格样式非定制，由Workbook统一管理和创建
     * @param fromRow 原始行
     * @param toRow 目标行
     * @param copyValueFlag 是否能拷贝值，true: 则单元格值一起被copy
     */
    public static void copyRow(Workbook wb, Row fromRow, Row toRow, boolean copyValueFlag) {

        // -1 makes POI use the sheet's default height for the target row instead of a fixed
        // height.
        toRow.setHeight((short) -1);

        // 获取原始行的cell的迭代器
        Iterator<Cell> cellIt = fromRow.cellIterator();
        // Only cells the source row actually holds are visited; each gets a target cell at the
        // same column index.
        while (cellIt.hasNext()) {
            Cell tmpCell = cellIt.next();
            Cell newCell = toRow.createCell(tmpCell.getColumnIndex());// 同时也创建了列
            copyCell(wb, tmpCell, newCell, copyValueFlag);
        }
        Sheet fromSheet = fromRow.getSheet();
        // Merges that start on the source row are recreated on the target row's sheet, starting at
        // the target row with the same row span and columns. A region over rows 4–5, columns 1–3,
        // copied from row 4 to row 10, becomes rows 10–11, columns 1–3. Regions that cover the
        // source row from above are not copied.
        for (int i = 0; i < fromSheet.getNumMergedRegions(); i++) {
            CellRangeAddress cellRangeAddress = fromSheet.getMergedRegion(i);
            if (cellRangeAddress.getFirstRow() == fromRow.getRowNum()) {
                CellRangeAddress newAddress = new CellRangeAddress(toRow.getRowNum(), (toRow.getRowNum() +
                        (cellRangeAddress.getLastRow() - cellRangeAddress.getFirstRow())), cellRangeAddress
                        .getFirstColumn(), cellRangeAddress.getLastColumn());
                toRow.getSheet().addMergedRegion(newAddress);
            }
        }
    }

    /**
     * Maps a source style index to the style copyCell created for it. Every call shares it until
     * clearStyleCache runs, and each cached style belongs to the workbook that was passed when it
     * was created.
     */
    private static Map<Short, CellStyle> styleCache = new HashMap<Short, CellStyle>();

    /**
     * 清除拷贝单元格时缓存的样式
     * 
     */
    public static void clearStyleCache() {
        styleCache.clear();
    }

    /**
     * 拷贝单元格 复制style和value
     * 
     * @param srcCell
     * @param distCell
     * @param copyValueFlag true则拷贝单元格中的值，否则，不拷贝
     */
    private static void copyCell(Workbook wb, Cell srcCell, Cell distCell, boolean copyValueFlag) {

        // 根据srcCell的style index来保存单一样式实例
        short styleIndex = srcCell.getCellStyle().getIndex();
        // The lookup is by the source style's index, so cells that share a source style also share
        // one created style instead of each making a new one.
        CellStyle newStyle = styleCache.get(styleIndex);

        // 如果该样式尚未保存就创建新的样式
        if (newStyle == null) {
            newStyle = wb.createCellStyle();
            CellStyle srcStyle = srcCell.getCellStyle();
            // The clone gets the target workbook's font at the source font index, so the font
            // shown depends on what that index holds in wb.
            newStyle.cloneStyleFrom(srcStyle);
            // 字体
            newStyle.setFont(wb.getFontAt(srcStyle.getFontIndex()));
            // 保存以备后续样式使用
            styleCache.put(styleIndex, newStyle);
        }

        // 设置cell的新样式
        distCell.setCellStyle(newStyle);

        // A comment is set only when the source has one; otherwise the target's comment is left
        // alone.
        if (srcCell.getCellComment() != null) {
            distCell.setCellComment(srcCell.getCellComment());
        }
        
        // 不同数据类型处理
        int cellType = srcCell.getCellType();
        // Style and comment are copied before this check, so a false flag still formats the target
        // cell but leaves its value as created.
        if (!copyValueFlag) {
            return;
        }
        
        switch (cellType) {
        case Cell.CELL_TYPE_NUMERIC:
            // Date-formatted numbers are copied through their Date value, and other numbers as
            // doubles.
            if (DateUtil.isCellDateFormatted(srcCell)) {
                distCell.setCellValue(srcCell.getDateCellValue());
            } else {
                distCell.setCellValue(srcCell.getNumericCellValue());
            }
            break;
        case Cell.CELL_TYPE_STRING:
            distCell.setCellValue(srcCell.getRichStringCellValue());
            break;
        case Cell.CELL_TYPE_FORMULA:
            // Only the formula text is copied, not its cached result.
            distCell.setCellFormula(srcCell.getCellFormula());
            break;
        case Cell.CELL_TYPE_BOOLEAN:
            distCell.setCellValue(srcCell.getBooleanCellValue());
            break;
        // Blank and error cells get no value, so the target keeps what createCell gave it.
        case Cell.CELL_TYPE_BLANK:
            // nothing should be done
        case Cell.CELL_TYPE_ERROR:
        default:
            break;
        }
        

    }

    /**
     * 保存excel文件
     * 
     * @param wb
     * @param fileName
     */
    public static void saveExcleFile(Workbook wb, String fileName) {
        try {
            // A missing path or a write error is shown as a dialog with the exception message and
            // is not rethrown, so callers cannot tell success from failure.
            FileOutputStream fileOut = new FileOutputStream(fileName);
            wb.write(fileOut);
            fileOut.flush();
            fileOut.close();
        } catch (FileNotFoundException e) {
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
        } catch (IOException e) {
            WorkbenchDialogAssistant.openInfomation(e.getMessage());
        }
    }

    /**
     * 删除指定sheet工作簿中的sheet 配合excel 表头识别处理时用
     * 
     * @param sheetName，一个工作簿中可能有很多个名称的工作簿
     */
    public static void delSheet(String filePath, String sheetName) throws IOException {

        // The workbook is read from the same path it is written back to at the end.
        Workbook wb = getWorkbook(filePath);

        int sheetCnt = wb.getNumberOfSheets();
        // Walks from the last sheet down, so removing one does not shift the indexes still to be
        // visited. Names are matched with contains, so "Sheet" removes both "Sheet1" and
        // "MySheet".
        for (int i = (sheetCnt - 1); i >= 0; i--) {
            Sheet sheetAt = wb.getSheetAt(i);
            if (sheetAt.getSheetName().contains(sheetName)) {
                wb.removeSheetAt(i);
            }
        }

        saveExcleFile(wb, filePath);
    }

}
