/* Replacement for JUnique (outside library, not served): only the members this project calls. */
package it.sauronsoftware.junique;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * One lock file per id (FileChannel.tryLock) in ~/.junique (or a temp folder); the holder listens on a loopback
 * port written to a ".port" file beside it, and sendMessage delivers a message there.
 */
public class JUnique {

	private static final String MAGIC = "JUNIQUE-1";
	private static final int MAX_LEN = 16 * 1024 * 1024;
	private static final Map<String, Holder> LOCKS = new HashMap<>();

	private static class Holder {
		FileChannel channel;
		FileLock fileLock;
		ServerSocket server;
		File portFile;
	}

	public static synchronized void acquireLock(String id, MessageHandler handler) throws AlreadyLockedException {
		if (LOCKS.containsKey(id)) throw new AlreadyLockedException(id);
		File base = baseFile(id);
		Holder h = new Holder();
		try {
			h.channel = FileChannel.open(new File(base.getPath() + ".lock").toPath(), StandardOpenOption.CREATE,
					StandardOpenOption.WRITE);
			try {
				h.fileLock = h.channel.tryLock();
			} catch (OverlappingFileLockException e) {
				h.fileLock = null;
			}
			if (h.fileLock == null) {
				close(h);
				throw new AlreadyLockedException(id);
			}
			h.server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			h.portFile = new File(base.getPath() + ".port");
			File tmp = new File(base.getPath() + ".port.tmp");
			Files.write(tmp.toPath(), String.valueOf(h.server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
			try {
				Files.move(tmp.toPath(), h.portFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				Files.write(h.portFile.toPath(), String.valueOf(h.server.getLocalPort()).getBytes(StandardCharsets.UTF_8));
				tmp.delete();
			}
		} catch (IOException e) {
			close(h);
			throw new IllegalStateException("JUnique cannot lock " + id, e);
		}
		LOCKS.put(id, h);
		Thread t = new Thread(() -> serve(id, h.server, handler), "JUnique-" + id);
		t.setDaemon(true);
		t.start();
	}

	public static synchronized void releaseLock(String id) {
		Holder h = LOCKS.remove(id);
		if (h == null) return;
		if (h.portFile != null) h.portFile.delete();
		close(h);
	}

	/**
	 * Returns the holder's reply, or null when no holder answers within a few seconds.
	 */
	public static String sendMessage(String id, String message) {
		File portFile = new File(baseFile(id).getPath() + ".port");
		long end = System.currentTimeMillis() + 5000;
		while (true) {
			int port = readPort(portFile);
			if (port > 0) {
				try {
					return exchange(port, id, message);
				} catch (IOException e) {
					// holder not listening yet, or a stale port: try again
				}
			}
			if (System.currentTimeMillis() > end) return null;
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	private static String exchange(int port, String id, String message) throws IOException {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 2000);
			s.setSoTimeout(3000);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			DataInputStream in = new DataInputStream(s.getInputStream());
			writeString(out, MAGIC);
			writeString(out, id);
			writeString(out, message);
			out.flush();
			if (!MAGIC.equals(readString(in))) throw new IOException("not a JUnique peer");
			s.setSoTimeout(30000);
			return readString(in);
		}
	}

	private static void serve(String id, ServerSocket server, MessageHandler handler) {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				if (!MAGIC.equals(readString(in)) || !id.equals(readString(in))) continue;
				writeString(out, MAGIC);
				out.flush();
				String message = readString(in);
				String reply = null;
				if (handler != null) {
					try {
						reply = handler.handle(message);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
				writeString(out, reply);
				out.flush();
			} catch (IOException e) {
				// closed server or a broken client: go on until the server is closed
			}
		}
	}

	private static int readPort(File portFile) {
		try {
			return Integer.parseInt(new String(Files.readAllBytes(portFile.toPath()), StandardCharsets.UTF_8).trim());
		} catch (IOException | NumberFormatException e) {
			return -1;
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		if (s == null) {
			out.writeInt(-1);
			return;
		}
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeInt(b.length);
		out.write(b);
	}

	private static String readString(DataInputStream in) throws IOException {
		int len = in.readInt();
		if (len == -1) return null;
		if (len < 0 || len > MAX_LEN) throw new IOException("bad length " + len);
		byte[] b = new byte[len];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static File baseFile(String id) {
		File dir = new File(System.getProperty("user.home"), ".junique");
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			dir = new File(System.getProperty("java.io.tmpdir"), "junique-" + System.getProperty("user.name"));
			dir.mkdirs();
		}
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(id.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 16; i++) sb.append(String.format("%02x", d[i]));
			return new File(dir, sb.toString());
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void close(Holder h) {
		try {
			if (h.server != null) h.server.close();
		} catch (IOException e) {
			// ignore
		}
		try {
			if (h.fileLock != null) h.fileLock.release();
		} catch (IOException e) {
			// ignore
		}
		try {
			if (h.channel != null) h.channel.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
