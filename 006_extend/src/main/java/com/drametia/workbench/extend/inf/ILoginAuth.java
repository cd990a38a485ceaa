/*
 * Defines how login authorization is chosen and triggered: two string constants name the online
 * and offline styles, a nested enum maps those strings and a third name to constants, and
 * implementers report their current type and perform the authorization.
 */
package com.drametia.workbench.extend.inf;

import com.drametia.support.tools.StringUtil;

/**
 * 联机授权接口
 * <li>联机授权：联网
 */
public interface ILoginAuth {

    /**
     * 授权类型：联机授权
     * <li><em>LOGIN_STYLE_ON_LINE</em> = <code>"ONLINE"</code>
     */
    public static final String LOGIN_STYLE_ON_LINE = "ONLINE";
    
    /**
     * 授权类型：脱机授权
     * <li><em>LOGIN_STYLE_OFF_LINE</em> = <code>"OFFLINE"</code>
     */
    public static final String LOGIN_STYLE_OFF_LINE = "OFFLINE";
    
    /**
     * 登录同步授权方式枚举类
     */
    public static enum Login_Auth_Type {
        ONLINE(LOGIN_STYLE_ON_LINE),
        OFFLINE(LOGIN_STYLE_OFF_LINE),
        /**
         * Unlike the other two, this name has no matching interface constant, so code comparing
         * against LOGIN_STYLE_* strings never sees it.
         */
        ORBLINE("ORBLINE");

        private String name;

        private Login_Auth_Type(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
        
        /**
         * 根据name获取枚举的类型
         * @param name
         * @return 找不到时返回null
         */
        public static Login_Auth_Type getLoginAuthType(String name) {
            // A linear scan of values() in declaration order, returning the first constant whose
            // name matches.
            for (Login_Auth_Type navgiate : Login_Auth_Type.values()) {
                if (StringUtil.sameStr(name, navgiate.getName())) {
                    return navgiate;
                }
            }
            return null;
        }
        
        /**
         * 获取登录方式转换类型
         * @return
         */
        public Login_Auth_Type getNextAuthType() {
            // Only ONLINE maps to OFFLINE; both OFFLINE and ORBLINE map to ONLINE, so calling this
            // twice from ORBLINE gives OFFLINE, not ORBLINE.
            if (this == ONLINE) {
                return OFFLINE;
            } else {
                return ONLINE;
            }
        }
    }
    
    /**
     * 获取同步登录授权方式
     * @return
     */
    public Login_Auth_Type getLogin_Auth_Type();
    
    /**
     * 同步登录授权
     */
    public void addLoginAuth();
}
