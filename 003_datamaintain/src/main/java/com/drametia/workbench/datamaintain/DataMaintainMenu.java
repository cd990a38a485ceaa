/*
 * Runs one-time upgrades of the user's local data stores when this extension is built or when
 * updateData is called. Both entry points follow the same path: doMigrationIfNeeded first converts
 * older stores under modal progress dialogs, and when it triggers a restart the schema updates are
 * skipped. Otherwise updateUserQuotaDB and then updateMateDB alter the quota and material H2
 * databases in turn. Both schema methods share the single UserQuotaUpater instance, pointing it at
 * one database path at a time and disconnecting before the next one takes over.
 */
package com.drametia.workbench.datamaintain;

import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.business.QuotaDefSingleton;
import com.drametia.workbench.datamaintain.datatrans.DataFileDealer;
import com.drametia.workbench.datamaintain.datatrans.DataTransformer;
import com.drametia.workbench.datamaintain.datatrans.UserQuotaUpater;
import com.drametia.workbench.extension.point.ExtensionPointWidgetFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * 数据维护菜单扩展
 * 
 */
public class DataMaintainMenu extends ExtensionPointWidgetFactory {
    /**
     * Set once updateData starts and never cleared, so later updateData calls return at once for
     * the rest of the process, even when the first run failed; the constructor path neither reads
     * nor sets it.
     */
    private static boolean upadteUserData = false;

