/*
 * Lists materials about to be added and marks, for each one, whether its number conflicts.
 * setInput marks every row as conflicting. When the mateNumber cell is edited, checkNewMateCode
 * asks the material service whether the number exists, scans the other rows for the same number
 * and stores the outcome in mateMap. The row header icon and the number's text colour both read
 * mateMap, and getProcessMates and getUnProcessMates split the rows by it, so the grid, the editor
 * and callers all share that map.
 */
package com.drametia.workbench.datamaintain.containers.material;

import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.ColumnGenerator;
import com.drametia.basic.ui.grid.ColumnPropertyPersistent;
import com.drametia.basic.ui.grid.DefaultColumnLabelProvider;
import com.drametia.basic.ui.grid.celleditor.DefaultEditingSupport;
import com.drametia.basic.ui.grid.column.GridProperty;
import com.drametia.basic.ui.grid.contentprovider.CommonContentProvider;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.commui.CommuiActivator;
import com.drametia.workbench.datamaintain.support.MaterialDataViewer;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.nebula.widgets.grid.internal.DefaultRowHeaderRenderer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ConfictMateGridComposite extends BaseGridComposite {

	private IMaterialService materialService;
	/**
	 * key：需新增的材料 value:是否存在
	 */
	private Map<MaterialDataModel, Boolean> mateMap;
	/**
	 * The list last passed to setInput, scanned for duplicate numbers.
	 */
	private List<MaterialDataModel> mates;

	public ConfictMateGridComposite(Composite parent, int style, String schemeXML, IMaterialService materialService) {
		super(parent, schemeXML, style);
		this.materialService = materialService;
		mateMap = new HashMap<>();
		// setMateNumStyle reads columnGenerator, so the generator must already exist at this
		// point. mateMap is created first because the label and header providers consult it.
		setMateNumStyle();
		setRowHeaderRender();
	}

	protected void buildColumnGenerator() {
		GridProperty gridProperty = getColumnProperty();
		columnGenerator = new ColumnGenerator(gridTreeViewer, gridProperty);
	}

	protected GridProperty getColumnProperty() {
		ColumnPropertyPersistent columnPersist = new ColumnPropertyPersistent();
		return columnPersist.readScheme(CommuiActivator.class, schemeName);
	}

	/**
	 * Returns only entries stored as false. Before adding each one, its number is copied from
	 * mateNumber, so the edited code is carried in both fields.
	 */
	public List<MaterialDataModel> getProcessMates() {
		Iterator<MaterialDataModel> iterator = mateMap.keySet().iterator();
		List<MaterialDataModel> result = new ArrayList<>();
		while (iterator.hasNext()) {
			MaterialDataModel materialDataModel = iterator.next();
			Boolean existMate = mateMap.get(materialDataModel);
			// 不冲突，通过了
			if (existMate != null && !existMate) {
				materialDataModel.setNumber(materialDataModel.getMateNumber()); // 同步编码
				result.add(materialDataModel);
			}
		}
		return result;
	}

	/**
	 * 未处理的材料
	 */
	public List<MaterialDataModel> getUnProcessMates() {
		Iterator<MaterialDataModel> iterator = mateMap.keySet().iterator();
		List<MaterialDataModel> result = new ArrayList<>();
		while (iterator.hasNext()) {
			MaterialDataModel materialDataModel = iterator.next();
			Boolean existMate = mateMap.get(materialDataModel);
			// 不冲突，不是未处理的材料
			if (existMate != null && !existMate) {
				continue;
			}
			result.add(materialDataModel);
		}
		return result;
	}

	/**
	 * 设置左边的行头部等
	 */
	private void setRowHeaderRender() {
		grid.setRowHeaderRenderer(new DefaultRowHeaderRenderer() {
			public String getHeaderText(GridItem item) {
				// Empty header text, so the row header shows only the status icon.
				return "";
			}

			@Override
			protected Image getHeaderImage(GridItem item) {
				// 不冲突，可以导入
				Object gridData = item.getData();
				if (gridData instanceof MaterialDataModel) {
					if (isMateNotConfict((MaterialDataModel) gridData)) {
						return ShareIcons.getIcons("ok.png");
					} else {
						return ShareIcons.getIcons("cancel.png");
					}
				}

				return super.getHeaderImage(item);
			}
		});
	}

	private boolean isMateNotConfict(MaterialDataModel materialDataModel) {
		Boolean existMate = mateMap.get(materialDataModel);
		if (existMate != null && !existMate) {
			return true;
		}
		return false;
	}

	/**
	 * 设置颜色
	 */
	private void setMateNumStyle() {
		// The number cell gets a fixed light-blue background, with black text when the number is
		// free and red text when it conflicts.
		GridViewerColumn gridViewerColumn = (GridViewerColumn) columnGenerator.getColumnViewers().get("mateNumber");
		gridViewerColumn.setLabelProvider(new DefaultColumnLabelProvider("mateNumber", columnGenerator.getDataViewers()) {
			@Override
			public Color getBackground(Object element) {
				if (element instanceof MaterialDataModel) {
					return ResourceManager.getColor(218, 233, 252);
				} else {
					return super.getBackground(element);
				}
			}

			@Override
			public Color getForeground(Object element) {
				if (element instanceof MaterialDataModel) {
					if (isMateNotConfict((MaterialDataModel) element)) {
						return ResourceManager.getColor(0, 0, 0);
					}
					return ResourceManager.getColor(255, 0, 0);
				} else {
					return super.getForeground(element);
				}
			}

		});
		gridViewerColumn.setEditingSupport(new DefaultEditingSupport(gridTreeViewer, "mateNumber", columnGenerator.getDataViewers()) {
			@Override
			public void setValue(Object element, Object value) {
				// The check runs on the new value before super.setValue stores it. Only the edited
				// row is rechecked; other rows keep their earlier status.
				checkNewMateCode((MaterialDataModel) element, (String) value);
				super.setValue(element, value);
			}
		});
	}

	/**
	 * 检查是否冲突
	 * 
	 * @param newMateNum
	 */
	protected void checkNewMateCode(MaterialDataModel dataModel, String newMateNum) {
		/** 查询是否存在 **/
		boolean isExist = materialService.checkCode(newMateNum, MateDestUtil.current('S'));
		/** 判断编号是否与其他重复 **/
		boolean hasSameCode = containSameMateCode(dataModel, newMateNum);

		// A row conflicts if either test is true. For example, with rows A "001" and B "002",
		// editing B to "001" finds A, so B is stored as true and shown in red with the cancel
		// icon.
		mateMap.put(dataModel, isExist || hasSameCode);
	}

	/**
	 * 是否含有同样的编码
	 * 
	 * @param newMateNum
	 */
	private boolean containSameMateCode(MaterialDataModel dataModel, String newMateNum) {
		// The identity comparison skips the edited row itself. A null number is treated as "", so
		// it matches other rows whose number is "".
		if (CollectionUtil.isEmpty(mates)) {
			return false;
		}

		if (newMateNum == null) {
			newMateNum = "";
		}

		for (MaterialDataModel mate : mates) {
			if (mate != dataModel && newMateNum.equals(mate.getMateNumber())) {
				return true;
			}
		}
		return false;
	}

	public Control createTopPart(Composite parent) {
		return null;
	}

	public void setDataViewer() {
		columnGenerator.registDataViewer(MaterialDataModel.class, new MaterialDataViewer());
	}

	public void setContentProvider() {
		gridTreeViewer.setContentProvider(new CommonContentProvider());
	}

	public Composite createBottomPart(Composite parent) {
		return null;
	}

	/**
	 * Clears all earlier results and marks every new material as conflicting, so none counts as
	 * processed until its number has been edited and checked.
	 */
	@Override
	public void setInput(Object data) {
		mateMap.clear();
		if (data instanceof List) {
			mates = (List<MaterialDataModel>) data;
			for (MaterialDataModel mate : mates) {
				mateMap.put(mate, true);
			}
		}
		super.setInput(data);
	}

}
