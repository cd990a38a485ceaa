/*
 * Selects and activates a login authentication implementation, online or offline. The singleton
 * reads every element contributed to the extension point named by ID and keeps an ILoginAuth for
 * each recognised type, with a later element replacing an earlier one of the same type.
 * decideLoginAuth calls addLoginAuth on the implementation that matches the current login style.
 * That style is cached in a static field, filled from the LOGIN_STYLE global parameter on first
 * read and kept in step with it by setOfflineFirst.
 */
package com.drametia.workbench.extend.security.protect;

import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchGlobalParams;
import com.drametia.workbench.extend.inf.ILoginAuth;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 *  对外的，对ILoginAuth的外观
 */
public class LoginAuthManager {
	private Map<ILoginAuth.Login_Auth_Type,ILoginAuth> loginTypes = null;
	
	private static final String ID = "com.drametia.mole.login.authentication";
	
	/**
	 * Built when the class is initialised, so the first use of any static member already reads the
	 * extension registry.
	 */
	private static LoginAuthManager authManager = new LoginAuthManager();
	public static LoginAuthManager getLoginAuthMgr(){
		return authManager;
	}
	
	/**
	 * An empty value means the style has not been read yet; getLOGIN_STYLE fills it on demand.
	 */
	private static String curLoginStyle = "";
	
	private static String getLoginStyleFromParam(){
		String style = WorkbenchGlobalParams.getParams().getProperty("LOGIN_STYLE");
		if(style==null) {
			return "ONLINE"; //默认ONLINE
		}
		return style;
	}
	
	
	//// 判断登录风格，离线或在线
	public static boolean isLoginOfflineFirst(){
		// Any value other than exactly "OFFLINE", including a lowercase spelling, counts as
		// online.
		if(getLOGIN_STYLE().equals("OFFLINE")) return true;
		else 													return false;
	}
	
	/**
	 * 设置离线优先
	 */
	public static void setOfflineFirst(boolean offline){
		if(offline){
			WorkbenchGlobalParams.getParams().setProperty("LOGIN_STYLE", "OFFLINE");
			curLoginStyle = "OFFLINE";
		}
		else{
			WorkbenchGlobalParams.getParams().setProperty("LOGIN_STYLE", "ONLINE");
			curLoginStyle = "ONLINE";
		}
	}
	
	/**
	 * 获取登录风格，未设置时从全局参数读取
	 * @return
	 */
	public static String getLOGIN_STYLE() {
		// Once the style is cached, changes made to the global parameter outside setOfflineFirst
		// are not seen.
		if(!StringUtil.isStringEmptyOrNull(curLoginStyle)) return curLoginStyle;
		
		curLoginStyle = getLoginStyleFromParam();	
		return curLoginStyle;
	}
	
	
	public void decideLoginAuth(){
		ILoginAuth.Login_Auth_Type lType = isLoginOfflineFirst() ? ILoginAuth.Login_Auth_Type.OFFLINE : ILoginAuth.Login_Auth_Type.ONLINE;
		setLoginAuthType(lType);
	}
	
	public void setLoginAuthType(String authType){
		// An unrecognised string may map to null. The map never holds a null key, so in that case
		// nothing is activated.
		ILoginAuth.Login_Auth_Type loginAuthType = ILoginAuth.Login_Auth_Type.getLoginAuthType(authType);
		setLoginAuthType(loginAuthType);
	}
	
	public void setLoginAuthType(ILoginAuth.Login_Auth_Type loginAuthType){
		ILoginAuth iLoginAuth = loginTypes.get(loginAuthType); 
		// A type with no loaded implementation is ignored without any message.
		if(iLoginAuth==null) return;
		iLoginAuth.addLoginAuth();
	}
	
	
	private LoginAuthManager(){
		// The extension registry is read only once, here.
		loginTypes = loadLoginAuthImpl(ID);
	}
	
	/**
	 * 载入扩展点中的认证实现
	 * @param extID
	 * @return
	 */
    private Map<ILoginAuth.Login_Auth_Type,ILoginAuth> loadLoginAuthImpl(String extID){
    	Map<ILoginAuth.Login_Auth_Type,ILoginAuth> result = new HashMap<>();
    	//根据扩展Id获取该扩展数据
    	IConfigurationElement[] configurationElements = getConfigElements(extID);
    	if(CollectionUtil.isEmpty(configurationElements)) return result;
    	for (IConfigurationElement configurationElement : configurationElements) {
    		
    		String type = configurationElement.getAttribute("type");
    		ILoginAuth.Login_Auth_Type loginAuthType = ILoginAuth.Login_Auth_Type.getLoginAuthType(type);
    		// Elements whose type attribute is not a recognised login type are skipped.
    		if(loginAuthType==null) continue;
    		try {
    			 //加载认证实现类
	        	Object actionClass = configurationElement.createExecutableExtension("authImpl");
	        	// A class that fails to load is printed and skipped. An object that does not
	        	// implement ILoginAuth is dropped, and a later element of the same type overwrites
	        	// an earlier entry.
	        	if(actionClass instanceof ILoginAuth){
	        		result.put(loginAuthType, (ILoginAuth)actionClass);
	        	}
	        } catch (CoreException e) {
				e.printStackTrace();
	        }
    	}
    	return result;
    }	
	
    private IConfigurationElement[] getConfigElements(String extID){
         IExtensionRegistry extensionRegistry = Platform.getExtensionRegistry();  
         IConfigurationElement[] configurationElements = extensionRegistry.getConfigurationElementsFor(extID);
         return configurationElements;
    }

    //// 判断是否有此类型登陆验证
    public boolean hasLoginAuthType(ILoginAuth.Login_Auth_Type loginAuthType){
    	ILoginAuth iLoginAuth = loginTypes.get(loginAuthType); 
    	if(iLoginAuth!=null) return true;
    	return false;
    }
	
}
