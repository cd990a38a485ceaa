/*
 * Fetches lists of files from remote REST search services through CXF WebClients. Results are
 * paged by adding "/pageSize/currentPage" to the request path, and the brand type code picks the
 * brand service instead of the MonFile service. After each list is fetched, every entry is
 * compared with the locally downloaded file names to set its downloaded flag and its update flag.
 * Lookups by name and the city lists use the same client factory. Failures are logged and become
 * empty lists, so these methods never return null.
 */
package com.drametia.workbench.download.search;

import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.workbench.download.download.DownloadControlImpl;
import com.drametia.workbench.download.model.Area;
import com.drametia.workbench.download.model.BrandFile;
import com.drametia.workbench.download.model.DownloadResource;
import com.drametia.workbench.download.model.MonFile;
import com.drametia.workbench.download.model.MonSearchParam;
import com.drametia.workbench.download.model.UserRights;
import com.drametia.workbench.download.service.RestServiceFactory;
import com.drametia.workbench.download.util.MonfileCtrlBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.cxf.jaxrs.client.WebClient;

/**
 * <p>类描述: 报告期查询方</p>
 */
public class MonFileSearchHelper {

    /**
     * Only stored and returned by getMonfileCtrl; the downloaded-name and issue-time checks use
     * static MonfileCtrlBase methods instead.
     */
    private MonfileCtrlBase monfileCtrl;

    public MonFileSearchHelper(MonfileCtrlBase monfileCtrlBase) {
        this.monfileCtrl = monfileCtrlBase;
    }

    /**
     * <p>方法名 ：getFileList </p>
     * <p>方法描述：获取列表数据 </p>
     *
     * @param msp
     * @param pageSize
     * @param currentPage
     * @return
     */
    public List<? extends DownloadResource> getFileList(MonSearchParam msp, int pageSize, int currentPage) {
        try {
            // The brand type code sends the request to the brand service. Any exception is logged
            // and turns into an empty list.
            if (DownloadControlImpl.PP_TYPE_CODE.equals(msp.getMonfileType())) {
                return getPPFileList(msp, pageSize, currentPage);
            }
            List<MonFile> monFileList = getMonFileList(msp, pageSize, currentPage);
            return monFileList;
        } catch (Exception e) {
            HyLogUtil.logError(MonFileSearchHelper.class, e.getMessage());
        }
        return new ArrayList<>();
    }

    /**
     * <p>方法名 ：getMonFileList </p>
     * <p>方法描述：获取报告期数据 </p>
     *
     * @param msp
     * @param pageSize
     * @param currentPage
     * @return
     */
    protected List<MonFile> getMonFileList(MonSearchParam msp, int pageSize, int currentPage) {
        HyLogUtil.logInfo("开始查询");
        WebClient webClient = RestServiceFactory.createWebClient("monNBrandSearchService", "getMonFileListPageByParam");
        if (webClient == null) {
            return new ArrayList<>();
        }
        // For example, pageSize 20 and currentPage 3 add "/20/3" to the service path.
        webClient.path(String.format("/%s/%s", pageSize, currentPage));
        List<MonFile> monFileList = (List<MonFile>) webClient.postAndGetCollection(msp, MonFile.class);
        // An empty or null result returns at once, so the downloaded flags are set only for
        // non-empty lists.
        if (CollectionUtil.isEmpty(monFileList)) {
            return new ArrayList<>();
        }
        HyLogUtil.logInfo("查询到的报告期数据量：" + monFileList.size());
        doAfterGetList(msp, monFileList);
        return monFileList;
    }

