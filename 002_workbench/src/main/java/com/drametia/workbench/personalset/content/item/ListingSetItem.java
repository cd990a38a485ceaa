/*
 * Shows listing options as four check buttons and two combos, and writes each change to
 * WorkbenchGlobalParams as soon as the user selects it, with no apply step. initControls reads
 * back the same keys the listeners write. The feature-display combo stores a code (NONE, SINGLE,
 * MULTI) rather than its label: a map attached to the combo turns a code into a label when
 * loading, and an index switch turns a selection into a code when saving. initControls depends on
 * that map, so createContentArea must run first.
 */
package com.drametia.workbench.personalset.content.item;

import com.drametia.basic.ui.setting.SettingInterfaceItem;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;

import java.util.HashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class ListingSetItem extends SettingInterfaceItem {
    private Button btnAutoRenameZC;
    private Button btnAutoListingCode;
    private Button btnQuickListing;
    private Button btnAdjustQty;
    private Combo cmbCalType;
    private Combo cmbFeatureType;

    public ListingSetItem(Composite parent) {
        super(parent);
    }

    @Override
    protected void createContentArea() {
        createSubTitle("清单设置");
        // These check buttons go into the inherited parent composite, while the two combos share
        // their own two-column composite.
        this.btnAutoRenameZC = WidgetFactory.createCheckButton(parent, "同步修改主材名称", null);
        this.btnAutoListingCode = WidgetFactory.createCheckButton(parent, "自动生成清单顺序码", null);
        this.btnQuickListing = WidgetFactory.createCheckButton(parent, "快速输入清单", null);
        this.btnAdjustQty = WidgetFactory.createCheckButton(parent, "同比调整清单定额工程量", null);

        Composite compShowType = createNumColumnsComposite(2, parent);
        WidgetFactory.createLabel(compShowType, "项目特征显示", SWT.NONE);
        this.cmbFeatureType = WidgetFactory.createCombo(compShowType,
                new String[] {"不显示", "单行显示", "多行显示"}, null, 8);
        // Maps stored code to visible label; it is kept as the combo's data so initControls can
        // find it later.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("NONE", "不显示");
        maps.put("SINGLE", "单行显示");
        maps.put("MULTI", "多行显示");
        // getProjectFeatureStyleByIndex maps the other way by position, so the combo's item order
        // must stay NONE, SINGLE, MULTI to agree with this map.
        cmbFeatureType.setData(maps);
        WidgetFactory.createLabel(compShowType, "清单计算方式", SWT.NONE);
        this.cmbCalType = WidgetFactory.createCombo(compShowType,
                new String[] {"合价", "单价", "议价"}, null, 8);
        buildButtonEvent("IS_RENAME_ZC", btnAutoRenameZC);
        buildButtonEvent("IS_GEN_LISTINGCODE", btnAutoListingCode);
        buildButtonEvent("IS_QUICK_LISTING", btnQuickListing);
        buildButtonEvent("ADJUST_QTY_BY_RATIO", btnAdjustQty);
        // The calculation combo stores its visible text itself as the value, unlike the feature
        // combo, which stores a code.
        buildComboEvent("listingCalType", cmbCalType);
        buildListingFeatureEvent("LISTING_CHARACTER_STYLE", cmbFeatureType);
    }

    @Override
    public void initControls() {
        // SWT setSelection raises no selection event, so filling the controls here writes nothing
        // back to the parameters.
        btnAutoRenameZC
                .setSelection(WorkbenchGlobalParams.getParams().getBoolParam("IS_RENAME_ZC"));
        btnAutoListingCode.setSelection(
                WorkbenchGlobalParams.getParams().getBoolParam("IS_GEN_LISTINGCODE"));
        btnQuickListing.setSelection(
                WorkbenchGlobalParams.getParams().getBoolParam("IS_QUICK_LISTING"));
        btnAdjustQty.setSelection(
                WorkbenchGlobalParams.getParams().getBoolParam("ADJUST_QTY_BY_RATIO"));
        String feaureStyle = WorkbenchGlobalParamsUtils.getListingFeatureType();
        HashMap<String, String> featureMap = (HashMap<String, String>) cmbFeatureType.getData();
        // A missing setting selects index 2, the multi-line label; a stored SINGLE looks up its
        // label and selects index 1.
        int index = (feaureStyle == null) ? 2 : cmbFeatureType.indexOf(featureMap.get(feaureStyle));
        cmbFeatureType.select(index);
        String calcType =
                WorkbenchGlobalParams.getParams().getProperty("listingCalType");
        // A missing value selects the first item; a stored text not among the items gives indexOf
        // -1, which Combo.select ignores.
        index = (calcType == null) ? 0 : cmbCalType.indexOf(calcType);
        cmbCalType.select(index);
    }

    /**
     * Stores "true" or "false" from String.valueOf, the form getBoolParam reads back in
     * initControls.
     */
    private void buildButtonEvent(String key, final Button btn) {
        btn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // 更新到参数组件中去
                WorkbenchGlobalParams.getParams().setProperty(key,
                        String.valueOf(btn.getSelection()));
            }
        });
    }

    private void buildComboEvent(String key, final Combo cmbBox) {
        cmbBox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                WorkbenchGlobalParams.getParams().setProperty(key, cmbBox.getText());
            }
        });
    }

    private void buildListingFeatureEvent(String key, final Combo cmbBox) {
        cmbBox.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                String value = getProjectFeatureStyleByIndex(cmbBox.getSelectionIndex());
                WorkbenchGlobalParams.getParams().setProperty(key, value);
            }
        });
    }

    /**
     * Returns null for any index outside 0 to 2, including -1 when nothing is selected.
     */
    private String getProjectFeatureStyleByIndex(int index) {
        switch (index) {
            case 0:
                return "NONE";
            case 1:
                return "SINGLE";
            case 2:
                return "MULTI";
            default:
                return null;
        }
    }

}
