/*
 * Imports a supplementary material library from Access into the material service: chapters from
 * MaterialType, then materials from Material, then semi-finished contents from BCPContent. Each
 * step reads a whole table, normalizes codes with the base-class helpers and writes row by row. A
 * business exception on one row is swallowed so the rest continue, while any other exception ends
 * that step with its message. The step messages are joined into one report, and null means every
 * step finished.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IFileReader;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.support.tools.FormatUtil;
import com.drametia.support.tools.StringUtil;

import java.sql.ResultSet;

/**
 * 章节材料的转换
 */
public class CLFileTransfer extends AbstractFileTransfer {

  /**
   * Resolved once when the transfer is constructed, so IMaterialService must already be registered
   * in ServiceFactory.
   */
  private IMaterialService materialService =
      (IMaterialService) ServiceFactory.createService(IMaterialService.class);

  @Override
  protected String readAccessWriteH2(IFileReader reader, Object specCode, MateDest mateDest) {
    // The destination is taken from specCode; any other type of specCode yields the no-data
    // message.
    if (!(specCode instanceof MateDest)) {
      return "没有转换数据";
    }
    StringBuffer buffer = new StringBuffer();
    String result = null;
    // Chapters go first, then materials, then contents; a failed step does not stop the later
    // ones.
    result = transMaterialType(reader, (MateDest) specCode);
    if (!StringUtil.isStringEmptyOrNull(result)) {
      buffer.append(String.format("材料章节转换失败：%s\n", result));
    }
    result = transMaterial(reader, (MateDest) specCode);
    if (!StringUtil.isStringEmptyOrNull(result)) {
      buffer.append(String.format("材料转换失败：%s\n", result));
    }
    result = transBcpcontent(reader, (MateDest) specCode);
    if (!StringUtil.isStringEmptyOrNull(result)) {
      buffer.append(String.format("半成品含量转换失败：%s\n", result));
    }
    return buffer.length() == 0 ? null : buffer.toString();
  }

  // BCPContent(半成品含量属性)表 no（父材料编码） mno（材料编码） qty（含量）
  private String transBcpcontent(IFileReader reader, MateDest dest) {
    ResultSet result = (ResultSet) reader.readResultSet("BCPContent");
    if (result == null) {
      return "半成品含量表不存在";
    }
    String newNo = "";
    String newMno = "";
    try {
      while (result.next()) {
        String no = getStringFromResultSet(result, "no");
        String mno = getStringFromResultSet(result, "mno");
        // Parent and child codes get the same normalization, but the resource type and the
        // calc-percent flag come from the raw child code, before its M or E suffix is removed.
        newNo = dealWithMno(no);
        newMno = dealWithMno(mno);
        String rcjcode = dealWithRCJCode(mno);
        double qty = result.getDouble("qty");
        ContentDataModel model = new ContentDataModel();
        // Underscores become B only in the child code; newNo keeps them.
        model.setMaterialCode(newMno.replaceAll("_", "B"));
        model.setQty(qty);
        model.setRcjtCode(rcjcode);
        model.setCalcPercent(!notCalcPercent(mno));
        try {
          // A business rejection of one row is ignored so the loop moves on to the next row.
          materialService.createBcpContent(newNo, model, dest);
        } catch (RemoteBusinessException e) {
        }
      }
    } catch (Exception e) {
      // Any other failure, including one from the lookup in dealWithRCJCode, stops the loop and
      // returns its message.
      return e.getMessage();
    }
    return null;
  }

  // Material(材料)表，转换为补充材料；hascontent 有含量则说明是半成品
  private String transMaterial(IFileReader reader, MateDest dest) {
    ResultSet result = (ResultSet) reader.readResultSet("Material");
    if (result == null) {
      return "材料不存在";
    }
    try {
      while (result.next()) {
        String mno = getStringFromResultSet(result, "mno");
        // Rows without a material code are skipped.
        if (StringUtil.isStringEmptyOrNull(mno)) {
          continue;
        }
        boolean hasContent = result.getBoolean("hascontent");
        // The price is rounded to six decimals and stored as both the price and the after-tax
        // price.
        double price = FormatUtil.roundFloatTo(result.getDouble("price"), 6);
        String matemno = getStringFromResultSet(result, "promno");
        String mtcode = getStringFromResultSet(result, "mtcode");
        String mname = getStringFromResultSet(result, "mname");
        String spec = getStringFromResultSet(result, "spec");
        String unit = getStringFromResultSet(result, "unit");
        String rcjcode = getStringFromResultSet(result, "rcjtcode");
        // Rows typed S in Access are stored with type SB.
        if (StringUtil.sameStr("S", rcjcode)) {
          rcjcode = "SB";
        }
        String ctype = getStringFromResultSet(result, "ctype");
        String code = dealWithMno(mno);
        int length = code.length();
        matemno = code;
        // The material number drops the padding zero for codes of 13 or 14 characters. For
        // example, "010100010001m" becomes "0101000100010" (13 characters), then "010100010001".
        // The number itself keeps the zero and has its underscores replaced with B.
        if (code.endsWith("0") && (length == 13 || length == 14)) {
          matemno = code.substring(0, length - 1);
        }
        MaterialDataModel model = new MaterialDataModel();
        model.setNumber(code.replaceAll("_", "B"));
        model.setMateNumber(matemno);
        model.setType(mtcode);
        model.setName(mname);
        model.setSpec(spec);
        model.setUnit(unit);
        model.setRCJType(rcjcode);
        model.setCtype(ctype);
        model.setHasContent(hasContent);
        model.setPrice(price);
        model.setAfterTaxPrice(price);
        model.setMateSrc(dest.getSourceType());
        try {
          materialService.createMaterial(model, dest);
        } catch (RemoteBusinessException e) {
        }
      }
    } catch (Exception e) {
      return e.getMessage();
    }
    return null;
  }

  // MaterialType(补充材料章节)表 Code（代码） Name（名称）
  private String transMaterialType(IFileReader reader, MateDest dest) {
    ResultSet result = (ResultSet) reader.readResultSet("MaterialType");
    if (result == null) {
      return "材料章节表不存在";
    }
    try {
      while (result.next()) {
        String code = getStringFromResultSet(result, "Code");
        String name = getStringFromResultSet(result, "Name");
        try {
          // Each Code and Name row becomes a chapter in the destination; rows the service rejects
          // are skipped.
          materialService.createChapter(code, name, dest);
        } catch (RemoteBusinessException e) {
        }
      }
    } catch (Exception e) {
      return e.getMessage();
    }
    return null;
  }

}
