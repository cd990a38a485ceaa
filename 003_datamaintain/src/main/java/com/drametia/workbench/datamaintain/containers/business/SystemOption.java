/*
 * Static registry of OptionList objects keyed by name, shared across the process in a plain
 * HashMap. Helpers turn an OptionList into arrays of option names or of one option's item names.
 */
package com.drametia.workbench.datamaintain.containers.business;

import com.drametia.workbench.extend.model.Option;
import com.drametia.workbench.extend.model.OptionList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SystemOption {
	private static HashMap<String, OptionList> gSystemOptionList = new HashMap<String, OptionList>();

	public static OptionList getOptionList(String name) {
		return gSystemOptionList.get(name);
	}
	
	public static void addOptionList(String name, OptionList obj) {
		// The first registration for a name wins, and later adds under the same name are ignored.
		if (gSystemOptionList.get(name) == null)
			gSystemOptionList.put(name, obj);
	}

	public static String[] getOptionNames(OptionList optionList) {
		// A null list gives null here, whereas getOptionItems gives an empty array.
		if (optionList == null) 
			return null;
		String[] result = new String[optionList.subSize()];
		for (int i = 0; i < optionList.subSize(); i++) {
			Option option = optionList.getOption(i);
			result[i] = option.getName();
		}
		return result;
	}
	
	public static String[] getOptionItems(OptionList optionList, String name) {
		if (optionList == null) 
			return new String[0];
		Option option = optionList.getOptionByName(name);
		if(option == null)
			return new String[0];
		
		List<String> stringList = new ArrayList<String>();
		option.getNameList(stringList);
		// The array is sized by subSize. If the option lists fewer names than that, the trailing
		// slots are null.
		return stringList.toArray(new String[option.subSize()]);
	}
}
