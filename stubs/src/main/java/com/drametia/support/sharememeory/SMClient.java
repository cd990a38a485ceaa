/* Replacement for com.drametia.support (outside library, not served): only the members this project calls. */
package com.drametia.support.sharememeory;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.support.tuple.Tuple;
import com.drametia.support.tuple.Tuples;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Sends one request per connection to an SMServer on 127.0.0.1:port.
 */
public class SMClient {

	private final int port;
	private final int timeoutMs;

	public SMClient(int port, int timeoutMs) {
		this.port = port;
		this.timeoutMs = timeoutMs;
	}

	/**
	 * params are (type tag, value) pairs matched by position with types; an empty object (nothing to send) when
	 * the method is empty or the counts differ.
	 */
	public JSONObject buildRequestInfo(String method, Tuples<String, Object> params, Class<?>... types) {
		JSONObject request = new JSONObject();
		if (method == null || method.isEmpty()) return request;
		JSONArray jsParams = new JSONArray();
		if (params != null) {
			for (Tuple<String, Object> p : params) {
				JSONObject jsParam = new JSONObject();
				jsParam.put(SMProtocol.TYPE, p.left());
				jsParam.put(SMProtocol.VALUE, p.right());
				jsParams.add(jsParam);
			}
		}
		int typeCount = types == null ? 0 : types.length;
		if (typeCount != jsParams.size()) return request;
		JSONArray jsTypes = new JSONArray();
		for (int i = 0; i < typeCount; i++) {
			jsTypes.add(types[i].getName());
		}
		request.put(SMProtocol.METHOD, method);
		request.put(SMProtocol.PARAMS, jsParams);
		request.put(SMProtocol.TYPES, jsTypes);
		return request;
	}

	/**
	 * Returns the reply text ("" for void or null results), or null when nothing could be sent, the server did
	 * not answer within the timeout, or waitResult is false.
	 */
	public String request(String json, boolean waitResult) {
		if (json == null || port <= 0) return null;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), Math.max(timeoutMs, 0));
			socket.setSoTimeout(Math.max(timeoutMs, 0));
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			out.writeBoolean(waitResult);
			SMProtocol.writeString(out, json);
			out.flush();
			if (!waitResult) return null;
			return SMProtocol.readString(new DataInputStream(socket.getInputStream()));
		} catch (IOException e) {
			System.err.println("SMClient: request to port " + port + " failed: " + e);
			return null;
		}
	}
}
