/*
 * Static checks that use privilege codes to decide which module, app type 1 or app type 2, should
 * handle a project and whether a file may be opened. autoChangeType and canOperateFile each get an
 * IPrivilegeService from ServiceFactory and pass fixed code arrays to a helper that calls
 * hasOtherMember. For app type 1 the own codes are 35, 3501, 3502 and 3580 and the other module's
 * code is 3503, and for app type 2 the two sets swap. When the own codes are missing, hasMember
 * builds a warning and lets the user confirm through WorkbenchDialogAssistant.
 * hasHardwareInfoEmpty is separate: it lists which machine serials the support service returned
 * blank.
 */
package com.drametia.workbench.authority;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.inf.IPrivilegeService;
import com.drametia.workbench.extend.inf.IUIService;
import com.drametia.workbench.extend.model.ProjectType;
import com.drametia.workbench.extend.util.ProjectTypeManager;

/**
 * 操作逻辑相关管控
 *
 */
public class ControlHandle {

    /**
     * Returns the given type unchanged when no privilege service is available, or when the app
     * type is neither 1 nor 2. Example: type 1 on an account without 35, 3501, 3502 or 3580 but
     * with 3503 becomes the project type for app type 2.
     */
    public static ProjectType autoChangeType(ProjectType appType) {
        // 获取权限服务
        IPrivilegeService service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);
        if (service == null) {
            return appType;
        }
        ProjectType result = appType;
        switch (appType.getAppType()) {
            // 计价程序--检查投标模块
            case 1:
                result = changeMember(service, new Integer[]{35, 3501, 3502, 3580}, new Integer[]{3503}, appType,
                        2);
                break;
            // 投标程序--检查计价模块
            case 2:
                result = changeMember(service, new Integer[]{3503}, new Integer[]{35, 3501, 3502, 3580}, appType,
                        1);
                break;
            default:
                break;
        }
        return result;
    }

    private static ProjectType changeMember(IPrivilegeService service,// 权限服务
                                            Integer[] members, // 当前模块权限
                                            Integer[] otherMembers, // 非当前模块权限
                                            ProjectType appType, // 类型
                                            int changeType) // 模块类型
    {
        // The current module's codes are checked first, so an account holding both sets keeps its
        // type. A switch happens only when the own codes are missing and the other codes are
        // present, and an account with neither set also keeps its type.
        if (service.hasOtherMember(members)) {
            return appType;
        }
        if (service.hasOtherMember(otherMembers)) {
            return ProjectTypeManager.getProjectTypeByAppType(changeType);
        }
        return appType;
    }

    /**
     * 判断文件是否可被操作
     *
     * @param type
     * @param optMsg
     * @param needConfirm 是否需要确认启动/操作
     * @return
     */
    public static boolean canOperateFile(int type, String optMsg, boolean needConfirm) {
        // When no confirmation is needed the privilege service is never looked up. When
        // confirmation is needed, a missing service or an unknown type gives false, unlike
        // autoChangeType, which falls back to the given type.
        if (!needConfirm) {
            return true;
        }
        IPrivilegeService service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);
        if (service == null) {
            return false;
        }
        boolean result = false;
        switch (type) {
            case 1:
                // A null message makes hasMember use its default text, which covers XML bid export
                // and printing. Type 3 passes no other module, so its prompt never suggests
                // switching.
                result = hasMember(service, "计价", "投标", new Integer[]{35, 3501, 3502, 3580},
                        new Integer[]{3503}, null);
                break;
            case 2:
                result = hasMember(service, "投标", "计价", new Integer[]{3503},
                        new Integer[]{35, 3501, 3502, 3580}, null);
                break;
            case 3:
                result = hasMember(
                        service,
                        "结算",
                        null,
                        new Integer[]{3521},
                        null,
                        "您当前账号无【结算】模块权限，免费试用该模块功能将受限：\n打印及输出excel不能使用。");
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns true at once when the account holds the module's codes, with no dialog. Otherwise
     * the prompt is built in three layers: the custom or default restriction text, then a
     * suggestion if the other module's codes are held, then the confirmation question. Example:
     * with type 计价, other type 投标, and an account holding only 3503, the user sees the default
     * text, a suggestion to use 投标, and the start question.
     */
    private static boolean hasMember(
            IPrivilegeService service,
            String type,
            String otherType,
            Integer[] members,
            Integer[] otherMembers,
            String message) {
        // 当前类型模块版本判断方法
        if (service.hasOtherMember(members)) {
            return true;
        }
        String msg = message;
        if (message == null) {
            msg = String.format("您当前账号无【%s】模块权限，免费试用该模块功能将受限：\n1.导出xml投标报价不能使用。\n2.打印及输出excel不能使用。", type);
        }
        // 另一模块版本判断方法
        if (otherType != null) {
            if (service.hasOtherMember(otherMembers)) {
                msg = String.format("%s\n检测到您有【%s】模块权限，建议使用【%s】模块操作。", msg, otherType, otherType);
            }
        }
        msg = String.format("%s\n是否确定启动【%s】模块？", msg, type);
        // Any nonzero answer from openQuestion counts as declining, so only a result of 0 lets the
        // module start.
        if (WorkbenchDialogAssistant.openQuestion(msg) != 0) {
            return false;
        }
        return true;
    }

    /**
     * 是否可进行结算操作,检测一下结算模块权限
     *
     * @param service
     * @param optMsg
     * @return
     */
    private static boolean canOperateJS(IPrivilegeService service, String optMsg) {
        if (!service.hasOtherMember(new Integer[]{3521})) {
            WorkbenchDialogAssistant.openInfomation(String.format("您当前账号无结算模块权限，无法%s结算项目，\n洽询客服热线000-0000000或当地服务人员！", optMsg));
            return false;
        }
        return true;
    }

    /**
     * 是否可进行投标
     *
     * @param service
     * @param optMsg
     * @return
     */
    private static boolean canOperateTB(IPrivilegeService service, String optMsg) {
        if (!service.hasOtherMember(new Integer[]{35, 3503, 3501, 3502})) {
            WorkbenchDialogAssistant.openInfomation(String.format("您当前账号无投标模块权限，无法%s投标项目，\n洽询客服热线000-0000000或当地服务人员！", optMsg));
            return false;
        }
        IUIService uiService = (IUIService) ServiceFactory.createService(IUIService.class);
        String authCode = uiService.getAuthCode();
        if (StringUtil.isStringEmptyOrNull(authCode)) {
            WorkbenchDialogAssistant.openInfomation(String.format("您当前账号未实名，无法%s投标项目，\n洽询客服热线000-0000000或当地服务人员！", optMsg));
            return false;
        }
        String empty = hasHardwareInfoEmpty();
        if (!StringUtil.isStringEmptyOrNull(empty)) {
            if (WorkbenchDialogAssistant.openQuestion(empty + "\n" + "硬件信息为空可能引起废标，请升级机器！") != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测硬件信息是否为空
     */
    public static String hasHardwareInfoEmpty() {
        StringBuffer buffer = new StringBuffer();
        IMoleSupportService supportService = (IMoleSupportService) ServiceFactory
                .createService(IMoleSupportService.class);
        String cpuSerialNo = supportService.pcGetCpuSerialNo(); // 计算机CPU
        if (StringUtil.isStringEmptyOrNull(cpuSerialNo) || StringUtil.sameStrIgnoreCase("NULL", cpuSerialNo)) {
            buffer.append("CPU序列号为空");
        }
        String diskSerialNo = supportService.pcGetDiskSerialNo(); // 计算机硬盘信息
        if (StringUtil.isStringEmptyOrNull(diskSerialNo) || StringUtil.sameStrIgnoreCase("NULL", diskSerialNo)) {
            // A separator is added only when earlier text exists, so the message never starts with
            // one. Example: with the CPU present and both the disk and MAC blank, the result is
            // 硬盘序列号为空；MAC地址为空.
            if (!StringUtil.isStringEmptyOrNull(buffer.toString())) {
                buffer.append("；");
            }
            buffer.append("硬盘序列号为空");
        }
        String macAddress = supportService.pcGetMacAddress(); // 计算机MAC地址
        if (StringUtil.isStringEmptyOrNull(macAddress) || StringUtil.sameStrIgnoreCase("NULL", macAddress)) {
            if (!StringUtil.isStringEmptyOrNull(buffer.toString())) {
                buffer.append("；");
            }
            buffer.append("MAC地址为空");
        }
        return buffer.toString();
    }
}
