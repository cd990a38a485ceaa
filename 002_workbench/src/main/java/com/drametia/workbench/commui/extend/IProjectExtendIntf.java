/*
 * Declares one no-argument method, iniAuditActionSet, for implementers to provide.
 */
package com.drametia.workbench.commui.extend;

public interface IProjectExtendIntf {

    void iniAuditActionSet();

}
