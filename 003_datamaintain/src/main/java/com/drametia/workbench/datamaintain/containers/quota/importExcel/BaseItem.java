/*
 * Tree node that keeps a parent link and an ordered child list created on demand, plus expanded
 * and selected flags, a bit-flag tag, an id string, a remark and a JSON bag of extended
 * properties. add, insert, delete and clear keep the child list and each child's owner link in
 * step, calling the beforeInsert, afterInsert and beforeDelete hooks, which subclasses may
 * override; the list goes back to null once it becomes empty. Class searches walk the children in
 * pre-order, optionally stopping at end types, or climb through owners, and the last helpers read
 * and write values under the SL key of the extended bag.
 */
package com.drametia.workbench.datamaintain.containers.quota.importExcel;

import com.alibaba.fastjson.JSONObject;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.datamaintain.containers.quota.importExcel.inf.IBaseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObjectUtil;

public class BaseItem implements IBaseItem,Cloneable {
	
	private BaseItem owner;
	/**
	 * Null when there are no children: created on the first insert and reset to null when a delete
	 * or clear empties it, so getChildren can return null; subSize and indexOf already check for
	 * this.
	 */
	protected List<BaseItem> items;
	
	protected boolean expanded;
	protected boolean selected;
	/**
	 * Bit flags: addTag ORs bits in, removeTag clears them.
	 */
	protected int tag;
	protected String tagID;
	private String remark;
	
	protected JSONObject extendProps;
	
	/**
	 * Copies only from another BaseItem and ignores other IBaseItem types. Owner and children are
	 * not copied, and a null source bag leaves this item's extendProps unchanged.
	 */
	public void assign(IBaseItem src) {
		if(!(src instanceof BaseItem)){
			return;
		}
		BaseItem srcData = (BaseItem)src;
		expanded = srcData.expanded;
		selected = srcData.selected;
		tag = srcData.tag;
		
		remark = srcData.remark;
		tagID = srcData.tagID;
		if(srcData.extendProps != null){
			extendProps = JSONObjectUtil.deepClone(srcData.extendProps);
		}
	}
	/**
	 * 获取顶层节点
	 */
	public IBaseItem getRoot() {
		BaseItem result = this;
		while(result.owner != null){
			result = result.owner;
		}
		return result;
	}

