/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.systemparam;

import java.io.File;

import com.drametia.support.platform.PlatFormUtil;

/** Folders of the workbench installation; each ends with a separator and is created when missing. */
public class SystemPathInfo {

	public static String getWorkBenchPath() {
		return PlatFormUtil.getWorkBenchPath();
	}

	private static String folder(String... names) {
		File f = new File(getWorkBenchPath());
		for (String name : names) {
			f = new File(f, name);
		}
		f.mkdirs();
		return f.getPath() + File.separator;
	}

	public static String getMonthFilePath() {
		return folder("报告期");
	}

	public static String getBrandFilePath() {
		return folder("品牌价");
	}

	public static String getUserGridSchemePath() {
		return folder("UserData", "表格配置");
	}

	public static String getQuotaReplaceSchemeFolder() {
		return folder("SystemData", "定额替换方案");
	}

	public static String getUserQuotaReplaceSchemeFolder() {
		return folder("UserData", "定额替换方案");
	}
}
