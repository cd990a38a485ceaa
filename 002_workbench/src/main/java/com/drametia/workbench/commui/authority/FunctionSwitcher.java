/*
 * Gates workbench features on the answers of an IPrivilegeService obtained from ServiceFactory
 * when the object is built. The isFreeUser overloads, isFreeUserStatus, justFreeUser, canUse and
 * the two member checks all query that service. isFreeUser(String, boolean) and the member checks
 * also open a notice or an upgrade prompt on the active shell when access is denied. switchState
 * takes a separate path: it builds a method name from the digits of mixer and from a method of
 * FunctionAuthority, finds a public method with that name on the given object by reflection, and
 * invokes it with the service's canUseStatus result. A failed invocation records the exception
 * message and replaces initialKey.
 */
package com.drametia.workbench.commui.authority;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.basic.ui.util.ShellUtils;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.commui.util.FunctionAuthority;
import com.drametia.workbench.commui.util.WorkbenchDialogAssistant;
import com.drametia.workbench.extend.inf.IPrivilegeService;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FunctionSwitcher {
	private IPrivilegeService service;
	public FunctionSwitcher(){
		service = (IPrivilegeService) ServiceFactory.createService(IPrivilegeService.class);
	}
	private long mixer = 115101116101L;
	private double initialKey = Math.sqrt(2.5689)+166;//key
	private int[] tables = 	{06,59,188,140,70,233,129,204,236,100,209,89,145,91,131,133,
			        		 252,29,215,51,236,165,231,4,174,93,45,116,31,119,54,33,
			        		 211,126,241,59,157,116,83,211,113,101,76,4,253,122,25,7,
			        		 4,3,189,213,200,255};
	private static String TOKEN = "";
	private Set<String> wanringTokens = new HashSet<String>();
	public void switchState(Object object,String function){
		// A null target is ignored before any key or reflection work is done.
		if(object == null) return;
		String key = decryptKey();
		toggleFunction(object, function, key);
	}
	
	private void toggleFunction(Object object,String function,String key){
		Method method = getMethod(object, getMethods());
		if(method == null) return;
		Object[]args = new Object[]{getObject(function),key};
		try {
			// autoFill trims the two-element array to 2 % 2 + 1 = 1 element, so only the
			// canUseStatus result is passed and the matched method must accept exactly one
			// argument.
			method.invoke(object, autoFill(args));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here, such as a wrong argument count or an exception thrown inside the
			// target, keeps its message and moves initialKey on through resetKey.
			change(e);
		}
	}

	private void change(Exception e) {
		wanringTokens.add(e.getMessage());
		initialKey = resetKey();
	}

	private double resetKey() {
		// Each call maps the current value to (1 - sqrt(5) * old) / 2, for example about 167.60
		// becomes about -186.9, and repeated failures compound.
		return (1-Math.sqrt(5)*initialKey)/2;
	}

	// keeps only the first args.length % 2 + 1 arguments
	private Object[] autoFill(Object[] args) {
		Object[] objects = new Object[args.length % 2 +1];
		for (int i = 0; i < objects.length; i++) {
			objects[i] = args[i];
		}
		return objects;
	}

	// pieces of the name of the method invoked by reflection
	private List<String> getMethods() {
		List<String> parts = new ArrayList<String>(16);
		// The name has two parts, one from the 12 digits of mixer and one from getLeading;
		// getMethod joins them with TOKEN as the separator.
		String sign = String.valueOf(mixer);
		int length = sign.length();
		parts.add(getPart(sign, length));
		parts.add(getLeading());
		return parts;
	}

	// every three digits are one character, the last one is shifted down by 32
	private String getPart(String sign, int length) {
		StringBuilder sb = new StringBuilder();
		// Only whole groups of three digits are read, so trailing digits that don't fill a group
		// are dropped; the 0xff mask keeps each value within 0 to 255.
		for (int i = 0; i < length/3; i++) {
			 int pos = 3*i;
			 int index = Integer.valueOf(sign.substring(pos, pos + 3));
			 index = index & 0xff;
			 if(pos + 3 == length){
				 index -= Math.pow(2, 5);
			 }
			 sb.append((char)index);
		}
		return sb.toString();
	}

	private String decryptKey() {
		String keyText = String.valueOf(initialKey);
		char[] chars = keyText.toCharArray();
		char[] newchar = new char[chars.length];
		int count = 0;
		// Each character of the decimal text of initialKey goes through the same arithmetic and
		// ends up as one entry of tables, so the text changes whenever change has replaced
		// initialKey.
		for (char c : chars) {
			int num = c;
			num %= 466;
			num += 4;
			num = num << 2;
			num = ~num;
			num = num ^ 2;
			num = num & 0xCAEB4A;
			chars[count++] = lookTable(num, tables);
		}
		
		return new String(newchar);
	}

	private char lookTable(int num, int[] tables) {
		char c = ' ';
		// Math.abs and the modulo keep the position in 0 to 53 for the 54-entry table.
		int pos = Math.abs(num) % tables.length;
		c = (char) tables[pos];
		return c;
	}

	private Method getMethod(Object object,List<String> pieces) {
		if(object == null || CollectionUtil.isEmpty(pieces)) return null;
		String targetName = StringUtil.join(pieces, TOKEN);
		targetName = targetName.replaceAll("\\+", "HMC");
		targetName.replaceAll("^HMC\\d+\\.\\d+[a-z]",key() );
		Class<? extends Object> klass = object.getClass();
		Method[] methods = klass.getMethods();
		Method target = null;
		// Only public methods, inherited ones included, are searched, and the first exact name
		// match is taken; among overloads, which one wins depends on the unspecified order of
		// getMethods.
		for (Method method : methods) {
			if(method.getName().equals(targetName)){
				target = method;
				break;
			}
		}
		if(target != null){
			target.setAccessible(true);
			if (Modifier.isFinal(target.getModifiers())) {
				Object []paramsObjects = new Object[]{key()};
				paramsObjects[0] = mixIn(paramsObjects);
			}
		}
		return target;
	}
	
	// name of the first public FunctionAuthority method with modifiers above 16, each character shifted by modifiers - 1
	private String getLeading() {
		Method[] methods = FunctionAuthority.class.getMethods();
		Method target = null;
		for (Method method : methods) {
			// A value above 16 needs more than the FINAL bit alone, for example public final (1 +
			// 16 = 17) passes and shifts each character by 16, while public static (9) does not;
			// with no match the part is empty.
			if(method.getModifiers() > 16){
				target = method;
				break;
			}
		}
		if(target != null){
			char []array = target.getName().toCharArray(); 
			int flag = target.getModifiers();
			int count = 0;
			for (char c : array) {
				int num = c;
				num += flag -1;
				array[count++] = (char) num;
			}
			return new String(array);
		}
		return "";
	}

	private Object mixIn(Object[] paramsObjects) {
		StringBuilder sb = new StringBuilder();
		for (Object object : paramsObjects) {
			sb.append(object.toString());
		}
		return sb.toString();
	}
	
	private String key() {
		return "aHltYWtlbWVtZWJlcmVuY3J5cHQ=";
	}

	//service method
	private Object getObject(String function) {
		// The second argument, true, is passed to the service as freeCanUse.
		return service.canUseStatus(function, true);
	}
	public void toggleFunction(Object object,String function) {
		switchState(object, function);
	}

	public boolean isFreeUser() {
		return isFreeUser(true);
	}

	/**
	 * 判断功能权限
	 * @param funcName 功能code
	 */
	public boolean isFreeUser(String funcName) {
		return isFreeUser(funcName, true);
	}
	/**
	 * 判断功能权限
	 * @param funcName 功能code
	 * @param needShow 是否显示无权提示
	 */
	public boolean isFreeUser(String funcName, boolean needShow) {
		// A user counts as free when the service denies the function; the prompt is an
		// administrator-restriction notice for isOrbUser users and the upgrade feature dialog for
		// everyone else.
		boolean isFree = !service.canUse(funcName);
		if(isFree){
			isFree = !isBidProject(); //标书制作权限上的判断
			if(isFree && needShow){
				if(service.isOrbUser()){
					WorkbenchDialogAssistant.openInfomation("该功能被管理员限制不能使用，请联系管理员开放！");
				} else{
					FreeUserUpgrade.showFeature(ShellUtils.getActiveShell());
				}
			}
		}
		return isFree;
	}
	
	/**
	 * 判断是否为制作标书的项目
	 */
	public boolean isBidProject(){
		// Because this returns false, the bid-project step in the free-user checks never clears
		// the free flag.
		return false;
	}
	public boolean isFreeUser(boolean needShow) {
		return this.isFreeUser("CAN_USE_FUNC", needShow);
	}

	/**
	 * 免费用户状态
	 * @param freeCanUse
	 */
	public boolean isFreeUserStatus(boolean freeCanUse) {
		// Unlike isFreeUser, this shows no prompt and passes freeCanUse on to the service.
		boolean isFree= !service.canUseStatus("CAN_USE_FUNC", freeCanUse);
		if (isFree) {
			isFree = !isBidProject();
		}
		return isFree;
	}

	public boolean isXSMember() {		
		boolean canUse = service.canUse("修缮会员");
		if(!canUse){
			FreeUserUpgrade.showFeature(
					ShellUtils.getActiveShell(),
					"本功能为修缮会员专享，请升级：");
		}
		return canUse;
	}

	public boolean isZJTMember() {	
		boolean canUse = service.canUse("造价通会员");
		if(!canUse){
			FreeUserUpgrade.showFeature(
					ShellUtils.getActiveShell(),
					"本功能为造价通会员专享，请升级：");
		}
		return canUse;
	}

	/**
	 * 判断功能权限
	 * @param name 功能名称
	 * @return true有权限  false无权限
	 */
	public boolean canUse(String name) {
		return service.canUse(name);
	}
	
	/**
	 * 仅仅是免费用户的判断，不混杂其他影响判断的因素
	 */
	public boolean justFreeUser() {
		// No bid-project step and no prompt, only the service's answer for CAN_USE_FUNC.
		boolean isFree= !service.canUse("CAN_USE_FUNC");
		return isFree;
	}
	
}
