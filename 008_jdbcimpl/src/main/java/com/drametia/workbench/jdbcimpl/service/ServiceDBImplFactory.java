/*
 * Keeps one process-wide registry that maps service interfaces to their JDBC-backed
 * implementations and owns the ConnectionManager they share. Construction binds every
 * implementation first and then starts the service. Starting creates and initializes the manager,
 * pushes it into each bound IConnectionService, and only then binds the specialty service, which
 * takes the manager in its constructor. Callers fetch implementations with createService and,
 * before querying, point them at a database through the swich methods, which look up a connection
 * by code in the manager and set it on the implementation. Because each implementation is a single
 * shared instance, a switch affects every caller holding it.
 */
package com.drametia.workbench.jdbcimpl.service;

import com.drametia.atom.service.inf.ICharacterService;
import com.drametia.atom.service.inf.IContentService;
import com.drametia.atom.service.inf.IFileReader;
import com.drametia.atom.service.inf.IListingQuotaService;
import com.drametia.atom.service.inf.IListingService;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.service.inf.IMeasureRuleService;
import com.drametia.atom.service.inf.IQuotaReplaceService;
import com.drametia.atom.service.inf.IQuotaService;
import com.drametia.atom.service.inf.IQuotaSpecialtyService;
import com.drametia.atom.service.inf.IReportPeriodService;
import com.drametia.atom.service.inf.IWorkContentService;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.AccessFileReader;
import com.drametia.workbench.jdbcimpl.serviceImpl.CharacterOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.ContentOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.ListingOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.ListingQuotaOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.MaterialServiceImpl;
import com.drametia.workbench.jdbcimpl.serviceImpl.MeasureRuleOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.QuotaOperator;
import com.drametia.workbench.jdbcimpl.serviceImpl.QuotaReplaceServiceImpl;
import com.drametia.workbench.jdbcimpl.serviceImpl.QuotaSpecialtyServiceImpl;
import com.drametia.workbench.jdbcimpl.serviceImpl.ReportPeriodServiceImpl;
import com.drametia.workbench.jdbcimpl.serviceImpl.WorkContentOperator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库操作服务工厂（单例模式，获取全部实例，供各模块调用）
 */
public class ServiceDBImplFactory {

  private static ServiceDBImplFactory instance;

  /**
   * Synchronized lazy creation; the constructor itself starts the database service, so the first
   * caller pays for opening connections.
   */
  public static synchronized ServiceDBImplFactory getInstance() {
    if (instance == null) {
      instance = new ServiceDBImplFactory();
    }
    return instance;
  }

  // 工作台创建服务
  public static void checkService() {
    // For a missing instance, getInstance constructs one, which starts the service, and the
    // following startService call returns early because the flag is already set.
    if (instance == null || !instance.servcieStarted) {
      getInstance().startService();
    }
  }

  /**
   * The key is the interface class given to bind and the value is one shared implementation, so
   * every lookup of that interface returns the same object.
   */
  private Map<Class<?>, Object> serviceMap = new HashMap<Class<?>, Object>();

  // 所有数据库连接
  public Map<Object, Connection> connectionMap = new HashMap<Object, Connection>();

  // 数据库连接管理
  private ConnectionManager manager;

  /**
   * Guards startService so the manager is created and injected at most once; stopService does not
   * clear it.
   */
  private boolean servcieStarted = false;

  public ServiceDBImplFactory() {
    // Set before any connection is opened so that H2, which reads this system property, binds its
    // server sockets to the loopback address.
    System.setProperty("h2.bindAddress", "127.0.0.1");
    // Bindings must exist before startService runs, because injectManager only reaches
    // implementations already in serviceMap.
    initBindings();
    HyLogUtil.logInfo(ServiceDBImplFactory.class, "begin start DB Service");
    startService(); // 初始化连接管理,创建连接 h2DB
    HyLogUtil.logInfo(ServiceDBImplFactory.class, "finsh start DB Service");
  }

  // 绑定关联
  private void initBindings() {
    initListingService();
    initMaterialService();
    initQuotaService();
    initReportPeriodService();
  }

