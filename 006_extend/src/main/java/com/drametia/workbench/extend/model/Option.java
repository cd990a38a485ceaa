/*
 * Holds a named option with a list of code/name items whose codes stay unique under tranOptCode
 * when added through addOptionItem. Items are added, found by code or name, converted between code
 * and name, and removed by code. Subclasses can change how codes and names compare by overriding
 * tranOptCode and tranOptName, and the item class by overriding createOptionItem.
 */
package com.drametia.workbench.extend.model;

import com.drametia.support.tools.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 1、String类型名称，Name
 * 2、每个Option中多条信息Code、Name
 */
public class Option {
	/**
	 * Set only by the constructor; OptionList sorts and searches its options by this value.
	 */
	protected String name;
	
	//默认使用第一个Code值，如有其它用法，业务层自己处理
	protected String code;	
	protected String type; //Cp_Module_Cast
	

	public String getCode() {
		return code;
	}

	/**
	 * Created empty in the constructor; getOptionItemList returns this same list, so items added
	 * through it skip the code-uniqueness check.
	 */
	protected List<OptionItem> optionItemList;
	
	

	public void setCode(String code) {
		this.code = code;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}
	
	public Option(String name){
		this.name=name;
		optionItemList = new ArrayList<OptionItem>();
	}
	
	//比较前对Code的转换，默认原样返回，如有其它需求子类自行覆盖
	protected String tranOptCode(String Code){
		return Code;
	}
	
	protected String tranOptName(String Name){
		return Name;
	}
	
	/**
	 * Factory used by addOptionItem, so a subclass override decides the item class of every added
	 * entry.
	 */
	protected OptionItem createOptionItem(String Code, String Name){
		return new OptionItem(Code, Name);
	}
	
	/**
	 * 向添加一个数据
	 * Code已存在时不添加
	 * 
	 * @param Code 关键字，唯一值
	 * @param Name 名称
	 * @return -1: 添加失败；添加成功：正数，标识添加成功的数据索引; -2: 无效的code
	 */
	public int addOptionItem(String Code, String Name){
		// Worked example on an empty option: addOptionItem("A","x") returns 0, a second "A"
		// returns -1 because indexOf finds index 0, and "  " returns -2.
		int result = -1;
		if( Code==null || "".equals(Code.trim()) ){
			result = -2;
		} else {
			int index = indexOf(Code);
			// ArrayList.add always returns true, so success depends only on the code being absent,
			// and the new item's index is the last one.
			if( index<0 && optionItemList.add(createOptionItem(Code, Name)) ){
				result = optionItemList.size() - 1;
			}
			
		}

		return result;
	}
	
	/**
	 * 根据Code值进行查找，Code区分大小写
	 * @param Code
	 * @return
	 */
	public int indexOf(String Code){
		int result = -1;
		// Null or blank codes return -1 before tranOptCode runs, so overrides never receive them.
		if(Code == null || "".equals(Code.trim())){
			return result;
		}
		OptionItem tmpOptionItem = null;
		for(int i=0;i<optionItemList.size();i++ ){
			tmpOptionItem = optionItemList.get(i);
			// Both sides pass through tranOptCode; the default keeps them unchanged, making the
			// match exact and case-sensitive, and the first match in list order wins.
			if( tranOptCode(tmpOptionItem.code).equals(tranOptCode(Code)) ){
				result = i; break;
			}
		}
		return result;
	}
	
	public List<OptionItem> getOptionItemList(){
		return optionItemList;
	}

	public OptionItem getOptionItem(int index){
		return index>=0 && index < optionItemList.size() ? optionItemList.get(index) : null;
	}
	
	/**
	 * 删除某项
	 * @param Code
	 */
	public void delOptionItem(String Code){
		// Removes only the first match; codes are unique when items come only through
		// addOptionItem, so at most one exists then.
		int index = indexOf(Code);
		if( index >= 0) {
			optionItemList.remove(index);
		}
	}

	public int subSize(){
		return optionItemList.size();
	}
	
	/**
	 * 清理Option的子内容
	 */
	public void clear(){
		optionItemList.clear();
	}

	/**
	 * Code转换为Name值
	 * @param Code
	 * @return 找到，返回Name值，否则返回null
	 */
	public String code2Name(String Code) {
		String result = null;
		// A null or blank code makes indexOf return -1, so the result is null.
		int index = indexOf(Code);
		if( index >= 0){
			OptionItem item = optionItemList.get(index);
			result = item.name;
		}
		return result;
	}

	/**
	 * Name转为Code值
	 * @param Name
	 * @return 找到第一个，返回Code值，否则返回null
	 */
	public String name2Code(String Name) {
		String result = null;
		if(subSize() > 0){
			for(OptionItem item : optionItemList){
				
				// Names are not unique, so the earliest item in list order whose name matches
				// under tranOptName decides the result.
				if( tranOptName(item.name).equals(tranOptName(Name))){
					result = item.code;
					break;
				}
			}			
		} 

		return result;
	}
	
	/**
	 * 获取所有Code列表
	 * @param CodeList 存储返回的CodeList
	 * @return 返回CodeList的大小
	 */
	public int getCodeList(List<String> CodeList) {
		// The caller's list is appended to, not cleared, so the return counts earlier entries too:
		// a list already holding 2 strings plus 3 items gives 5.
		for(OptionItem item : optionItemList){
			CodeList.add(item.code);
		}		
		return CodeList.size();
	}

	/**
	 * 获取所有Name列表
	 * @param NameList 存储返回的Name，必须初始化
	 * @return 返回NameList的大小
	 */
	public int getNameList(List<String> NameList) {
		for(OptionItem item : optionItemList){
			NameList.add(item.name);
		}		
		return NameList.size();
	}
	
	/**
	 * 根据Name值进行查找
	 * @param Name 
	 * @return
	 */
	public int indexOfName(String Name){
		int result = -1;
		if(Name == null || "".equals(Name.trim())){
			return result;
		}
		OptionItem tmpOptionItem = null;
		for(int i=0;i<optionItemList.size();i++ ){
			tmpOptionItem = optionItemList.get(i);
			// Compares with StringUtil.sameStr, not tranOptName, so a subclass override of
			// tranOptName changes name2Code but not this lookup.
			if( StringUtil.sameStr(tmpOptionItem.name, Name) ){
				result = i; break;
			}
		}
		return result;
	}
}
