/*
 * Supplies the text and icons of the four cloud file table columns. Only column 0 gets an icon,
 * chosen by folder or file and by the isLocal and isLocalModify flags: a large folder or file
 * image with an add, sync or modify badge drawn into its bottom-right corner on a 32x32 canvas by
 * HmYunFileOverlayImageDescriptor. Each composite is first looked up in ImageUtil by key and, on a
 * miss, built and stored there under that key. The text columns show name, size in KB, modify date
 * and a status word.
 */
package com.drametia.workbench.hycloud.yun;

import com.drametia.hycloud.model.HyCloudFileModel;
import com.drametia.workbench.hycloud.yun.util.ImageUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;

@SuppressWarnings("deprecation")
public class HmYunTableLabelProvider implements ITableLabelProvider {

	/**
	 * 同步标记图片
	 */
	public final static String DIR_SYN_IMAGE = "DIR_SYN";
	/**
	 * 新增的文件夹
	 */
	public final static String DIR_ADD_IMAGE = "DIR_ADD";
	/**
	 * 修改标记图片
	 */
	public final static String FILE_MODIFY_IMAGE = "FILE_MODIFY";
	/**
	 * 同步标记图片
	 */
	public final static String LARGE_DIR_SYN_IMAGE = "LARGE_DIR_SYN";
	
	/**
	 * 同步标记图片
	 */
	public final static String LARGE_FILE_SYN_IMAGE = "LARGE_FILE_SYN";
	/**
	 * 新增标记图片
	 */
	public final static String LARGE_FILE_ADD_IMAGE = "LARGE_FILE_ADD";
	/**
	 * 新增标记图片
	 */
	public final static String LARGE_DIR_ADD_IMAGE = "LARGE_DIR_ADD";
	/**
	 * 修改标记大图片
	 */
	public final static String LARGE_FILE_MODIFY_IMAGE = "LARGE_FILE_MODIFY";
	
	
	/**
	 * 同步标记图片
	 */
	public final static String LARGE_SYN_IMAGE = "syn16.png";
	/**
	 * 新增标记图片
	 */
	public final static String LARGE_ADD_IMAGE = "add16.png";
	/**
	 * 修改标记大图片
	 */
	public final static String LARGE_MODIFY_IMAGE = "modify16.png";
	
	

	protected TableViewer viewer;

