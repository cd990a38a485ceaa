/*
 * Holds workbench UI settings in a lazily created singleton. The settings are a Properties object
 * persisted to UIParam.properties in the user data folder, plus grid row styles read from a
 * bundled XML resource. On first use it loads the properties file, writing the default grid font
 * values when the file is absent. It then deserializes the base styles and derives user overrides
 * from property strings. Style lookups return a user override before the base style, and every
 * parameter change rewrites the whole file at once.
 */
package com.drametia.workbench.addon;

import com.drametia.basic.ui.grid.column.ColumnStyleProperty;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.eclipse.swt.graphics.RGB;

/**
 * @ClassName: UIParam
 * @Description: 用来维护公共的UI相关的参数
 */
public class UIParam {

	public final static String GRID_FONT_NAME = "GridFontName"; //$NON-NLS-1$
	public final static String GRID_FONT_HEIGHT = "GridFontHeight"; //$NON-NLS-1$
	public final static String GRID_ITEM_TEXT_HEIGHT = "GridItemTextHeight"; //$NON-NLS-1$

	// 定额明细_定额_行样式配置
	public final static String LISTING_FONT_STYLE = "com.drametia.atom.cost.business.listing.Listing"; //$NON-NLS-1$
	// 定额明细_子目_行样式配置
	public final static String QUOTA_FONT_STYLE = "com.drametia.atom.cost.business.listing.Quota"; //$NON-NLS-1$

	// 行背景色
	public final static String LBKRGB = "LBKRGB"; //$NON-NLS-1$
	// 字型
	public final static String FONTSTYLE = "FONTSTYLE"; //$NON-NLS-1$
	// 前景色
	public final static String FRGB = "FRGB"; //$NON-NLS-1$

	// 样式文件名称
	private final static String STYLE_FILE = "grid/style/custom-style.xml"; //$NON-NLS-1$

	private static UIParam instance = null;
	private Properties parameters = new Properties();
	/**
	 * Base styles keyed by name. loadStyle replaces this map with the deserialized one, and it
	 * stays empty if that fails.
	 */
	private Map<String, ColumnStyleProperty> styles = new HashMap<String, ColumnStyleProperty>();
	private Map<String, ColumnStyleProperty> userStyles = new HashMap<String, ColumnStyleProperty>();
	private File userUIConfigFile = null;

	private UIParam() {
		userUIConfigFile = new File(WorkbenchSystemPathInfo.getUserDataFilePath(), "UIParam.properties"); //$NON-NLS-1$
	}

	/**
	 * The first call builds the instance and runs loadParameters, so the file and the style
	 * resource are read once; later calls return the same object.
	 */
	public static UIParam getInstance() {
		if (instance == null) {
			instance = new UIParam();
			instance.loadParameters();
		}
		return instance;
	}

	/**
	 * Re-derives the two listing overrides from the current parameters, so a style string changed
	 * through setParameter takes effect. This also undoes an earlier restoreDefaultStyle for
	 * either name while its property is still set.
	 */
	public static UIParam getInstanceAndloadCustomStyle() {
		UIParam instance = getInstance();
		instance.loadCustomStyle(instance.parameters, "com.drametia.atom.cost.business.listing.Listing"); //$NON-NLS-1$
		instance.loadCustomStyle(instance.parameters, "com.drametia.atom.cost.business.listing.Quota"); //$NON-NLS-1$
		return instance;
	}

