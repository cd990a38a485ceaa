/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.sharememeory.service;

import com.drametia.support.sharememeory.ISMCallback;
import com.drametia.support.sharememeory.annotation.SMService;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleReference;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Finds the @SMService classes of one package (directly in it) and holds the default one, created on first use.
 */
public class SMServiceFactory {

	private static Class<?> defaultClass;
	private static Object defaultService;

	public static synchronized void init(ClassLoader loader, String packageName) {
		defaultClass = null;
		defaultService = null;
		if (loader == null) loader = SMServiceFactory.class.getClassLoader();
		String path = packageName.replace('.', '/');
		Set<String> names = new LinkedHashSet<>();
		try {
			names.addAll(OsgiScan.list(loader, path));
		} catch (LinkageError e) {
			// no OSGi classes: plain class path
		}
		if (names.isEmpty()) scanUrls(loader, path, names);
		for (String n : names) {
			if (n.contains("$")) continue;
			Class<?> c;
			try {
				c = Class.forName(packageName + "." + n, false, loader);
			} catch (Throwable e) {
				continue;
			}
			SMService a = c.getAnnotation(SMService.class);
			if (a == null || !ISMCallback.class.isAssignableFrom(c)) continue;
			if (a.isDefault() || defaultClass == null) defaultClass = c;
			if (a.isDefault()) break;
		}
	}

	/**
	 * The instance requests are dispatched to; null when init found no service.
	 */
	public static synchronized Object getDefaultService() throws ReflectiveOperationException {
		if (defaultService == null && defaultClass != null) {
			defaultService = defaultClass.getDeclaredConstructor().newInstance();
		}
		return defaultService;
	}

	private static void scanUrls(ClassLoader loader, String path, Set<String> names) {
		try {
			Enumeration<URL> urls = loader.getResources(path);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				if ("file".equals(url.getProtocol())) {
					File[] files;
					try {
						files = new File(url.toURI()).listFiles();
					} catch (URISyntaxException | IllegalArgumentException e) {
						continue;
					}
					if (files == null) continue;
					for (File f : files) {
						if (f.isFile() && f.getName().endsWith(".class")) names.add(simpleName(f.getName()));
					}
				} else if ("jar".equals(url.getProtocol())) {
					JarURLConnection conn = (JarURLConnection) url.openConnection();
					conn.setUseCaches(false);
					try (JarFile jar = conn.getJarFile()) {
						Enumeration<JarEntry> entries = jar.entries();
						while (entries.hasMoreElements()) {
							String e = entries.nextElement().getName();
							if (e.startsWith(path + "/") && e.endsWith(".class") && e.indexOf('/', path.length() + 1) < 0) {
								names.add(simpleName(e));
							}
						}
					}
				}
			}
		} catch (IOException e) {
			System.err.println("SMServiceFactory: cannot scan " + path + ": " + e);
		}
	}

	static String simpleName(String resource) {
		String s = resource.substring(resource.lastIndexOf('/') + 1);
		return s.endsWith(".class") ? s.substring(0, s.length() - 6) : s;
	}

	/** Kept apart so plain Java without the OSGi classes never loads it. */
	private static class OsgiScan {

		static List<String> list(ClassLoader loader, String path) {
			List<String> out = new ArrayList<>();
			if (!(loader instanceof BundleReference)) return out;
			Bundle bundle = ((BundleReference) loader).getBundle();
			if (bundle == null) return out;
			BundleWiring wiring = bundle.adapt(BundleWiring.class);
			if (wiring != null) {
				Collection<String> res = wiring.listResources("/" + path, "*.class", BundleWiring.LISTRESOURCES_LOCAL);
				if (res != null) {
					for (String r : res) out.add(simpleName(r));
				}
			}
			if (out.isEmpty()) {
				Enumeration<URL> e = bundle.findEntries(path, "*.class", false);
				while (e != null && e.hasMoreElements()) out.add(simpleName(e.nextElement().getPath()));
			}
			return out;
		}
	}
}
