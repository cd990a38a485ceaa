/* Replacement for com.drametia.atom (outside library, not served): only the members this project calls. */
package com.drametia.atom.comm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.drametia.atom.service.impl.LinuxMoleSupportService;
import com.drametia.atom.service.impl.LinuxOSSupportService;
import com.drametia.atom.service.inf.IMoleSupportService;
import com.drametia.atom.service.inf.IOSSupportService;

/**
 * Registry of service implementations by interface. An interface nobody registered gets the platform's
 * own implementation (the OS helpers here, or the stand-in class STANDIN_PACKAGE + simple name without
 * the leading "I" + "StandIn", e.g. the sign-in and membership stand-ins), or null.
 */
public class ServiceFactory {

	public static final String STANDIN_PACKAGE = "com.drametia.stubs.services.";

	private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	public static <T> void registerService(Class<T> type, T service) {
		if (service == null) {
			services.remove(type);
		} else {
			services.put(type, service);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T createService(Class<T> type) {
		Object service = services.get(type);
		if (service == null) {
			service = createDefault(type);
			if (service != null) {
				services.putIfAbsent(type, service);
				service = services.get(type);
			}
		}
		return (T) service;
	}

	/** The services of the platform that the workbench talks to over IPC and OS: loaded on first use. */
	public static void addSMServices() {
		createService(IOSSupportService.class);
		createService(IMoleSupportService.class);
	}

	private static Object createDefault(Class<?> type) {
		if (type == IOSSupportService.class) {
			return new LinuxOSSupportService();
		}
		if (type == IMoleSupportService.class) {
			return new LinuxMoleSupportService();
		}
		String name = type.getSimpleName().startsWith("I") ? type.getSimpleName().substring(1) : type.getSimpleName();
		try {
			Class<?> cls = Class.forName(STANDIN_PACKAGE + name + "StandIn", true, ServiceFactory.class.getClassLoader());
			return type.isAssignableFrom(cls) ? cls.getDeclaredConstructor().newInstance() : null;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
