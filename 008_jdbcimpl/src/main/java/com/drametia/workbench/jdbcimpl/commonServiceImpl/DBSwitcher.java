/*
 * Picks a database key from call arguments: NONE always gives "", and QUOTA and LISTING read
 * args[0], so an empty array throws.
 */
package com.drametia.workbench.jdbcimpl.commonServiceImpl;

public enum DBSwitcher {
    NONE{
        @Override
        public String getDBKey(Object[] args) {
            return "";
        }
    },
    QUOTA {
        @Override
        public String getDBKey(Object[] args) {
            // A non-String gives null, and "User" in any case becomes "USERQUOTA".
            Object obj = args[0];
            if(!(obj instanceof String))
                return null;
            String dbKey = (String)obj;
            if("User".equalsIgnoreCase(dbKey))
                dbKey = "USERQUOTA";
            return dbKey;
        }
    },
    LISTING{
        @Override
        public String getDBKey(Object[] args) {
            Object obj = args[0];
            if(!(obj instanceof String))
                return "LISTING08";
            return (String)obj;
        }
    };

    public abstract String getDBKey(Object[] args);
}
