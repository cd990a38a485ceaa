/*
 * Base for actions that download a cloud file inside a progress panel and then call hooks that
 * subclasses override. genLocalSynFile runs after the file is written and before the tree refresh,
 * and afterDownLoad is called from the panel's afterTask.
 */
package com.drametia.workbench.enterprisespace.action;

import com.drametia.support.http.HttpRuntimeException;
import com.drametia.workbench.enterprisespace.composite.IEnterpriseSpaceExplor;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.OrbServiceManager;

import java.io.File;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.infinitePanel.ProgressPannel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 下载云文件，下载时显示进度面板
 */
public class DownloadEnterpriseSpaceMqdAction extends EnterpriseSpaceFileBaseAction {
    public DownloadEnterpriseSpaceMqdAction(Viewer viewer , IEnterpriseSpaceExplor refresh) {
        super(viewer,refresh);
    }


    public void doDownLoadYunFile(final EnterpriseSpaceFileModel spaceFileModel, final String desFile) {

        Shell activeShell = viewer.getControl().getShell();
        new ProgressPannel(activeShell, "下载中……", "下载成功") {

            @Override
            public void doTask() {
                try {
                    // If downloadFile throws HttpRuntimeException, the sync record and the tree
                    // refresh are skipped, and the error text goes to the panel through addMsg.
                    OrbServiceManager.downloadFile(spaceFileModel, new File(desFile));
                    DownloadEnterpriseSpaceMqdAction.this.genLocalSynFile(spaceFileModel);

                    // syncExec runs the tree refresh on the UI thread and waits for it before
                    // doTask continues.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            DownloadEnterpriseSpaceMqdAction.this.refresh();
                        }
                    });

                } catch (HttpRuntimeException e) {
                    addMsg(e.getDescription());
                }
            }

            public void afterTask() {
                DownloadEnterpriseSpaceMqdAction.this.afterDownLoad(desFile);
            }
        };
    }

    /**
     * Gives the anonymous panel access to the base refresh, because super.run() written inside the
     * panel class would refer to the panel's own superclass.
     */
    public void refresh() {
        super.run();
    }

    /**
     * 下载成功后，生成syn
     * @param spaceFileModel
     */
    public void genLocalSynFile(final EnterpriseSpaceFileModel spaceFileModel) {
        genSynFile(spaceFileModel);
    }

    /**
     * 下载成功后要做的事情
     * @param fileName
     */
    public void afterDownLoad(String fileName) {
    }

}
