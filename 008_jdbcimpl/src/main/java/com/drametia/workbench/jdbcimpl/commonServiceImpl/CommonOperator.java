/*
 * Runs SQL through a commons-dbutils QueryRunner on one JDBC connection, which setConnection must
 * supply before any call, since every method and both inner classes share that field. Reads return
 * scalars, beans, bean lists, single-column lists or two-column pairs; most of them log or print
 * an SQLException and return a fallback. Writes turn auto-commit off, commit on success, and roll
 * back and rethrow on failure, so the connection stays in manual-commit mode afterwards.
 * PageQueryRunner adds limit and offset to a stored SELECT and pairs its rows with a count query,
 * and BatchExecutor queues statements for one transaction.
 */
package com.drametia.workbench.jdbcimpl.commonServiceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.support.log.HyLogUtil;
import com.drametia.support.tuple.Tuple;
import com.drametia.support.tuple.Tuples;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.dbutils.DbUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.dbutils.handlers.BeanHandler;
import org.apache.commons.dbutils.handlers.BeanListHandler;
import org.apache.commons.dbutils.handlers.ScalarHandler;

public class CommonOperator implements IConnectionOperator{
    protected java.sql.Connection connection;
    /**
     * The connection is passed on every call, so the runner never opens or closes it.
     */
    protected QueryRunner runner = new QueryRunner();

    public void setConnection(Connection connection){
        this.connection = connection;
    }



    /**
     * Reaches the enclosing operator's connection through CommonOperator.this and is built only by
     * buildPageQuery.
     */
    public class PageQueryRunner{
        private Class<?> type;
        /**
         * Appended to searchSql, so that SQL must accept a trailing LIMIT clause and its own
         * placeholders come before the two added here.
         */
        private final String pagination = " limit ? offset ?";

        private String searchSql;
        private String countSql;



        private PageQueryRunner(Class<?> type, String searchSql, String countSql){
            this.type = type;
            this.searchSql = searchSql;
            this.countSql = countSql;
        }

        public IResponseDataNPage query(IRequestPage page, Object... params){
            return query(type,page,params);
        }


        /**
         * The search gets params plus limit and offset, but the count gets the original params
         * only, because countSql has no pagination placeholders. An SQLException from count is
         * printed and gives null; queryList swallows its own errors and may pass a null list on.
         */
        private <T> IResponseDataNPage query(Class<T> type, IRequestPage page,Object... params){
            IResponseDataNPage dataNPage = null;
            try {
                List<T> models = CommonOperator.this.queryList(type,searchSql + pagination,transParams(page,params));
                int totalCount = CommonOperator.this.count(countSql,params);
                // Uses the builder from com.drametia.mole.query, not the one in this package.
                dataNPage = com.drametia.mole.query.ResponseDataNPageBuilder.buildResponseDataNPage(page,models,totalCount);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            return dataNPage;
        }

        /**
         * Limit goes before offset, matching " limit ? offset ?": params {"a"} with page size 10
         * and current page 3 give {"a", 10, 20}.
         */
        private Object[] transParams(IRequestPage page,Object... params) {
            if(params == null){
                return new Object[]{getLimit(page),getOffset(page)};
            }else{
                int origLength = params.length;
                Object[] newParams = new Object[origLength + 2];
                for(int i =0 ;i < origLength;i++)
                    newParams[i] = params[i];
                newParams[origLength] = getLimit(page);
                newParams[origLength + 1] = getOffset(page);
                return newParams;
            }
        }


    }



    public class BatchExecutor{
        private Tuples<String,Object[]> tuples = Tuples.create();

        private BatchExecutor(){

        }

        public void add(String sql, Object... params){
            tuples.add(sql,params);
        }

        /**
         * Statements run in the order they were added and commit once at the end, and either
         * exception rolls back all of them. The queue is never cleared, so a second execute
         * replays every statement.
         */
        public void execute() throws SQLException {
                CommonOperator.this.connection.setAutoCommit(false);
              try {
                  Iterator<Tuple<String,Object[]>> iterator = tuples.iterator();
                  while (iterator.hasNext()) {
                      Tuple<String, Object[]> tuple = iterator.next();
                      CommonOperator.this.runner.update(CommonOperator.this.connection, tuple.left(), tuple.right());
                  }
                  CommonOperator.this.connection.commit();
              } catch (SQLException e) {
                  CommonOperator.this.connection.rollback();
                  throw e;
              }catch (RemoteBusinessException e) {
                  CommonOperator.this.connection.rollback();
                  throw e;
              }
        }

    }


    /**
     * Reads column 1 of the first row: a Long 42 gives 42, and no row or a non-numeric value gives
     * 0. SQLExceptions propagate, unlike in queryNumber.
     */
    public int count(String sql,Object... params) throws SQLException {
        ResultSetHandler<Object> rsh = new ScalarHandler<Object>(1);
        Object result = runner.query(connection,sql,rsh,params);
        if(result instanceof Number){
            return ((Number) result).intValue();
        }
        return 0;
    }

    /**
     * Logs an SQLException and returns 0, so a failure looks the same as a zero result.
     */
    public int queryNumber(String sql,Object... params) {
        ResultSetHandler<Object> rsh = new ScalarHandler<Object>(1);
        Object result = null;
        try {
            result = runner.query(connection,sql,rsh,params);
        } catch (SQLException e) {
            HyLogUtil.logError("未正确连接数据库，请确保数据或者文件的正常！");
        }
        if(result instanceof Number){
            return ((Number) result).intValue();
        }
        return 0;
    }

