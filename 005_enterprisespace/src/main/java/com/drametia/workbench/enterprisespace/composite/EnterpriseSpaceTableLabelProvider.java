/*
 * Renders the file table rows. getColumnText maps the five columns to name, size in KB, modify
 * date, containing path and a status word, and getColumnImage gives an icon only in the first
 * column. Each icon is a large folder or file image with a small sync, add or modify image laid
 * over it at 32 by 32. Every icon is looked up in ImageUtil by key and, when absent, built and put
 * under that key. The listener methods and dispose do nothing.
 */
package com.drametia.workbench.enterprisespace.composite;

import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.enterprisespace.model.BaseSpaceModel;
import com.drametia.workbench.enterprisespace.model.EnterpriseSpaceFileModel;
import com.drametia.workbench.enterprisespace.util.ImageUtil;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

/**
 * @描述 文档选择界面-文件列表界面渲染
 */
public class EnterpriseSpaceTableLabelProvider implements ITableLabelProvider{
	/**
	 * Keys for the built icons in ImageUtil. The file sync and modify keys are prefixed with the
	 * extension, so a.xyz uses xyzLARGE_FILE_SYN.
	 */
	public static final String DIR_SYN_IMAGE = "DIR_SYN";
	public static final String DIR_ADD_IMAGE = "DIR_ADD";
	public static final String FILE_MODIFY_IMAGE = "FILE_MODIFY";
	public static final String LARGE_DIR_SYN_IMAGE = "LARGE_DIR_SYN";
	public static final String LARGE_FILE_SYN_IMAGE = "LARGE_FILE_SYN";
	public static final String LARGE_FILE_ADD_IMAGE = "LARGE_FILE_ADD";
	public static final String LARGE_DIR_ADD_IMAGE = "LARGE_DIR_ADD" ;
	public static final String LARGE_FILE_MODIFY_IMAGE = "LARGE_FILE_MODIFY" ;
	
	/**
	 * Names of the small overlay images; when one is not found, the base icon is used without an
	 * overlay.
	 */
	public static final String LARGE_SYN_IMAGE = "syn16.png";
	public static final String LARGE_ADD_IMAGE = "add16.png";
	public static final String LARGE_MODIFY_IMAGE = "modify16.png";

	protected TableViewer viewer;
	
	public EnterpriseSpaceTableLabelProvider(TableViewer viewer){
		this.viewer = viewer;
	}

	/**
	 * 文件列表第一列的图标，按文件夹/文件及本地状态区分
	 */
	@Override
	public Image getColumnImage(Object element, int index) {
		Image image = null;
		if (index == 0) {
			// Assumes every element is an EnterpriseSpaceFileModel.
			EnterpriseSpaceFileModel model = (EnterpriseSpaceFileModel) element;
			// Folders are split by isLocal alone: non-local folders get the sync overlay and local
			// ones the add overlay.
			if (model.isFolder()) {
				if (!model.isLocal()) {
					image = ImageUtil.getImage(LARGE_DIR_SYN_IMAGE);
					if (image == null) {
						image = genDirSynImage();
						ImageUtil.putImage(LARGE_DIR_SYN_IMAGE, image);
					}
				} else {
					image = ImageUtil.getImage(LARGE_DIR_ADD_IMAGE);
					if (image == null) {
						image = genDirAddImage();
						ImageUtil.putImage(LARGE_DIR_ADD_IMAGE, image);
					}
				}
				return image;
			} else {
				// For files, isLocal is tested before isLocalModify. getFileExt never returns
				// null, so every name without an extension shares the bare LARGE_FILE_SYN or
				// LARGE_FILE_MODIFY key.
				String fileExt = getFileExt(model.getName());
				if (model.isLocal()) {// 本地添加
					// 对于 LARGE_FILE_ADD_IMAGE key，不区分文件后缀
					image = ImageUtil.getImage(LARGE_FILE_ADD_IMAGE);
					if (image == null) {
						image = genFileAddImage(model);
						ImageUtil.putImage(LARGE_FILE_ADD_IMAGE, image);
					}

					// Used when both the lookup and genFileAddImage return null: the MQD_Large
					// image if the name has an extension, otherwise the plain large file image.
					if (image == null) {
						if (fileExt != null && !fileExt.trim().isEmpty()) {
							image = getMqdFileImage(model);
						}
						if (image == null) {
							image = ImageUtil.getLargeFileImage();
						}
					}
				} else if (!model.isLocalModify()) {
					image = ImageUtil.getImage(fileExt + LARGE_FILE_SYN_IMAGE);
					if (image == null) {
						image = genSynFileImage(model);
						ImageUtil.putImage(fileExt + LARGE_FILE_SYN_IMAGE,
								image);
					}
				} else {
					image = ImageUtil
							.getImage(fileExt + LARGE_FILE_MODIFY_IMAGE);
					if (image == null) {
						image = genDiffFileImage(model);
						ImageUtil.putImage(fileExt + LARGE_FILE_MODIFY_IMAGE,
								image);
					}
				}
				return image;
			}

		}
		return null;
	}

