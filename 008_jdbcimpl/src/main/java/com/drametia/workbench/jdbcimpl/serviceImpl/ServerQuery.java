package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.service.inf.IContentService;
import com.drametia.atom.service.inf.IGjService;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IQuotaSpecialtyService;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.GJContentDataModel;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.workbench.jdbcimpl.service.IQueryService;
import com.drametia.workbench.jdbcimpl.service.ServiceDBImplFactory;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MateDestUtil;

import java.util.List;

/**
 * Thin delegate. The four services are created from the factory once per ServerQuery instance,
 * when it is constructed.
 */
public class ServerQuery implements IQueryService {
    private IContentService contentService = ServiceDBImplFactory.getInstance().createService(IContentService.class);
    private IMaterialService materialService = ServiceDBImplFactory.getInstance().createService(IMaterialService.class);
    private IQuotaSpecialtyService quotaSpecialtyService = ServiceDBImplFactory.getInstance().createService(IQuotaSpecialtyService.class);
    private IGjService gjService = ServiceDBImplFactory.getInstance().createService(IGjService.class);
    
    @Override
    public List<ContentDataModel> getContent(String spec, String quotaCode) {
        return contentService.queryContents(spec, quotaCode);
    }

    @Override
    public List<MaterialDataModel> getMaterial(String code) {
        // MateDestUtil.current('A') is evaluated on every call, not cached.
        List<MaterialDataModel> result = materialService.queryMaterialsByCode(code,MateDestUtil.current('A'));
        return result;
    }

    @Override
    public List<AvailableQuotaSpecialty> getQuotaSpecs() {
        return quotaSpecialtyService.getQuotaSpecList();
    }

    @Override
    public GJContentDataModel getGJContentDataModel(String spec, String gjGrpCode,String listingName) {
        return gjService.getGJContentDataModel(spec, gjGrpCode, listingName);
    }

    @Override
    public void refreshCanUseSpecs(List<AvailableQuotaSpecialty> specialties) {
        // The list is passed through unchanged, and any marking happens on the caller's own
        // objects.
        quotaSpecialtyService.refreshCanUseSpecs(specialties);
    }

}
