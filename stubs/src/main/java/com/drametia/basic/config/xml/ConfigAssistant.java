/* Replacement for com.drametia.basic (outside library, not served): only the members this project calls. */
package com.drametia.basic.config.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import com.drametia.support.log.HyLogUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.core.util.CompositeClassLoader;

/**
 * Object/XML binding on XStream. A class is written under its alias: the name given to alias(Class, String), or its
 * simple name once it was named by alias(Class) or autoMark; other classes under their full name. Reading is allowed
 * for the registered classes (their subclasses and the other classes of their packages) and XStream's standard
 * types (String, numbers, java.util collections ...); unknown elements are skipped.
 */
public class ConfigAssistant {

	private static ConfigAssistant defaultAssistant;

	private final XStream xstream = new XStream();
	private final CompositeClassLoader loader = new CompositeClassLoader();
	private final Set<Class<?>> aliased = new HashSet<Class<?>>();
	private final Set<Class<?>> registered = new HashSet<Class<?>>();

	public ConfigAssistant() {
		xstream.setClassLoader(loader);
		xstream.ignoreUnknownElements();
	}

	/** One shared assistant. */
	public static synchronized ConfigAssistant getDefault() {
		if (defaultAssistant == null) defaultAssistant = new ConfigAssistant();
		return defaultAssistant;
	}

	/** Makes the classes (and their bundles' classes) loadable and readable. */
	public ConfigAssistant addLoaderByClass(Class<?>... classes) {
		if (classes != null) {
			for (Class<?> c : classes) {
				register(c);
			}
		}
		return this;
	}

	/** Names cls by its simple name, unless it already has an alias. */
	public ConfigAssistant alias(Class<?> cls) {
		if (!aliased.contains(cls)) alias(cls, cls.getSimpleName());
		return this;
	}

	public ConfigAssistant alias(Class<?> cls, String name) {
		register(cls);
		xstream.alias(name, cls);
		aliased.add(cls);
		return this;
	}

	/** The field is written as the element alias. */
	public ConfigAssistant aliasField(Class<?> cls, String field, String alias) {
		register(cls);
		xstream.aliasField(alias, cls, field);
		return this;
	}

	/** The field is written as the attribute attr (a field that cannot be an attribute becomes the element attr). */
	public ConfigAssistant aliasAttr(Class<?> cls, String field, String attr) {
		register(cls);
		xstream.aliasField(attr, cls, field);
		xstream.useAttributeFor(cls, field);
		return this;
	}

	/** The field is written as an attribute of its own name. */
	public ConfigAssistant useAttr(Class<?> cls, String field) {
		register(cls);
		xstream.useAttributeFor(cls, field);
		return this;
	}

	/** Registers the classes, names each by its simple name (see alias(Class)) and applies their XStream annotations. */
	public ConfigAssistant autoMark(Class<?>... classes) {
		if (classes != null) {
			for (Class<?> c : classes) {
				alias(c);
			}
			xstream.processAnnotations(classes);
		}
		return this;
	}

	/** The object read from the stream; null (logged) when it is missing or cannot be read. The stream stays open. */
	@SuppressWarnings("unchecked")
	public <T> T readConfig(InputStream in) {
		if (in == null) return null;
		try {
			return (T) xstream.fromXML(in);
		} catch (RuntimeException e) {
			HyLogUtil.logError(ConfigAssistant.class, "读取配置失败: " + e);
			return null;
		}
	}

	public <T> T readConfig(String path) {
		return path == null ? null : readConfig(new File(path));
	}

	public <T> T readConfig(File file) {
		if (file == null || !file.isFile()) {
			HyLogUtil.logError(ConfigAssistant.class, "配置文件不存在: " + file);
			return null;
		}
		try (InputStream in = new FileInputStream(file)) {
			return readConfig(in);
		} catch (IOException e) {
			HyLogUtil.logError(ConfigAssistant.class, "读取配置失败: " + file + " " + e);
			return null;
		}
	}

	/** The object of an XML text; null (logged) when it cannot be read. */
	public Object readFromXML(String xml) {
		if (xml == null) return null;
		try {
			return xstream.fromXML(xml);
		} catch (RuntimeException e) {
			HyLogUtil.logError(ConfigAssistant.class, "解析XML失败: " + e);
			return null;
		}
	}

	/** Writes obj as a UTF-8 XML file (folders made when missing). */
	public void saveToXML(Object obj, String path) throws IOException {
		saveToXML(obj, new File(path));
	}

	public void saveToXML(Object obj, File file) throws IOException {
		if (obj != null) register(obj.getClass());
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("无法创建文件夹" + parent);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			xstream.toXML(obj, out);
			out.flush();
		} catch (RuntimeException e) {
			throw new IOException("保存XML失败: " + file, e);
		}
	}

	private void register(Class<?> cls) {
		if (cls == null || !registered.add(cls)) return;
		if (cls.getClassLoader() != null) loader.add(cls.getClassLoader());
		if (cls.getName().startsWith("java.")) return;
		xstream.allowTypeHierarchy(cls);
		if (cls.getPackage() != null) {
			xstream.allowTypesByWildcard(new String[] { cls.getPackage().getName() + ".*" });
		}
	}
}
