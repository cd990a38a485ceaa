/*
 * Builds the child list shown for one workspace node by merging the remote children passed to
 * merge with the entries found in that node's local mirror folder under the enterprise-space temp
 * path. getLocalFile maps the node to a relative folder with getPath and turns its directories and
 * matching files into local models through genLocalFileModel. For each local entry whose name
 * matches a remote child, compareFile reads the adjacent .syn record and sets the local or server
 * modify flags. Local entries with no remote match are appended to the result.
 */
package com.drametia.workbench.enterprisespace.breadcrumb;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.action.WorkTZManager;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 与本地目录同步文件内容数据合并
 * 
 */
public class LocalWorkAreaDataMergeStrategy implements IDataMergeStrategy {

	/**
	 * The node whose children are merged; merge reads it at call time, so the setter changes which
	 * local folder is scanned.
	 */
	private BaseSpaceModel enterpriseSpaceFileModel;

	/**
	 * @param hyCloundFileModel
	 *            数据源裁剪
	 */
	public LocalWorkAreaDataMergeStrategy(BaseSpaceModel hyCloundFileModel) {
		this.enterpriseSpaceFileModel = hyCloundFileModel;
	}

	public BaseSpaceModel getHyCloudFileModel() {
		return enterpriseSpaceFileModel;
	}

	public void setHyCloudFileModel(BaseSpaceModel parent) {
		this.enterpriseSpaceFileModel = parent;
	}

	/**
	 * 与本地的合并显示，合并后的集合同远程一样进行树加载展示
	 */
	public List<EnterpriseSpaceFileModel> merge(List<EnterpriseSpaceFileModel> cFiles) {

		List<EnterpriseSpaceFileModel> localFile = getLocalFile(this.enterpriseSpaceFileModel);

		// With no remote children the local list is returned unchanged; otherwise the caller's
		// remote list is itself extended and returned.
		if (cFiles == null || cFiles.size() == 0) {
			return localFile;
		}

		List<EnterpriseSpaceFileModel> addItems = new ArrayList<EnterpriseSpaceFileModel>();

		boolean find = false;
		String yunRoot = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
		for (EnterpriseSpaceFileModel hyLocal : localFile) {
			find = false;
			// Matching is by name only and stops at the first remote entry with that name.
			for (EnterpriseSpaceFileModel hyCloudFileModel : cFiles) {

				if (hyLocal.getName().equals(hyCloudFileModel.getName())) {
					find = true;
					BaseSpaceModel parent = hyCloudFileModel.getParent();
					// instanceof is false for a null parent, so only non-folder entries that have
					// a parent are compared.
					if (!hyCloudFileModel.isFolder() && parent instanceof BaseSpaceModel) {
						// The local file is located at temp root, then the parent's local path,
						// then the file name.
						File dir = new File(yunRoot, hyLocal.getLocalPath());
						compareFile(parent, hyCloudFileModel, new File(dir, hyLocal.getName()));
					}
					break;

				}

			}
			// Unmatched local items are added after all remote items, so remote order comes first.
			if (!find) {
				addItems.add(hyLocal);
			}

		}

		if (addItems.size() > 0) {
			cFiles.addAll(addItems);
		}
		return cFiles;

	}

	/**
	 * 比较远程文件对象的修改日期与同步文件中保存的一致性
	 * 
	 * @param hyCloudFileModel
	 *            工作区的文件对象
	 * @param local
	 *            本地文件
	 */
	public EnterpriseSpaceFileModel compareFile(BaseSpaceModel parent, EnterpriseSpaceFileModel hyCloudFileModel, File local) {

		// A missing local file leaves the remote model untouched; a null remote model with an
		// existing file yields a new local model instead.
		if (!local.exists()) {
			return hyCloudFileModel;
		}

		if (hyCloudFileModel == null) {
			EnterpriseSpaceFileModel localFile = genLocalFileModel(parent, local);
			return localFile;
		}
		// The sync record sits beside the local file as the remote name plus .syn. Its sTime is
		// compared with the server update time and its cTime with the local file's last-modified
		// time.
		File localSyn = new File(local.getParent(), hyCloudFileModel.getName() + ".syn");
		EnterpriseSpaceSynData hmSynData = EnterpriseSpaceSynData.read(localSyn.getPath());
		// A different id means the record belongs to another remote entry, so both sides are
		// flagged as modified.
		if (!StringUtil.sameStr(hmSynData.getId(), hyCloudFileModel.getId())) {
			hyCloudFileModel.setLocalModify(true);
			hyCloudFileModel.setServerModify(true);
			hyCloudFileModel.setModifyDate(new Date(local.lastModified()));
			return hyCloudFileModel;
		}

		// Example: sTime 1000 against update time 2000 flags a server change; if cTime 500 also
		// differs from lastModified 600, the local flag is set too. In every flagged case the
		// modify date becomes the local file's time.
		if (hyCloudFileModel.getUpdateTime().getTime() != hmSynData.getsTime()) {
			hyCloudFileModel.setServerModify(true);
			if (hmSynData.getcTime() != local.lastModified()) {
				hyCloudFileModel.setLocalModify(true);

			}
			hyCloudFileModel.setModifyDate(new Date(local.lastModified()));
			return hyCloudFileModel;
		}
		// The server time matches but the local time differs, so only the local flag is set. If
		// both times match, the model is returned unflagged.
		if (hmSynData.getcTime() != local.lastModified()) {
			hyCloudFileModel.setLocalModify(true);
			hyCloudFileModel.setModifyDate(new Date(local.lastModified()));
			return hyCloudFileModel;
		}

		return hyCloudFileModel;
	}

