/*
 * Mutable bean: every field starts null and is set one by one through its setters, so readers must
 * allow any of them to be missing.
 */
package com.drametia.workbench.commui.extend;

/**
 * One child element of the view extension point: a tool item, button or menu entry contributed to
 * a composite, with the action it runs.
 */
public class ExtendActionModel {

	private String id;
	private String name;
	private String path;
	private String position;
	private String iconPath;
	/** Namespace of the contributing bundle, used to find the icon. */
	private String bundleName;
	/**
	 * The action instance that this entry runs; null until it is set.
	 */
	private IViewExtendAction extendAction;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getBundleName() {
		return bundleName;
	}

	public void setBundleName(String bundleName) {
		this.bundleName = bundleName;
	}

	public IViewExtendAction getExtendAction() {
		return extendAction;
	}

	public void setExtendAction(IViewExtendAction extendAction) {
		this.extendAction = extendAction;
	}

}