	public HmYunTableLabelProvider(TableViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public Image getColumnImage(Object element, int index) {
		Image image = null;
		// 只加载名称图标
		if (index == 0) {
			HyCloudFileModel fileModel = (HyCloudFileModel) element;
			if (fileModel.getIsFolder()) {
				// 文件夹的处理
				if (!fileModel.isLocal()) {
					// Folders not marked local get the sync badge and local ones the add badge;
					// folder keys carry no extension, so all folders in one state share one image.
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
			} else {
				String fileExt = getFileExt(fileModel.getName());
				// 新增的文件的图片
				if (fileModel.isLocal()) {
					// Local files share one key without the extension, unlike the sync and modify
					// keys below.
					image = ImageUtil.getImage(LARGE_FILE_ADD_IMAGE);
					if (image == null) {
						image = genFileAddImage(fileModel);
						ImageUtil.putImage(LARGE_FILE_ADD_IMAGE, image);
					}

					// 如果没有支持这种类型文件的图标,那么用默认的空文件的图标
					if(image==null  ){
						// 新增的文件的图片
						if (fileExt!=null && !fileExt.trim().isEmpty()) {
							image= getMqdFileImage(fileModel);
						}
						if(image==null) {
							image= ImageUtil.getLargeFileImage();
						}
					}
				} else 
				if (!fileModel.isLocalModify()) {
					// isLocal is tested first, so a file that is both local and locally modified
					// shows the add badge. Sync keys are prefixed with the extension, so
					// report.txt uses txtLARGE_FILE_SYN.
					image = ImageUtil.getImage(fileExt+LARGE_FILE_SYN_IMAGE);
					if (image == null) {
						image = genSynFileImage(fileModel);
						ImageUtil.putImage(fileExt+LARGE_FILE_SYN_IMAGE, image);
					}
				} else 
				{
					image = ImageUtil.getImage(fileExt+LARGE_FILE_MODIFY_IMAGE);
					if (image == null) {
						image = genDiffFileImage(fileModel);
						ImageUtil.putImage(fileExt+LARGE_FILE_MODIFY_IMAGE, image);
					}
				} 
				
			}

			return image;
		}
		return null;
	}
	
	
	private Image getMqdFileImage(HyCloudFileModel fileModel) {
		return ImageUtil.getImageByKey("MQD_Large");
	}


	/**
	 * @param fileModel
	 * @return
	 */
	private Image genDiffFileImage(HyCloudFileModel fileModel) {
		// The base is the MQD_Large image or the plain large file image. Like every gen method
		// here, it returns the base unbadged when the badge image is missing.
		Image image= null;
		//获取本地保存的图片
		image= getMqdFileImage(fileModel);
		if(image==null) {
			image= ImageUtil.getLargeFileImage();
		}
		//根据类型获取 添加的图标
 		Image synImg = ImageUtil.getImage(LARGE_MODIFY_IMAGE);
 		if(synImg==null) {
 			return image;
 		}
 		return generateImage(ImageDescriptor.createFromImage(image), ImageDescriptor.createFromImage(synImg));
	}


	private Image genSynFileImage(HyCloudFileModel fileModel) {
		Image image = null;
		//获取本地保存的图片
		image= getMqdFileImage(fileModel);
		if(image==null) {
			image= ImageUtil.getLargeFileImage();
		}
		//根据类型获取 添加的图标
		Image synImg = ImageUtil.getImage(LARGE_SYN_IMAGE);
		if(synImg==null) {
			return image;
		}
		return generateImage(ImageDescriptor.createFromImage(image), ImageDescriptor.createFromImage(synImg));
	}

	private Image genDirSynImage() {
		Image image = ImageUtil.getLargeDirectoryImage();
		Image synImg = ImageUtil.getImage(LARGE_SYN_IMAGE);
		if(synImg==null) {
			return image;
		}
		return	generateImage(ImageDescriptor.createFromImage(image), ImageDescriptor.createFromImage(synImg));
	}

	
	/**
	 * @param fileModel
	 * @return
	 */
	private Image genFileAddImage(HyCloudFileModel fileModel) {
		Image image = null;
		//获取本地保存的图片
		image= getMqdFileImage(fileModel);
		if(image==null) {
			image= ImageUtil.getLargeFileImage();
		}
		//根据类型获取 添加的图标
		Image synImg = ImageUtil.getImage(LARGE_ADD_IMAGE);
		if(synImg==null) {
			return image;
		}
		return generateImage(ImageDescriptor.createFromImage(image), ImageDescriptor.createFromImage(synImg));
	
	}


	/**
	 * @return
	 */
	private Image genDirAddImage() {
		Image image = ImageUtil.getLargeDirectoryImage();
       	Image synImg = ImageUtil.getImage(LARGE_ADD_IMAGE);
       	if(synImg==null) {
       		return image;
		}
       	return	generateImage(ImageDescriptor.createFromImage(image), ImageDescriptor.createFromImage(synImg));
	}
	
	/**
	 * @param image
	 * @param synImg
	 * @return
	 */
	private Image generateImage(ImageDescriptor image, ImageDescriptor synImg) {
		// A fixed size means the base image's size is not read; bottom-right places the badge at
		// the size minus the badge size, so a 16x16 badge is drawn at (16,16).
		HmYunFileOverlayImageDescriptor targe = new HmYunFileOverlayImageDescriptor(image,synImg, new Point(32,32),HmYunFileOverlayImageDescriptor.BOTTOM_RIGHT);
       	return 	targe.createImage();
	}


	/** 描述：
	 * @param name
	 */
	private String getFileExt(String name) {
		// Returns the text after the last dot: a.b.txt gives txt, README gives an empty string,
		// and a trailing dot also gives an empty string.
		if(name == null || name.trim().isEmpty()) {
			return "";
		}
		int lastIndexOf = name.lastIndexOf(".");
		if(lastIndexOf < 0){
			return "";
		}
		return name.substring(lastIndexOf+1);
	}
	
	@Override
	public String getColumnText(Object element, int columnIndex) {
		// Column indexes map 0 to name, 1 to size, 2 to modify date and 3 to status; folders show
		// no size.
		HyCloudFileModel fileModel = (HyCloudFileModel) element;
		switch (columnIndex) {
		// 名称列
		case 0:
			return fileModel.getName();
		case 1:
			if(fileModel.getIsFolder()){
				return "";
			}
			return (format(fileModel.getSize()));
		case 2:
			//最近修改时间
			Date date = fileModel.getModifyDate();
			String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
			return format;
		case 3:
			//判断新旧
			if(fileModel.isLocal()){
				return "新增";
			}else if(fileModel.isLocalModify()){
				return "修改";
			}else{
				return  "最新";
			}
		default:
			return "";
		}
	}
	
	private String  format(long totalNumberOfFreeBytes){
		// Bytes are divided by 1024 with integer division, so 1536 gives 1 KB and 1023 gives 0 KB;
		// NumberFormat uses the default locale, so 2097152 bytes show as 2,048 KB in an English
		// locale.
		NumberFormat format = NumberFormat.getInstance();
		format.setMaximumFractionDigits(0);
		format.setMinimumFractionDigits(0);
		
		{
			totalNumberOfFreeBytes = totalNumberOfFreeBytes /1024;
			
		}
		return format.format(totalNumberOfFreeBytes)+" KB";
	}
	

	@Override
	public void addListener(ILabelProviderListener listener) {

	}

	/**
	 * Nothing is released here; the composite images built by this provider are handed to
	 * ImageUtil.putImage and are not tracked.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		// Returning false means property-specific updates never relabel a row.
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {

	}

}
