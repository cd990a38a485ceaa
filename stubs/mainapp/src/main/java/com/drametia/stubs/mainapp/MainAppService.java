/* Stand-in for the main application: the calls the workbench's MainAppClient makes over IPC (see MainApp). */
package com.drametia.stubs.mainapp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.drametia.support.sharememeory.ISMCallback;
import com.drametia.support.sharememeory.annotation.SMService;
import com.drametia.support.tuple.Tuples;

@SMService(name = "MainAppService", isDefault = true)
public class MainAppService implements ISMCallback {

	/** This type's entry of <WB>/projectType.xml (the folder above this program's): { type, fileExt }. */
	static String[] projectType() {
		try {
			NodeList types = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new File(new File(System.getProperty("mainapp.home", ".")).getAbsoluteFile().getParentFile(), "projectType.xml"))
					.getElementsByTagName("ProjectType");
			for (int i = 0; i < types.getLength(); i++) {
				Element t = (Element) types.item(i);
				if (String.valueOf(MainApp.appType).equals(text(t, "appType"))) {
					return new String[] { text(t, "type"), text(t, "fileExt") };
				}
			}
		} catch (Exception e) {
			MainApp.log("projectType.xml: " + e);
		}
		return new String[] { "MAINAPP" + MainApp.appType, ".mqd" };
	}

	private static String text(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	/**
	 * Writes a new project file with the header the workbench reads, opens it and tells the workbench. The workbench
	 * names a folder (the user names the project in the main application): the file is 新建工程<n><fileExt> there.
	 */
	static void createProject(String path) throws Exception {
		String[] type = projectType();
		File file = new File(path);
		for (int n = 1; file.isDirectory() || n > 1 && file.exists(); n++) {
			file = new File(path, "新建工程" + n + type[1]);
		}
		path = file.getPath();
		file.getAbsoluteFile().getParentFile().mkdirs();
		String name = file.getName().contains(".") ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName();
		String survey = "<Survey><surItems><SurItem nm=\"工程名称\" val=\"" + name + "\"/><SurItem nm=\"总造价\" val=\"0\"/>"
				+ "<SurItem nm=\"创建时间\" val=\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
				+ "\"/></surItems></Survey>";
		String head = "<Head>Version=1.0;SoftwareID=" + type[0] + ";Survey="
				+ Base64.getEncoder().encodeToString(survey.getBytes("GBK")) + "</Head>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write("MZF00".getBytes(StandardCharsets.US_ASCII));
		out.writeInt(head.length());
		out.write(head.getBytes(StandardCharsets.US_ASCII));
		out.write(new byte[64]);
		Files.write(file.toPath(), bytes.toByteArray());
		MainApp.log("created " + path);
		MainApp.open(path);
		MainApp.log("saveRecentFile -> " + MainApp.callWorkbench("saveRecentFile",
				Tuples.<String, Object>create().add("int", MainApp.appType).add("string", path), Integer.class, String.class));
	}

	/** The survey items (name -> value) of a project file's header, as createProject writes it. */
	static Map<String, String> survey(String path) throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
			in.skipBytes(5);
			byte[] head = new byte[in.readInt()];
			in.readFully(head);
			String survey = new String(head, StandardCharsets.US_ASCII).replaceAll("(?s).*Survey=([^;<]*).*", "$1");
			NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(new String(Base64.getDecoder().decode(survey), "GBK")))).getElementsByTagName("SurItem");
			Map<String, String> values = new HashMap<>();
			for (int i = 0; i < items.getLength(); i++) {
				values.put(((Element) items.item(i)).getAttribute("nm"), ((Element) items.item(i)).getAttribute("val"));
			}
			return values;
		}
	}

	public void openFile(String filePath) {
		MainApp.log("openFile " + filePath);
		MainApp.open(filePath);
	}

	public void openFile(String filePath, Integer auditType, boolean juniqueOpen) {
		MainApp.log("openFile " + filePath + " audit=" + auditType + " junique=" + juniqueOpen);
		MainApp.open(filePath);
	}

	public void newFile(String filePath) throws Exception {
		MainApp.log("newFile " + filePath);
		createProject(filePath);
	}

	public void newFileByProjectPath(String filePath, String projectPath) throws Exception {
		MainApp.log("newFileByProjectPath " + filePath + " in " + projectPath);
		createProject(filePath);
	}

	public boolean isFileOpen(String filePath) {
		MainApp.log("isFileOpen " + filePath);
		return MainApp.openFiles.contains(filePath);
	}

	public boolean isMonOrJxtbFileOpen(String fileName) {
		MainApp.log("isMonOrJxtbFileOpen " + fileName);
		return false;
	}

	public boolean hasOpenFile() {
		MainApp.log("hasOpenFile");
		return !MainApp.openFiles.isEmpty();
	}

	public boolean hasMainAppRun() {
		MainApp.log("hasMainAppRun");
		return true;
	}

	public String getProjectModels() {
		MainApp.log("getProjectModels");
		JSONArray models = new JSONArray();
		for (String path : MainApp.openFiles) {
			File f = new File(path);
			JSONObject model = new JSONObject();
			model.put("name", f.getName().replaceAll("\\.[^.]*$", ""));
			model.put("fileName", f.getName());
			model.put("filePath", f.getParent());
			models.add(model);
		}
		return models.toJSONString();
	}

	public void showProjectDetailView(String filePath) {
		MainApp.log("showProjectDetailView " + filePath);
	}

	public void saveProject(String models) {
		MainApp.log("saveProject " + models);
	}

	public void changeAccount(String account) {
		MainApp.log("changeAccount " + account);
	}

	public void refreshAccess() {
		MainApp.log("refreshAccess");
	}

	public void refreshGlobalParams() {
		MainApp.log("refreshGlobalParams");
	}

	public void lockMainApp() {
		MainApp.log("lockMainApp");
	}

	public void unlockMainApp() {
		MainApp.log("unlockMainApp");
	}

	public void disconnect() {
		MainApp.log("disconnect");
	}

	public void applicationExit() {
		MainApp.log("applicationExit");
		// the workbench has dropped this port already (MainAppClient.applicationExit): no removePort
		MainApp.exit(false);
	}
}
