/*
 * Converts an Access database file into the application's database. transFile opens a fresh
 * AccessFileReader, hands it to the subclass's readAccessWriteH2, and closes it afterwards. The
 * protected helpers normalize material codes read from Access rows and look up a material's
 * resource type through the material service.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IFileReader;
import com.drametia.atom.service.inf.IFileTransfer;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * 文件转换抽象基类
 */
public abstract class AbstractFileTransfer implements IFileTransfer {

  @Override
  public String transFile(String accessFileName, Object specCode, MateDest mateDest) {
    // A new reader is created per call, so transfers do not share a connection; the subclass
    // result is passed through as is.
    IFileReader reader = new AccessFileReader();
    if (!reader.openConnection(accessFileName)) { // 建立ACCESS连接
      // The error text says that opening the named library failed; for a string code other than
      // "user" (in any case) the name is null.
      return String.format("打开%s失败", getSpecName(specCode));
    }
    String result = readAccessWriteH2(reader, specCode, mateDest);
    reader.closeConnection();
    return result;
  }

  private String getSpecName(Object specCode) {
    if (specCode instanceof String) {
      if (StringUtil.sameStrIgnoreCase((String) specCode, "user")) {
        return "用户补充定额库";
      } else {
        return null;
      }
    } else if (specCode instanceof MateDest) {
      return "补充材料库";
    }
    return null;
  }

  protected abstract String readAccessWriteH2(IFileReader reader, Object specCode,
      MateDest mateDest);

  /**
   * Returns "" for a SQL NULL, and null only when reading the column throws, for example for an
   * unknown column name.
   */
  protected String getStringFromResultSet(ResultSet result, String columnName) {
    String value = "";
    try {
      value = result.getString(columnName);
      value = value == null ? "" : value.trim();
    } catch (SQLException ex) {
      return null;
    }
    return value;
  }

  /**
   * True when the code ends in m or e of either case, for example "0101M"; callers store the
   * negation as the calc-percent flag.
   */
  protected boolean notCalcPercent(String mno) {
    boolean notCountPercent = false;
    if (mno.endsWith("m") || mno.endsWith("e") || mno.endsWith("M") || mno.endsWith("E")) {
      notCountPercent = true;
    }
    return notCountPercent;
  }

  /**
   * Trims the code, drops one trailing M or E, then appends "0" unless the code starts with f or F
   * or is one character long. For example, "0101001m" becomes "01010010", "F12E" becomes "F12",
   * and "5m" becomes "5". The suffix and prefix tests read the untrimmed input.
   */
  protected String dealWithMno(String no) {
    String result = no.trim();
    if (no.endsWith("M") || no.endsWith("m") || no.endsWith("E") || no.endsWith("e")) {
      result = no.substring(0, no.length() - 1);
    }
    if (!no.startsWith("f") && !no.startsWith("F") && result.length() != 1) {
      result += "0";
    }
    return result;
  }

  // 查询材料的人材机类型，先查S类再查C类，都没有则为C
  protected String dealWithRCJCode(String mno) {
    // Uses the global ServiceFactory. The first S-type match wins, then the first C-type match,
    // and "C" is returned when neither holds the code.
    IMaterialService materialService =
        (IMaterialService) ServiceFactory.createService(IMaterialService.class);
    List<MaterialDataModel> mates =
        materialService.queryMaterialsByCode(mno, MateDest.defaultDest().castTypeTo('S'));
    if (CollectionUtil.isEmpty(mates)) {
      mates = materialService.queryMaterialsByCode(mno, MateDest.defaultDest().castTypeTo('C'));
      if (CollectionUtil.isEmpty(mates)) {
        return "C";
      } else {
        return mates.get(0).getRCJType();
      }
    } else {
      return mates.get(0).getRCJType();
    }
  }
}