    /**
     * <p>方法名 ：getPPFileList </p>
     * <p>方法描述：获取品牌报告期数据 </p>
     *
     * @param msp
     * @param pageSize
     * @param currentPage
     * @return
     */
    public List<? extends BrandFile> getPPFileList(MonSearchParam msp, int pageSize, int currentPage) {
        try {
            WebClient client = RestServiceFactory.createWebClient("monNBrandSearchService", "getBrandFileListPageByParam");
            client.path(String.format("/%s/%s", pageSize, currentPage));
            List<BrandFile> brandFileList = (List<BrandFile>) client.postAndGetCollection(msp, BrandFile.class);
            // Only null is checked here; an empty list passes through doAfterGetList without any
            // change.
            if (brandFileList == null) {
                return new ArrayList<>();
            }
            doAfterGetList(msp, brandFileList);
            return brandFileList;
        } catch (Exception e) {
            HyLogUtil.logError(MonFileSearchHelper.class, e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * <p>方法名 ：doAfterGetList </p>
     * <p>方法描述：查询后处理数据 </p>
     *
     * @param msp
     * @param list
     */
    protected void doAfterGetList(MonSearchParam msp, List<? extends MonFile> list) {
        //获取已下载的报告期文件名
        List<String> downloadedMonFileNames = MonfileCtrlBase.getDownLoadedMonFileNames(msp.getMonfileType());
        // The downloaded-name list is used up by setDownLoadedFlag, which removes each name once
        // it has matched.
        String collectionType = msp.getMonfileType();
        // 设置下载标志
        setDownLoadedFlag(downloadedMonFileNames, list, collectionType);

    }

    public List<MonFile> getMonFileByNames(List<String> monNames) {
        List<MonFile> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(monNames)) {
            return result;
        }
        String params = buildMonName(monNames);
        System.out.println(params);
        // For example, names A and B give the path argument "V3/('A','B')". The result list is
        // filled only when the call succeeds.
        WebClient webClient = RestServiceFactory.createWebClient("monNBrandSearchService", "getMonFileListBySoftTypeNNames", "V3/" + params);
        try {
            Collection<? extends MonFile> monFiles = webClient.postAndGetCollection(new UserRights(), MonFile.class);
            if (!CollectionUtil.isEmpty(monFiles)) {
                result.addAll(monFiles);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            HyLogUtil.logError(MonFileSearchHelper.class, e.getMessage());
        }
        return result;
    }

    /**
     * <p>方法名 ：buildMonName </p>
     * <p>方法描述：构造名称参数 </p>
     * <p>('名称1','名称2','名称3')</p>
     *
     * @param monNames
     */
    private String buildMonName(List<String> monNames) {
        // The trailing comma is deleted after the loop. The caller never passes an empty list, so
        // the deleted character is always that comma. Names are inserted as they are, without
        // escaping.
        StringBuilder params = new StringBuilder();
        params.append("(");
        for (String monName : monNames) {
            params.append("'").append(monName).append("'").append(",");
        }
        params.deleteCharAt(params.length() - 1);
        params.append(")");
        return params.toString();
    }


    /**
     * <p>方法名: setDownLoadedFlag</p>
     * <p>功能说明：更新是否已经下载标志</p>
     */
    private void setDownLoadedFlag(List<String> downloadedMonFileNames, List<? extends MonFile> allMonFileList, String monFileType) {
        // Every file is first set to not downloaded. The first downloaded name that matches it
        // sets the flag, gets the update flag from checkIssueTime and is removed, so one
        // downloaded file can never mark two entries. An exception stops the whole loop, and files
        // not yet processed keep their old flags.
        HyLogUtil.logInfo("MonFileSearchHelper.setDownLoadedFlag:更新是否已经下载标志,没提示结束，说明这边出问题了");
        try {
            for (Iterator<MonFile> it = (Iterator<MonFile>) allMonFileList.iterator(); it.hasNext(); ) {
                MonFile mon = it.next();
                mon.setDownloaded(false);
                String monname = mon.getName();
                // 只取第一个匹配的已下载文件，匹配后移除，避免重复匹配
                for (Iterator<String> it2 = downloadedMonFileNames.iterator(); it2.hasNext(); ) {
                    String filename =  it2.next();
                    // Matching is by prefix: a downloaded file name that starts with the file's
                    // name counts as a match, unless a longer listed name also prefixes it.
                    if (filename.startsWith(monname) && !hasLongerMatch(filename, monname, allMonFileList)) {
                        mon.setDownloaded(true);
                        boolean update = MonfileCtrlBase.checkIssueTime(mon.getName(), monFileType, CollectionUtil.createList(new MonFile[]{mon}));
                        mon.setUpdate(update);
                        it2.remove();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            HyLogUtil.logError("MonFileSearchHelper.setDownLoadedFlag:更新标志异常" + e.getMessage());
        }
        HyLogUtil.logInfo("更新是否已经下载标志结束");

    }

    /**
     * Scans the whole list, including the current file, which is never longer than itself and so
     * never counts. Entries with null names are skipped.
     */
    private boolean hasLongerMatch(String filename, String monname, List<? extends MonFile> allMonFileList) {
        for (MonFile other : allMonFileList) {
            String otherName = other.getName();
            if (otherName != null && otherName.length() > monname.length() && filename.startsWith(otherName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>方法名 ：getCityList </p>
     * <p>方法描述：获取城市列表 </p>
     *
     * @return
     */
    public List<Area> getCityList() {
        try {
            // A null client or any exception gives an empty list.
            WebClient client = RestServiceFactory.createWebClient("dataDictService", "getAreaList");
            if (client == null) {
                return new ArrayList<>();
            }
            return (List<Area>) client.getCollection(Area.class);
        } catch (Exception e) {
            HyLogUtil.logError(MonFileSearchHelper.class, e.getMessage());
        }
        return new ArrayList<>();
    }


    /**
     * <p>方法名 ：getCityListByProvince </p>
     * <p>方法描述：获取城市列表 </p>
     *
     * @param areaCode
     * @return
     */
    public List<Area> getCityListByProvince(String areaCode) {
        try {
            // areaCode goes into the extra argument of createWebClient, the same argument
            // getMonFileByNames uses for its V3 name path.
            WebClient client = RestServiceFactory.createWebClient("dataDictService", "getAreasByProvince", areaCode);
            if (client == null) {
                return new ArrayList<>();
            }
            return (List<Area>) client.getCollection(Area.class);
        } catch (Exception e) {
            HyLogUtil.logError(MonFileSearchHelper.class, e.getMessage());
        }
        return new ArrayList<>();
    }


    public MonfileCtrlBase getMonfileCtrl() {
        return this.monfileCtrl;
    }

}
