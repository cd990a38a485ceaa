/*
 * Downloads a cloud file inside a progress panel and exposes hooks that subclasses override:
 * genLocalSynFile after a successful download, refresh to update the explorer, and afterDownLoad
 * when the panel's task finishes. In this class the three hooks write a sync record, refresh the
 * explorer and do nothing, respectively.
 */
package com.drametia.workbench.hycloud.yun.action;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.hycloud.resource.HyCloudRuntimeException;
import com.drametia.hycloud.resource.HyCloudUtil;
import com.drametia.workbench.hycloud.yun.IHmYunExplor;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.opal.infinitePanel.ProgressPannel;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DownloadYunMqdAction extends HyFileBaseAction {

    public DownloadYunMqdAction(Viewer viewer, IHmYunExplor refresh) {
        super(viewer, refresh);
    }

    @Override
    public void run() {
        super.run();
    }

    public void doDownLoadYunFile(HyCloudFileModel hyCldModel, String fileName) {
        Shell activeShell = viewer.getControl().getShell();

        new ProgressPannel(activeShell, "下载中……", "下载成功") {
            @Override
            public void doTask() {
                try {
                    // A false status or a HyCloudRuntimeException is shown as a panel message
                    // instead of being thrown. The explorer is refreshed both on success and when
                    // the status is false.
                    boolean status = HyCloudUtil.downloadFile(hyCldModel, fileName);
                    if (!status) {
                        this.addMsg("下载工程失败");
                    } else {
                        DownloadYunMqdAction.this.genLocalSynFile(hyCldModel);
                    }
                    // syncExec runs the explorer refresh on the UI thread and waits for it to
                    // finish.
                    Display.getDefault().syncExec(new Runnable() {
                        public void run() {
                            DownloadYunMqdAction.this.refresh();
                        }
                    });

                } catch (HyCloudRuntimeException e) {
                    this.addMsg(e.getDescription());
                }

            }

            @Override
            public void afterTask() {
                DownloadYunMqdAction.this.afterDownLoad(fileName);
            }
        };
    }

    public void refresh() {
        super.run();
    }

    public void genLocalSynFile(HyCloudFileModel hyCldModel) {
        genSynFile(hyCldModel);
    }

    public void afterDownLoad(String fileName) {
    }
}
