/*
 * Calculation-rule tab: a read-only multi-line text showing the rule name for the row selected in
 * the shared listing grid. The constructor order matters: super builds the text through
 * createMainContainer, then the controller is created and caches that text and the grid, fills the
 * text, and only then are listeners attached. A double-click asks the controller to open the rule
 * selection dialog, and losing focus asks it to save the listing–rule relation. The old rule text
 * and old listing model kept here are what the controller compares against and saves for, and
 * listingDBCode picks the listing table.
 */
package com.drametia.workbench.datamaintain.containers.listing;

import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.transfer.listing.model.ListingDataModel;
import com.drametia.workbench.datamaintain.utils.DataMaintainControlColorUtil;

import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/** 清单--计算规则 */
public class ListingCaculateRuleComposite extends ListingBaseComposite {
	
	private Text txtCalculateRule;							// 计算规则
	private ListingCaculateRuleCompositeCtrl baseListingComposite_CaculateRuleCtrl;
	private String oldCaculateRule; 						// 计算规则原文本
	/**
	 * The controller saves the rule against this model's number, not against the current grid
	 * selection.
	 */
	private ListingDataModel oldListingDataModel; 			// 清单带编码原文本
	
	/**
	 * This initializer runs after the super constructor, so it is still null during
	 * createMainContainer but already holds the default when the controller is created.
	 */
	private String listingDBCode = IListingService.ListingDBDef.LISTING08.getListingDBDef();				// 清单数据库表名(默认8)

	public ListingCaculateRuleComposite(Composite parent, int style, Grid dataGrid) {
		super(parent, style, dataGrid);
		// Must follow super, since the controller reads txtCalculateRule and the grid from this
		// composite in its constructor.
		this.baseListingComposite_CaculateRuleCtrl = new ListingCaculateRuleCompositeCtrl(this);
		this.baseListingComposite_CaculateRuleCtrl.fillCaculateRuleText();
		this.addListener();
	}

	private void addListener() {
		this.txtCalculateRule.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				baseListingComposite_CaculateRuleCtrl.doingDbClick();
			}
		});
		this.txtCalculateRule.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				baseListingComposite_CaculateRuleCtrl.doingSaveListingMR();
			}
		});
	}

	@Override
	protected void createMainContainer(Composite parentComposite) {
		this.txtCalculateRule = new Text(parentComposite, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.MULTI);
		this.txtCalculateRule.setLayoutData(new GridData(GridData.FILL_BOTH));
		// The user cannot type a rule; the text changes only through the selection dialog or a
		// refill.
		this.txtCalculateRule.setEditable(false);
		DataMaintainControlColorUtil.setTextBackGround(this.txtCalculateRule);
	}
	
	/** 清空计算规则文本。 */
	public void letCompositeEmpty() {
		txtCalculateRule.setText("");
	}
	
	public Text getTxtCalculateRule() {
		return txtCalculateRule;
	}

	/**
	 * The controller keeps the Text it cached at construction, so replacing the widget here does
	 * not change what the controller reads or writes.
	 */
	public void setTxtCalculateRule(Text txtCalculateRule) {
		this.txtCalculateRule = txtCalculateRule;
	}

	/**
	 * Compared trimmed against the current text when saving; a null value makes the text count as
	 * changed.
	 */
	public void setOldCaculateRule(String oldCaculateRule) {
		this.oldCaculateRule = oldCaculateRule;
	}

	public String getOldCaculateRule() {
		return oldCaculateRule;
	}

	public void setOldListingDataModel(ListingDataModel oldListingDataModel) {
		this.oldListingDataModel = oldListingDataModel;
	}

	public ListingDataModel getOldListingDataModel() {
		return oldListingDataModel;
	}

	public void setListingDBCode(String listingDBCode) {
		this.listingDBCode = listingDBCode;
	}

	public String getListingDBCode() {
		return listingDBCode;
	}

}
