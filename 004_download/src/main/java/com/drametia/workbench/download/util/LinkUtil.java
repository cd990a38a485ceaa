/*
 * Helpers for SWT Link widgets. They wrap text in the <a> tag that makes a Link show it as a
 * hyperlink and strip that tag back off. They also supply a bold 9-point font description and
 * apply one background colour to a list of links.
 */
package com.drametia.workbench.download.util;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Link;

public class LinkUtil {
	public static FontData getFontData(){
		FontData labelFontData=new FontData();
		labelFontData.setStyle(SWT.BOLD);
		labelFontData.setHeight(9);
		return labelFontData;
	}
	/**获取标签的文本信息
	 * @return String
	 */
	public static String getTagText(String text){
		// Spaces surround the tag and getText trims them, so getText(getTagText("x")) gives "x".
		return String.format(" <a>%s</a> ", text);
	}
	/**获取去除html标签的链接文本
	 * @return String
	 */
	public static String getText(Link link){
		String text = link.getText();
		text = text.trim();
		// Only the first opening and the first closing tag are removed; a tag with attributes,
		// such as <a href=...>, is left in place.
		text = text.replaceFirst("<a>", "").replaceFirst("</a>", "");
		return text;
	}
	/**获取去除html标签的链接文本
	 * @return String
	 */
	public static String getText(String tagText){
		String text = tagText;
		text = text.trim();
		text = text.replaceFirst("<a>", "").replaceFirst("</a>", "");
		return text;
	}
	/**对所有连接设置颜色
	 * @param links
	 * @param color
	 * @return void
	 */
	public static void batchSetLinkBackGround(List<Link> links,Color color){
		for (Link link : links) {
			link.setBackground(color);
		}
	}
}