    /**
     * Only a String value is returned; any other type, no row or an SQLException gives "".
     */
    public String queryStringr(String sql,Object... params) {
        ResultSetHandler<Object> rsh = new ScalarHandler<Object>(1);
        Object result = null;
        try {
            result = runner.query(connection,sql,rsh,params);
        } catch (SQLException e) {
            System.out.println(e.getLocalizedMessage());
        }
        if(result instanceof String){
            return (String) result;
        }
        return "";
    }

    /**
     * Keeps column 1 only where the value is an instance of type, so nulls and values of another
     * type, such as a Long column read as Integer, are dropped. On SQLException the rows gathered
     * so far are returned.
     */
    public <T> List<T> querySimpleTypeList(Class<T> type,String sql,Object... params) {
        List<T> list = new ArrayList<T>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {

            st = connection.prepareStatement(sql);

            int index = 1;
            for (Object param : params) {
                st.setObject(index++, param);
            }

            rs = st.executeQuery();
            while (rs.next()) {
                Object object = rs.getObject(1);
                if(type.isInstance(object)) {
                    list.add((T)object);
                }
            }

            return list;
        } catch (SQLException e) {
            e.printStackTrace();
            return list;
        } finally {
            DbUtils.closeQuietly(st);
            DbUtils.closeQuietly(rs);
        }

    }

    /**
     * Unchecked casts: a wrong T or E fails only where the caller uses the values.
     */
    public <T,E> Tuples queryTuples(String sql,Object... params) {
        Tuples<T,E> tuples = new Tuples<T,E>();
        PreparedStatement st = null;
        ResultSet rs = null;
        try {

            st = connection.prepareStatement(sql);

            int index = 1;
            for (Object param : params) {
                st.setObject(index++, param);
            }

            rs = st.executeQuery();
            while (rs.next()) {
                tuples.add((T)rs.getObject(1),(E)rs.getObject(2));
            }

            return tuples;
        } catch (SQLException e) {
            e.printStackTrace();
            return tuples;
        } finally {
            DbUtils.closeQuietly(st);
            DbUtils.closeQuietly(rs);
        }

    }




    /**
     * A null page gives -1, no limit (H2 1.4.200 returns no row for limit 0).
     */
    protected int getLimit(IRequestPage page) {
        int maxResults = -1;
        if (page != null) {
            maxResults = page.getPageSize();
        }

        return maxResults;
    }

    /**
     * Turns a 1-based page into a row offset: page 3 of size 10 gives 20, and a null page gives 0.
     */
    protected int getOffset(IRequestPage page) {
        int firstResult = 0;
        if (page != null) {
            firstResult = (page.getCurrentPage() - 1) * page.getPageSize();
        }
        if (firstResult < 0) {
            firstResult = 1;
        }
        return firstResult;
    }

    /**
     * Both no row and a logged SQLException return null.
     */
    public <T> T query(Class<T> type,String sql, Object... params) {
        T ret = null;
        try {
            ret = runner.query(connection,sql,getBeanHandler(type),params);
        } catch (SQLException e) {
            HyLogUtil.logError("未正确连接数据库，请确保数据或者文件的正常："+e.getMessage());
        }
        return ret;
    }

    /**
     * No rows give an empty list, but a logged SQLException returns null.
     */
    public  <T> List<T> queryList(Class<T> type,String sql, Object... params) {
        List<T> ret = null;
        try {
            ret = runner.query(connection,sql,getListHandler(type),params);
        } catch (SQLException e) {
            HyLogUtil.logError("未正确连接数据库，请确保数据或者文件的正常："+e.getMessage());
        }
        return ret;
    }


    /**
     * Subclasses can override both factories to change how rows become beans for query, queryList
     * and paged queries.
     */
    protected <T> ResultSetHandler<T> getBeanHandler(Class<T> type){
        return new BeanHandler<>(type);
    }


    protected <T> ResultSetHandler<List<T>> getListHandler(Class<T> type){
        return new BeanListHandler<>(type);
    }

    public <T> PageQueryRunner buildPageQuery(Class<T> type,String searchSql, String countSql){
        return new PageQueryRunner(type,searchSql,countSql);
    }







    /**
     * Runs one statement in its own transaction and returns the affected row count.
     */
    public int update(String sql,Object... params) throws SQLException {
        int result = 0;
        if(connection != null){
            connection.setAutoCommit(false);
        }
        try {
            result = runner.update(connection, sql, params);
            connection.commit();
        }catch (SQLException e) {
            HyLogUtil.logError("未正确连接数据库，请确保数据或者文件的正常："+e.getMessage());
            if(connection != null){
                connection.rollback();
            }
            throw e;
        }catch (RemoteBusinessException e) {
            connection.rollback();
            throw e;
        }
        return result;
    }

    /**
     * The same params array goes to every statement, so each one needs the same placeholders; all
     * of them commit together or all roll back.
     */
    public void batchUpdate(String[] sqls, Object... params) throws SQLException {
        connection.setAutoCommit(false);
        try {
            for (String sql : sqls) {
                runner.update(connection, sql, params);
            }
            connection.commit();

        }catch (SQLException e) {
            HyLogUtil.logError("未正确连接数据库，请确保数据或者文件的正常："+e.getMessage());
            connection.rollback();
            throw e;
        }catch (RemoteBusinessException e) {
            connection.rollback();
            throw e;
        }
    }

    public BatchExecutor batchExecutor(){
        return new BatchExecutor();
    }


    /**
     * The base operator always reports NONE.
     */
    public DBSwitcher getSwithcer(){
        return DBSwitcher.NONE;
    }


    public String queryString(String sql,Object... params) {
        ResultSetHandler<Object> rsh = new ScalarHandler<Object>(1);
        Object result = null;
        try {
            result = runner.query(connection,sql,rsh,params);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(result instanceof String){
            return (String) result;
        }
        return "";
    }

}