	/**
	 * Ignores model and always looks up the MQD_Large key, so every file overlay starts from the
	 * same base image.
	 */
	private Image getMqdFileImage(EnterpriseSpaceFileModel model){
		return ImageUtil.getImageByKey("MQD_Large");
	}
	/**
	 * 本地修改图标
	 * @param model
	 * @return
	 */
	private Image genDiffFileImage(EnterpriseSpaceFileModel model) {
		//先获取图标
		Image image = getMqdFileImage(model);
		if (image == null) {
			image = ImageUtil.getLargeFileImage();
		}
		//获取修改小图标
		Image synImg = ImageUtil.getImage(LARGE_MODIFY_IMAGE);
		// Without the small modify image, the plain base icon is returned, and the caller still
		// stores it under the modify key.
		if (synImg == null) {
			return image;
		}
		//原有图标图片
		ImageDescriptor baseImg = ImageDescriptor.createFromImage(image);
		//修改小图标
		ImageDescriptor overlay = ImageDescriptor.createFromImage(synImg);
		//target 为原有图标＋修改小图标
		Image target = generateImage(baseImg, overlay);
		return target;
	}

	/**
	 * 本地未修改的同步文件图标
	 * @param model
	 * @return
	 */
	private Image genSynFileImage(EnterpriseSpaceFileModel model) {
		// 先获取图标
		Image image = getMqdFileImage(model);
		if (image == null) {
			image = ImageUtil.getLargeFileImage();
		}
		// 获取同步小图标
		Image synImg = ImageUtil.getImage(LARGE_SYN_IMAGE);
		if (synImg == null) {
			return image;
		}
		// 原有图标图片
		ImageDescriptor baseImg = ImageDescriptor.createFromImage(image);
		// 同步小图标
		ImageDescriptor overlay = ImageDescriptor.createFromImage(synImg);
		// target 为原有图标＋同步小图标
		Image target = generateImage(baseImg, overlay);
		return target;

	}

	/**
	 * 加载同步大文件夹图标
	 * 
	 * @return
	 */
	private Image genDirSynImage() {
		Image directoryImage = ImageUtil.getLargeDirectoryImage();
		// 获取同步小图标
		Image synImg = ImageUtil.getImage(LARGE_SYN_IMAGE);
		if (synImg == null) {
			return directoryImage;
		}
		// 原有图标图片
		ImageDescriptor baseImg = ImageDescriptor.createFromImage(directoryImage);
		// 同步小图标
		ImageDescriptor overlay = ImageDescriptor.createFromImage(synImg);
		// target 为原有图标＋同步小图标
		Image target = generateImage(baseImg, overlay);
		return target;
	}

	/**
	 * 加载新增文件图标
	 * @param model
	 * @return
	 */
	private Image genFileAddImage(EnterpriseSpaceFileModel model) {
		//先获取图标
		Image image = getMqdFileImage(model);
		if(image == null){
			image = ImageUtil.getLargeFileImage();
		}
		//获取新增小图标
		Image synImg = ImageUtil.getImage(LARGE_ADD_IMAGE);
		if (synImg == null) {
			return image;
		}
		//原有图标图片
		ImageDescriptor baseImg = ImageDescriptor.createFromImage(image);
		//新增小图标
		ImageDescriptor overlay = ImageDescriptor.createFromImage(synImg);
		//target 为原有图标＋新增小图标
		Image target = generateImage(baseImg, overlay);
		return target;
	}

