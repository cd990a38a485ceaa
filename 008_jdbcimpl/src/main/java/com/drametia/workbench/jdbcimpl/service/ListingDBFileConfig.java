package com.drametia.workbench.jdbcimpl.service;

/**
 * 清单库配置
 */
public class ListingDBFileConfig extends CommonDBFileConfig {

}
