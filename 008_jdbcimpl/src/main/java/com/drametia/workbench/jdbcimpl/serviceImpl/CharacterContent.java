/*
 * Holds one text value, content, which is null until setContent assigns it.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

/** One option of a project feature (CHARACTERCONTENT.CHARCONTENT read as content). */
public class CharacterContent {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
