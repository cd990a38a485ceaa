/*
 * A DbUtils ResultSetHandler that turns rows with columns no, code and name into
 * listing-to-characteristic link models, each carrying a nested CharacterDataModel.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.transfer.listing.model.CharacterDataModel;
import com.drametia.atom.transfer.listing.model.ListCharacterDataModel;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbutils.ResultSetHandler;

/**
 * 项目清单与项目特征的转换器
 */
@SuppressWarnings("all")
public class ListCharacterHandler implements ResultSetHandler<List<ListCharacterDataModel>> {

	@Override
	public List<ListCharacterDataModel> handle(ResultSet rs) throws SQLException {
		List<ListCharacterDataModel> list = new ArrayList<>();
		// Each row yields one link; the code is set on both the link and the nested model, and a
		// SQL NULL code reads as 0.
		while (rs.next()) {
			String number = rs.getString("no");
			int code = rs.getInt("code");
			String name = rs.getString("name");

			CharacterDataModel cdm = new CharacterDataModel();
			cdm.setCode(code);
			cdm.setName(name);

			ListCharacterDataModel lcd = new ListCharacterDataModel();
			lcd.setNo(number);
			lcd.setCode(code);
			lcd.setCharacterDataModel(cdm);
			list.add(lcd);
		}
		return list;
	}
}
