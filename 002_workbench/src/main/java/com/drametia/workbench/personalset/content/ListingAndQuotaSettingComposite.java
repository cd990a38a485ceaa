/*
 * Builds the listing and quota settings page from four setting items. Each item sits in its own
 * sub-composite inside a two-column main area, with a horizontal separator between the listing
 * pair and the quota pair. Every item is also collected, in creation order, in the inherited
 * subItems list.
 */
package com.drametia.workbench.personalset.content;

import com.drametia.basic.ui.setting.SettingContentItemCompusite;
import com.drametia.workbench.personalset.content.item.ListingSetItem;
import com.drametia.workbench.personalset.content.item.QuotaLibSetItem;
import com.drametia.workbench.personalset.content.item.QuotaRowIndexSetItem;
import com.drametia.workbench.personalset.content.item.RowSelectionSetItem;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

/** 
* @ClassName: ListingAndQuotaSettingComposite 
* @Description: 清单与定额设置
* 
*/
public class ListingAndQuotaSettingComposite extends SettingContentItemCompusite {
	
	public ListingAndQuotaSettingComposite(Composite parent, int style) {
		super(parent, style, "清单与定额设置");
	}

	@Override
	protected void createContentArea() {
		// Every section below is placed in compMain rather than directly in compContent, so each
		// section is one cell of this two-column area.
		Composite compMain = createTwoNumColumns(2);
		
		// A fresh list is assigned on every build, so items from an earlier call to
		// createContentArea are not carried over.
		subItems = new  ArrayList<>();
		
		/** 清单设置 **/
		Composite compListingset = createNumColumnsComposite(1, compMain);
		ListingSetItem listingSetItem = new ListingSetItem(compListingset);
		subItems.add(listingSetItem);
		
		/** 选取行设置 **/
		Composite compRowSelectionSet = createNumColumnsComposite(2, compMain);
		RowSelectionSetItem rowSelectionSetItem = new RowSelectionSetItem(compRowSelectionSet);
		subItems.add(rowSelectionSetItem);
		
		
		/** 分隔线 **/
		createHorizontalSeparator(compMain);
		
		/** 默认定额库设置 **/
		Composite compQuotaLib = createNumColumnsComposite(3, compMain);
		QuotaLibSetItem quotaLibSetItem = new QuotaLibSetItem(compQuotaLib);
		subItems.add(quotaLibSetItem);
		
		
		/** 定额行设置 **/
		Composite compQuotaRow = createNumColumnsComposite(1, compMain);
		QuotaRowIndexSetItem quotaRowIndexItem = new QuotaRowIndexSetItem(compQuotaRow);
		subItems.add(quotaRowIndexItem);
		
	}
	
	
	
}
