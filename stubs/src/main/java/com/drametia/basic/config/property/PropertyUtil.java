/* Replacement for com.drametia.basic (outside library, not served): only the members this project calls. */
package com.drametia.basic.config.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.drametia.support.log.HyLogUtil;

/** .properties files: read as UTF-8 (\\u escapes too), written with \\u escapes. */
public class PropertyUtil {

	/** The file's properties; empty when the file is missing or unreadable. */
	public static Properties getLocalProperty(String path) {
		Properties props = new Properties();
		if (path == null) return props;
		File file = new File(path);
		if (!file.isFile()) return props;
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			props.load(in);
		} catch (IOException | IllegalArgumentException e) {
			HyLogUtil.logError(PropertyUtil.class, "读取配置文件失败:" + path + " " + e);
		}
		return props;
	}

	/** Writes props to path (folders made when missing); false (logged) on failure. */
	public static boolean saveProperties(String path, Properties props) {
		if (path == null || props == null) return false;
		File file = new File(path);
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory()) parent.mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
			return true;
		} catch (IOException e) {
			HyLogUtil.logError(PropertyUtil.class, "保存配置文件失败:" + path + " " + e);
			return false;
		}
	}
}