	/**
	 * Only BaseItem owners are accepted; any other IBaseItem throws, and null detaches the node.
	 */
	public void setOwner(IBaseItem anOwner) {
		if(anOwner != null){
			if(!(anOwner instanceof BaseItem)){
				throw new RuntimeException("owner不是BaseItem.");
			}
			owner = (BaseItem)anOwner;
		}else{
			owner = null;
		}
	}
	public IBaseItem getOwner() {
		return owner;
	}
	public boolean isExpanded() {
		return this.expanded;
	}
	/**
	 * With recurse set, every descendant is expanded too; without it only this node's flag
	 * changes.
	 */
	public void expand(boolean recurse) {
		expanded = true;
		
		if(recurse){
			if (items != null) {
				for (BaseItem item : items) {
					item.expand(recurse);
				}
			}
		}
	}
	public void collapse(boolean recurse) {
		expanded = false;
		
		if(recurse){
			if (items != null) {
				for (BaseItem item : items) {
					item.collapse(recurse);
				}
			}
		}
	}
	public boolean hasChildren() {
		if (items != null && items.size() > 0) {
			return true;
		}
		return false;
	}
	public boolean hasRelatedChildren() {
		return !CollectionUtil.isEmpty(getRelatedChildren());
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public int getTag(){
		return tag;
	}
	public void setTag(int tag){
		this.tag = tag;
	}
	/**
	 * Example: with tag 5 (binary 101), addTag(2) gives 7, and removeTag(4) then gives 3.
	 */
	public void addTag(int tag){
		this.tag = this.tag | tag;
	}
	public void removeTag(int tag){
		this.tag = this.tag & ~tag;
	}
	/**
	 * Throws on null, unlike insert, which ignores it. beforeInsert runs before the child is in
	 * the list, the owner is set after it is added, then afterInsert runs.
	 */
	public void add(BaseItem subItem) {
		if(subItem == null){
			throw new RuntimeException("传入的BaseItem为空.");
		}
		if (items == null) {
			items = new ArrayList<BaseItem>();
		}
		
		subItem.beforeInsert(this);
		items.add(subItem);
		subItem.setOwner(this);
		subItem.afterInsert(this);
	}
	public void insert(int index, BaseItem subItem) {
		if(subItem == null){
			return;
		}
		
		if (items == null) {
			items = new ArrayList<BaseItem>();
		}
		
		// An index equal to the size is valid and appends; -1 or any index past the size also
		// appends. Example: with 3 children, insert(5, x) places x fourth.
		if (index < 0 || index > items.size()){
			// 索引不合法时追加到末尾
			subItem.beforeInsert(this);
			subItem.setOwner(this);
			items.add(subItem);
			subItem.afterInsert(this);
		}else{
			subItem.beforeInsert(this);
			subItem.setOwner(this);
			items.add(index, subItem);
			subItem.afterInsert(this);
		}
		
	}
	/**
	 * An out-of-range index is ignored. beforeDelete runs while the child is still attached, and
	 * by default passes the hook down to its descendants.
	 */
	public void delete(int index) {
		if (items != null) {
			if (index >= 0 && index < items.size()) {
				BaseItem item = this.getItem(index);
				item.beforeDelete(this);
				item.setOwner(null);
				items.remove(index);
				if (items.size() == 0) {
					items = null;
				}
			}
		}
	}
	/**
	 * Returns the child's former index, or -1 if it is not a child; the removal matches by equals,
	 * as indexOf does.
	 */
	public int delete(BaseItem subItem) {
		int result = -1;
		
		if (items != null) {
			result = this.indexOf(subItem);
			if (result >= 0) {
				subItem.beforeDelete(this);
				subItem.setOwner(null);
				items.remove(subItem);
			}
			if (items.size() == 0) {
				items = null;
			}
		}
		
		return result;
	}
	/**
	 * Both indexes must be valid for the current size. After the removal, a newIndex equal to the
	 * reduced size appends: in [a,b,c], move(0,2) gives [b,c,a].
	 */
	public boolean move(int curIndex, int newIndex) {
		if (items != null && curIndex >= 0 && curIndex < items.size() && newIndex >= 0 && newIndex < items.size()) {
			BaseItem item = items.remove(curIndex);
			if (newIndex < items.size()) {
				items.add(newIndex, item);
			} else {
				items.add(item);
			}
			return true;
		}
		return false;
	}
	public void clear() {
		if (items != null) {
			// Removing from the end means removing by index never shifts an entry still to be
			// visited.
			for (int i = items.size() - 1; i >= 0; i--) {
				items.get(i).beforeDelete(this);
				items.get(i).setOwner(null);
				items.remove(i);
			}
			items = null;
		}
	}
	public int subSize(){
		return items == null ? 0 : items.size();
	}
	public int indexOf(BaseItem subItem){
		return items == null ? -1 : items.indexOf(subItem);
	}
	public BaseItem getItem(int index) {
		BaseItem item = null;
		
		if (items != null && index >= 0 && index < items.size()) {
			item = items.get(index);
		}
		return item;
	}
	public List<BaseItem> getChildren() {
		return items;
	}
	
	/**
	 * Returns the same list as getChildren; hasRelatedChildren is built on it.
	 */
	public List<BaseItem> getRelatedChildren() {
		return items;
	}
	public void beforeInsert(BaseItem sender) {
		
	}
	public void afterInsert(BaseItem baseItem) {
		
	}
	/**
	 * Default hook: passes the delete notice down to every descendant, so a subtree removed
	 * through delete or clear notifies each node.
	 */
	public void beforeDelete(BaseItem sender) {
		if (items == null) {
			return;
		}
		for (BaseItem item : this.getChildren()) {
			item.beforeDelete(this);
		}
	}
	
	/**
	 * Null or empty types returns the live child list itself, which may be null, not a filtered
	 * copy.
	 */
	public List<BaseItem> getChildItemByClass(Class<?>[] types) {
		if(types == null || types.length == 0){
			return items;
		}
		return getChildItemByClass(this, types);
	}
	
	public <T> List<T> getChildrenByClass(Class<T> type){
		List<T> list = new ArrayList<T>();
		if(type == null){
			return list;
		}
		Class[] types = {type};
		// The type doubles as the end type: a matching direct child is not searched further, while
		// a non-matching child with children is searched through the unbounded search.
		List<BaseItem> items = getChildItemByClass(types,types);
		
		// Also covers the null that the end-type search returns when there are no children.
		if(CollectionUtil.isEmpty(items))
			return list;
		
		for(BaseItem item:items){
			if(type.isInstance(item)){
				list.add((T)item);
			}
		}
		return list;
	}
	public List<BaseItem> getChildItemByClass(Class<?>[] types, Class<?>[] endTypes){
		if(types == null || types.length == 0){
			return items;
		}
		if(endTypes == null || endTypes.length == 0){
			return getChildItemByClass(this, types);
		}
		return getChildItemByClass(this, types,endTypes);
	}
	//根据节点类型列表，获取符合节点类型的子节点
	private List<BaseItem> getChildItemByClass(BaseItem parent, Class<?>[] types) {
		List<BaseItem> items = parent.getChildren();
		if(items == null){
			return new ArrayList<BaseItem>();
		}
		List<BaseItem> result = new ArrayList<BaseItem>();
		for(BaseItem item:items){
			if(isNeedClass(item, types)){
				result.add(item);
			}
			//先按顺序添加结果，再添加子节点的
			if(item.subSize() > 0){
				result.addAll(item.getChildItemByClass(types));
			}
		} 
		return result;
	}
	/**
	 * A node ends the descent if it matches an end type or has no children.
	 */
	private boolean isEnd(BaseItem item,Class<?>[] endTypes){
		if(isNeedClass(item, endTypes)){
			return true;
		}
		//末级节点
		if(item.subSize() < 1){
			return true;
		}
		
		return false;
	}
	/**
	 * Returns null when the parent has no children, unlike the two-argument version, which returns
	 * an empty list; only the first level checks end types, since deeper levels use the unbounded
	 * search.
	 */
	private List<BaseItem> getChildItemByClass(BaseItem parent, Class<?>[] types, Class<?>[] endType){
		List<BaseItem> items = parent.getChildren();
		if(items == null){
			return null;
		}
		List<BaseItem> result = new ArrayList<BaseItem>();
		for(BaseItem item:items){
			if(isNeedClass(item, types)){
				result.add(item);
			}
			//先按顺序添加结果，再添加子节点的
			if(!isEnd(item, endType)){
				result.addAll(item.getChildItemByClass(types));
			}
		} 
		return result;
	}
	private boolean isNeedClass(BaseItem item,Class<?>[] types){
		for(Class<?> type:types){
			if(type.isInstance(item)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 获取上级节点
	 * @param type 节点类型
	 * @return 符合类型的上级节点，没有则为null
	 */
	public BaseItem getOwnerItemByClass(Class<?> type) {
		// The node itself counts as a match before any owner is checked; the loop stops at the
		// root and then returns null.
		if(type == null){
			return null;
		}
		if(type.isInstance(this)){
			return this;
		}
		IBaseItem item = this;
		while(true){
			if(item.getOwner() == null){
				return null;
			}
			item = item.getOwner();
			if(type.isInstance(item)){
				return (BaseItem)item;
			}
		}
	}
	/**
	 * 获取上级节点
	 * @param type 节点类型
	 * @return 符合类型的上级节点，没有则为null
	 */
	public <T> T getOwnerByClass(Class<T> type) {
		BaseItem parent =  getOwnerItemByClass(type);
		return parent == null ? null : (T)parent;
	}
	@Override
	public BaseItem clone() throws CloneNotSupportedException {
		BaseItem baseItem = (BaseItem)super.clone();
		baseItem.setSelected(false);
		if(extendProps != null){
			baseItem.extendProps = JSONObjectUtil.deepClone(extendProps);
		}
		baseItem.setOwner(null);
		if(items != null){
			baseItem.items = new ArrayList<BaseItem>();
			// An empty child list is copied as a new empty list, not as null.
			if( items.isEmpty()) {
				return baseItem;
			}
			for(BaseItem item:items){
				baseItem.items.add(item.clone());
			}
		}
		return baseItem;
	}
	public String getTagID() {
		return tagID;
	}
	public void setTagID(String tagID) {
		this.tagID = tagID;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * 获取指定节点类型下子节点数量
	 * @param klass 节点类型
	 * @return 子节点数量
	 */
	public int getChildItemCount(Class<?> klass) {
		// Counts matching nodes without descending into a match. Example: a match that holds two
		// more matches counts as 1; a non-matching node is searched through its children.
		return getChildItemCount(getChildren(), klass);
	}
	
	/**
	 * 递归子节点获取指定节点类型下子节点数量
	 * @param items 子节点集合
	 * @param klass 节点类型
	 * @return 子节点数量
	 */
	private int getChildItemCount(List<BaseItem> items,Class<?> klass) {
		if(CollectionUtil.isEmpty(items)){
			return 0;
		}
		
		int result =0;
		for(int index = 0;index<items.size();index++){
			BaseItem item = items.get(index);
			if(klass.isInstance(item)){
				result++;
			}else{
				result += getChildItemCount(item.getChildren(), klass);
			}
		}
		return result;
	}
	public JSONObject getExtendProp(String extendKey) {
		// Null when there is no bag or no object under the key.
		return extendProps == null ? null : extendProps.getJSONObject(extendKey);
	}
	public void setExtendProp(JSONObject extend,String extendKey) {
		if(extendProps == null){
			extendProps = new JSONObject();
		}
		extendProps.put(extendKey, extend);
	}
	public JSONObject getExtendProps() {
		return extendProps;
	}
	public void setExtendProps(JSONObject extendProps) {
		this.extendProps = extendProps;
	}
	/**
	 * False when the SL object or its isZD entry is missing.
	 */
	public boolean isZDItem() {
		JSONObject extendProp = getExtendProp("SL");
		if(extendProp != null && extendProp.containsKey("isZD")){
			return extendProp.getBoolean("isZD");
		}else{
			return false;
		}
	}
	/**
	 * Creates the SL object when it is absent and stores it back through setExtendProp, which also
	 * creates the bag on first use.
	 */
	public void setZD(boolean siZD) {
		JSONObject extendProp = getExtendProp("SL");
		if(extendProp == null){
			extendProp = new JSONObject();
		}
		extendProp.put("isZD", siZD);
		setExtendProp(extendProp, "SL");
	}
	/**
	 * Missing entries read as an empty string rather than null.
	 */
	public String getXMNR() {
		JSONObject extendProp = getExtendProp("SL");
		if(extendProp != null && extendProp.containsKey("XMNR")){
			return extendProp.getString("XMNR");
		}else{
			return "";
		}
	}
	public void setXMNR(String xmnr) {
		JSONObject extendProp = getExtendProp("SL");
		if(extendProp == null){
			extendProp = new JSONObject();
		}
		extendProp.put("XMNR", xmnr);
		setExtendProp(extendProp, "SL");
	}
	/**
	 * Reads any key from the SL object, with an empty string when it is absent; setExtendPropValue
	 * below writes the same object.
	 */
	public String getExtendPropValue(String key) {
		JSONObject extendProp = this.getExtendProp("SL");
		if(extendProp != null && extendProp.containsKey(key)){
			return extendProp.getString(key);
		}else{
			return "";
		}
	}
	public void setExtendPropValue(String key,String value) {
		JSONObject extendProp = this.getExtendProp("SL");
		if(extendProp == null){
			extendProp = new JSONObject();
		}
		extendProp.put(key, value);
		setExtendProp(extendProp, "SL");
	}
}
