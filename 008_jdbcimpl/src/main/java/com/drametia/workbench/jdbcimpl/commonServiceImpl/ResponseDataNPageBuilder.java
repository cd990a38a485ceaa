/*
 * Wraps a result list and total count into a ResponseDataNPage, trimming the list in memory to the
 * requested page, or to PAGE_SIZE rows when there is no page.
 */
package com.drametia.workbench.jdbcimpl.commonServiceImpl;

import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.hyplat.model.impl.ResponseDataNPage;
import com.drametia.hyplat.model.impl.ResponsePage;

import java.util.List;

public class ResponseDataNPageBuilder {

    public static final int PAGE_SIZE = 20;

    public static ResponseDataNPage buildResponseDataNPage(IRequestPage requestPage, List<?> ret,int totalCount){
        ResponseDataNPage dataNPage = new ResponseDataNPage();
        if(requestPage != null){
            ResponsePage responsePage = new ResponsePage(requestPage);
            responsePage.setTotalCount(totalCount);
            dataNPage.setResponsePage(responsePage);
        }else{
            // Without a request page, the response metadata uses a page size of 1.
            RequestPage req = new RequestPage();
            req.setPageSize(1);
            ResponsePage responsePage = new ResponsePage(req);
            responsePage.setTotalCount(totalCount);
            dataNPage.setResponsePage(responsePage);
        }
        // Empty or null results return null instead of a page carrying the total, so callers must
        // check for null.
        if(ret == null || ret.size() == 0){
            return null;
        }else{
            dataNPage.setData(buildResponseData(ret,requestPage));
        }
        return dataNPage;
    }

    public static List buildResponseData(List lstResult, IRequestPage requestPage){
        if(lstResult != null && !lstResult.isEmpty()){
            int totalCount = lstResult.size();
            if(requestPage == null){
                return totalCount > PAGE_SIZE?lstResult.subList(0,PAGE_SIZE):lstResult;
            }
            int pageSize = requestPage.getPageSize();
            int currentSize = requestPage.getCurrentPage();
            // Page 2 of size 10 over 25 rows gives rows 10 to 19; over 10 rows already paged by
            // SQL, toIndex 20 exceeds the size and 10 is not above 10, so the whole list is
            // returned.
            int fromIndex = (currentSize-1)*pageSize;
            int toIndex = fromIndex+pageSize;
            if(totalCount<toIndex){
                return totalCount > pageSize?lstResult.subList(fromIndex,totalCount):lstResult;
            }else{
                return lstResult.subList(fromIndex,toIndex);
            }
        }else{
            return null;
        }
    }

}