  // 创建连接
  private void startService() {
    if (servcieStarted) {
      return;
    }
    // The flag is set first so a repeated call returns at once; injection has to come after
    // initialize and before createSpecialService, whose service receives the manager directly
    // instead.
    servcieStarted = true;
    // 创建连接管理器
    manager = new ConnectionManager();
    // 初始化
    manager.initialize();
    // 将连接管理器注入所有映射对象 Operator
    injectManager(manager);
    // 创建关联服务
    createSpecialService();
  }

  /**
   * Closes connections through the manager but leaves the started flag and the bindings in place,
   * so checkService will not start the service again.
   */
  public void stopService() {
    if (manager != null) {
      manager.closeAll();
    }
  }

  @SuppressWarnings("unchecked")
  public <T> T createService(Class<T> type) {
    // Returns null for an interface that was never bound; the cast is unchecked, so type must be
    // the exact interface class used in bind, not the implementation class.
    Object object = serviceMap.get(type);
    if (object == null) {
      return null;
    }
    return (T) object;
  }

  // 将连接管理器注入所有映射对象
  private void injectManager(ConnectionManager manager) {
    // Only implementations of IConnectionService receive the manager; all others are skipped.
    for (Map.Entry<Class<?>, Object> entry : serviceMap.entrySet()) {
      Object impl = entry.getValue();
      if (impl instanceof IConnectionService) {
        IConnectionService service = (IConnectionService) impl;
        service.setConnectionManager(manager);
      }
    }
  }

  // 切换工程量清单数据库连接
  public <T> void swichListingDBConnection(Class<T> type, String listingDBCode) {
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    // The connection is looked up by code before the type test; when type maps to none of the four
    // listing operators, nothing is set.
    Connection currentConnection = manager.getConnection(listingDBCode);
    if (impl instanceof ListingOperator) {
      ((ListingOperator) impl).setConnection(currentConnection);
    } else if (impl instanceof MeasureRuleOperator) {
      ((MeasureRuleOperator) impl).setConnection(currentConnection);
    } else if (impl instanceof WorkContentOperator) {
      ((WorkContentOperator) impl).setConnection(currentConnection);
    } else if (impl instanceof CharacterOperator) {
      ((CharacterOperator) impl).setConnection(currentConnection);
    }
  }

  // 获得补充材料库操作类数组
  public List<CommonOperator> getMateOperators(MaterialServiceImpl impl, MateDest dest) {
    // Delegates to the material implementation, which builds the operator list for the given
    // destination.
    List<CommonOperator> operators = impl.getOperators(dest);
    return operators;
  }

  // 切换补充材料数据库连接
  public <T> void swichMaterialDBConnection(Class<T> type, MateDest dest, String mateDBKey) {
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    // The manager is set again before the operators are built. The destination is rebuilt from
    // mateDBKey: when dest is given, only its source type is carried over; otherwise the
    // one-argument constructor is used.
    if (impl instanceof MaterialServiceImpl) {
      ((MaterialServiceImpl) impl).setConnectionManager(manager);
      List<CommonOperator> operators = getMateOperators((MaterialServiceImpl) impl,
          dest == null ? new MateDest(mateDBKey) : new MateDest(mateDBKey, dest.getSourceType()));
      ((MaterialServiceImpl) impl).setOperators(operators);
    }
  }

  // 切换用户补充材料数据库连接 使用操作类方式
  public <T> void swichMaterialUserDBConnection(Class<IMaterialService> type, MateDest dest) {
    // Unlike swichMaterialDBConnection, the caller's dest is passed through unchanged.
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    if (impl instanceof MaterialServiceImpl) {
      ((MaterialServiceImpl) impl).setConnectionManager(manager);
      List<CommonOperator> operators = getMateOperators((MaterialServiceImpl) impl, dest);
      ((MaterialServiceImpl) impl).setOperators(operators);
    }
  }

  // 切换用户材料数据库连接
  public <T> void swichQuotaMaterialUserDBConnection(Class<IMaterialService> type,
      String mateDBKey) {
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    if (impl instanceof MaterialServiceImpl) {
      ((MaterialServiceImpl) impl).setConnectionManager(manager);
      // The destination is built from the key alone, with no source type.
      List<CommonOperator> operators =
          getMateOperators((MaterialServiceImpl) impl, new MateDest(mateDBKey));
      ((MaterialServiceImpl) impl).setOperators(operators);
    }
  }

