/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.platform;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class PlatFormUtil {

	/** System property naming the install (workbench) folder; the current directory when unset. */
	public static final String WORKBENCH_PATH_PROPERTY = "workbench.path";

	/** Separates the encoded arguments of encodeParam(String[]); not in the URL-safe Base64 alphabet. */
	private static final String PARAM_SEPARATOR = ".";

	private static final String INVOKE_OPTION = "-OPT";
	private static final String INVOKE_VALUE = "invoke";

	/** Platform switches without a value ("-hdev" is this workbench's developer switch). */
	private static final Set<String> FLAG_ARGS = lower("-hdev", "-consoleLog", "-clearPersistedState", "-clean", "-noSplash",
			"-noExit", "-initialize", "-refresh", "-noLazyRegistryCacheLoading", "-noRegistryCache", "-registryMultiLanguage",
			"-allowDeadlock", "--launcher.overrideVmargs", "--launcher.openFile", "--launcher.suppressErrors", "-newInstance");
	/** Platform switches followed by a value. */
	private static final Set<String> VALUE_ARGS = lower("-data", "-configuration", "-application", "-product", "-feature", "-user",
			"-install", "-os", "-ws", "-arch", "-nl", "-launcher", "-name", "-startup", "-vm", "-showsplash", "-endsplash",
			"-exitdata", "-plugincustomization", "-keyring", "-password", "-framework", "-perspective", "-protocol",
			"--launcher.library", "--launcher.defaultAction", "--launcher.timeout", "--launcher.XXMaxPermSize",
			"--launcher.appendVmargs", "--launcher.GTK_version");
	/** Platform switches with an optional value (a port, an .options/.properties file, a name). */
	private static final Set<String> OPTIONAL_VALUE_ARGS = lower("-debug", "-dev", "-console", "-showlocation");

	public static String getWorkBenchPath() {
		String path = System.getProperty(WORKBENCH_PATH_PROPERTY);
		if (path == null || path.trim().length() == 0) {
			path = System.getProperty("user.dir");
		}
		path = new File(path).getAbsolutePath();
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	public static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	/** A 64-bit JVM (x86_64/amd64, aarch64 ...). */
	public static boolean isX86_64OS() {
		String model = System.getProperty("sun.arch.data.model");
		if (model != null) return "64".equals(model);
		return System.getProperty("os.arch", "").contains("64");
	}

	/** One shell-safe token (URL-safe Base64 of the UTF-8 text) that decodeParam turns back into { param }. */
	public static String encodeParam(String param) {
		return encodeParam(new String[] { param });
	}

	/** One shell-safe token: each argument as URL-safe Base64 of its UTF-8 bytes, joined with ".". */
	public static String encodeParam(String[] params) {
		if (params == null) return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.length; i++) {
			if (i > 0) sb.append(PARAM_SEPARATOR);
			String p = params[i] == null ? "" : params[i];
			sb.append(Base64.getUrlEncoder().withoutPadding().encodeToString(p.getBytes(StandardCharsets.UTF_8)));
		}
		return sb.toString();
	}

	/** The arguments of an encodeParam token; text that is no such token comes back whole as the only element. */
	public static String[] decodeParam(String encoded) {
		if (encoded == null || encoded.length() == 0) return new String[0];
		String[] parts = encoded.split("\\" + PARAM_SEPARATOR, -1);
		String[] result = new String[parts.length];
		try {
			for (int i = 0; i < parts.length; i++) {
				result[i] = new String(Base64.getUrlDecoder().decode(parts[i]), StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException e) {
			return new String[] { encoded };
		}
		return result;
	}

	/**
	 * true when the message only asks to bring the running workbench forward: empty, nothing left once the
	 * platform arguments are removed, or an "-OPT invoke" call.
	 */
	public static boolean isInvokeParam(String encoded) {
		if (encoded == null || encoded.trim().length() == 0) return true;
		List<String> args = new ArrayList<String>(Arrays.asList(decodeParam(encoded)));
		for (int i = 0; i < args.size() - 1; i++) {
			if (INVOKE_OPTION.equalsIgnoreCase(args.get(i)) && INVOKE_VALUE.equalsIgnoreCase(args.get(i + 1))) return true;
		}
		removepPlatFormCmdArgs(args);
		return args.isEmpty();
	}

	/** Removes, in place, the platform's own arguments (Equinox/launcher switches with their values, "-hdev"). */
	public static void removepPlatFormCmdArgs(List<String> args) {
		if (args == null) return;
		int i = 0;
		while (i < args.size()) {
			String arg = args.get(i);
			String key = arg == null ? "" : arg.toLowerCase(Locale.ROOT);
			if ("-vmargs".equals(key)) {
				args.subList(i, args.size()).clear();
				return;
			}
			int count = 0;
			if (FLAG_ARGS.contains(key)) {
				count = 1;
			} else if (VALUE_ARGS.contains(key)) {
				count = Math.min(2, args.size() - i);
			} else if (OPTIONAL_VALUE_ARGS.contains(key)) {
				count = i + 1 < args.size() && isOptionalValue(args.get(i + 1)) ? 2 : 1;
			}
			if (count == 0) {
				i++;
			} else {
				args.subList(i, i + count).clear();
			}
		}
	}

	private static boolean isOptionalValue(String value) {
		if (value == null || value.startsWith("-")) return false;
		String lower = value.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".options") || lower.endsWith(".properties") || lower.matches("\\d+")) return true;
		return !new File(value).exists();
	}

	private static Set<String> lower(String... values) {
		Set<String> set = new HashSet<String>();
		for (String v : values) {
			set.add(v.toLowerCase(Locale.ROOT));
		}
		return set;
	}
}
