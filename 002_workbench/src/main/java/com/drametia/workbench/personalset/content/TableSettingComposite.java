/*
 * Assembles the table settings page from three sections: table style, table selection mode and
 * custom colour tags, with a horizontal rule between them. Each section builds its setting item in
 * a two-column composite and adds it to the base class list subItems, in that order.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.workbench.personalset.content.item.ColorTagSetItem;
import com.drametia.workbench.personalset.content.item.TableSelectionSetItem;
import com.drametia.workbench.personalset.content.item.TableSetItem;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.widgets.Composite;

public class TableSettingComposite extends SettingContentItemCompusite {
    public TableSettingComposite(Composite parent, int style) {
        super(parent, style, "表格设置");
    }

    @Override
    protected void createContentArea() {
        // A fresh list is made on each build, so running createContentArea again keeps no items
        // from an earlier build.
        subItems = new ArrayList<>();
        
        createSubTitle("表格样式设置");
        Composite compTableSet = createNumColumnsComposite(2);
        TableSetItem tableSetItem = new TableSetItem(compTableSet);
        subItems.add(tableSetItem);
        
        createHorizontalSeparator();

        createSubTitle("表格选择设置");
        createSubItemTitle("分部/措施分项选择模式：");
        Composite compTableSelection = createNumColumnsComposite(2);
        // The selection and colour-tag sections are indented by 10; the style section is not.
        GridDataFactory.swtDefaults().indent(10, -1).applyTo(compTableSelection);
        TableSelectionSetItem tableSelectionSetItem= new TableSelectionSetItem(compTableSelection);
        subItems.add(tableSelectionSetItem);
        
        createHorizontalSeparator();
        
        createSubTitle("颜色标签设置");
        createSubItemTitle("自定义颜色标签：");
        Composite cmpContainer = createNumColumnsComposite(2);
        GridDataFactory.swtDefaults().indent(10, -1).applyTo(cmpContainer);
        ColorTagSetItem colorTagSetItem = new ColorTagSetItem(cmpContainer);
        subItems.add(colorTagSetItem);
    }

}
