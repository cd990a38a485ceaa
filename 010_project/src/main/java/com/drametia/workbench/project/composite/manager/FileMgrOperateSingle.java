package com.drametia.workbench.project.composite.manager;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.comm.ServiceFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.inf.IMainAppComm;
import com.drametia.workbench.extend.inf.IPrivilegeSupport;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.model.RecycleDataModel;
import com.drametia.workbench.extend.util.ProjectTypeManager;
import com.drametia.workbench.extend.util.RecycleBinManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Deletes projects either into the recycle bin (tag true) or permanently (tag false). Projects
 * that are currently open are skipped and reported as failures.
 */
public class FileMgrOperateSingle
    implements IFileMgrOperate,IPrivilegeSupport{
  
  /**
   * Holds the outcome of one removal call. hasError is true exactly when a message was set.
   */
  private static class OperationError {
    private List<String> prjNames;

    private String message;

    public String getMessage() {
      return message;
    }

    public void setMessage(String message) {
      this.message = message;
    }

    public boolean hasError() {
      if (message != null) {
        return true;
      }
      return false;
    }
    
  }

  protected RecycleBinManager recycleBinUtil;

  
//标识是否放入回收站
  private boolean tag;

  /**
   * tag true means the projects go to the recycle bin and no confirmation dialog is shown.
   */
  public FileMgrOperateSingle(boolean tag) {
    this.tag = tag;
    recycleBinUtil = new RecycleBinManager();
  }

  
  /**
   * Returns 0 for an empty list or a cancelled confirmation. Otherwise it returns
   * projectList.size(), which also counts projects skipped as open or lost to a removal failure.
   */
  public int deleteProjects(List<RecycleDataModel> oldList,List<RecycleDataModel> projectList) {

    if (CollectionUtil.isEmpty(projectList)) {
      return 0;
    }
    List<String> delPNameList = new ArrayList<String>();
    HashMap<String, RecycleDataModel> prjMap = new HashMap<String, RecycleDataModel>();

    StringBuffer sbFailure = new StringBuffer();

    buildPNameList(projectList,delPNameList, prjMap, sbFailure);
    String msg = "";
    // If every project is open, nothing is removed and only the failure list is shown.
    if (delPNameList.size() > 0) {
      msg = buildTipInfo(projectList,delPNameList, prjMap);
      if (tag || WorkbenchDialogAssistant.openConfirm(msg)) {
        try {
          // removeProject is given the whole projectList, not delPNameList, and its returned names
          // are not used here.
          removeProject(oldList,projectList);

        } catch (RemoteBusinessException e) {
          // A remote failure is appended after the open-file failures, so both appear in one
          // dialog.
          sbFailure.append(e.getMessage());
        }

      } else {
        return 0;
      }
    }

    if (sbFailure.length() > 0) {
      showSbFailure(sbFailure);
    }

    return projectList.size();

  }

  /**
   * 构造删除确认的提示信息
   */
  private String buildTipInfo(List<RecycleDataModel> projectList,List<String> delPIDList,
      HashMap<String, RecycleDataModel> prjMap) {

    String infoTip = "";
    String mutiInfoTip = "";
    if (tag) {
      infoTip = "确定要把工程文件 “{0}”放入回收站？";
      mutiInfoTip = "确定要把这{0}项放入回收站？";
    } else {
      infoTip = "确定要删除工程文件 “{0}”？";
      mutiInfoTip = "确定要删除这{0}项？";
    }

    String msg;
    // For a single name, "&" is doubled because the dialog would otherwise read it as a mnemonic
    // marker. For several names, the count is projectList.size(), so open projects are included in
    // the number.
    if (delPIDList.size() == 1) {
      msg = MessageFormat.format(infoTip,
          delPIDList.get(0).replaceAll("&", "&&"));
    } else {
      msg = MessageFormat.format(mutiInfoTip, projectList.size());
    }
    return msg;
  }

  /**
   *删除失败时显示出失败原因
   *@param sbFailure
   */
  private void showSbFailure(StringBuffer sbFailure) {

    String resultStr = sbFailure.toString();

    // Drops the "；" separator that follows each failure entry, so the dialog text does not end
    // with it. A separator at index 0 is kept.
    int index = resultStr.lastIndexOf("；");
    if (index > 0) {
      resultStr = resultStr.substring(0, index);
    }

    WorkbenchDialogAssistant.openInfomation(resultStr);
  }

  /**
   *删除工程时构造删除的工程名称List
   *@param projectList
   *@param delPNameList
   *@param prjMap
   *@param sbFailure
  **/
  private void buildPNameList(List<RecycleDataModel> projectList,List<String> delPNameList,HashMap<String, RecycleDataModel> prjMap,
      StringBuffer sbFailure) {

    // {0} is the project code, {1} the name and {2} the reason.
    String formatStr = "删除失败，原因：工程(工程编号:{0} 工程名称:{1}){2}";

    for (RecycleDataModel dataModel:projectList) {
      // 检查工程是否打开
      IMainAppComm service = (IMainAppComm) ServiceFactory.createService(IMainAppComm.class);
      ProjectType appType=ProjectTypeManager.getProjectTypeByName(dataModel.getAppType());
      // A project whose type name is unknown (null type) is never treated as open and always goes
      // into the delete list.
      if(appType != null && service.isFileOpen(appType.getAppType(), dataModel.getSrcFileFullPath())) {
        
        String failString = MessageFormat
            .format(formatStr,
                StringUtil.getStringWhetherNull(dataModel.getCode()),dataModel.getName().replaceAll("&", "&&"),
                "打开");
        // With an empty code, the text reads "工程编号: 工程名称:..." (the space comes from the format).
        // Removing "工程编号: " leaves "(工程名称:...)".
        if (StringUtil.isStringEmptyOrNull(dataModel.getCode())) {
          failString = failString.replaceFirst("工程编号: ", "");
        }
        sbFailure.append(failString);
        sbFailure.append("；\r\n");

      } else {
        delPNameList.add(dataModel.getName());
      }

    }

  }



  /**
   * Turns a RemoteBusinessException into an OperationError and rethrows it with the same message.
   * On success it returns the names from removeProjectList.
   */
  private List<String> removeProject(List<RecycleDataModel> old,List<RecycleDataModel> projectList) {

    OperationError e = new OperationError();
    List<String> failureNames = null;
    try {
      failureNames = recycleBinUtil.removeProjectList(old,projectList,
          tag);
    } catch (RemoteBusinessException e1) {
      e.setMessage(e1.getMessage());
    } finally {
      e.prjNames = failureNames;
    }

    if (e.hasError()) {
      throw new RemoteBusinessException(e.getMessage());
    }
    return e.prjNames;

  }

  /**
   * This permanently sets tag to true for the instance, so later calls also use the recycle bin
   * and skip confirmation. The current recycle-bin list is read first and passed as old.
   */
  @Override
  public int deleteProjects(List<RecycleDataModel> datas)
      throws RemoteBusinessException {
    tag=true;
    List<RecycleDataModel> old=recycleBinUtil.readProjectList();
    return deleteProjects(old,datas);
  }


public void changeStatus() {
}





}
