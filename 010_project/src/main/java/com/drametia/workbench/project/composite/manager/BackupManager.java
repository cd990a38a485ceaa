/*
 * Keeps timestamped copies of one project file in a backup folder and restores them.
 * backupProjectFile trims old copies through deleteOldestBackupFile, then copies the project file
 * to a name made of the project name, an MD5 of its full path and a yyyyMMddHHmmss stamp;
 * isBackupFile matches that same pattern, so naming, listing and trimming must stay in step. In
 * history mode the last copy of each earlier day is renamed with a ".history" ending instead of
 * deleted, which takes it out of the count the limit applies to.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.workbench.extend.constants.WorkbenchGlobalParamsUtils;
import com.drametia.support.encrypt.MD5Util;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class BackupManager
{
	/**
	 * 备份排序comparator,按文件扩展名升序排列<br>
	 */
	private class FileComparatorAsc implements Comparator<File>
	{

		@Override
		public int compare(File o1, File o2)
		{
			String name1 = o1.getName();
			String name2 = o2.getName();

			// The text after the last dot is the stamp of a plain backup; its digits have a fixed
			// width, so string order equals time order and this sorts oldest first. A name without
			// a dot gives index 0 and compares whole names.
			int pos1 = name1.lastIndexOf(".") + 1;
			int pos2 = name2.lastIndexOf(".") + 1;
			String ext1 = name1.substring(pos1);
			String ext2 = name2.substring(pos2);
			return ext1.compareTo(ext2);

		}

	}

	/**
	 * Same key as FileComparatorAsc with the operands swapped, giving newest plain backups first.
	 */
	private class FileComparatorDesc implements Comparator<File>
	{

		@Override
		public int compare(File o1, File o2)
		{
			String name1 = o1.getName();
			String name2 = o2.getName();

			int pos1 = name1.lastIndexOf(".") + 1;
			int pos2 = name2.lastIndexOf(".") + 1;
			String ext1 = name1.substring(pos1);
			String ext2 = name2.substring(pos2);
			return ext2.compareTo(ext1);

		}

	}

	private class HistoryFileComparatorDesc implements Comparator<File>
	{

		@Override
		public int compare(File o1, File o2)
		{
			String name1 = o1.getName();
			String name2 = o2.getName();

			// History names end in ".<stamp>.history", so the second-to-last dot segment is the
			// stamp; comparing it reversed lists newest history copies first.
			String[] itemArray1 = name1.split("\\.");
			String[] itemArray2 = name2.split("\\.");
			String day1 = itemArray1[itemArray1.length - 2];
			String day2 = itemArray2[itemArray2.length - 2];
			return day2.compareTo(day1);

		}

	}

	/**
	 * Accepts only names that start with this project's name and path hash followed by the
	 * timestamp, with or without the ".history" ending.
	 */
	private class BackupFileFilter implements FileFilter
	{

		@Override
		public boolean accept(File file)
		{
			return isBackupFile(file);
		}
	}

	public static final int POS_BACKUP = 14;

	public static String BACKUP_FOLDER = ".backup";

	public static String BACKUP_HISTORY = "history";

	/**
	 * Folder holding the project file; projectName is the file name inside it, and the two are
	 * joined with new File wherever the full path is needed.
	 */
	private String projectPath;

	private String projectName;

	public BackupManager(String filePath, String fileName)
	{
		this.projectPath = filePath;
		this.projectName = fileName;
	}

	/**
	 * 备份文件
	 */
	public void backupProjectFile()
	{

		if (WorkbenchGlobalParamsUtils.isBackupFunctionStart())
		{
			// The full path feeds both the folder choice and the MD5 part of the backup name, so
			// listing later must use the same path to find these copies.
			String filePath = new File(projectPath, projectName).getPath();
			File file = new File(filePath);
			if (!file.exists())
			{
				return;
			}
			String backupFolderPath = getBackupFolderPath(filePath);
			File backupFolder = new File(backupFolderPath);

			// Trimming runs before the copy, so it leaves room for the copy about to be written.
			if (backupFolder.exists())
			{
				// 已存在则删除最旧的的备份文件
				deleteOldestBackupFile(backupFolder);
			}
			else
			{
				// A new folder holds nothing to trim, so it is only created.
				backupFolder.mkdirs();
			}
			// 生成备份文件路径
			String backupFilePath = getBackupFilePath(filePath);
			copyFile(filePath, backupFilePath);
		}

	}

	/**
	 * 
	 * 返回某个备份
	 * 
	 * @param backupFilePath
	 */
	public void revertProjectFile(String backupFilePath)
	{
		// The backup is first copied to "<name>.revert" beside the project file; the original is
		// deleted and replaced only when that copy succeeded, so a failed copy leaves the project
		// file as it was.
		String revertPath = new File(projectPath, projectName + ".revert")
				.getPath();
		boolean copyResult = copyFile(backupFilePath, revertPath);
		if (copyResult)
		{
			String sourceFilePath = new File(projectPath, projectName).getPath();
			File sourcefile = new File(sourceFilePath);
			File revertFile = new File(revertPath);
			// 删除文件
			sourcefile.delete();
			// 恢复文件名
			revertFile.renameTo(sourcefile);
		}

	}

	/**
	 * 删除旧的备份文件
	 * 
	 * @param backupFilePath
	 * 
	 */
	public void deleteBackupFile(String backupFilePath)
	{
		File backupFile = new File(backupFilePath);
		if (backupFile.exists())
		{
			backupFile.delete();
		}

	}

	/**
	 * 获取所有备份文件
	 * 
	 * @return
	 */
	public List<File> getBackupFiles()
	{

		String filePath = new File(projectPath, projectName).getPath();
		String backupFolderPath = getBackupFolderPath(filePath);
		File backupFolder = new File(backupFolderPath);
		List<File> backUpFiles = new ArrayList<File>();

		// Without a backup folder the result is an empty list.
		if (backupFolder.exists())
		{
			List<File> pureBakFiles = getPureBakFiles(backupFolder);

			// Plain backups come first, newest first, followed by history copies, also newest
			// first.
			Collections.sort(pureBakFiles, new FileComparatorDesc());
			backUpFiles.addAll(pureBakFiles);

			List<File> historyBakFiles = getHistoryBakFiles(backupFolder);
			Collections.sort(historyBakFiles, new HistoryFileComparatorDesc());
			backUpFiles.addAll(historyBakFiles);

		}
		return backUpFiles;
	}

	/**
	 * 获取备份日期
	 * 
	 * @param backupFile
	 * @return
	 */
	public String getBackupDate(File backupFile)
	{
		// Lowercases the name and drops ".history", then reads the text after the last dot as
		// yyyyMMddHHmmss and reformats it as yyyy-MM-dd HH:mm:ss; that text needs at least 12
		// characters or substring throws.
		String backupFileName = backupFile.getName().toLowerCase()
				.replaceAll("\\." + BACKUP_HISTORY, "");
		int index = backupFileName.lastIndexOf(".") + 1;
		String backupDate = backupFileName.substring(index);
		StringBuffer strbufBackupDate = new StringBuffer();
		strbufBackupDate.append(backupDate.substring(0, 4));
		strbufBackupDate.append("-");
		strbufBackupDate.append(backupDate.substring(4, 6));
		strbufBackupDate.append("-");
		strbufBackupDate.append(backupDate.substring(6, 8));
		strbufBackupDate.append(" ");
		strbufBackupDate.append(backupDate.substring(8, 10));
		strbufBackupDate.append(":");
		strbufBackupDate.append(backupDate.substring(10, 12));
		strbufBackupDate.append(":");
		strbufBackupDate.append(backupDate.substring(12));
		return strbufBackupDate.toString();
	}

	public static String getBackupFolderPath(String filePath)
	{
		// Type 1 uses the workbench backup folder. Type 2 uses the user folder, or the workbench
		// folder when that setting is empty. Any other value uses ".backup" beside the project
		// file.
		int type = WorkbenchGlobalParamsUtils.getBackupType();
		return getBackupFolderByType(filePath, type);
	}

	/**
	 * For types 1 and 2 the configured folder text is returned as is; getBackupFilePath appends
	 * the project name directly to it, so it must end in a separator, as the default case's path
	 * does.
	 */
	private static String getBackupFolderByType(String filePath, int type)
	{
		String backupFolder = "";
		switch (type)
		{
		case 1:// 工作台内部备份

			backupFolder = WorkbenchSystemPathInfo.getDefaultWorkBackupPath();
			break;
		case 2:// 用户自定义备份路径

			backupFolder = WorkbenchGlobalParamsUtils.getUserBackupPath();
			if (StringUtil.isEmpty(backupFolder))
			{// 外部备份路径设置出错时设为内部路径
				backupFolder = WorkbenchSystemPathInfo
						.getDefaultWorkBackupPath();
			}
			break;
		default:// 存在本地文件夹的备份
			File file = new File(filePath);
			return file.getParent() + File.separator + BACKUP_FOLDER
					+ File.separator;
		}
		return backupFolder;
	}

	/**
	 * 获取备份文件的后缀名
	 * 
	 * @return
	 */
	private String getBackupFilePostfix(String filePath)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar calendar = Calendar.getInstance();
		Date systemTime = calendar.getTime();
		// The result is ".<md5>.<stamp>", or just ".<stamp>" for an empty path;
		// deleteOrRenameFiles relies on the second form, taking characters 1 to 8 as today's
		// yyyyMMdd.
		String pathMd5 = "";
		if (!StringUtil.isEmpty(filePath))
		{
			pathMd5 = "." + MD5Util.getMD5(filePath);
		}
		String formatTime = dateFormat.format(systemTime);
		return pathMd5 + "." + formatTime;
	}

	/**
	 * 获取备份文件路径
	 * 
	 * @return
	 */
	private String getBackupFilePath(String filePath)
	{
		String backupFolderPath = getBackupFolderPath(filePath);
		String backupFilePostfix = getBackupFilePostfix(filePath);
		return backupFolderPath + projectName + backupFilePostfix;
	}

	/**
	 * 删除最旧的备份文件
	 * 
	 * @param backFolder
	 */
	public void deleteOldestBackupFile(File backFolder)
	{
		// Only plain backups count toward the configured limit; history copies are kept outside
		// it.
		List<File> pureBakFiles = getPureBakFiles(backFolder);

		int backupLimitCount = WorkbenchGlobalParamsUtils.getBackupCount();
		// Below the limit nothing is removed; otherwise enough of the oldest go to leave limit -
		// 1, so the new copy brings the count back to the limit. Example: limit 5 with 5 plain
		// files gives 5 + 1 - 5 = 1 removal.
		if (pureBakFiles.size() < backupLimitCount)
		{
			return;
		}
		// Oldest first, so the first entries are the ones to drop.
		Collections.sort(pureBakFiles, new FileComparatorAsc());

		boolean isHistoryBackup = WorkbenchGlobalParamsUtils.isHistoryBackup();
		if (!isHistoryBackup)
		{
			deleteFilesByNormalWay(pureBakFiles, backupLimitCount);
		}
		else
		{
			deleteOrRenameFiles(pureBakFiles, backupLimitCount);
		}

	}

	private void deleteOrRenameFiles(List<File> pureBakFiles,
			int backupLimitCount)
	{
		String todayStr = getBackupFilePostfix("").substring(1, 9);
		int removeCount = pureBakFiles.size() + 1 - backupLimitCount;
		// Example: limit 3, and plain backups day A 10:00, day A 18:00, day B 09:00 and one from
		// today give removeCount 4 + 1 - 3 = 2; A 10:00 is deleted because the next file shares
		// its day, and A 18:00 is renamed to history because the next file is from day B.
		for (int index = 0; index < removeCount; index++)
		{

			File currentFile = pureBakFiles.get(index);
			String currentDay = getDayStrByFile(currentFile);
			// A copy from today or a later day is deleted outright; only copies from past days can
			// become history.
			if (currentDay.compareTo(todayStr) >= 0)
			{// 当日的备份删除
				currentFile.delete();
			}
			else
			{
				// The index reaches the last element only when removeCount equals the list size,
				// which happens with a limit of 1; that file has no successor to compare with, so
				// it is kept as history.
				if (index == pureBakFiles.size() - 1)
				{//此时已经没有可供比较的下一个文件了,以防下标超出
					renameToHistory(currentFile);
					return;
				}
				File nextFile = pureBakFiles.get(index + 1);
				String nextDay = getDayStrByFile(nextFile);
				// An earlier copy of the same day is deleted, so only the last copy of each past
				// day becomes history.
				if (currentDay.equals(nextDay))
				{
					currentFile.delete();
				}
				else
				{
					renameToHistory(currentFile);
				}
			}
		}

	}

	private void renameToHistory(File file)
	{
		// Appending ".history" moves the file out of the plain set counted against the limit,
		// while BackupFileFilter still accepts it.
		String historyPath = file.getPath() + "." + BACKUP_HISTORY;
		File historyFile = new File(historyPath);
		file.renameTo(historyFile);
	}

	private void deleteFilesByNormalWay(List<File> pureBakFiles,
			int backupLimitCount)
	{
		// Same count as in deleteOrRenameFiles: enough of the oldest to leave limit - 1 plain
		// backups before the new copy is written.
		int count = pureBakFiles.size() - backupLimitCount + 1;
		List<File> lstDeletes = new ArrayList<File>();
		for (int i = 0; i < count; i++)
		{
			File oldestBackupFile = pureBakFiles.get(i);
			lstDeletes.add(oldestBackupFile);
		}
		for (File file : lstDeletes)
		{
			file.delete();
		}

	}

	private String getDayStrByFile(File file)
	{
		String fileName = file.getName();
		String[] strings = fileName.split("\\.");
		// Used on plain backup names, whose last dot segment is the stamp; its first 8 characters
		// are the yyyyMMdd day.
		String fileDay = strings[strings.length - 1];
		String fileDayStr = fileDay.substring(0, 8);
		return fileDayStr;
	}

	private List<File> getHistoryBakFiles(File backFolder)
	{
		File[] backupFiles = backFolder.listFiles(new BackupFileFilter());
		List<File> historyFiles = new ArrayList<File>();

		for (File file : backupFiles)
		{
			// getPureBakFiles splits the same filtered listing on the same ending, so each
			// accepted file lands in exactly one of the two lists.
			if (file.getName().endsWith(BACKUP_HISTORY))
			{
				historyFiles.add(file);
			}
		}
		return historyFiles;

	}

	private List<File> getPureBakFiles(File backFolder)
	{
		File[] backupFiles = backFolder.listFiles(new BackupFileFilter());
		List<File> pureFiles = new ArrayList<File>();

		for (File file : backupFiles)
		{
			if (!file.getName().endsWith(BACKUP_HISTORY))
			{
				pureFiles.add(file);
			}
		}
		return pureFiles;
	}

	private boolean copyFile(String sourcePath, String targetPath)
	{
		BufferedInputStream input = null;
		BufferedOutputStream output = null;
		try
		{
			int size = -1;
			// Copies in 5 KB chunks; FileOutputStream replaces any existing target, so an earlier
			// ".revert" file is overwritten.
			byte temp[] = new byte[1024 * 5];
			input = new BufferedInputStream(new FileInputStream(sourcePath));
			output = new BufferedOutputStream(new FileOutputStream(targetPath));
			while ((size = input.read(temp)) != -1)
			{
				output.write(temp, 0, size);
			}
			output.flush();
			return true;

		}
		catch (Exception e)
		{
			// Any failure, including a missing source, is printed and reported as false, and the
			// finally block still closes both streams.
			e.printStackTrace();
			return false;
		}
		finally
		{
			closeStream(input, output);
		}

	}

	private void closeStream(InputStream input, OutputStream output)
	{

		// Each stream is closed in its own try, so a failure closing the input does not stop the
		// output from being closed.
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				input = null;
			}
		}

		if (output != null)
		{
			try
			{
				output.close();
			}
			catch (IOException e)
			{
				output = null;
			}
		}
	}

	/**
	 * 判断是否是备份文件<br>
	 * 
	 * @param file
	 * @return
	 */
	public boolean isBackupFile(File file)
	{
		// Both names are lowercased before the prefix test, and the MD5 is recomputed from
		// projectPath and projectName for each file checked.
		String fileName = file.getName().toLowerCase();
		String projectFileName = projectName.toLowerCase();
		String filePath = new File(projectPath, projectName).getPath();
		String md5Str = MD5Util.getMD5(filePath);
		boolean startsWith = fileName.startsWith(projectFileName + "." + md5Str);
		if (startsWith == false)
		{
			return startsWith;
		}
		// For "<project>.<md5>.<stamp>.history" the remainder is ".<stamp>.history"; the trailing
		// ".history" is removed and what is left must pass NumberUtil.isDouble.
		String suffix = fileName.substring((projectFileName + "." + md5Str)
				.length());
		return NumberUtil.isDouble(suffix.replaceFirst("\\." + BACKUP_HISTORY + "$", ""));

	}

}
