package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.service.inf.IQuotaReplaceService;
import com.drametia.atom.systemparam.SystemPathInfo;
import com.drametia.atom.transfer.listing.model.FalleffectReplaceModel;
import com.drametia.atom.transfer.listing.model.QuotaReplaceModel;
import com.drametia.atom.transfer.listing.model.SectionReplaceModel;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.service.ConnectionManager;

import java.io.File;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every public call first connects to the scheme's H2 file, which replaces the inherited
 * connection, and then queries through it. So each query runs against whichever scheme was
 * connected last.
 */
public class QuotaReplaceServiceImpl extends CommonOperator implements IQuotaReplaceService {
    private static final String h2subfix = ".h2.db";
    private static final String QUERY_QUOTA_SQL = "SELECT QNO as qno,NQNO as nqno,REMARK as remark,SPEC as spec,NSPEC as nspec,COEF as coef FROM QUOTA WHERE QNO = ? AND SPEC = ?";
    private static final String QUERY_DESC = "SELECT CONTENT FROM DESC";
    private static final String QUERY_SECTION = "SELECT ID as id,SPEC as spec,CHAPTER as chapter,NCHAPTER as nchapter FROM SECTION";
    private static final String QUERY_FALLEFFECT = "SELECT ID as id,OPTION as option,NOPTION as noption,REMARK as remark FROM FALLEFFECT";
    private static final String SAVE_QUOTA = "INSERT INTO QUOTA (QNO , NQNO , SPEC , NSPEC , REMARK, COEF) VALUES (?,?,?,?,?,?)";
    private static final String SAVE_DESC = "INSERT INTO DESC(CONTENT) VALUES(?)";
    
    /**
     * Only files found to exist are cached. A key whose file is missing is looked up again on
     * every call.
     */
    private Map<String,File> dbKeyMap = new HashMap<String,File>();
    private ConnectionManager manager = new ConnectionManager();
    
    /**
     * Returns false for an empty key, a missing file, or a null connection from the manager.
     */
    private boolean connect(String dbkey, boolean writeable) {
        File dbFile = dbKeyMap.get(dbkey);
        if (dbFile == null) {
            dbFile = getDBFile(dbkey);
            if (dbFile != null) {
                dbKeyMap.put(dbkey, dbFile);
            }
        }
        if (dbFile == null) {
            return false;
        }
        connection = manager.getUrlConnection(dbkey, dbFile, writeable);
        if (connection != null) {
            return true;
        }
        return false;
    }

    
    private File getDBFile(String dbkey) {
        if (StringUtil.isStringEmptyOrNull(dbkey)) {
            return null;
        } 
        String dbPath = getDBpath(dbkey);
        File db = new File(dbPath);
        if (db.exists()) {
            return db;
        }
        return null;
    }

    /**
     * The key is appended straight to the folder string with no separator added. For example,
     * "系统方案/废弃定额转换" becomes the system folder plus "系统方案/废弃定额转换.h2.db". Keys with any other prefix
     * resolve under the user folder.
     */
    private String getDBpath(String dbKey) {
        if (dbKey.startsWith("系统方案")) {
            return new StringBuilder(String.valueOf(SystemPathInfo.getQuotaReplaceSchemeFolder())).append(dbKey).append(h2subfix).toString();
        }
        return new StringBuilder(String.valueOf(SystemPathInfo.getUserQuotaReplaceSchemeFolder())).append(dbKey).append(h2subfix).toString();
    }

    @Override
    public List<QuotaReplaceModel> findReplaceModel(String qno, String spec,String scheme,boolean isSys) {
        // Returns null, not an empty list, when qno or spec is empty or the scheme cannot be
        // opened.
        if (StringUtil.hasEmpty(new String[]{qno, spec})) {
            return null;
        }
        // System schemes open read-only and user schemes open writeable.
        if (!checkNconnect(scheme, !isSys)) {
            return null;
        }
        List<QuotaReplaceModel> result = queryList(QuotaReplaceModel.class, QUERY_QUOTA_SQL, qno,spec);
        if (scheme.indexOf("17") < 0) {
         // 17 或 2017 方案中替换要保留原文,否则都要解密
            decryptNqno(result, qno);
        }
        return result;
    }

    
    @Override
    public List<QuotaReplaceModel> findDeprecatedlQuotaReplaceModel(String qno, String spec) {
        return findReplaceModel(qno, spec, "系统方案/废弃定额转换",true);
    }