	/**
	 * @Title: loadCustomStyle
	 * @Description: 生成自定义样式
	 * @param parameters
	 * @param styleName
	 */
	@SuppressWarnings("deprecation")
	private void loadCustomStyle(Properties parameters, String styleName) {
		String[] styleStrs = null;
		// Nothing happens unless both a property string and a base style exist under styleName.
		// The override starts as a clone, so any field not set below keeps its base value.
		ColumnStyleProperty columnProp = styles.get(styleName);
		if (parameters.containsKey(styleName) && columnProp != null) {
			ColumnStyleProperty newStyle;
			// Only CloneNotSupportedException is caught, so a short string or a non-numeric part
			// throws ArrayIndexOutOfBoundsException or NumberFormatException to the caller.
			try {
				newStyle = (ColumnStyleProperty) columnProp.clone();
				// Splits on '|' or ':'. "LBKRGB:255,255,255|FONTSTYLE:1|FRGB:0,0,0" yields six
				// parts; only positions 1, 3 and 5 are read, giving background 255,255,255, font
				// code 1 (BOLD, while 0 is NORMAL and any other value ITALIC) and foreground
				// 0,0,0.
				styleStrs = parameters.getProperty(styleName).split("\\||:"); //$NON-NLS-1$
				if (styleStrs != null) {
					String[] bkRGB = styleStrs[1].split(","); //$NON-NLS-1$
					newStyle.setBackgroundRGB(
							new RGB(Integer.parseInt(bkRGB[0]), Integer.parseInt(bkRGB[1]), Integer.parseInt(bkRGB[2])));

					int style = Integer.parseInt(styleStrs[3]);
					String styleCode = String.valueOf(style == 0 ? "NORMAL" : (style == 1 ? "BOLD" : "ITALIC")); //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
					newStyle.setFontStyle(styleCode);
					String[] fRGB = styleStrs[5].split(","); //$NON-NLS-1$
					newStyle.setForegroundRGB(
							new RGB(Integer.parseInt(fRGB[0]), Integer.parseInt(fRGB[1]), Integer.parseInt(fRGB[2])));
					userStyles.put(styleName, newStyle);
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
	}

	public ColumnStyleProperty getStyleByName(String styleName) {
		if (userStyles.containsKey(styleName)) {
			return userStyles.get(styleName);
		} else {
			return styles.get(styleName);
		}
	}

	/**
	 * "UNEDITABLE_CELL" always returns its own style. For any other name, a style found under
	 * className replaces the one found for styleName.
	 */
	public ColumnStyleProperty getClassStyle(String className, String styleName) {
		ColumnStyleProperty csp = null;
		csp = getStyleByName(styleName);

		if ("UNEDITABLE_CELL".equals(styleName)) { //$NON-NLS-1$
			return csp;
		}

		ColumnStyleProperty rowCsp = getStyleByName(className);
		if (rowCsp != null) {
			csp = rowCsp;
		}
		return csp;
	}

	/**
	 * 恢复默认样式
	 * 
	 * @param styleName
	 */
	public void restoreDefaultStyle(String styleName) {
		// Only drops the in-memory override so lookups fall back to the base style; the property
		// string stays in the file.
		if (userStyles.containsKey(styleName)) {
			userStyles.remove(styleName);
		}
	}

	/**
	 * @Title: loadParameters
	 * @Description: 加载用户UI配置，不存在时写入默认字体设置
	 */
	private void loadParameters() {
		try {
			if (userUIConfigFile.exists()) {
				parameters.load(new FileInputStream(userUIConfigFile));
			} else {
				setDefaultGridFont();
				parameters.store(new FileOutputStream(userUIConfigFile), "UI Setting Parameters"); //$NON-NLS-1$
			}
		} catch (Exception e) {
			// Read or write errors are printed and swallowed, and the base styles are still loaded
			// below.
			e.printStackTrace();
		}

		/* 初始化自定义样式 */
		loadStyle(parameters);
	}

	/**
	 * @Title: loadStyle
	 * @Description: 生成自定义样式
	 * @param parameters
	 */
	private void loadStyle(Properties parameters) {
		XStream xs = new XStream();
		xs.setClassLoader(UIParam.class.getClassLoader());
		// 设置与原来的类名别名
		xs.alias("ColumnStyleProperty", ColumnStyleProperty.class);//$NON-NLS-1$
		// XStream 1.4.18+ reads only the types it is allowed to.
		xs.allowTypes(new Class[] { ColumnStyleProperty.class, RGB.class });

		try {
			// The resource is read as UTF-8 and cast to a String-keyed map. An IOException leaves
			// styles unchanged, so loadCustomStyle finds no base style and adds no override.
			InputStream is = ResourceManager.getFileAsInputStream(UIParam.class, STYLE_FILE);
			InputStreamReader reader = new InputStreamReader(is, "UTF-8"); //$NON-NLS-1$
			// 通过Reader流方式实现对象数据的恢复
			Object obj = xs.fromXML(reader);
			if (obj != null) {
				styles = (Map<String, ColumnStyleProperty>) obj;
			}
			xs = null;
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		loadCustomStyle(parameters, UIParam.LISTING_FONT_STYLE);
		loadCustomStyle(parameters, UIParam.QUOTA_FONT_STYLE);
	}

	/**
	 * @Title: setDefaultGridFont
	 * @Description: 加载默认字体设置
	 */
	private void setDefaultGridFont() {
		parameters.setProperty(GRID_FONT_NAME, "宋体"); //$NON-NLS-1$
		parameters.setProperty(GRID_FONT_HEIGHT, "9"); //$NON-NLS-1$
		parameters.setProperty(GRID_ITEM_TEXT_HEIGHT, "12"); //$NON-NLS-1$
	}

	public String getParameter(String key) {
		return parameters.getProperty(key);
	}

	/**
	 * A missing key yields null, and Integer.valueOf then throws NumberFormatException, as it does
	 * for a non-numeric value.
	 */
	public int getInteger(String key) {
		String value = getParameter(key);
		return Integer.valueOf(value);
	}

	public void setParameter(String key, String value) {
		parameters.setProperty(key, value);
		saveParameters();
	}

	/**
	 * @Title: saveParameters
	 * @Description: 存储配置
	 */
	private void saveParameters() {
		try {
			parameters.store(new FileOutputStream(userUIConfigFile), "UI Setting Parameters"); //$NON-NLS-1$
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets only the three grid font keys, keeps every other parameter, and writes the file.
	 */
	public void saveDefaultGridFont() {
		setDefaultGridFont();
		saveParameters();
	}

	/**
	 * 
	 * @Title: removeParameter 
	 * @Description: 删除属性  
	 * @param key  
	 */
	public void removeParameter(String key) {
		// A null key returns early without touching the file.
		if (key == null) {
			return;
		}
		parameters.remove(key);
		saveParameters();
	}
}
