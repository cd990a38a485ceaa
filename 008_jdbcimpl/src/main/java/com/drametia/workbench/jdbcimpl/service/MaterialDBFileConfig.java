package com.drametia.workbench.jdbcimpl.service;

/**
 * 材料库配置
 */
public class MaterialDBFileConfig extends CommonDBFileConfig {
}