    /**
     * qno is the AES key for NQNO. A null nqno becomes the text "null" through String.valueOf.
     */
    private void decryptNqno(List<QuotaReplaceModel> quotaReplaceModels,String qno) {
        if (CollectionUtil.isEmpty(quotaReplaceModels)) {
            return;
        }
        for (QuotaReplaceModel model : quotaReplaceModels) {
            String encryptNqno = String.valueOf(model.getNqno());
            String tempNqno  = encryptNqno;
            try {
                // qno is never empty here, because findReplaceModel rejects empty values earlier.
                encryptNqno = StringUtil.isStringEmptyOrNull(qno)?tempNqno:AESUtils.decrypt(encryptNqno, qno);
            }catch (Exception e)
            {
                // If decryption fails for any reason, the stored text is kept unchanged.
                encryptNqno = tempNqno;
            }
            
            model.setNqno(encryptNqno);
        }
    }

    @Override
    public String getSchemeDesc(String scheme,boolean isSys) {
        if (!checkNconnect(scheme, !isSys)) {
            return null;
        }
        String result = queryStringr(QUERY_DESC);
        return result;
    }

    @Override
    public List<FalleffectReplaceModel> findFalleffectReplaceModel(String scheme,boolean isSys) {
        if (!checkNconnect(scheme, !isSys)) {
            return null;
        }
        return queryList(FalleffectReplaceModel.class, QUERY_FALLEFFECT);
    }

    @Override
    public List<SectionReplaceModel> findSectionReplaceModel(String scheme,boolean isSys) {
        if (!checkNconnect(scheme, !isSys)) {
            return null;
        }
        return queryList(SectionReplaceModel.class, QUERY_SECTION);
    }

    @Override
    public void closeAllConnect() {
        manager.closeAll();
    }

    @Override
    public void close(String dbKey) {
        manager.close(dbKey);
    }

    private boolean checkNconnect(String scheme, boolean writeable) {
        if (StringUtil.isStringEmptyOrNull(scheme)) {
            return false;
        }
        return connect(scheme, writeable);
    }

    /**
     * Returns false for an empty list, a failed connection or an SQL error. All rows are sent as
     * one batch.
     */
    @Override
    public boolean saveQuotaReplaceModels(String scheme, List<QuotaReplaceModel> quotaReplaceModels) {
        if (CollectionUtil.isEmpty(quotaReplaceModels)) {
            return false;
        }
        if (!checkNconnect(scheme, true)) {
            return false;
        }
        BatchExecutor batchExecutor = batchExecutor();
        return batchUpdateQuota(batchExecutor,quotaReplaceModels);

    }

    @Override
    public boolean saveDesc(String scheme, String desc) {
        if (!checkNconnect(scheme, true)) {
            return false;
        }
        try
        {
            int result = update(SAVE_DESC,desc);
            // Succeeds only when exactly one row was inserted.
            if (result == 1) {
                return true;
            }
        }catch(SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean batchUpdateQuota(BatchExecutor batchExecutor, List<QuotaReplaceModel> quotaReplaceModels) {
        for (QuotaReplaceModel model : quotaReplaceModels) {
            // Nulls must be filled before the row is added, because the batch binds the values as
            // they are at this point.
            fixModelData(model);
            batchExecutor.add(SAVE_QUOTA, model.getQno(),model.getNqno(),model.getSpec(),model.getNspec(),model.getRemark(),model.getCoef());
        }
        try {
            batchExecutor.execute();
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null QNO, NQNO, SPEC and NSPEC become "" and a null coef becomes 1.0. REMARK is left as it
     * is and may stay null.
     */
    private void fixModelData(QuotaReplaceModel model) {
        if (model.getQno() == null) {
            model.setQno("");
        }
        if (model.getNqno() == null) {
            model.setNqno("");
        }
        if (model.getSpec() == null) {
            model.setSpec("");
        }
        if (model.getNspec() == null) {
            model.setNspec("");
        }
        if (model.getCoef() == null) {
            model.setCoef(1.0);
        }
        
    }
    
    
}
