/* Replacement for com.drametia.hycloud (outside library, not served): only the members this project calls. */
package com.drametia.hycloud.model;

/** The top of the drive ("全部文件"). */
public class HyCloudFileRootModel extends HyCloudFileModel {
}
