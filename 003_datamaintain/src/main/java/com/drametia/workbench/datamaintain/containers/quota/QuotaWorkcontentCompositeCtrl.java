/*
 * Controls the work-content text field of a quota editor by picking, saving and clearing the
 * selected quota's section code. The constructor takes the text widget from the composite and gets
 * an IQuotaService from ServiceDBImplFactory. addDbClickActionForText opens a selection dialog and
 * shows the chosen work name. doingSaveQuotaWT then copies the chosen code into the composite's
 * selected quota as its section code and saves it, so it only acts once the dialog has been
 * opened. clearCurQuotaWT resets the section code to "01" through the service and empties the
 * text.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.transfer.listing.model.QuotaChapterModel;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.datamaintain.containers.quota.dialog.QuotaWorkContentSelectDialog;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class QuotaWorkcontentCompositeCtrl {
    
    private QuotaWorkcontentComposite composite;
    /**
     * Stays null until the first double-click, and doingSaveQuotaWT treats null as "no selection
     * was ever made".
     */
    private QuotaWorkContentSelectDialog quotaWorkContentSelectDialog;
    
    // service
    private IQuotaService quotaService;
    
    // 选择之后的新的工程内容
    private QuotaChapterModel selectedWorkContentDataModel;
    
    private Text txtWorkContent;
    
    /**
     * 初始化控制类
     * 
     * @param composite
     */
    public QuotaWorkcontentCompositeCtrl(QuotaWorkcontentComposite composite) {
        this.composite = composite;
        // With a null composite, txtWorkContent stays null.
        if (null != composite) {
            txtWorkContent = composite.getTxtWorkContent();
        }
        initService();
    }
    
    private void initService() {
        // The service is created only when none exists yet.
        if (this.quotaService == null) {
            this.quotaService = ServiceDBImplFactory.getInstance().createService(IQuotaService.class);
        }
    }

    /**
     * text双击事件
     */
    void addDbClickActionForText() {
        
        Display display = PlatformUI.getWorkbench().getDisplay();
        Shell shell = display.getActiveShell();
        quotaWorkContentSelectDialog = new QuotaWorkContentSelectDialog(shell, composite.getSpecCode(), composite.getSelectedQuotaDataModel());
        // Only OK replaces the stored selection; after a cancel, the earlier selection is kept for
        // saving.
        if (quotaWorkContentSelectDialog.open() == Window.OK) {
            this.selectedWorkContentDataModel = quotaWorkContentSelectDialog.getSelectedWorkContent();
            if (null == this.selectedWorkContentDataModel ) {
                WorkbenchDialogAssistant.openInfomation("获取不到工作内容。");
                return;
            }
            // Redraw is off while the text changes, so the field repaints once; a null work name
            // is shown as an empty string.
            txtWorkContent.setRedraw(false);
            this.txtWorkContent.setText(this.selectedWorkContentDataModel.getWorkName() == null ? ""
                    : this.selectedWorkContentDataModel.getWorkName());
            txtWorkContent.setRedraw(true);
        }
        
    }
    
    void doingSaveQuotaWT() {
        boolean isDirty = true;
        String newWorkContent = composite.getTxtWorkContent().getText();
        // Counts as unchanged only when both old and new texts exist and match after trimming,
        // e.g. " A " and "A"; a null on either side counts as changed.
        if (newWorkContent != null && composite.getOldWorkContent() != null && composite.getOldWorkContent().trim().equals(newWorkContent.trim())) {
            isDirty = false;
        }
        if(quotaWorkContentSelectDialog != null && isDirty && composite.getSelectedQuotaDataModel() != null) {
            try {
                composite.getSelectedQuotaDataModel().setSectionCode(this.selectedWorkContentDataModel.getCode());
                quotaService.saveQuota(composite.getSpecCode(), composite.getSelectedQuotaDataModel());
            } catch (RemoteBusinessException be) {
                WorkbenchDialogAssistant.openInfomation(be.getMessage());
            } catch (Exception e) {
                WorkbenchDialogAssistant.openInfomation("保存定额工程内容出错！");
            }
        }
    }
    
    void clearCurQuotaWT() {
        if (composite.getSelectedQuotaDataModel() != null && !StringUtil.sameStr("01", composite.getSelectedQuotaDataModel().getSectionCode() )) {
            try {
                // The service is called first, so the local model and text change only after the
                // call returns without throwing.
                quotaService.updateQuotaWorkContent(composite.getSpecCode(), composite.getSelectedQuotaDataModel(), "01");
                composite.getSelectedQuotaDataModel().setSectionCode("01");
                this.txtWorkContent.setText("");
                this.txtWorkContent.redraw();
            } catch (RemoteBusinessException be) {
                WorkbenchDialogAssistant.openInfomation(be.getMessage());
            } catch (Exception e) {
                WorkbenchDialogAssistant.openInfomation("清除定额工程内容出错！");
            }
        } else {
            // Also shown when the section code is already "01", not only when no quota is
            // selected.
            WorkbenchDialogAssistant.openInfomation("获取不到工作内容。");
        }
    }

}
