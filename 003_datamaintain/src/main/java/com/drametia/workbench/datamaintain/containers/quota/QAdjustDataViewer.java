/*
 * Supplies grid cell values for adjustment rows and fills in blank data from the matching quota
 * row the first time it is needed. Each call first takes the spec from a qno of the form
 * "spec|code" if the spec is empty. A "name" or "unit" request on an empty value asks the
 * controller for the quota row and copies both name and unit into the model, so later reads skip
 * the lookup. The "qno" request shows only the code part, and every other field goes to the base
 * viewer.
 */
package com.drametia.workbench.datamaintain.containers.quota;

import com.drametia.atom.transfer.adjust.model.QAdjustDataModel;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.support.tools.StringUtil;

public class QAdjustDataViewer extends EasyDataViewer {

	// 调整清单所对应清单的Data
	private StdAdjustCompositeCtrl cntrl;

	public QAdjustDataViewer(StdAdjustCompositeCtrl cntrl) {
		this.cntrl = cntrl;
	}

	@Override
	public Object getFieldValue(Object obj, String fieldName) {
		// 调整清单
		QAdjustDataModel model = (QAdjustDataModel) obj;

		// 如果调整清单没有专业,事先补齐
		if (StringUtil.isStringEmptyOrNull(model.getSpec())) {
			// The spec is filled before any lookup because the controller search below needs both
			// spec and qno.
			setSpec(model);
		}

		// 名称
		if (fieldName.equals("name") && StringUtil.isStringEmptyOrNull(model.getName())) {
			// 查找原始清单对应关系
			QuotaDataModel quotaModel = this.cntrl.getQuotaDataModel(model.getSpec(), model.getQno());
			// With no matching quota row the name stays empty, so the lookup runs again on the
			// next read.
			if (quotaModel == null) {
				return null;
			}

			// 填入调整清单的名称和单位
			model.setName(quotaModel.getName());
			// The unit is copied along with the name, so a later "unit" read finds it filled and
			// skips the controller.
			model.setUnit(quotaModel.getUnit());

			return model.getName();
		}
		// 单位
		else if (fieldName.equals("unit") && StringUtil.isStringEmptyOrNull(model.getUnit())) {
			// 查找原始清单对应关系
			QuotaDataModel quotaModel = this.cntrl.getQuotaDataModel(model.getSpec(), model.getQno());
			if (quotaModel == null) {
				return null;
			}

			// 填入调整清单的名称和单位
			model.setName(quotaModel.getName());
			model.setUnit(quotaModel.getUnit());

			return model.getUnit();
		}
		// 清单编码
		else if (fieldName.equals("qno") && !StringUtil.isStringEmptyOrNull(model.getQno())) {
			// The regex "[|]" matches a literal pipe; for example "A|01-002" shows "01-002", and a
			// qno without a pipe is shown whole.
			String[] qno = model.getQno().split("[|]");
			if (qno.length > 1) {
				return qno[1];
			} else {
				return model.getQno();
			}
		}

		return super.getFieldValue(obj, fieldName);
	}

	/**
	 * 处理清单的专业
	 */
	private void setSpec(QAdjustDataModel model) {
		// 判断清单编码中是否有设置专业
		String[] qnoParts = model.getQno().split("[|]");
		// A qno without a pipe leaves the spec empty, so this step runs again on every read of
		// that row.
		if (qnoParts.length > 1) {
			model.setSpec(qnoParts[0]);
		}
	}
}
