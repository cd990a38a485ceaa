/*
 * Builds the measure-cost settings page with three radio buttons that set the reverseRate global
 * parameter to RevNo, RevYes or RevLock. Each button is preselected from the parameter's current
 * value. When chosen, each button writes its own code back through WorkbenchGlobalParams.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class StepCostSettingComposite extends SettingContentItemCompusite {
    /** 反算的旧值为<code>true</code>，对应RevYes **/
    private static final String OLD_DO_REVERSE = "true";  
    /** 不反算的旧值为<code>false</code>，对应RevNo **/
    private static final String OLD_NOT_REVERSE = "false";  
    
    /** 反算 **/
    private Button btnReverse;
    /** 不反算 **/
    private Button btnNotReverse;
    /** 反算时锁定为控制价 **/
    private Button btnReverseInLockCtrlPrice;
    
    public StepCostSettingComposite(Composite parent, int style) {
        super(parent, style, "系统常用参数设置");
    }

    @Override
    protected void createContentArea() {
        /** 创建标题[措施项目费设置] **/
        createSubTitle("措施项目费设置");
        
        /** 创建子标题【措施项目的文明、安全、临时、优质费率】 **/
        createSubItemTitle("文明/安全/临时/优质费率：");
        
        Composite compStepCost = createThreeColumnsComposite();
        
        btnNotReverse = WidgetFactory.createRadioButton(compStepCost, "不反算", null);
        GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnNotReverse);
        btnBuildEventAndSetSelection(btnNotReverse, "RevNo");
        
        btnReverse = WidgetFactory.createRadioButton(compStepCost, "反算\t\t", null);
        GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnReverse);
        btnBuildEventAndSetSelection(btnReverse, "RevYes");
        
        btnReverseInLockCtrlPrice = WidgetFactory.createRadioButton(compStepCost, "锁定为控制价", null);
        GridDataFactory.swtDefaults().hint(getThreeColumnsWidth(), -1).applyTo(btnReverseInLockCtrlPrice);
        btnBuildEventAndSetSelection(btnReverseInLockCtrlPrice, "RevLock");
    }

    /**
     * Reads reverseRate again for each button and normalises it. It checks btn only if the value
     * matches that button's code, then attaches the write-back listener. A null or empty value
     * becomes RevNo, and a stored "FALSE" also becomes RevNo, so 不反算 is checked. A value that
     * matches none of the three codes leaves every button unchecked.
     */
    private void btnBuildEventAndSetSelection(Button btn, String rateReverseStyle) {
        WorkbenchGlobalParams params = WorkbenchGlobalParams.getParams();
        String tempStr = params.getProperty("reverseRate");
        if (StringUtil.isStringEmptyOrNull(tempStr)) {
            tempStr = "RevNo";
        }
        if (StepCostSettingComposite.OLD_NOT_REVERSE.equalsIgnoreCase(tempStr)) {
            tempStr = "RevNo";
        }
        if (StepCostSettingComposite.OLD_DO_REVERSE.equalsIgnoreCase(tempStr)) {
            tempStr = "RevYes";
        }
        btn.setSelection(rateReverseStyle.equals(tempStr));
        buildEvent("reverseRate", btn, rateReverseStyle);
    }
    
    private void buildEvent(String key, Button btn, String reverseRateStyle) {
        btn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT sends a selection event to the radio being cleared as well as the one being
                // set. This check lets only the newly checked button write its code; without it,
                // the cleared button would also write its own code.
                if (btn.getSelection()) {
                    WorkbenchGlobalParams.getParams().setProperty(key, reverseRateStyle);
                }
            }
        });
    }
}
