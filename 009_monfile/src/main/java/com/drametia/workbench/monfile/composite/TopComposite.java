/*
 * Abstract white header strip. It stores the search helper, the owning SearchByTagComposite, the
 * type list, the area and the default year, month and type, then has a subclass build its controls
 * in createTagLines. cityName2CodeMap starts empty and is shared with subclasses for name-to-code
 * lookups.
 */
package com.drametia.workbench.monfile.composite;

import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.download.search.MonFileSearchHelper;
import com.drametia.workbench.download.util.LinkUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;

public abstract class TopComposite extends Composite {
	protected Color whiteColor = ResourceManager
			.getSystemColor(SWT.COLOR_WHITE);

	protected final Font labelFont = ResourceManager.getFont(LinkUtil
			.getFontData());

	protected MonFileSearchHelper searchHelper;

	protected SearchByTagComposite wholeComposite;
	
	protected Map<String, String> cityName2CodeMap = new HashMap<String, String>();
	
    protected List<String> types;
	
	protected String area;
	
	protected String defaultYear;
	protected String defaultMonth;
	protected String defaultType;

	/**
	 * 构建信息头
	 * @param parent
	 */
	protected abstract void createTagLines(TopComposite parent);

	/**
	 * @wbp.parser.constructor
	 * @param parent
	 * @param style
	 */
	public TopComposite(Composite parent, int style,MonFileSearchHelper searchHelper,SearchByTagComposite wholeComposite,List<String> types,String area,String defaultYear,String defaultMonth,String defaultType) {
		super(parent, style);
		GridLayoutFactory.fillDefaults().applyTo(this);
		// The strip grabs horizontal space only, so it keeps its natural height.
		GridDataFactory.fillDefaults().grab(true, false).applyTo(this);
		this.searchHelper = searchHelper;
		this.wholeComposite = wholeComposite;
		this.types = types;
		this.area = area;
		this.defaultYear = defaultYear;
		this.defaultMonth = defaultMonth;
		this.defaultType = defaultType;
		// Called after every field is set so the override can use them. Subclass field
		// initializers run only after this constructor returns, and they would overwrite anything
		// createTagLines assigned to those fields.
		createTagLines(this);
		setBackground(ResourceManager
				.getColor(255, 255, 255));
	}

}
