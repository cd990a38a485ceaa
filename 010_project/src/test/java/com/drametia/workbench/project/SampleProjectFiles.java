/*
 * write builds the survey XML from the values that are not null and Base64-encodes its GBK bytes
 * into the head string. It then writes the magic, the head length, the head and a short UTF-8 body
 * into one byte array, and saves that array as the file. main calls write five times: three
 * top-level projects, one project in a year subfolder and one template.
 */
package com.drametia.workbench.project;

import com.drametia.support.encrypt.MD5Util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Writes project files with the header 006 ProjectHeadParser reads: "MZF00", a big-endian length,
 * "<Head>Version=..;SoftwareID=..;Survey=<Base64 of the GBK survey XML></Head>", then a body.
 * main writes the samples shipped in the workbench folder (工程文件, 工程模板): run it with the
 * workbench folder as argument (default ../workbench).
 */
public class SampleProjectFiles {

	/** softwareId: a projectType.xml type (HYJJ, HYJS); total and createTime may be null; password is plain text, stored as MD5. */
	public static File write(File dir, String fileName, String softwareId, String name, String total, String createTime,
			String password) throws IOException {
		StringBuilder survey = new StringBuilder("<Survey><surItems>");
		item(survey, 1, "工程名称", name);
		item(survey, 1, "总造价", total);
		item(survey, 1, "创建时间", createTime);
		item(survey, 1, "费用定额", "2017费用定额");
		// With no password there is no 密码 item. Null total or createTime are dropped the same way
		// inside item().
		if (password != null) {
			item(survey, 1, "密码", MD5Util.getMD5(password));
		}
		survey.append("</surItems></Survey>");
		String head = "<Head>Version=1.0;SoftwareID=" + softwareId + ";Survey="
				+ Base64.getEncoder().encodeToString(survey.toString().getBytes("GBK")) + "</Head>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("MZF00");
		// The length counts chars while writeBytes writes one low byte per char. They match
		// because the head is ASCII: the survey is Base64, so softwareId must be ASCII too.
		out.writeInt(head.length());
		out.writeBytes(head);
		// The body follows the head directly; its content is never read back here.
		out.write(("body of " + name).getBytes(StandardCharsets.UTF_8));
		dir.mkdirs();
		File file = new File(dir, fileName);
		// Files.write replaces an existing file, so running main again overwrites the samples.
		Files.write(file.toPath(), bytes.toByteArray());
		return file;
	}

	/**
	 * Adds one SurItem with lvl, nm and val attributes. A null value adds nothing.
	 */
	private static void item(StringBuilder survey, int level, String name, String value) {
		if (value != null) {
			survey.append("<SurItem lvl=\"").append(level).append("\" nm=\"").append(name).append("\" val=\"").append(value)
					.append("\"/>");
		}
	}

	public static void main(String[] args) throws IOException {
		// The default folder is relative to the working directory.
		File wb = new File(args.length > 0 ? args[0] : "../workbench");
		File projects = new File(wb, "工程文件");
		write(projects, "综合楼.mqd", "HYJJ", "综合楼", "1234567.89", "2024-03-01 09:30:00", null);
		write(projects, "办公楼装修.mqd", "HYJJ", "办公楼装修", "358000.5", "2024-05-12 14:20:00", "123");
		write(projects, "道路改造结算.mps", "HYJS", "道路改造结算", "986543.21", "2024/06/30 16:45:00", null);
		// mkdirs in write creates the year subfolder. This sample has no create time, so its
		// survey has no 创建时间 item.
		write(new File(projects, "2024年"), "宿舍楼.mqd", "HYJJ", "宿舍楼", "2100000", null, null);
		write(new File(wb, "工程模板"), "住宅模板.mqt", "HYJJ", "住宅模板", "0", "2024-01-02 08:00:00", null);
	}
}
