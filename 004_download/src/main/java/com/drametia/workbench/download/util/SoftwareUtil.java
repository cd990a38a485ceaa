/*
 * Fetches published software lists from the softwareSearchService REST endpoint, either all of
 * them or those for one guid, returning an empty list instead of failing.
 */
package com.drametia.workbench.download.util;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.download.model.Software;
import com.drametia.workbench.download.service.RestServiceFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

public class SoftwareUtil {
	public static final String RESOURCE_ICON_NAME = "\\icons";

	public static List<Software> getAllPublishedSoftwares() {
		try {

			WebClient webClient = RestServiceFactory.createWebClient("softwareSearchService", "getAllPublishedSoftwares");
			if (webClient == null) {
				return new ArrayList();
			}

			HyLogUtil.logInfo("获取软件更新webClient,开始webClient.getCollection(Software.class)");
			// Status 0 stands for a missing response; only 404 returns early, other statuses go on
			// to parse the body.
			int status = 0;
			if (webClient.getResponse() == null) {
				HyLogUtil.logInfo("webClient.getResponse() 为空");
			} else {
				status = webClient.getResponse().getStatus();
			}

			if (status == 404) {
				HyLogUtil.logError("获取软件更新异常1:SoftwareUtil.getAllPublishedSoftwares :status:" + status);
				return new ArrayList();
			}

			// Any exception during the request or parsing is caught below and becomes an empty
			// list after logging.
			return (List) webClient.getCollection(Software.class);
		} catch (Exception e) {
			HyLogUtil.logError("获取软件更新异常2:SoftwareUtil.getAllPublishedSoftwares " + e.getMessage());
		}
		return new ArrayList();
	}

	public static List<Software> getAllPublishedSoftwaresByGuid(String guid) {
		try {
			// An empty guid falls back to the unfiltered list rather than an empty one.
			if (StringUtil.isEmpty(guid)) {
				return getAllPublishedSoftwares();
			}
			// The guid is passed as an extra argument to createWebClient; the rest repeats the
			// status handling of getAllPublishedSoftwares.
			WebClient webClient = RestServiceFactory.createWebClient("softwareSearchService", "getAllPublishedSoftwaresByGuid", guid);
			if (webClient == null) {
				return new ArrayList();
			}

			HyLogUtil.logInfo("获取软件更新webClient,开始webClient.getCollection(Software.class)");
			int status = 0;
			if (webClient.getResponse() == null) {
				HyLogUtil.logInfo("webClient.getResponse() 为空");
			} else {
				status = webClient.getResponse().getStatus();
			}

			if (status == 404) {
				HyLogUtil.logError("获取软件更新异常1:SoftwareUtil.getAllPublishedSoftwares :status:" + status);
				return new ArrayList();
			}

			return (List) webClient.getCollection(Software.class);
		} catch (Exception e) {
			HyLogUtil.logError("获取软件更新异常2:SoftwareUtil.getAllPublishedSoftwares " + e.getMessage());
		}
		return new ArrayList();
	}
}
