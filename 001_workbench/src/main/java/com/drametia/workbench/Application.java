/*
 * Starts the desktop application as an Eclipse IApplication and runs its workbench until the
 * workbench closes. start points the log settings at the install directory first, then takes a
 * single-instance lock on that directory. A second launch sends its command-line arguments to the
 * running instance and exits. The instance that holds the lock sets SWT, font and system
 * properties, creates the display, sets the workspace, deletes saved workspace metadata, registers
 * services and hands control to ApplicationWorkbenchAdvisor, disposing the display when the
 * workbench returns.
 */
package com.drametia.workbench;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.comm.mainapp.MainAppType;
import com.drametia.atom.constants.application.ApplicationInfo;
import com.drametia.atom.constants.application.VersionInfo;
import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.sec.aes.cipher.Base64Utils;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.platform.PlatFormUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.authority.AfterLogineShow;
import com.drametia.workbench.command.CommandArgsParse;
import com.drametia.workbench.communication.MainAppClientInvocation;
import com.drametia.workbench.extend.inf.IAfterLogineShow;
import com.drametia.workbench.extend.inf.IMainAppComm;

import it.sauronsoftware.junique.AlreadyLockedException;
import it.sauronsoftware.junique.JUnique;
import it.sauronsoftware.junique.MessageHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This class controls all aspects of the application's execution
 */
public class Application implements IApplication {
	private static final String metaFile = "workspace/.metadata";

	/**
	 * Assigned in start after the lock is taken and disposed in its finally block; the
	 * single-instance message handler reads it, and the IMainAppComm proxy is built with it.
	 */
	private Display display;

