package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.service.inf.IQuotaSpecialtyService;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.service.CommonDBFileConfig;
import com.drametia.workbench.jdbcimpl.service.ConnectionManager;
import com.drametia.workbench.jdbcimpl.service.QuotaDBFileConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 定额专业配置信息维护:只提供查询功能<br>
 */
public class QuotaSpecialtyServiceImpl implements IQuotaSpecialtyService {

    /**
     * Filled lazily by isSupportSpec with short names and never cleared afterwards.
     */
    private final Set<String> supportSpecs = new HashSet<>();
    private final List<AvailableQuotaSpecialty> availableQuotaSpecialtys = new ArrayList<>();   

    public QuotaSpecialtyServiceImpl(ConnectionManager manager) {
        initSpecialty(manager);
    }

    /**
     * Keeps only QuotaDBFileConfig entries of type "QUOTA" that have a non-null specialty. The
     * list is then sorted by AvailableQuotaSpecialty's natural order.
     */
    private void initSpecialty(ConnectionManager manager) {
        List<CommonDBFileConfig> configs = manager.getDBFileConfigByType("QUOTA");
        if (CollectionUtil.isEmpty(configs)) {
            return;
        }

        for (CommonDBFileConfig config : configs) {
            if (!(config instanceof QuotaDBFileConfig)) {
                continue;
            }
            QuotaDBFileConfig qdc = (QuotaDBFileConfig)config;
            AvailableQuotaSpecialty specialty = qdc.getSpeialty();
            if(specialty != null) {
              availableQuotaSpecialtys.add(specialty);
            }
        }
        Collections.sort(availableQuotaSpecialtys);
    }

    /**
     * Returns fresh copies, each marked usable, so callers can change them without touching the
     * cached list.
     */
    @Override
    public List<AvailableQuotaSpecialty> getQuotaSpecList() {
        List<AvailableQuotaSpecialty> list = new ArrayList<>();
        for (AvailableQuotaSpecialty availableQuotaSpecialty : availableQuotaSpecialtys) {
           AvailableQuotaSpecialty quotaSpecialty  = copyOf(availableQuotaSpecialty);
           quotaSpecialty.setCanUse(true);
           list.add(quotaSpecialty);
        }
        return list;
    }

    private AvailableQuotaSpecialty copyOf(AvailableQuotaSpecialty orig) {
        AvailableQuotaSpecialty clone = new AvailableQuotaSpecialty();
        clone.setSpec(orig.getSpec());
        clone.setDescription(orig.getDescription());
        clone.setShortName(orig.getShortName());
        // The prefix list is flattened into one string. For example, ["A","B"] becomes "A|B".
        clone.setCodePrefix(StringUtil.join(orig.getCodePrefixs(), "|"));
        clone.setCanUse(orig.isCanUse());
        clone.setRemark(orig.getRemark());
        return clone;
    }

    public boolean isSupportSpec(String specCode) {
        // If the specialty list is empty, this rebuild is tried again on every call.
        if (supportSpecs.isEmpty()) {
            List<AvailableQuotaSpecialty> list = getQuotaSpecList();
            if (!CollectionUtil.isEmpty(list)) {
                for (AvailableQuotaSpecialty aqs : list) {
                    supportSpecs.add(aqs.getShortName());
                }
            }
        }
        // The input is upper-cased before lookup, so it matches only short names that are stored
        // in upper case. A null specCode throws.
        return supportSpecs.contains(specCode.toUpperCase());
    }


    /**
     * Marks every passed item usable in place, without checking it against the loaded
     * configuration.
     */
    @Override
    public void refreshCanUseSpecs(List<AvailableQuotaSpecialty> specialties) {
        if (CollectionUtil.isEmpty(specialties)) {
            return;
        }
        for (AvailableQuotaSpecialty spec : specialties) {
            spec.setCanUse(true);
        }
    }

}