	/**
	 * 加载新增文件夹图标
	 * @return
	 */
	private Image genDirAddImage() {
		Image directoryImage = ImageUtil.getLargeDirectoryImage();
		//获取新增小图标
		Image synImg = ImageUtil.getImage(LARGE_ADD_IMAGE);
		if (synImg == null) {
			return directoryImage;
		}
		//原有图标图片
		ImageDescriptor baseImg = ImageDescriptor.createFromImage(directoryImage);
		//新增小图标
		ImageDescriptor overlay = ImageDescriptor.createFromImage(synImg);
		//target 为原有图标＋新增小图标
		Image target = generateImage(baseImg, overlay);
		return target;
	}


	/**
	 * 生成新的图标
	 * @param baseImg
	 * @param overlay
	 * @return 叠加后的图标
	 */
	private Image generateImage(ImageDescriptor baseImg,ImageDescriptor overlay){
		// createImage makes a new Image on every call; the callers store the result under a key,
		// so later lookups reuse it.
		ImageDescriptor target = new EnterpriseSpaceFileOverlayImageDescriptor(
				baseImg, overlay, new Point(32, 32), 3);
		Image im = target.createImage();
		
		return im;
	}
	
	/**
	 * 获取文件后缀
	 * @param fileName
	 * @return
	 */
	private String getFileExt(String fileName) {
		// Returns the text after the last dot with its case kept: a.b.Txt gives Txt, while readme,
		// a blank name and a name ending in a dot each give an empty string.
		if (fileName == null || fileName.trim().isEmpty()) {
			return "";
		}
		int i = fileName.lastIndexOf(".");

		if (i < 0) {
			return "";
		}
		return fileName.substring(i + 1);
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Assumes every element is an EnterpriseSpaceFileModel.
		EnterpriseSpaceFileModel model = (EnterpriseSpaceFileModel) element;
		switch(columnIndex){
		case 0:
			return model.getName();
		case 1:
			if(model.isFolder()){
				return "";
			}
			return this.format(model.getSize());
		case 2:
			Date date = model.getModifyDate();
 			// Formats in the default time zone as year-month-day hour:minute:second.
 			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 			return simpleDateFormat.format(date);
		case 3:
			return this.getURL(model);
		case 4:
 			// Same precedence as the icon choice: isLocal wins over isLocalModify.
 			if(model.isLocal()){
  				return "新增";
 			} else if(model.isLocalModify()){
 				return "修改";
 			}else {
 				return "最新";
 			}
		}
		return "";
	}
	
	/**
	 * For a file in folder f under root r the result is r, separator, f. For folder f under r it
	 * is just r, because genPath adds only ancestors of its start.
	 */
	private String getURL(BaseSpaceModel model){
		if(model == null) return "";
		List<String> paths = new ArrayList<String>();
		if(!model.isFolder() && !model.isProject()){
			model = model.getParent();
			paths.add(model.getName());
		}
		
		return this.genPath(model,paths);
	}
	
	private String genPath(BaseSpaceModel curModel, List<String> paths){
		// Walks up to the top ancestor and inserts each name at the front, so the list reads from
		// the top down.
		while(curModel.getParent()!=null){
			curModel = curModel.getParent();
			paths.add(0,curModel.getName());
		}
		return StringUtil.join(paths, File.separator);
	}
	
	private String format(long size){
 		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);
		nf.setMinimumFractionDigits(0);
		// Integer division truncates to whole KB: 1536 bytes shows 1 KB, 500 bytes shows 0 KB, and
		// 2097152 bytes shows 2,048 KB with default-locale grouping.
		long kSize = size/1024;
		return nf.format(kSize) + " KB";
	}

	@Override
	public void addListener(ILabelProviderListener listener) {
		 
	}

	@Override
	public void dispose() {
		 
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means a property change alone never triggers a label update.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}

}
