/* Stand-in for the resource/update server and the file host (outside hosts, not rebuilt here): the command line that starts ResourceServer. */
package com.drametia.stubs.servers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * java -cp ... com.drametia.stubs.servers.Main &lt;sampleDir&gt; &lt;port&gt; [portFile]
 * <p>
 * Serves sampleDir on 127.0.0.1:port (0 = a free port) until the process is ended. The port in use is printed and,
 * when portFile is given, written there (the file appears only once the server listens). The settings the
 * workbench needs then are QUAKE_SEVER=http://127.0.0.1:&lt;port&gt;, ALIYUN_SEVER=http://127.0.0.1:&lt;port&gt;/files/
 * and HOME_SEVER=http://127.0.0.1:&lt;port&gt;/ in 系统参数/SystemParam.properties.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Main <sampleDir> <port> [portFile]");
			System.exit(2);
		}
		ResourceServer server = new ResourceServer(new File(args[0]), Integer.parseInt(args[1]), 0);
		if (args.length > 2) {
			File portFile = new File(args[2]);
			File tmp = new File(portFile.getPath() + ".tmp");
			Files.write(tmp.toPath(), String.valueOf(server.getPort()).getBytes(StandardCharsets.US_ASCII));
			Files.move(tmp.toPath(), portFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		System.out.println("resource server stand-in on " + server.getBaseUrl() + "/ serving " + new File(args[0]).getAbsolutePath());
	}
}