	/**
	 * 获取对象的本地路径
	 * 
	 * @param calFileModel
	 *            节点对象
	 */
	public String getPath(BaseSpaceModel calFileModel) {
		if (calFileModel == null) {
			return "";
		}
		// A project maps to a fixed top folder plus its own name, whatever its parents are.
		if (calFileModel.isProject()) {
			return "我的项目" + File.separator + calFileModel.getName();
		}
		String result = "";

		BaseSpaceModel curModel = calFileModel;

		// Each ancestor's name is prepended in turn, so parent A, then B, then folder C gives
		// A/B/C with the platform separator. Non-folders return their stored local path.
		if (curModel.isFolder()) {
			result = curModel.getName();
			while (curModel.getParent() != null) {
				curModel = curModel.getParent();
				result = curModel.getName() + File.separator + result;
			}
			return result;
		} else {
			return ((EnterpriseSpaceFileModel) curModel).getLocalPath();
		}

	}

	/**
	 * 获取本地映射的文件列表
	 */
	private List<EnterpriseSpaceFileModel> getLocalFile(BaseSpaceModel parent) {
		String yunTZTmpPath = WorkTZManager.getManager().getEnterpriseSpaceTmpPath();
		String filePath = getPath(parent);
		// A null node gives an empty relative path, so the temp root itself is scanned.
		filePath = yunTZTmpPath + File.separator + filePath;

		List<EnterpriseSpaceFileModel> result = new ArrayList<EnterpriseSpaceFileModel>();
		File localFile = new File(filePath);

		// A missing path, or a path that is a plain file, gives an empty list.
		if (!localFile.exists() || !localFile.isDirectory()) {
			return result;
		}
		// 过滤目录与小天同步文件
		File[] childrenFiles = localFile.listFiles(new FileFilter() {

			@Override
			public boolean accept(File pathname) {
				// Keeps every subdirectory except one named .backup in any case. Files are kept
				// only when their lowercased path ends with the FileExtension constant.
				if (pathname.isDirectory()) {
					if (".backup".equalsIgnoreCase(pathname.getName())) {
						return false;
					}
					return true;
				}
				return pathname.getPath().toLowerCase().endsWith(FileExtension.FILE_EXTENSION);
			}
		});

		if (childrenFiles == null) {
			return result; // 访问文件没有权限等问题
		}
		EnterpriseSpaceFileModel model;
		for (File file : childrenFiles) {
			model = genLocalFileModel(parent, file);
			result.add(model);
		}
		return result;
	}

	/**
	 * 生成本地文件对象
	 * 
	 * @param file
	 *            文件
	 */
	private EnterpriseSpaceFileModel genLocalFileModel(BaseSpaceModel parent, File file) {
		EnterpriseSpaceFileModel model = new EnterpriseSpaceFileModel();

		// Each model is marked local under the given parent. Its local path is the parent's path,
		// which merge later uses to rebuild the file's location.
		model.setLocal(true);
		model.setParent(parent);
		model.setName(file.getName());
		// Only regular files get a size; anything else is treated as a folder.
		if (file.isFile()) {
			model.setIsFolder(false);
			model.setSize(file.length());
		} else {
			model.setIsFolder(true);
			model.setLocalPath(null);
		}
		model.setLocalPath(getPath(parent));
		model.setModifyDate(new Date(file.lastModified()));
		return model;
	}

}
