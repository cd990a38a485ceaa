/* Stand-in for the main application (a separate host program the workbench starts; not rebuilt here): it is started
 * as <WB>/<path>/<serverName> -OPT NEW|OPEN|invoke -AT <appType> -AP <workbench IPC port> [-FILEPATH <encoded>]
 * [-TFILEPATH <encoded>] [-AUDIT <n>] -HP <H2 port>, registers with the workbench (PrivilegeHandle.putPort), serves the
 * calls of the workbench's MainAppClient, logs each request to mainapp.log beside it, and shows its open projects
 * in a small window whose buttons make a main application's calls to the workbench (refreshFile, deleteFile, showUI;
 * closing it unregisters with removePort). */
package com.drametia.stubs.mainapp;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.sharememeory.SMClient;
import com.drametia.support.sharememeory.SMServer;
import com.drametia.support.sharememeory.service.SMServiceFactory;
import com.drametia.support.tuple.Tuples;

public class MainApp {

	static int appType;

	static int workbenchPort;

	static final List<String> openFiles = new ArrayList<>();

	private static final DefaultListModel<String> shown = new DefaultListModel<>();

	private static SMServer server;

	public static void main(String[] args) throws Exception {
		Map<String, String> opts = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			opts.put(args[i], args[i + 1]);
		}
		appType = Integer.parseInt(opts.getOrDefault("-AT", "1"));
		log("start " + String.join(" ", args));
		workbenchPort = Integer.parseInt(opts.getOrDefault("-AP", "0"));
		SMServiceFactory.init(MainApp.class.getClassLoader(), MainApp.class.getPackage().getName());
		server = new SMServer("MainApp" + appType, 0);
		server.start();
		showWindow();
		log("putPort -> " + callWorkbench("putPort", Tuples.<String, Object>create().add("int", appType).add("int", server.getListenedPort()),
				Integer.class, Integer.class));
		String file = opts.containsKey("-FILEPATH") ? PlatFormUtil.decodeParam(opts.get("-FILEPATH"))[0] : null;
		if ("NEW".equals(opts.get("-OPT"))) {
			MainAppService.createProject(file);
		} else if ("OPEN".equals(opts.get("-OPT"))) {
			open(file);
		}
		// runs until exit(), also without a window (headless): the server's threads do not keep it alive
		Thread.currentThread().join();
	}

	static synchronized void log(String text) {
		File home = new File(System.getProperty("mainapp.home", "."));
		try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(home, "mainapp.log"), true), StandardCharsets.UTF_8)) {
			w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + appType + "] " + text + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String callWorkbench(String method, Tuples<String, Object> params, Class<?>... types) {
		SMClient client = new SMClient(workbenchPort, 5000);
		return client.request(client.buildRequestInfo(method, params, types).toString(), true);
	}

	static synchronized void open(String file) {
		if (file != null && !openFiles.contains(file)) {
			openFiles.add(file);
			SwingUtilities.invokeLater(() -> shown.addElement(file));
		}
	}

	static synchronized void close(String file) {
		openFiles.remove(file);
		SwingUtilities.invokeLater(() -> shown.removeElement(file));
	}

	/** leaving: true when the user quits (the workbench is told with removePort), false when the workbench asked. */
	static void exit(boolean leaving) {
		if (leaving) {
			log("removePort");
			callWorkbench("removePort", Tuples.<String, Object>create().add("int", appType), Integer.class);
		}
		server.stop();
		System.exit(0);
	}

	private static void showWindow() {
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("主程序（类型 " + appType + "）");
			JList<String> list = new JList<>(shown);
			JButton closeFile = new JButton("关闭工程");
			closeFile.addActionListener(e -> {
				if (list.getSelectedValue() != null) {
					log("close " + list.getSelectedValue());
					close(list.getSelectedValue());
				}
			});
			// the calls a main application makes to the workbench while it works (PrivilegeHandle); a save reports the
			// total and creation time of the project file's header
			JButton save = new JButton("保存");
			save.addActionListener(e -> {
				String f = list.getSelectedValue();
				if (f != null) {
					try {
						Map<String, String> survey = MainAppService.survey(f);
						log("refreshFile -> " + callWorkbench("refreshFile", Tuples.<String, Object>create().add("int", appType).add("string", f)
								.add("double", Double.valueOf(survey.get("总造价"))).add("string", survey.get("创建时间")),
								Integer.class, String.class, Double.class, String.class));
					} catch (Exception ex) {
						log("save " + f + ": " + ex);
					}
				}
			});
			JButton delete = new JButton("删除工程");
			delete.addActionListener(e -> {
				String f = list.getSelectedValue();
				if (f != null) {
					close(f);
					log("deleteFile -> " + callWorkbench("deleteFile", Tuples.<String, Object>create().add("string", f), String.class));
				}
			});
			JButton setting = new JButton("个性设置");
			setting.addActionListener(e -> log("showUI setting -> " + callWorkbench("showUI", Tuples.<String, Object>create().add("string", "setting"), String.class)));
			JButton download = new JButton("下载中心");
			download.addActionListener(e -> log("showUI monfileDownload -> "
					+ callWorkbench("showUI", Tuples.<String, Object>create().add("string", "monfileDownload"), String.class)));
			JButton quit = new JButton("退出");
			quit.addActionListener(e -> exit(true));
			JPanel buttons = new JPanel();
			buttons.add(closeFile);
			buttons.add(save);
			buttons.add(delete);
			buttons.add(setting);
			buttons.add(download);
			buttons.add(quit);
			frame.add(list, BorderLayout.CENTER);
			frame.add(buttons, BorderLayout.SOUTH);
			frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					exit(true);
				}
			});
			frame.setSize(560, 300);
			frame.setLocation(700, 60);
			frame.setVisible(true);
		});
	}
}
