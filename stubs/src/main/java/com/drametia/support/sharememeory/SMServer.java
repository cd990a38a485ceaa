/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.sharememeory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;
import com.drametia.support.sharememeory.service.SMServiceFactory;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens on 127.0.0.1 and runs each request (see SMProtocol) on a pool thread against
 * SMServiceFactory's default service.
 */
public class SMServer {

	private final String name;
	private final int port;
	private ServerSocket server;
	private ExecutorService pool;

	public SMServer(String name, int port) {
		this.name = name;
		this.port = port;
	}

	public synchronized void start() {
		if (server != null) return;
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), Math.max(port, 0)), 50);
		} catch (IOException e) {
			closeQuietly();
			throw new IllegalStateException("SMServer " + name + " cannot listen on port " + port, e);
		}
		AtomicInteger count = new AtomicInteger();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, name + "-SM-" + count.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		ServerSocket listening = server;
		ExecutorService workers = pool;
		Thread acceptor = new Thread(() -> accept(listening, workers), name + "-SM-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public synchronized int getListenedPort() {
		return server == null ? -1 : server.getLocalPort();
	}

	public synchronized void stop() {
		closeQuietly();
		if (pool != null) pool.shutdown();
		pool = null;
	}

	private void closeQuietly() {
		try {
			if (server != null) server.close();
		} catch (IOException e) {
			// ignore
		}
		server = null;
	}

	private void accept(ServerSocket listening, ExecutorService workers) {
		while (!listening.isClosed()) {
			try {
				Socket socket = listening.accept();
				workers.execute(() -> handle(socket));
			} catch (IOException e) {
				// closed by stop()
			} catch (RuntimeException e) {
				// pool shut down
				return;
			}
		}
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			boolean waitResult = in.readBoolean();
			String json = SMProtocol.readString(in);
			String reply = dispatch(json);
			if (waitResult) {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				SMProtocol.writeString(out, reply);
				out.flush();
			}
		} catch (IOException e) {
			System.err.println("SMServer " + name + ": " + e);
		}
	}

	private String dispatch(String json) {
		String methodName = null;
		try {
			JSONObject request = JSON.parseObject(json);
			methodName = request.getString(SMProtocol.METHOD);
			JSONArray params = request.getJSONArray(SMProtocol.PARAMS);
			JSONArray types = request.getJSONArray(SMProtocol.TYPES);
			int n = params == null ? 0 : params.size();
			Object service = SMServiceFactory.getDefaultService();
			if (service == null || methodName == null) return "";
			Class<?>[] classes = new Class<?>[n];
			for (int i = 0; i < n; i++) {
				classes[i] = types != null && types.size() == n
						? SMProtocol.forName(types.getString(i), service.getClass().getClassLoader())
						: SMProtocol.tagClass(params.getJSONObject(i).getString(SMProtocol.TYPE));
			}
			Method method = findMethod(service.getClass(), methodName, classes);
			Class<?>[] target = method.getParameterTypes();
			Object[] args = new Object[n];
			for (int i = 0; i < n; i++) {
				Object value = params.getJSONObject(i).get(SMProtocol.VALUE);
				args[i] = TypeUtils.cast(value, target[i], ParserConfig.getGlobalInstance());
			}
			return toText(method.invoke(service, args));
		} catch (InvocationTargetException e) {
			System.err.println("SMServer " + name + ": " + methodName + " failed");
			e.getCause().printStackTrace();
		} catch (Exception e) {
			System.err.println("SMServer " + name + ": cannot run " + methodName + ": " + e);
		}
		return "";
	}

	private static Method findMethod(Class<?> type, String methodName, Class<?>[] classes) throws NoSuchMethodException {
		try {
			return type.getMethod(methodName, classes);
		} catch (NoSuchMethodException e) {
			Method found = null;
			for (Method m : type.getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterCount() == classes.length) {
					if (found != null) throw e;
					found = m;
				}
			}
			if (found == null) throw e;
			return found;
		}
	}

	private static String toText(Object result) {
		if (result == null) return "";
		if (result instanceof String) return (String) result;
		if (result instanceof Number || result instanceof Boolean || result instanceof Character) return result.toString();
		if (result instanceof JSON) return ((JSON) result).toJSONString();
		return JSON.toJSONString(result);
	}
}
