/*
 * Declares two deleteProjects operations over lists of RecycleDataModel. One of them also takes an
 * old list beside the target list. Both return an int and may throw RemoteBusinessException.
 */
package com.drametia.workbench.project.composite.manager;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.workbench.extend.model.RecycleDataModel;

import java.util.List;

public interface IFileMgrOperate {

  public int deleteProjects(List<RecycleDataModel> old,List<RecycleDataModel> projectList) throws RemoteBusinessException;
  
  public int deleteProjects(List<RecycleDataModel> datas) throws RemoteBusinessException;
  
}
