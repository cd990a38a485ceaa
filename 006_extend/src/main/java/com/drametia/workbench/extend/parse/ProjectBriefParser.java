/*
 * Reads an XML stream into one OptionList whose Option and OptionItem children carry code and name
 * attributes. A new ConfigAssistant is built on each call. It is given the loader classes, element
 * names, list-field aliases and attribute fields before readConfig runs, because that one instance
 * holds the whole mapping.
 */
package com.drametia.workbench.extend.parse;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.workbench.extend.model.Option;
import com.drametia.workbench.extend.model.OptionItem;
import com.drametia.workbench.extend.model.OptionList;

import java.io.InputStream;

public class ProjectBriefParser {

	public static OptionList getProjectBriefOptions(InputStream is){
		OptionList result = null;
		
        ConfigAssistant configAssistant = new ConfigAssistant(); 
        configAssistant.addLoaderByClass(new Class[] { Option.class, OptionItem.class }); 
        
        configAssistant.alias(OptionList.class, "PROJECTBRIEF" ).alias(Option.class, "Option" ).alias(OptionItem.class, "OptionItem");

        configAssistant.aliasAttr(OptionList.class, "optionList", "optionItemList");
        configAssistant.aliasAttr(Option.class, "optionItemList", "optionItemList");
        
        configAssistant.useAttr(OptionList.class,"name")
        			   .useAttr(Option.class,"code")
        			   .useAttr(Option.class, "name")
        			   .useAttr(Option.class, "type")
        			   .useAttr(OptionItem.class, "code")
        			   .useAttr(OptionItem.class, "name");
        // The result is cast straight to OptionList, so a stream whose root maps to another class
        // throws ClassCastException.
        result = (OptionList) configAssistant.readConfig(is);
        
		return result;
	}
	
}
