/*
 * Checks whether a URL answers an HTTP request with status 200 and records each answer in a static
 * map keyed by the URL string. Once a URL has been probed, later calls return the cached result
 * without touching the network.
 */
package com.drametia.workbench.download.service;

import com.drametia.atom.systemparam.GlobalParams;
import com.drametia.support.log.HyLogUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class URLAvailability {
	//URL 对象
	private static URL url;
	private static HttpURLConnection con;
	private static int state = -1;
	private static HashMap<String,Boolean> urlMap = new HashMap<String, Boolean>();
	
	public static boolean available(String urlStr){
		// Checked before the cache, so turning the parameter off makes every URL report
		// unavailable without changing cached entries.
		boolean onWebService = GlobalParams.getParams().getBoolParam("ON_WEB_SERVICE", true);
		if(!onWebService){
			return false;
		}
		if(urlStr != null && urlStr.length() > 0){
			if(urlMap.containsKey(urlStr))  return urlMap.get(urlStr);
			try {
				url = new URL(urlStr);
				//利用HttpURLConnection对象,我们可以从网络中获取网页数据.
				con=(HttpURLConnection) url.openConnection();
				// getResponseCode sends the request, GET by default, and blocks until a status
				// arrives; any code other than 200 is stored and returned as false.
				state = con.getResponseCode();
				HyLogUtil.logInfo("URLAvailability:检测当前URL是否可连接或是否有效 :"+urlStr+"--state:"+state);
				if(state == 200){
					urlMap.put(urlStr,true);
					return true;
				}
			} catch (Exception e) {
				HyLogUtil.logError("URLAvailability:URL不可用");
				urlMap.put(urlStr,false);
				urlStr = null;
			}
			urlMap.put(urlStr,false);
			return false;
		}
		return false;
	}
}