  // 切换用户定额数据库连接
  public <T> void swichQuotaUserDBConnection(Class<T> type, String specCode) {
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    // Any code that contains USER after trimming and upper-casing maps to the one user quota
    // connection, so " userA " becomes "USERQUOTA"; null or empty codes reach the manager
    // unchanged.
    if (!StringUtil.isStringEmptyOrNull(specCode) && specCode.trim().toUpperCase().contains("USER")) {
      specCode = "USERQUOTA";
    }
    // Only QuotaOperator is handled here; swichQuotaDBConnection also covers ListingQuotaOperator.
    if (impl instanceof QuotaOperator) {
      Connection currentConnection = manager.getConnection(specCode);
      ((QuotaOperator) impl).setConnection(currentConnection);
    }
  }

  // 切换定额数据库连接 使用连接方式
  public <T> void swichQuotaDBConnection(Class<T> type, String specCode) {
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    // Both quota operators apply the same USER-to-USERQUOTA mapping before the connection lookup;
    // any other bound type is left untouched.
    if (impl instanceof QuotaOperator) {
      if (!StringUtil.isStringEmptyOrNull(specCode) && specCode.trim().toUpperCase().contains("USER")) {
        specCode = "USERQUOTA";
      }
      Connection currentConnection = manager.getConnection(specCode);
      ((QuotaOperator) impl).setConnection(currentConnection);
    } else if (impl instanceof ListingQuotaOperator) {
      if (!StringUtil.isStringEmptyOrNull(specCode) && specCode.trim().toUpperCase().contains("USER")) {
        specCode = "USERQUOTA";
      }
      Connection currentConnection = manager.getConnection(specCode);
      ((ListingQuotaOperator) impl).setConnection(currentConnection);
    }
  }
  
  /**
   * Binding the same interface again replaces the earlier implementation.
   */
  private void bind(Class<?> inf, Object impl) {
    serviceMap.put(inf, impl);
  }

  public ConnectionManager getConnectionManager() {
    return manager;
  }

  /**
   * Protected, so a subclass can change which quota implementations are bound; it runs from the
   * constructor, before the manager exists.
   */
  protected void initQuotaService() {
    bind(IListingQuotaService.class, new ListingQuotaOperator());
    bind(IQuotaService.class, new QuotaOperator());
    bind(IContentService.class, new ContentOperator());
    bind(IQuotaReplaceService.class, new QuotaReplaceServiceImpl());
    bind(IFileReader.class, new AccessFileReader());
  }

  // 创建关联服务
  private void createSpecialService() {
    // Bound after injectManager has run, so this service gets the manager through its constructor
    // rather than through injection.
    bind(IQuotaSpecialtyService.class, new QuotaSpecialtyServiceImpl(manager));
  }

  private void initListingService() {
    bind(IListingService.class, new ListingOperator());
    bind(IMeasureRuleService.class, new MeasureRuleOperator());
    bind(IWorkContentService.class, new WorkContentOperator());
    bind(ICharacterService.class, new CharacterOperator());
  }

  private void initMaterialService() {
    bind(IMaterialService.class, new MaterialServiceImpl());
  }

  private void initReportPeriodService() {
    bind(IReportPeriodService.class, new ReportPeriodServiceImpl());
  }

  // 关闭用户定额库或用户材料库数据库连接
  public <T> void closeUserDBConnection(String importType) {
    // importType is matched against the Chinese labels for quota library and material library; any
    // other value, or a missing manager, closes nothing.
    if (manager != null && "定额库".equals(importType)) {
      manager.close("USERQUOTA");
    } else if (manager != null && "材料库".equals(importType)) {
      manager.close("USERMATERIAL");
    }
  }

  // 更新数据连接
  public <T> void upDateConnectionMap(Class<T> type) {
    @SuppressWarnings("unchecked")
    T impl = (T) serviceMap.get(type);
    // Drops the user database connection and loads it again under the same key, so later lookups
    // by that key get the fresh connection; only the quota and material implementations have a
    // user database here.
    if (impl instanceof QuotaOperator) {
      manager.removeConnection("USERQUOTA");
      manager.loadDBConnection(("USERQUOTA"));
    } else if (impl instanceof MaterialServiceImpl) {
      manager.removeConnection("USERMATERIAL");
      manager.loadDBConnection(("USERMATERIAL"));
    }
  }
}