	@Override
	public Object start(IApplicationContext context) {
		configLogPath();
		HyLogUtil.logInfo("app look workspace by junique");
		boolean flag = lockInstallWorkPath();
		// False means another instance holds the lock and was sent this launch's arguments, or
		// locking failed; either way this process quietly ends with EXIT_OK.
		if (!flag) {
			return IApplication.EXIT_OK;
		}
		HyLogUtil.logInfo("app config swtlib");
		// Runs before createDisplay, because swt.library.path must be set before SWT loads its
		// native library.
		decideSWTLib();
		setDefFont();
		HyLogUtil.logInfo("app init apptype");
		MainAppType.init(PlatFormUtil.getWorkBenchPath());
		// 配置API
		configComm();
		display = PlatformUI.createDisplay();
		HyLogUtil.logInfo("app proc args");
		CommandArgsParse.setCurArgs(Platform.getCommandLineArgs());
		CommandArgsParse.setDisplay(display);
		HyLogUtil.logInfo("app set workspace");
		setWorkSpacePath();// 设置创建的工作区
		// 设置默认系统参数
		GlobalParams
				.setDefSysParamFile(new File(FileUtil.build(
						PlatFormUtil.getWorkBenchPath(), "系统参数"),
						"SystemParam.properties"));

		HyLogUtil.logInfo("app del metafile");
		deletemetaFile();// 删除保存选项文件
		try {
			HyLogUtil.logInfo("app regist service 2 servicefactory");
			configServiceFactory();
			HyLogUtil.logInfo("app start workbenchadvisor");
			int returnCode = PlatformUI.createAndRunWorkbench(display,
					new ApplicationWorkbenchAdvisor());
			// A restart request from the workbench is passed on as EXIT_RESTART; any other return
			// code ends with EXIT_OK.
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IApplication.EXIT_RESTART;
			}
			return IApplication.EXIT_OK;
		} finally {
			if (display != null) {
				display.dispose();
			}
		}
	}

	private void configComm() {
		VersionInfo appVersion = ApplicationInfo
				.fetchAppVersoin(PlatFormUtil.getWorkBenchPath());
		String build = appVersion.getBuild();
		String version = appVersion.getVersion();
		build = StringUtil.fillRightString(build, '0', 8);
		version = StringUtil.fillRightString(version, '.', 8);
		// Any exception here, including substring failing on a value shorter than eight
		// characters, is printed, and start-up goes on without the property.
		try {
			String value = Base64Utils.encodeStr(version.substring(0, 8)
					+ version.substring(0, 8));
			String comInfo = "S@S@".substring(2, 3)
					+ "121MS@#$32".substring(3, 5)
					+ "234@D#SFSDF".substring(4, 5);
			System.setProperty(comInfo, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 设置默认字体库文件
	private void setDefFont() {
		File fontFile = new File(PlatFormUtil.getWorkBenchPath(), "font"
				+ File.separator + "simsun.ttf");
		if (fontFile.exists()) {
			System.setProperty("default.font.path", fontFile.getPath());
		}
	}

	/**
	 * Both services are registered before createAndRunWorkbench runs; IMainAppComm is a dynamic
	 * proxy, so each call on it goes to MainAppClientInvocation, which holds the display created
	 * in start.
	 */
	private void configServiceFactory() {
		ServiceFactory.registerService(IAfterLogineShow.class,
				new AfterLogineShow());
		IMainAppComm mainAppProxy = (IMainAppComm) Proxy.newProxyInstance(
				IMainAppComm.class.getClassLoader(),
				new Class[] { IMainAppComm.class },
				new MainAppClientInvocation(display));
		ServiceFactory.registerService(IMainAppComm.class, mainAppProxy);
	}

	private void configLogPath() {
		System.setProperty("user.dir", PlatFormUtil.getWorkBenchPath());
		System.setProperty("LOGPATH", PlatFormUtil.getWorkBenchPath());
		// 配置log4j文件路径
		String logConfigPath = new File(FileUtil.build(
				PlatFormUtil.getWorkBenchPath(), "Hylog"), "log4j.properties")
				.getPath();
		// log4j.configuration is read as a URL, so the path gets a leading separator if it lacks
		// one and then a file: prefix; for example /opt/wb/Hylog/log4j.properties becomes
		// file:/opt/wb/Hylog/log4j.properties.
		if (!logConfigPath.startsWith(File.separator)) {
			logConfigPath = File.separator + logConfigPath;
		}
		logConfigPath = "file:" + logConfigPath;
		System.setProperty("log4j.configuration", logConfigPath);
		System.setProperty(
				"java.util.logging.config.file",
				new File(FileUtil.build(PlatFormUtil.getWorkBenchPath(),
						"Hylog"), "sLog.properties").getPath());
	}

	private void setWorkSpacePath() {
		Location location = Platform.getInstanceLocation();
		File f = new File(PlatFormUtil.getWorkBenchPath(), "workspace");
		try {
			// Sets the instance location to the workspace folder without locking it; an
			// IllegalStateException (location already set), a malformed URL or an I/O error is
			// only logged, and start-up continues.
			location.set(new URL("file", null, f.toString()), false);
		} catch (IllegalStateException e) {
			HyLogUtil.logError(e.getMessage());
		} catch (MalformedURLException e) {
			HyLogUtil.logError(e.getMessage());
		} catch (IOException e) {
			HyLogUtil.logError(e.getMessage());
		}
	}

	/**
	 * 启动项目查找的安装路径的锁定文件
	 */
	private boolean lockInstallWorkPath() {
		try {
			JUnique.acquireLock(PlatFormUtil.getWorkBenchPath(),
					new MessageHandler() {
						// Runs in the instance holding the lock when a later launch sends its
						// encoded arguments; parsing is posted to the UI thread with asyncExec, so
						// ok is returned before the arguments are handled.
						public String handle(String message) {
							HyLogUtil.logInfo("app junique get " + message);
							display.asyncExec(() -> {
								CommandArgsParse.procEncodeParamStr(message);
							});
							HyLogUtil.logInfo("app junique finish" + message);
							return "ok";
						}
					});
		} catch (AlreadyLockedException e) {
			// The lock is held elsewhere, so this launch's encoded arguments go to that instance's
			// handler and this process stops.
			JUnique.sendMessage(PlatFormUtil.getWorkBenchPath(),
					PlatFormUtil.encodeParam(Platform.getCommandLineArgs()));
			return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public void stop() {
		// Does nothing unless the workbench is running; otherwise the workbench is closed
		// synchronously on the UI thread, unless the display is already disposed.
		if (!PlatformUI.isWorkbenchRunning())
			return;
		final IWorkbench workbench = PlatformUI.getWorkbench();
		final Display display = workbench.getDisplay();
		display.syncExec(new Runnable() {
			public void run() {
				if (!display.isDisposed())
					workbench.close();
			}
		});
	}

	/**
	 * 删除保存信息的 metaFile,界面选择保存
	 */
	private void deletemetaFile() {
		String rootFile = PlatFormUtil.getWorkBenchPath();
		File f = new File(rootFile, metaFile);
		FileUtil.deleteFolder(f);
	}

	/**
	 * 自动检测系统类型，设置对应的swtlib路径
	 */
	private void decideSWTLib() {
		String operatingSystem = System.getProperty("os.name");
		String architecture = System.getProperty("os.arch");
		// Only Linux is handled: for os.arch amd64 the folder is <install>/lib/swt/Linux/amd64,
		// and the property is set only if that folder exists; any error is ignored and the
		// property stays unset.
		if (operatingSystem.contains("Linux")) {
			try {
				String curDir = PlatFormUtil.getWorkBenchPath();
				File libDir = new File(curDir, "lib" + File.separator + "swt"
						+ File.separator + "Linux" + File.separator
						+ architecture);
				if (libDir.exists())
					System.setProperty("swt.library.path", libDir.getPath());
			} catch (Exception e) {
			}
		}
	}
}
