/* Stand-in for the resource/update server ("quake" REST), its home pages and the file host (outside hosts, not rebuilt here): answers computed from a sample folder. */
package com.drametia.stubs.servers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * One HTTP server on 127.0.0.1 for what the workbench's download part (004) calls:
 * <ul>
 * <li>GET / and GET /quake: 200 (RestServiceFactory's probes);</li>
 * <li>/quake/rest/&lt;service&gt;/&lt;method&gt;[/params]: the REST calls, answered as XML in the shape CXF's JAXB provider
 * reads for the 004 models (a wrapper element holding one element per item: software, softwareUpdate, area, MonFile,
 * BrandFile);</li>
 * <li>GET /productLSBBNews/&lt;version&gt;/&lt;guid&gt;: the update-notes page of a published software;</li>
 * <li>GET /news.html: the news page of the home screen (NEWS_URL of home.conf), news.html of the sample folder;</li>
 * <li>GET /files/&lt;urlPath&gt;: the file host; a missing "x.7z" is packed on request from the sample file "x".</li>
 * </ul>
 * The sample folder holds softwares.xml, softwareUpdates.xml, areas.xml, monfiles.xml, brandfiles.xml (items in the
 * wire shape) and files/. Answers are computed from it: published items only; searches filtered by type, area and
 * month range and cut into pages; size from the served file; downloadCount counted up by addDownloadCount (in memory,
 * the sample folder is never written).
 */
public class ResourceServer {

	public static final String FILES = "/files/";

	private final File filesDir;
	private final File newsFile;
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final long bytesPerSecond;
	private final Map<String, List<Element>> lists = new HashMap<>();
	private final Map<String, Long> counts = new ConcurrentHashMap<>();
	private final Map<String, byte[]> packed = new ConcurrentHashMap<>();
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	/** bytesPerSecond limits how fast files are sent (0 = no limit). */
	public ResourceServer(File sampleDir, int port, long bytesPerSecond) throws Exception {
		this.filesDir = new File(sampleDir, "files").getCanonicalFile();
		this.newsFile = new File(sampleDir, "news.html");
		this.bytesPerSecond = bytesPerSecond;
		lists.put("Software", load(new File(sampleDir, "softwares.xml")));
		lists.put("SoftwareUpdate", load(new File(sampleDir, "softwareUpdates.xml")));
		lists.put("Area", load(new File(sampleDir, "areas.xml")));
		lists.put("MonFile", load(new File(sampleDir, "monfiles.xml")));
		lists.put("BrandFile", load(new File(sampleDir, "brandfiles.xml")));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port, without a trailing "/". */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** "METHOD path" of every request so far, path decoded. */
	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** How often addDownloadCount counted the item (type = MonFile, BrandFile, Software or SoftwareUpdate). */
	public long getDownloadCount(String type, long id) {
		return counts.getOrDefault(type + "/" + id, 0L);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			requests.add(ex.getRequestMethod() + " " + path);
			byte[] body = readAll(ex.getRequestBody());
			if (path.equals("/") || path.equals("/quake") || path.equals("/quake/")) {
				send(ex, 200, "text/plain; charset=UTF-8", "quake".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/quake/rest/")) {
				String xml = rest(path.substring("/quake/rest/".length()).split("/"), body);
				if (xml == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					send(ex, 200, "application/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.startsWith("/productLSBBNews/")) {
				String[] parts = path.substring("/productLSBBNews/".length()).split("/");
				String page = newsPage(parts[0], parts.length > 1 ? parts[1] : "");
				send(ex, page == null ? 404 : 200, "text/html; charset=UTF-8", page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/news.html")) {
				send(ex, 200, "text/html; charset=UTF-8", Files.readAllBytes(newsFile.toPath()));
			} else if (path.startsWith(FILES)) {
				byte[] file = fileBytes(path.substring(FILES.length()));
				if (file == null) {
					send(ex, 404, "text/plain", new byte[0]);
				} else {
					sendFile(ex, file);
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// the sample documents are shared by the request threads: DOM work is done under one lock
	private synchronized String rest(String[] seg, byte[] body) throws Exception {
		if (seg.length < 2) {
			return null;
		}
		String call = seg[0] + "/" + seg[1];
		switch (call) {
		case "softwareSearchService/getAllPublishedSoftwares":
			return xml("softwares", published("Software"));
		case "softwareSearchService/getAllPublishedSoftwaresByGuid": {
			List<Element> out = new ArrayList<>();
			for (Element e : published("Software")) {
				if (seg.length > 2 && seg[2].equalsIgnoreCase(text(e, "guid"))) {
					out.add(e);
				}
			}
			return xml("softwares", out);
		}
		case "onlineUpdateService/getAllPublishedSoftwareUpdates":
			return xml("softwareUpdates", published("SoftwareUpdate"));
		case "dataDictService/getAreaList":
			return xml("areas", lists.get("Area"));
		case "dataDictService/getAreasByProvince": {
			List<Element> out = new ArrayList<>();
			for (Element e : lists.get("Area")) {
				String code = text(e, "areaCode");
				if (seg.length > 2 && code != null && code.startsWith(seg[2]) && code.length() > seg[2].length()) {
					out.add(e);
				}
			}
			return xml("areas", out);
		}
		case "monNBrandSearchService/getMonFileListPageByParam":
			return xml("MonFiles", search("MonFile", body, seg));
		case "monNBrandSearchService/getBrandFileListPageByParam":
			return xml("BrandFiles", search("BrandFile", body, seg));
		case "monNBrandSearchService/getMonFileListBySoftTypeNNames": {
			// names come as one segment: ('n1','n2',...)
			String type = seg.length > 2 ? seg[2] : "";
			String names = seg.length > 3 ? String.join("/", Arrays.copyOfRange(seg, 3, seg.length)) : "";
			names = names.replaceAll("^\\(|\\)$", "");
			List<String> wanted = new ArrayList<>();
			for (String n : names.split(",")) {
				wanted.add(n.trim().replaceAll("^'|'$", ""));
			}
			List<Element> out = new ArrayList<>();
			for (Element e : published("MonFile")) {
				String code = text(e, "fileTypeCode");
				if (wanted.contains(text(e, "name")) && code != null && code.startsWith(type)) {
					out.add(e);
				}
			}
			return xml("MonFiles", out);
		}
		case "dataInfoUpdateService/addDownloadCount": {
			if (seg.length < 4 || !lists.containsKey(seg[2])) {
				return null;
			}
			for (String id : seg[3].split(",")) {
				counts.merge(seg[2] + "/" + id.trim(), 1L, Long::sum);
			}
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result>ok</result>";
		}
		default:
			return null;
		}
	}

	/** Files of the type whose search parameters match, newest period first, then the page asked for. */
	private List<Element> search(String type, byte[] body, String[] seg) throws Exception {
		Map<String, String> p = new HashMap<>();
		if (body.length > 0) {
			Element root = parse(body).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					p.put(localName(n), n.getTextContent().trim());
				}
			}
		}
		int pageSize = seg.length > 2 ? Integer.parseInt(seg[2]) : Integer.MAX_VALUE;
		int page = seg.length > 3 ? Integer.parseInt(seg[3]) : 1;
		String codePrefix = p.getOrDefault("softwareType", "") + p.getOrDefault("monfileType", "");
		// only report-period files (ZH) are kept apart by area; machine-shift and brand files are the province's
		boolean byArea = "ZH".equals(p.get("monfileType")) && !p.getOrDefault("area", "").isEmpty();
		int[] range = monthRange(p.get("startTime"), p.get("endTime"));
		List<Element> hits = new ArrayList<>();
		for (Element e : published(type)) {
			String code = text(e, "fileTypeCode");
			if (code == null || !code.startsWith(codePrefix)) {
				continue;
			}
			if (byArea && !String.valueOf(text(e, "areaCode")).startsWith(p.get("area"))) {
				continue;
			}
			if (range != null) {
				int start = month(text(e, "startMonthCode"));
				int end = text(e, "endMonthCode") == null ? start : month(text(e, "endMonthCode"));
				if (start > range[1] || end < range[0]) {
					continue;
				}
			}
			hits.add(e);
		}
		hits.sort(Comparator.comparing((Element e) -> String.valueOf(text(e, "startMonthCode"))).reversed()
				.thenComparing(e -> String.valueOf(text(e, "name"))));
		long from = (long) Math.max(0, page - 1) * pageSize;
		if (from >= hits.size()) {
			return new ArrayList<>();
		}
		return hits.subList((int) from, (int) Math.min(hits.size(), from + pageSize));
	}

	/** The months between the two codes (yyyyMM, either order); null when one is not a month code (no month filter). */
	private static int[] monthRange(String a, String b) {
		if (a == null || b == null || !a.matches("\\d{6}") || !b.matches("\\d{6}")) {
			return null;
		}
		int x = Integer.parseInt(a);
		int y = Integer.parseInt(b);
		return new int[] { Math.min(x, y), Math.max(x, y) };
	}

	private static int month(String code) {
		return code != null && code.matches("\\d{6}") ? Integer.parseInt(code) : 0;
	}

	private synchronized String newsPage(String version, String guid) {
		for (Element e : published("Software")) {
			if (guid.equalsIgnoreCase(text(e, "guid")) && version.equalsIgnoreCase(text(e, "version"))) {
				return "<html><head><meta charset=\"UTF-8\"><title>" + esc(text(e, "name")) + " " + esc(version)
						+ "</title></head><body><h3>" + esc(text(e, "name")) + " " + esc(version) + " 更新内容</h3><p>"
						+ esc(String.valueOf(text(e, "description"))) + "</p></body></html>";
			}
		}
		return null;
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The published items of a list, as copies with size (from the served file) and downloadCount filled in. */
	private List<Element> published(String type) {
		List<Element> out = new ArrayList<>();
		for (Element e : lists.get(type)) {
			if (!"false".equals(text(e, "published"))) {
				Element copy = (Element) e.cloneNode(true);
				String url = text(copy, "urlPath");
				byte[] file = url == null ? null : fileBytes(url);
				if (file != null) {
					setText(copy, "size", String.valueOf(file.length));
				}
				String base = text(copy, "downloadCount");
				long count = (base == null ? 0 : Long.parseLong(base)) + counts.getOrDefault(type + "/" + text(copy, "id"), 0L);
				setText(copy, "downloadCount", String.valueOf(count));
				out.add(copy);
			}
		}
		return out;
	}

	/** The bytes of files/&lt;urlPath&gt;; a missing "x.7z" is packed from "x"; null when neither exists. */
	private byte[] fileBytes(String urlPath) {
		try {
			File file = new File(filesDir, urlPath).getCanonicalFile();
			if (!file.getPath().startsWith(filesDir.getPath() + File.separator)) {
				return null;
			}
			if (file.isFile()) {
				return Files.readAllBytes(file.toPath());
			}
			File plain = new File(file.getPath().replaceAll("(?i)\\.7z$", ""));
			if (!plain.equals(file) && plain.isFile()) {
				return packed.computeIfAbsent(file.getPath(), k -> pack(plain));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static byte[] pack(File plain) {
		try {
			File tmp = File.createTempFile("standin", ".7z");
			try {
				try (SevenZOutputFile out = new SevenZOutputFile(tmp)) {
					SevenZArchiveEntry entry = out.createArchiveEntry(plain, plain.getName());
					if (plain.canExecute()) {
						// unix mode in the high 16 bits, flagged by 0x8000, as p7zip stores it
						entry.setHasWindowsAttributes(true);
						entry.setWindowsAttributes(0x8000 | (0755 << 16));
					}
					out.putArchiveEntry(entry);
					out.write(Files.readAllBytes(plain.toPath()));
					out.closeArchiveEntry();
				}
				return Files.readAllBytes(tmp.toPath());
			} finally {
				tmp.delete();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void sendFile(HttpExchange ex, byte[] file) throws IOException, InterruptedException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, file.length);
		try (OutputStream os = ex.getResponseBody()) {
			int chunk = bytesPerSecond > 0 ? (int) Math.max(1024, bytesPerSecond / 10) : file.length;
			for (int off = 0; off < file.length; off += chunk) {
				os.write(file, off, Math.min(chunk, file.length - off));
				os.flush();
				if (bytesPerSecond > 0) {
					Thread.sleep(100);
				}
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	// ---- the sample lists: each file is a root element holding one element per item ----

	private static List<Element> load(File file) throws Exception {
		List<Element> items = new ArrayList<>();
		if (!file.isFile()) {
			return items;
		}
		Element root = parse(Files.readAllBytes(file.toPath())).getDocumentElement();
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				items.add((Element) n);
			}
		}
		return items;
	}

	private static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		DocumentBuilder b = f.newDocumentBuilder();
		return b.parse(new java.io.ByteArrayInputStream(xml));
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}

	private static String text(Element e, String child) {
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && child.equals(localName(nodes.item(i)))) {
				return nodes.item(i).getTextContent().trim();
			}
		}
		return null;
	}

	private static void setText(Element e, String child, String value) {
		NodeList nodes = e.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			if (nodes.item(i) instanceof Element && child.equals(localName(nodes.item(i)))) {
				nodes.item(i).setTextContent(value);
				return;
			}
		}
		Element added = e.getOwnerDocument().createElement(child);
		added.setTextContent(value);
		e.appendChild(added);
	}

	private static String xml(String wrapper, List<Element> items) throws Exception {
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		out.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><").append(wrapper).append('>');
		for (Element e : items) {
			t.transform(new DOMSource(e), new StreamResult(out));
		}
		return out.append("</").append(wrapper).append('>').toString();
	}
}
