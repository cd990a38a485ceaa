/*
 * Carries one message's type, title and link as plain strings, filled through the setters and read
 * back unchanged.
 */
package com.drametia.workbench.model;

/**
 * 消息：类型（新闻、公告、更新）、标题、链接；读自 News/message.xml
 */
public class MessageModel {

	private String type;
	private String title;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
