/*
 * Reads a project file's binary header and turns it into a Survey. scanProjectHeader checks a
 * five-byte marker and reads a four-byte big-endian length at offset 5. It then reads that many
 * bytes from offset 9 as the text header that ProjectFileHead parses; a file without the marker
 * gives null. getSurveyByProjectFileHead sets the app type from the software ID and the file
 * extension. When the header carries survey text, it also reads that text as XML through the
 * aliases built in getConfigAssistant.
 */
package com.drametia.workbench.extend.parse;

import com.drametia.atom.comm.mainapp.MainAppType;
import com.drametia.basic.config.xml.ConfigAssistant;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.FileUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.model.Survey;
import com.drametia.workbench.extend.model.SurveyItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ProjectHeadParser {
	private static final String FILE_HEAD = "MZF00";
	
	/**
	 * 读取工程文件头并获取其中的描述信息
	 * @param fileSrc
	 * @return
	 * @throws IOException 
	 */
	public static Survey getFileHeaderSurvey(File fileSrc) throws IOException {
		// A file without the marker makes scanProjectHeader return null, which the next call turns
		// into a null Survey.
		ProjectFileHead fileHeader = scanProjectHeader(fileSrc);
		return getSurveyByProjectFileHead(fileHeader,fileSrc);
	}
	
	/**
	 * 根据工程文件头获取描述信息
	 * @param fileHeader
	 * @param fileSrc
	 * @return
	 * @throws IOException 
	 */
	public static Survey getSurveyByProjectFileHead(ProjectFileHead fileHeader,File fileSrc) throws IOException { 
		
		if( fileHeader == null){ //没有文件头
			HyLogUtil.logInfo("传入文件头null");
			return null;
		}
		
		Survey survey = new Survey();
		String ext = FileUtil.getFileExtension(fileSrc);
		// The type is set before the survey-text check, so a header with no survey text still
		// yields a Survey with its app type.
		survey.setAppType(MainAppType.getTypeById(fileHeader.getSoftwareID(), ext));
		if(fileHeader == null || StringUtil.isEmpty(fileHeader.getSurveyDesc())) return survey;
		
		String surveyDesc = fileHeader.getSurveyDesc();
		try{
			// readFromXML replaces the Survey built above, which is why the app type is set a
			// second time. If readFromXML throws, the exception is logged and the earlier Survey,
			// holding only the app type, is returned.
			survey = (Survey)getConfigAssistant().readFromXML(surveyDesc);
			survey.setAppType(MainAppType.getTypeById(fileHeader.getSoftwareID(), ext));
		}catch(Exception e){
			HyLogUtil.logInfo("解析zip头异常：" + e.getMessage());
			e.printStackTrace(); 
		}
		
		return survey;
	}
	
	/**
	 * A new assistant is built on each call. It maps Survey's surveyItems field to surItems and
	 * SurveyItem's attributes to short names such as lvl, nm, val and eVal, so the survey XML must
	 * use these short names.
	 */
	private static ConfigAssistant getConfigAssistant(){
        ConfigAssistant configAssistant = new ConfigAssistant(); 
        configAssistant.addLoaderByClass(new Class[] { Survey.class, SurveyItem.class }); 
         
        configAssistant.alias(Survey.class);
        configAssistant.alias( SurveyItem.class, "SurItem");
        
        configAssistant.alias(Survey.class).aliasField(Survey.class, "surveyItems", "surItems" );

        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "level", "lvl" );
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "name", "nm" );
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "value", "val");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "editValue", "eVal");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "classType", "type");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "unit", "un");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "readOnly", "ro");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "visible", "vis");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "system", "sys");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "addToSummary", "add");
        configAssistant.alias(SurveyItem.class).aliasAttr(SurveyItem.class, "catalogue", "cata");
        return configAssistant;
	}
		
	public static ProjectFileHead scanProjectHeader(File f) throws IOException {
		
		RandomAccessFile accessFile = null;
		try {
			accessFile = new RandomAccessFile(f,"r");
			int length = (int) accessFile.length();
			if(length<6) {
				byte[] test = new byte[length];
				accessFile.read(test ); }
			accessFile.seek(0);
			byte[] readData = new byte[5];
			accessFile.read(readData);
			// The marker bytes are decoded with the platform default charset. A file shorter than
			// five bytes leaves zero bytes in the buffer, so it fails the comparison and null is
			// returned.
			String fheader = new String(readData);
			
			if(!FILE_HEAD.equals(fheader)) return null; // 不是工程文件格式
			accessFile.seek(5);
			byte[] headLen = new byte[4];
			accessFile.read(headLen);
			accessFile.seek(9);
			// Big-endian order means the bytes 00 00 01 2C give 300.
			int len = bytes2int(headLen);
			
			// The length must be positive and below the file length minus 8. For example, a
			// 100-byte file allows at most 91.
			if(len<=0 || len>=(length-8)) throw new IOException("工程文件解析出错。");
			
			byte[] head = new byte[len];
			// The header bytes start at offset 9, right after the marker and the length field.
			accessFile.read(head);
			
			String strHead = new String(head);
			ProjectFileHead fileHead = new ProjectFileHead();
			fileHead.parseFileHead(strHead);
			return fileHead;
		} catch (FileNotFoundException e){
			// The empty message is always replaced, so a file that cannot be opened is reported
			// with the lock message.
			throw createFileLockException(new IOException(""));
		} catch (IOException e) {
			throw createFileLockException(e);
		} catch (Exception e) {
			// Other exceptions, such as runtime errors raised while parsing, are rethrown as an
			// IOException carrying their message.
			throw new IOException(e.getLocalizedMessage());
		} finally{
			if(accessFile!=null) accessFile.close();
		}
	}	
	
	/**
	 * 异常信息为空或过短时，以文件被锁定的异常代替
	 * @param e
	 * @return
	 */
	private static IOException createFileLockException(IOException e){
		String localizedMessage = e.getLocalizedMessage();
		// Messages of six or more characters are kept as they are. The empty message passed for
		// FileNotFoundException, or any shorter one, is replaced with the lock message.
		if(!StringUtil.isStringEmptyOrNull(localizedMessage) && localizedMessage.length()>=6) return e;
		return new IOException("另一个程序已锁定文件的一部分，进程无法访问。");
	}
	
	/**
      * byte[]到int 由高位到低位 
      * @param values 需要转换为int的4字节数组。 
      * @return int值 
      */ 
    private static int bytes2int(byte[] values){
    	int result = 0;
    	
    	int mask = 0xFF;
    	int tmp = 0;
    	// Each step shifts the result left by 8 bits and ORs in the next byte masked to 0..255, so
    	// a negative byte cannot spread sign bits. A first byte of 0x80 or more still yields a
    	// negative int.
    	for(int i=0; i< 4; i++) {
    		result <<= 8;
    		tmp = values[i] & mask;
    		result |= tmp;
    	}
    	
    	return result;
    } 	
	
}
