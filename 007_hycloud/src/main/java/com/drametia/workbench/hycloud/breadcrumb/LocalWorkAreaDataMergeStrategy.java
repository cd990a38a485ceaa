/*
 * Merges a cloud folder's children with the files in its local work-area directory. merge lists
 * the local directory for the parent set by setHyCloudFileModel. It matches local entries to cloud
 * entries by name, and compareFile uses the file's .syn record to mark locally changed files.
 * Local entries with no cloud match are added as local-only models. getPath builds the folder's
 * path from its chain of parent names, and that path selects the folder on disk.
 */
package com.drametia.workbench.hycloud.breadcrumb;

import com.drametia.atom.constants.file.FileExtension;
import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.hycloud.yun.action.WorkTZManager;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

public class LocalWorkAreaDataMergeStrategy implements IDataMergeStrategy {
	private HyCloudFileModel hyCloundFileModel;

	public LocalWorkAreaDataMergeStrategy(HyCloudFileModel hyCloundFileModel) {
		this.hyCloundFileModel = hyCloundFileModel;
	}

	public HyCloudFileModel getHyCloudFileModel() {
		return hyCloundFileModel;
	}

	
	public void setHyCloudFileModel(HyCloudFileModel parent){
		hyCloundFileModel = parent;
	}
	/**
	 * 合并本地文件和云端文件
	 */
	public List<HyCloudFileModel> merge(List<HyCloudFileModel> cFiles) {
		// Requires the parent to be set first; a null parent fails in getLocalFile.
		List<HyCloudFileModel> localFile = getLocalFile(hyCloundFileModel);
		if (cFiles == null || cFiles.size() == 0) {
			// With no cloud entries, the result is the local listing alone.
			return localFile;
		}
		List<HyCloudFileModel> addItems = new ArrayList<HyCloudFileModel>();
		// 对比
		boolean find = false;
		String yunRoot = WorkTZManager.getManager().getYunTZTmpPath();
		// Each local entry is matched to the first cloud entry with the same name; each local name
		// scans the whole cloud list.
		for (HyCloudFileModel hyLocal : localFile) {
			find = false;
			for (HyCloudFileModel hyCloudFileModel : cFiles) {
				if (hyLocal.getName().equals(hyCloudFileModel.getName())) {
					find = true;
					// Only matched files are checked; compareFile updates that cloud model in
					// place through its setters.
					if (!hyCloudFileModel.getIsFolder()){
						File dir = new File(yunRoot,hyCloudFileModel.getPath());
						compareFile(hyCloudFileModel.getParent(),hyCloudFileModel,new File(dir,hyLocal.getName()));
					}
					break;
				}
			}
			if (!find) {
				addItems.add(hyLocal);
			}
		}
		if (addItems.size() > 0) {
			// Unmatched local entries are added to the list passed in, so the caller's list
			// changes and is returned.
			cFiles.addAll(addItems);
		}
		return cFiles;
	}

	public HyCloudFileModel compareFile(HyCloudFileModel parent,HyCloudFileModel hyCloudFileModel,File local) {
		// A file not present locally is returned unchanged.
		if(!local.exists()) {
			return hyCloudFileModel;
		}
		//本地添加
		if (hyCloudFileModel == null){
			HyCloudFileModel localFile = genLocalFileModel(parent, local);
			return localFile;
		}
		//同步的文件
		File localSyn = new File(local.getParent(),hyCloudFileModel.getName() + HmSynData.SYNSUFFIX);
		HmSynData hmSynData = HmSynData.read(localSyn.getPath());
		// A missing .syn file leaves id -1, so the file counts as locally modified and shows the
		// local modified time.
		if (hmSynData.getId() != hyCloudFileModel.getId()){
			hyCloudFileModel.setLocalModify(true);
			hyCloudFileModel.setModifyDate(local.lastModified());
		}else{
			// The server changed since the last sync: take the local time, but set the modified
			// flag only if the local file also changed (cTime differs from lastModified).
			if (hyCloudFileModel.getModifyDate().getTime() != hmSynData.getsTime()){
				if(hmSynData.getcTime() != local.lastModified()){
					hyCloudFileModel.setLocalModify(true);
				}
				hyCloudFileModel.setModifyDate(local.lastModified());
			}else{
				// The server is unchanged: flag the file and take the local time only if the local
				// file changed.
				if(hmSynData.getcTime() != local.lastModified()){
					hyCloudFileModel.setLocalModify(true);
					hyCloudFileModel.setModifyDate(local.lastModified());
				}	
			}
		}		
		return hyCloudFileModel;
	}

	/**
	 * 计算文件路径
	 * 
	 * @param calFileModel
	 * @return
	 */
	public String getPath(HyCloudFileModel calFileModel) {
		String result = "";
		HyCloudFileModel curModel = calFileModel;
		if (curModel == null) {
			return result;
		}
		// Example: folder "B" under "A" under "R" gives "R/A/B" with the platform separator. A
		// file uses its stored path, and null gives "".
		if (curModel.getIsFolder()) {
			result = curModel.getName();
			while (curModel.getParent() != null) {
				curModel = curModel.getParent();
				result = curModel.getName() + File.separator + result;
			}

		} else {
			result = curModel.getPath();

		}
		return result;
	}

	/**
	 * 获取本地的文件
	 * 
	 * @return
	 */
	private List<HyCloudFileModel> getLocalFile(HyCloudFileModel parent) {
		List<HyCloudFileModel> result = new ArrayList<HyCloudFileModel>();
		if (!parent.getIsFolder()) {
			return result;
		}

		String yunTZTmpPath = WorkTZManager.getManager().getYunTZTmpPath();
		// Resolves the parent folder under the cloud temp folder; if that directory is missing,
		// the result is an empty list.
		File localFile = new File(yunTZTmpPath, getPath(hyCloundFileModel));
		if (localFile.exists() && localFile.isDirectory()) {
			File[] childrenFiles = localFile.listFiles(new FileFilter() {
				
				//文件夹展示 .backup 以外的全部，文件只展示指定扩展名的文件
				public boolean accept(File pathname) {
					if (pathname.isDirectory()){
						if(".backup".equalsIgnoreCase(pathname.getName())){
							return false;
						}
						return true;
					}else{
						// Files are kept only if their path, lowercased, ends with
						// FileExtension.FILE_EXTENSION.
						return pathname.getPath().toLowerCase().endsWith(FileExtension.FILE_EXTENSION);
					}
				}
			});
			// listFiles returns null on an I/O error, which gives an empty list here.
			if (childrenFiles == null) {
				return result;
			}
			for (File file : childrenFiles) {
				HyCloudFileModel model = genLocalFileModel(parent, file);
				result.add(model);
			}
			return result;
		}
		return result;
	}

	private HyCloudFileModel genLocalFileModel(HyCloudFileModel parent,
			File file) {
		HyCloudFileModel model = new HyCloudFileModel();
		// Marks the model as local-only, which makes the data provider skip the server query for
		// its children.
		model.setLocal(true);
		model.setParent(parent);
		model.setName(file.getName());
		if (file.isFile()) {
			model.setIsFolder(false);
			model.setSize(file.length());
		} else {
			model.setIsFolder(true);
			model.setPath(null);
		}
		// The path is always the parent's folder path, overwriting the null set just above for
		// folders.
		model.setPath(getPath(parent));
		model.setModifyDate(file.lastModified());
		return model;
	}

}
