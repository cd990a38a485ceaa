/*
 * Builds a white panel with an image carousel above a scrollable two-column list of message rows.
 * The carousel shows every image file in a configured picture directory whose extension is in the
 * allowed list, followed by four bundled icons. The panel creates the file images itself, keeps
 * them in a list, and disposes them when the panel is disposed. Message rows are read from a
 * configuration file through ConfigAssistant, and fixed rows are appended after them. Each row is
 * a coloured type label followed by a hyperlink whose mouse-up opens the message's URL with the
 * system's default program.
 */
package com.drametia.workbench.composite;

import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.basic.ui.widget.ScrolledCompositeEx;
import com.drametia.basic.ui.widget.util.WidgetFactory;
import com.drametia.mole.resourcemanager.ResourceManager;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.carousel.CarouselEx;
import com.drametia.workbench.commui.carousel.WorkbenckCarousel;
import com.drametia.workbench.commui.util.ColorUtils;
import com.drametia.workbench.extend.constants.WorkbenchColorConstants;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;
import com.drametia.workbench.model.MessageModel;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/***
 * 消息
 */
public class MessageComposite extends Composite{

	/**
	 * Entries are lower case because the filter lower-cases each file's extension before the
	 * contains check, so a file named A.PNG matches the same as a.png.
	 */
	private List<String> fileExts = CollectionUtil.createList(".jpg",".png",".gif",".jpe",".jpeg",".jpn",".bmp");
	private WorkbenckCarousel	workbenckCarousel;
	private CarouselEx			carousel;
	/**
	 * Holds only the images this panel creates from files, not the bundled icons added afterwards,
	 * so the dispose listener frees only what the panel owns.
	 */
	private List<Image>			images;
	
	public MessageComposite(Composite parent, int style) {
		super(parent, style);
		//主布局
		GridLayoutFactory.fillDefaults().spacing(0, 0).applyTo(this);
		// Width hint -1 (SWT.DEFAULT) leaves the width to the grab, while the preferred height is
		// fixed at 250 pixels.
		GridDataFactory.fillDefaults().grab(true, true).hint(-1, 250).applyTo(this);
		createContent(this);
		
		ColorUtils.setControlBackground(this, WorkbenchColorConstants.WHITE_COLOR);
		//释放图片
		this.addDisposeListener(e ->{
			// The list is still null when the picture directory was missing, because
			// createMessageImageArea returns before assigning it.
			if( CollectionUtil.isEmpty(images) ){
				return;
			}
			images.stream().forEach( image -> image.dispose() );
		});
	}

	/****
	 * 创建内容
	 * 
	 * @param composite
	 */
	private void createContent(MessageComposite composite) {
		//消息图片区
		createMessageImageArea(composite);
		//消息文字区
		createMessageTextArea(composite);
	}