    public DataMaintainMenu() {
        // Queued on the display thread and run after the constructor returns; the migration opens
        // dialogs, which need that thread.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                if (doMigrationIfNeeded()) {
                    return;
                }
                updateUserQuotaDB();
                updateMateDB();
            }
        });
    }

    public static void updateData() {
        if (upadteUserData) {
            return;
        }
        upadteUserData = true;
        // Runs the same sequence as the constructor inside a progress dialog with no fixed step
        // count; the monitor argument is not used.
        WidgetFactory.runUnknownStepProgress(ShellUtils.getActiveShell(), "升级数据",
                (monitor) -> {
                    if (doMigrationIfNeeded()) {
                        return;
                    }
                    updateUserQuotaDB();
                    updateMateDB();
                });
    }

    /** true when the migration has restarted the workbench: nothing more is to be done on it. */
    private static boolean doMigrationIfNeeded() {
        // Both completion flags are read before any work, so the encryption decision uses the
        // state from before the transform ran.
        boolean isUserDb4oFileDealComplete = DataFileDealer.isUserDb4oFileDealComplete();
        boolean isUserQuotaEncryptComplete = DataFileDealer.isUserQuotaEncryptComplete();
        // Once the older store has been dealt with, nothing below runs, including the encryption
        // step; encryption is reached only alongside a pending transform.
        if (isUserDb4oFileDealComplete) {
            return false;
        }

        boolean flag = true;
        try {
            if (!isUserDb4oFileDealComplete) {
                flag = flag && transformingUnderProgerssBar();
            }
            // Encryption runs only if the transform succeeded; for example, transform true and
            // encryption false leaves flag false and shows the failure message.
            if (flag && !isUserQuotaEncryptComplete) {
                flag = flag && encryptingUnderProgerssBar();
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            flag = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
            flag = false;
        }
        // On success the result is whatever the workbench restart returns, so callers skip the
        // schema updates only when the restart is accepted; on failure the user is told, and false
        // lets callers go on to the schema updates.
        if (flag) {
            WorkbenchDialogAssistant.openInfomation("已经成功进行用户数据迁移，点击【确定】重新启动软件。");
            return PlatformUI.getWorkbench().restart();
        } else {
            WorkbenchDialogAssistant.openInfomation("用户数据迁移失败，请联系相关人员。");
        }
        return false;
    }

    private static void updateUserQuotaDB() {
        String userQuotaH2Path = DataFileDealer.getUserQuotaH2Path();

        UserQuotaUpater updater = UserQuotaUpater.getInstance();
        updater.setDBPath(userQuotaH2Path);
        // listquota08 gains an LTYPE column filled with LISTING08 and is then renamed to
        // listquota; the update names listquota08, so the rename has to come last.
        updater.execSql("listquota08", "alter table listquota08  add LTYPE varchar_ignorecase(50)", "update listquota08 set ltype = 'LISTING08'",
                "alter table listquota08 rename to listquota");

        //删除约束
        updater.deleteUserDBConstraint(userQuotaH2Path, "QADJUST", "FK3176E3404AE044A", "Alter table QADJUST drop CONSTRAINT FK3176E3404AE044A");

        //创建版本表
        updater.createTable("VERSIONS", "CREATE TABLE VERSIONS(ID INTEGER(10))");

        //增加最大和最小值列
        updater.updateUserDB(userQuotaH2Path, "AUTOADJUST", "MAX",  "ALTER TABLE AUTOADJUST ADD COLUMN MAX DOUBLE(17)");
        updater.updateUserDB(userQuotaH2Path, "AUTOADJUST", "MIN", "ALTER TABLE AUTOADJUST ADD COLUMN MIN DOUBLE(17)");

        updater.createTable("LIST13QUOTA",
                "CREATE TABLE LIST13QUOTA(QNO VARCHAR_IGNORECASE(50) NOT NULL," +
                        "LNO VARCHAR_IGNORECASE(50) NOT NULL," +
                        "WNO INTEGER NOT NULL," +
                        "LTYPE VARCHAR_IGNORECASE(50))");

        updater.updateUserQuotaAdjust(QuotaDefSingleton.getAllQuotaSpecs(), userQuotaH2Path);

        // VERSIONS is created earlier in this method, so it exists before the version is read; the
        // null-sqno backfill runs while the stored version is below 1 and then records 1, so later
        // runs skip it.
        if (updater.getVersion() < 1) {
            updater.execSql("QUOTA", "update quota set sqno=qno where sqno is null");
            updater.setVersion(1);
        }
        // Releases the connection before updateMateDB points the same shared updater at the
        // material database.
        updater.disConnect();
    }

    // 原料数据库升级
    protected static void updateMateDB() {
        String userMateH2Path = DataFileDealer.getUserMatrialH2Path();
        UserQuotaUpater updater = UserQuotaUpater.getInstance();
        // Same singleton as the quota update, now pointed at the material database path;
        // updateUserQuotaDB disconnects it before returning.
        updater.setDBPath(userMateH2Path);
        String sql = "ALTER TABLE MATERIAL ADD COLUMN ERPCODE VARCHAR_IGNORECASE(50)";
        // Each call names the table and the column alongside the ALTER statement that adds that
        // column.
        updater.updateUserDB(userMateH2Path, "MATERIAL", "ERPCODE", sql);
        updater.updateUserDB(userMateH2Path, "MATERIAL", "AFTERTAXPRICE", "ALTER TABLE MATERIAL ADD COLUMN afterTaxPrice DOUBLE(17)");
        updater.updateUserDB(userMateH2Path, "MATERIAL", "BEFORETAXPRICE", "ALTER TABLE MATERIAL ADD COLUMN beforeTaxPrice DOUBLE(17)");
        updater.updateUserDB(userMateH2Path, "MATERIAL", "NEEDSHOW", "ALTER TABLE MATERIAL ADD COLUMN NEEDSHOW BOOLEAN DEFAULT 1");
        String addRemarkSql = "ALTER TABLE MATERIAL ADD COLUMN ERPREMARK VARCHAR_IGNORECASE(255)";
        updater.updateUserDB(userMateH2Path, "MATERIAL", "ERPREMARK", addRemarkSql);
        updater.disConnect();
    }

    private static boolean transformingUnderProgerssBar() throws InvocationTargetException, InterruptedException {
        // Filled from inside the runnable and checked only after run returns.
        List<Boolean> results = CollectionUtil.createList(new Boolean[0]);

        ProgressDialog progress = new ProgressDialog(null, "用户数据迁移中");
        progress.setCancelable(false);
        progress.run(true, false, new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                monitor.beginTask("用户数据迁移中", IProgressMonitor.UNKNOWN);

                // All four steps run and record their own results whatever the earlier ones
                // returned, so a failed transform still goes on to delete and move the db4o files.
                DataTransformer dataTransformer = new DataTransformer();
                // 升级企业原料数据
                results.add(dataTransformer.transformUserMaterial(DataFileDealer.getUserMaterialDb4oPath(), DataFileDealer.getUserMatrialH2Path()));
                // 升级用户定额数据
                results.add(dataTransformer.transformUserQuota(DataFileDealer.getUserQuotaDb4oPath(), DataFileDealer.getUserQuotaH2Path()));

                results.add(DataFileDealer.deleteSystemDb4oFiles());
                results.add(DataFileDealer.movingUserDb4oFile());

            }
        });
        // Returns false at the first false entry; for example, [true, false, true, true] gives
        // false, while an empty list gives true.
        for (Boolean result : results) {
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same pattern as the transform: encrypts the quota database from its old path to its new
     * path, then moves the H2 file, and succeeds only if both recorded results are true.
     */
    private static boolean encryptingUnderProgerssBar() throws InvocationTargetException, InterruptedException {
        List<Boolean> results = CollectionUtil.createList(new Boolean[0]);

        ProgressDialog progress = new ProgressDialog(null, "用户数据加密中");
        progress.setCancelable(false);
        progress.run(true, false, new IRunnableWithProgress() {
            @Override
            public void run(IProgressMonitor monitor) throws InvocationTargetException {
                monitor.beginTask("用户数据加密中", IProgressMonitor.UNKNOWN);

                DataTransformer dataTransformer = new DataTransformer();

                results.add(dataTransformer.encryptUserQuota(DataFileDealer.getOldUserQuotaH2Path(), DataFileDealer.getNewUserQuotaH2Path()));
                results.add(DataFileDealer.movingUserQuotaH2File());

            }
        });
        for (Boolean result : results) {
            if (!result) {
                return false;
            }
        }
        return true;
    }

}
