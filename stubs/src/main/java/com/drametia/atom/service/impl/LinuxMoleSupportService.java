/* Replacement for com.drametia.atom (outside library, not served): the OS helpers done for real on Linux. */
package com.drametia.atom.service.impl;

import java.io.File;
import java.io.IOException;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import com.drametia.atom.service.inf.IMoleSupportService;

public class LinuxMoleSupportService implements IMoleSupportService {

	static String creationTime(File file) {
		try {
			BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(attrs.creationTime().toMillis()));
		} catch (IOException e) {
			return "";
		}
	}

	/** the trash of the freedesktop.org specification: ~/.local/share/Trash/{files,info} */
	@Override
	public void fileDelete2Recycle(String path) {
		File src = new File(path);
		if (!src.exists()) {
			return;
		}
		File trash = new File(System.getProperty("user.home"), ".local/share/Trash");
		File files = new File(trash, "files");
		File info = new File(trash, "info");
		files.mkdirs();
		info.mkdirs();
		String name = src.getName();
		for (int i = 1; new File(files, name).exists() || new File(info, name + ".trashinfo").exists(); i++) {
			name = src.getName() + "." + i;
		}
		try {
			Files.write(new File(info, name + ".trashinfo").toPath(), ("[Trash Info]\nPath=" + src.getAbsolutePath()
					+ "\nDeletionDate=" + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "\n")
					.getBytes(StandardCharsets.UTF_8));
			Files.move(src.toPath(), new File(files, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String fileGetCreateTime(String path) {
		return creationTime(new File(path));
	}

	/** a MIME type and a desktop entry for the extension in the user's XDG data folder, and their caches */
	@Override
	public void registExtension(String exe, String ext, String description, String appName) {
		String id = "x-" + ext.replace(".", "");
		File data = new File(System.getProperty("user.home"), ".local/share");
		File mime = new File(data, "mime/packages/" + id + ".xml");
		File desktop = new File(data, "applications/" + id + ".desktop");
		mime.getParentFile().mkdirs();
		desktop.getParentFile().mkdirs();
		try {
			Files.write(mime.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
					+ "<mime-info xmlns=\"http://www.freedesktop.org/standards/shared-mime-info\">\n"
					+ "  <mime-type type=\"application/" + id + "\"><comment>" + description + "</comment>"
					+ "<glob pattern=\"*" + ext + "\"/></mime-type>\n</mime-info>\n").getBytes(StandardCharsets.UTF_8));
			Files.write(desktop.toPath(), ("[Desktop Entry]\nType=Application\nName=" + appName + "\nExec=\"" + exe
					+ "\" %f\nMimeType=application/" + id + ";\n").getBytes(StandardCharsets.UTF_8));
			// the desktop reads the caches these two build from the folders, not the files themselves
			new ProcessBuilder("update-mime-database", mime.getParentFile().getParent()).inheritIO().start().waitFor();
			new ProcessBuilder("update-desktop-database", desktop.getParent()).inheritIO().start().waitFor();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String firstLine(String file) {
		try {
			return Files.readAllLines(new File(file).toPath()).get(0).trim();
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public String pcGetCpuSerialNo() {
		return firstLine("/sys/class/dmi/id/product_uuid");
	}

	@Override
	public String pcGetDiskSerialNo() {
		return firstLine("/etc/machine-id");
	}

	@Override
	public String pcGetMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				if (mac != null && mac.length > 0 && !ni.isLoopback()) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						sb.append(sb.length() == 0 ? "" : "-").append(String.format("%02X", b));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
}