	/**
	 * 消息图片区
	 * @param composite 
	 */
	private void createMessageImageArea(Composite composite) {
		File fileDir = WorkbenchSystemPathInfo.getMessagePictureConfigDir();
		// Without the directory, no carousel is created and the text area fills the panel alone.
		if( !fileDir.exists() || !fileDir.isDirectory() ){
			return;
		}
		File[] files = fileDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				String ext = FileUtil.getFileExtension(pathname).toLowerCase();
				return fileExts.contains(ext);
			}
		});
		if( CollectionUtil.isEmpty(files) ){
			
		}
		workbenckCarousel = new WorkbenckCarousel(composite, SWT.NONE);
		carousel = workbenckCarousel.getCarousel();
		carousel.setCircleBackground( ResourceManager.getColor( 61, 177, 255));
		carousel.setCircleDiameter(7);
		images = new ArrayList<>();
		for (File file : files) {
			Image image;
			try {
				// Loading can throw SWTException for an unreadable or unsupported file. That file
				// is logged and skipped, so one bad file doesn't stop the rest.
				image = new Image(getDisplay(),file.getPath());
			} catch (SWTException ex) {
				HyLogUtil.logError(ex.getMessage() + " " + file.getPath());
				continue;
			}
			// Only images that loaded are added to both the carousel and the list, so the list
			// matches exactly what needs disposing.
			carousel.addImage(image);
			images.add(image);
		}
		// Bundled icons are resolved relative to HomeContentComposite's class and always come
		// after the directory images.
		carousel.addImage(ResourceManager.getImage(HomeContentComposite.class, "icons/user.png"));
		carousel.addImage(ResourceManager.getImage(HomeContentComposite.class, "icons/海迈家园-选.png"));
		carousel.addImage(ResourceManager.getImage(HomeContentComposite.class, "icons/小学堂-选.png"));
		carousel.addImage(ResourceManager.getImage(HomeContentComposite.class, "icons/数据维护-选.png"));
	}
	
	/**
	 * 消息文字区
	 * @param composite 
	 */
	private void createMessageTextArea(Composite composite) {
		// initMessageModel returns an empty list rather than null when the file is absent or
		// unreadable.
		List<MessageModel> messageModels = initMessageModel();
		if( CollectionUtil.isEmpty(messageModels) ){
			
		}
		ScrolledCompositeEx sComposite = WidgetFactory.createScrollContentComposite(composite);
		Composite textCom = sComposite.getContent();
		// Two columns mean each row adds exactly two children, a type label and then a hyperlink,
		// so the adds must stay paired to keep rows aligned.
		GridLayoutFactory.fillDefaults()
			.extendedMargins(5, 0, 0, 0)
			.numColumns(2)
			.spacing(10, 5)
			.applyTo(textCom);
		GridDataFactory.fillDefaults().indent(10, 0).grab(true, false).applyTo(textCom);
		
		Color fontColor = ResourceManager.getColor(139, 183, 241);
		for (MessageModel messageModel : messageModels) {
			Label typeLabel = WidgetFactory.createLabel(textCom, String.format("[%s]", messageModel.getType()), SWT.NONE);
			typeLabel.setForeground(fontColor);
			String originLabel = messageModel.getTitle();
			String destLabel = originLabel;
			// Titles longer than 10 characters are cut. A 15-character title shows its first 10
			// characters plus "...", 13 in all, while the full title is passed alongside.
			if( destLabel.length() > 10 ){
				destLabel = destLabel.substring(0, 10).concat("...");				
			}
			WidgetFactory.createHyperlink(textCom, readMessage(messageModel), destLabel, originLabel, SWT.NONE);
		}
		
		// Fixed rows follow the configured ones and share one empty MessageModel, so clicking them
		// opens something only if that model's URL is non-empty.
		Label typeLabel = WidgetFactory.createLabel(textCom, "[新闻]", SWT.NONE);
		String originLabel = "这是一条新闻这是一条新闻这是一条新闻";
		String destLabel = originLabel;
		if( destLabel.length() > 10 ){
			destLabel = destLabel.substring(0, 10).concat("...");				
		}
		typeLabel.setForeground(fontColor);
		MessageModel messageM = new MessageModel();
		WidgetFactory.createHyperlink(textCom, readMessage(messageM), destLabel, originLabel, SWT.NONE);
		
		typeLabel = WidgetFactory.createLabel(textCom, "[公告]", SWT.NONE);
		typeLabel.setForeground(fontColor);
		destLabel = "这是一条公告";
		originLabel = "点击跳转连接";
		WidgetFactory.createHyperlink(textCom, readMessage(messageM), destLabel, originLabel, SWT.NONE);		
		
		typeLabel = WidgetFactory.createLabel(textCom, "[更新]", SWT.NONE);
		typeLabel.setForeground(fontColor);
		destLabel = "这是一条更新";
		originLabel = "点击跳转连接";
		WidgetFactory.createHyperlink(textCom, readMessage(messageM), destLabel, originLabel, SWT.NONE);
		
		// Adds six more identical update rows after the three above.
		for( int i=0 ; i<6 ; i++ ){
			typeLabel = WidgetFactory.createLabel(textCom, "[更新]", SWT.NONE);
			typeLabel.setForeground(fontColor);
			destLabel = "这是一条更新";
			originLabel = "点击跳转连接";
			WidgetFactory.createHyperlink(textCom, readMessage(messageM), destLabel, originLabel, SWT.NONE);
		}
	}
	
	/***
	 * 初始化消息
	 */
	private List<MessageModel> initMessageModel(){
		ConfigAssistant	configAssistant = createConfigAssistant();
		File file = WorkbenchSystemPathInfo.getMessageConfigDir();
		// Only null is checked here. A path that doesn't exist fails when the stream opens, and
		// that error is caught, logged and turned into an empty list.
		if( file == null ){
			return new ArrayList<>();
		}
		try ( FileInputStream inputStream = new FileInputStream(file)  ){
			// The cast relies on createConfigAssistant registering List as the loaded root type
			// with MessageModel as its element.
			return (List<MessageModel>) configAssistant.readConfig(inputStream);
		}catch(Exception ex){
			HyLogUtil.logError(ex.getMessage() + "读取配置文件错误");
		}
		return new ArrayList<>();
	}
	
	/**
	 * Configures a fresh assistant so that reading a stream yields a List of MessageModel entries.
	 */
	private static ConfigAssistant	createConfigAssistant(){
	    ConfigAssistant assistant = new ConfigAssistant();
	    assistant.addLoaderByClass(MessageModel.class,List.class);
	    assistant.alias(List.class);
	    assistant.autoMark(MessageModel.class);
	    return assistant;
	}
	
	private MouseAdapter readMessage( MessageModel messageModel ){
		return new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				// The URL is read at click time from the captured model, not when the link is
				// built.
				String url = messageModel.getUrl();
				if( StringUtil.isEmpty(url) ){
					return ;
				}
				// Program.launch hands the string to the operating system's file or URL
				// association.
				Program.launch(url);
			}
		};
	}
}
