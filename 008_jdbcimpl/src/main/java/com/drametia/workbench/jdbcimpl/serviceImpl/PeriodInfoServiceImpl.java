/*
 * Stores and reads per-material prices and a single report-period header in embedded db4o files
 * under the month file directory. Every operation except openReadOnlyDB gets its container from
 * openDB4OFile, which keeps one open ObjectContainer per file name in connectPool and reuses it
 * across calls until closeDB4OFile or closeAllDB closes it. Prices are kept as strings, either
 * plain numbers or values encoded with the record's own encryptType and key. The decryptPrice
 * family turns these back into numbers on copies of the stored records. When the file is missing,
 * methods return silently or return null rather than throwing.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.db4o.Db4oEmbedded;
import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;
import com.db4o.config.EmbeddedConfiguration;
import com.db4o.ext.DatabaseClosedException;
import com.db4o.ext.DatabaseReadOnlyException;
import com.db4o.query.Predicate;
import com.db4o.query.Query;
import com.db4o.reflect.jdk.JdkReflector;
import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.transfer.listing.model.PeriodInfo;
import com.drametia.atom.transfer.listing.model.ReportPeriod;
import com.drametia.atom.transfer.listing.model.ReportPeriodDataModel;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.sec.aes.cipher.Base64Utils;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.extend.constants.WorkbenchSystemPathInfo;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.crypto.IllegalBlockSizeException;

public class PeriodInfoServiceImpl {

	/**
	 * Shared by every method and keyed by the file name callers pass in. Entries are added only by
	 * openDB4OFile and removed only by closeDB4OFile or closeAllDB, so a container stays open
	 * between calls.
	 */
	private static Map<String, ObjectContainer> connectPool = new HashMap<String, ObjectContainer>();

	/**
	 * 保存
	 * 
	 * @param code
	 * @param fileName
	 * @param newPrice
	 */
	public static void saveOrCreateMaterialMarketPrice(String code, String fileName, double newPrice) {
		// A null or blank code does nothing, and no file is opened.
		if (code == null || "".equals(code.trim())) {
			return;
		}
		ObjectContainer db = openDB4OFile(fileName);
		if (db == null) {
			return;
		}
		Query query = db.query();
		query.constrain(PeriodInfo.class);
		// Matches the code exactly as given, without trimming, so " A1" and "A1" are different
		// records.
		query.descend("materialCode").constrain(code).equal();
		ObjectSet<PeriodInfo> resultSet = query.execute();
		// A new record is used when nothing matches. When several records share the code, only the
		// first one is updated.
		PeriodInfo periodInfo = new PeriodInfo();
		if (resultSet != null && resultSet.size() > 0) {
			periodInfo = resultSet.get(0);
		}
		try {
			periodInfo.setMaterialCode(code);
			// 根据key进行加密
			String key = periodInfo.getKey();
			// Only the market price is rewritten, using the record's existing key and encryptType.
			// A record without a key, which includes every new one, gets the plain number, so 12.5
			// is stored as "12.5".
			if (StringUtil.isStringEmptyOrNull(key)) {
				periodInfo.setPriceStr(String.valueOf(newPrice));
			} else {
				periodInfo.setPriceStr(encryptPrice(code, key, newPrice, periodInfo.getEncryptType()));
			}
			periodInfo.setSource(null);
			// store updates the record in place when it came from the query and inserts it
			// otherwise. commit makes the change durable before the method returns.
			db.store(periodInfo);
			db.commit();
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("保存出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("保存出错。");
		}
	}

	/**
	 * 保存
	 * 
	 * @param code
	 * @param fileName
	 * @param newPrice
	 */
	public static void saveOrCreateMaterialBeforTaxPrice(String code, String fileName, double newPrice) {
		if (code == null || "".equals(code.trim())) {
			return;
		}
		ObjectContainer db = openDB4OFile(fileName);
		if (db == null) {
			return;
		}
		Query query = db.query();
		query.constrain(PeriodInfo.class);
		query.descend("materialCode").constrain(code).equal();
		ObjectSet<PeriodInfo> resultSet = query.execute();
		PeriodInfo periodInfo = new PeriodInfo();
		if (resultSet != null && resultSet.size() > 0) {
			periodInfo = resultSet.get(0);
		}
		try {
			periodInfo.setMaterialCode(code);
			// 根据key进行加密
			String key = periodInfo.getKey();
			// Same flow as the market-price save, but only the before-tax price is written, using
			// the existing key.
			if (StringUtil.isStringEmptyOrNull(key)) {
				periodInfo.setBeforeTaxPrice(String.valueOf(newPrice));
			} else {
				periodInfo.setBeforeTaxPrice(encryptPrice(code, key, newPrice, periodInfo.getEncryptType()));
			}
			periodInfo.setSource(null);
			db.store(periodInfo);
			db.commit();
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("保存出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("保存出错。");
		}
	}

	/**
	 * 保存
	 * 
	 * @param code
	 * @param fileName
	 * @param newPrice
	 * @param newBeforeTaxPrice
	 */
	public static void saveOrCreateMaterialMarketPrice(String code, String fileName, double newPrice,
			double newBeforeTaxPrice) {
		// Delegates with needSearch false, so encryptType 1, the Base64Utils branch, is used.
		saveOrCreateMaterialMarketPrice(code, fileName, newPrice, newBeforeTaxPrice, false);
	}

	/**
	 * 保存
	 * 
	 * @param code
	 * @param fileName
	 * @param newPrice
	 * @param newBeforeTaxPrice
	 * @param needSearch
	 *            是否需要查询主参数中的加密算法
	 */
	public static void saveOrCreateMaterialMarketPrice(String code, String fileName, double newPrice,
			double newBeforeTaxPrice, boolean needSearch) {
		if (code == null || "".equals(code.trim())) {
			return;
		}
		ObjectContainer db = openDB4OFile(fileName);
		if (db == null) {
			return;
		}
		Query query = db.query();
		query.constrain(PeriodInfo.class);
		query.descend("materialCode").constrain(code).equal();
		ObjectSet<PeriodInfo> resultSet = query.execute();
		PeriodInfo periodInfo = new PeriodInfo();
		if (resultSet != null && resultSet.size() > 0) {
			periodInfo = resultSet.get(0);
		}
		try {
			periodInfo.setMaterialCode(code);
			// 生成新key并加密
			int encryptType = 1;
			// With needSearch set, the scheme comes from the file's ReportPeriod header, read
			// through queryReportPeriodInfo on the same pooled container.
			if (needSearch) {
				// 需要查询加密算法
				ReportPeriodDataModel reportPeriodInfo = queryReportPeriodInfo(fileName);
				encryptType = reportPeriodInfo.getEncryptType();
			}
			Random random = new SecureRandom();
			// The key is one random digit followed by 'a'. For example, nextInt returning 7 gives
			// "7a", and for AES it is appended to the code, so code A1 encrypts with A17a.
			String key = random.nextInt(10) + "a";

			// Both values are stored on the record because decryptPrice needs them to read the
			// prices back.
			periodInfo.setEncryptType(encryptType);
			periodInfo.setKey(key);
			periodInfo.setPriceStr(encryptPrice(code, key, newPrice, encryptType));
			periodInfo.setBeforeTaxPrice(encryptPrice(code, key, newBeforeTaxPrice, encryptType));

			periodInfo.setSource(null);
			db.store(periodInfo);
			db.commit();
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("保存出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("保存出错。");
		}
	}

	/**
	 * Returns the literal "0" instead of an encoded value for an empty code, a zero price, any
	 * encoding failure or an empty result. getAllZeroCode relies on zero being stored as this
	 * plain text.
	 */
	private static String encryptPrice(String code, String key, double price, int encryptType) {
		if (StringUtil.isStringEmptyOrNull(code) || NumberUtil.doubleIsZero(price)) {
			return "0";
		}
		String result = null;
		try {
			// Type 1 goes through Base64Utils.encodeStr. Every other type uses AESUtils with code
			// plus key as the password, so code A1 with key 3a gives A13a.
			switch (encryptType) {
			case 1:
				result = Base64Utils.encodeStr(String.valueOf(price));
				break;
			default:
				result = AESUtils.encrypt(String.valueOf(price), code + key);
				break;
			}
		} catch (Exception e) {
			return "0";
		}

		if (StringUtil.isStringEmptyOrNull(result)) {
			return "0";
		}
		return result;
	}

	/**
	 * 保存主参数信息
	 */
	public static void saveReportPriod(ReportPeriodDataModel model, String fileName) {
		// The name must be non-blank even though only monCode and remark are copied from the
		// model.
		if (model == null || model.getName() == null || "".equals(model.getName().trim())) {
			return;
		}

		ObjectContainer db = openDB4OFile(fileName);
		if (db == null) {
			return;
		}

		Query query = db.query();
		query.constrain(ReportPeriod.class);
		// Only the first ReportPeriod found is updated; if the file has none, a new one is
		// inserted.
		List<ReportPeriod> list = query.execute();

		query = db.query();
		query.constrain(PeriodInfo.class);
		List<PeriodInfo> preiodInfos = query.execute();

		ReportPeriod repriod = new ReportPeriod();

		if (list != null && !list.isEmpty()) {
			repriod = list.get(0);
		}
		// The header's list is rebuilt from every PeriodInfo currently in the file, skipping
		// nulls, and replaces whatever it held before.
		List<PeriodInfo> newPreiodInfos = new ArrayList<PeriodInfo>();
		for (PeriodInfo periodInfo : preiodInfos) {
			if (periodInfo == null) {
				continue;
			}
			newPreiodInfos.add(periodInfo);
		}
		repriod.setMonCode(model.getMonCode());
		repriod.setRemark(model.getRemark());
		repriod.setPreiodInfos(newPreiodInfos);

		try {
			db.store(repriod);
			db.commit();
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("保存出错。");
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("保存出错。");
		}
	}

	/**
	 * 检查记录是否存在
	 * 
	 * @param code
	 * @param fileName
	 * @return
	 */
	public static boolean isAlreadyIn(String code, String fileName) {
		try {
			// Unlike the save methods, a blank code is an error here rather than a no-op.
			if (code == null || "".equals(code.trim())) {
				throw new RemoteBusinessException("材料编码为空。");
			}
			ObjectContainer db = openDB4OFile(fileName);
			// A missing file counts as not found.
			if (db == null) {
				return false;
			}
			Query query = db.query();
			query.constrain(PeriodInfo.class);
			query.descend("materialCode").constrain(code).equal();
			ObjectSet<PeriodInfo> resultSet = query.execute();
			if (resultSet != null && resultSet.size() > 0) {
				return true;
			}
			return false;
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("查找出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("查找出错。");
		}
	}

	/**
	 * 查询已存在的编码，不进行价格解析
	 */
	public static Map<String, PeriodInfo> getAllExitCode(final List<String> codeList, String fileName) {
		Map<String, PeriodInfo> result = new HashMap<String, PeriodInfo>();
		try {
			ObjectContainer db = openDB4OFile(fileName);
			if (db == null) {
				// Returns null, not an empty map, both when the file is missing and when nothing
				// matches, so callers must check for null.
				return null;
			}
			ObjectSet<PeriodInfo> resultSet = db.query(new Predicate<PeriodInfo>() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(PeriodInfo periodInfo) {
					boolean isMatch = true;
					// A null or empty codeList matches every record. Otherwise the stored code
					// must equal a list entry exactly, without trimming.
					if (codeList != null && !codeList.isEmpty()) {
						isMatch = codeList.contains(periodInfo.getMaterialCode());
					}
					return isMatch;
				}
			});
			if (resultSet != null && resultSet.size() > 0) {
				for (PeriodInfo periodInfo : resultSet) {
					if (periodInfo == null || periodInfo.getMaterialCode() == null
							|| periodInfo.getMaterialCode().trim().equals("")) {
						continue;
					}
					// Keys are trimmed, so stored codes that differ only by spaces collapse to one
					// entry, and the one seen last wins. Values are the stored objects with their
					// prices still encoded.
					result.put(periodInfo.getMaterialCode().trim(), periodInfo);
				}
				// The container is closed and removed from the pool only on this path; the paths
				// that return null leave it open.
				closeDB4OFile(fileName);
				return result;
			}
			return null;
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("查找出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("查找出错。");
		}
	}

	/**
	 * 查询已存在的编码并返回价格含税、未含税，以解析后的数据+0的数据
	 */
	public static Map<String, PeriodInfo> getAllExitCode(final List<String> codeList, String fileName,
			IRequestPage request) {
		Map<String, PeriodInfo> result = new HashMap<String, PeriodInfo>();
		try {
			ObjectContainer db = openDB4OFile(fileName);
			if (db == null) {
				return null;
			}
			ObjectSet<PeriodInfo> resultSet = db.query(new Predicate<PeriodInfo>() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(PeriodInfo periodInfo) {
					boolean isMatch = true;
					if (codeList != null && !codeList.isEmpty()) {
						isMatch = codeList.contains(periodInfo.getMaterialCode());
					}
					return isMatch;
				}
			});
			if (resultSet != null && resultSet.size() > 0) {
				for (PeriodInfo periodInfo : resultSet) {
					if (periodInfo == null || periodInfo.getMaterialCode() == null
							|| periodInfo.getMaterialCode().trim().equals("")) {
						continue;
					}
					// Each value comes from decryptPrice: a decrypted clone, or the stored object
					// itself when the record has no key.
					result.put(periodInfo.getMaterialCode().trim(), decryptPrice(periodInfo));
				}
				closeDB4OFile(fileName);
				return result;
			}
			return null;
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("查找出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("查找出错。");
		} catch (CloneNotSupportedException e) {
			throw new RemoteBusinessException("查找出错。");
		}
	}

	/**
	 * 拉取材料价格为0，含税或没含税价格为0
	 * 
	 * @param fileName
	 * @return
	 */
	public static Map<String, PeriodInfo> getAllZeroCode(String fileName) {
		Map<String, PeriodInfo> result = new HashMap<String, PeriodInfo>();
		try {
			ObjectContainer db = openDB4OFile(fileName);
			if (db == null) {
				return null;
			}
			ObjectSet<PeriodInfo> resultSet = db.query(new Predicate<PeriodInfo>() {
				private static final long serialVersionUID = 1L;

				@Override
				public boolean match(PeriodInfo periodInfo) {
					boolean isMatch = true;
					// Compares the stored text, which also catches encoded records, because
					// encryptPrice writes a zero price as the literal "0" and a keyless save of
					// 0.0 writes "0.0".
					isMatch = StringUtil.isStringEmptyOrNull(periodInfo.getPriceStr())
							|| StringUtil.isStringEmptyOrNull(periodInfo.getBeforeTaxPrice())
							|| periodInfo.getPriceStr().trim().equals("0")
							|| periodInfo.getPriceStr().trim().equals("0.0")
							|| periodInfo.getBeforeTaxPrice().trim().equals("0")
							|| periodInfo.getBeforeTaxPrice().trim().equals("0.0");
					return isMatch;
				}
			});
			if (resultSet != null && resultSet.size() > 0) {
				for (PeriodInfo periodInfo : resultSet) {
					if (periodInfo == null || periodInfo.getMaterialCode() == null
							|| periodInfo.getMaterialCode().trim().equals("")) {
						continue;
					}
					result.put(periodInfo.getMaterialCode().trim(), periodInfo);
				}
				// Values are the raw stored records, and the container stays open in the pool.
				return result;
			}
			return null;
		} catch (DatabaseReadOnlyException e) {
			throw new RemoteBusinessException("查找出错。");
		} catch (DatabaseClosedException e) {
			throw new RemoteBusinessException("查找出错。");
		}
	}

	/**
	 * 删除材料市场价
	 * 
	 * @param code
	 * @param fileName
	 */
	public static void removeMaterialMarketPrice(String code, String fileName) {
		if (code == null || "".equals(code.trim())) {
			return;
		}
		ObjectContainer db = openDB4OFile(fileName);
		if (db == null) {
			return;
		}
		Query query = db.query();
		query.constrain(PeriodInfo.class);
		// Here the code is trimmed before matching, unlike in the save and query methods, and only
		// the first matching record is deleted.
		query.descend("materialCode").constrain(code.trim()).equal();
		ObjectSet<PeriodInfo> resultSet = query.execute();
		PeriodInfo periodInfo = new PeriodInfo();
		if (resultSet != null && resultSet.size() > 0) {
			periodInfo = resultSet.get(0);
			try {
				db.delete(periodInfo);
				db.commit();
			} catch (DatabaseReadOnlyException e) {
				throw new RemoteBusinessException("删除出错。");
			} catch (DatabaseClosedException e) {
				throw new RemoteBusinessException("删除出错。");
			}
		}
	}

	/**
	 * 加载单个市场价数据并解析
	 * 
	 * @param code
	 * @param fileName
	 * @return
	 */
	public static PeriodInfo queryMaterialMarketPrice(String code, String fileName) {
		// Returns a decrypted copy of the first record with this exact code, or null for a blank
		// code, a missing file or no match.
		if (code == null || "".equals(code.trim())) {
			return null;
		}
		PeriodInfo result = null;
		ObjectContainer db = openDB4OFile(fileName);
		if (db == null) {
			return null;
		}
		String mapCode = null;

		Query query = db.query();
		query.constrain(PeriodInfo.class);
		query.descend("materialCode").constrain(code).equal();
		ObjectSet<PeriodInfo> resultSet = query.execute();
		if (resultSet != null && resultSet.size() > 0) {
			try {
				// If reading the first element throws, result stays null and the method returns
				// null.
				result = resultSet.get(0);
			} catch (Exception e) {
			}
		}

		if (result != null) {
			// 根据key进行解密
			try {
				// If cloning fails, the stack trace is printed and the stored record is returned
				// without decryption, because the clone happens before any field is changed.
				result = decryptPrice(result);
				if (mapCode != null) {
					result = result.clone();
					result.setMaterialCode(mapCode);
				}
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Always clones, so the object the container tracks keeps its encoded strings.
	 */
	public static PeriodInfo decryptPrice(PeriodInfo result) throws CloneNotSupportedException {
		return decryptPrice(result, true);
	}

	/**
	 * 解析
	 * 
	 * @param result
	 * @return
	 * @throws CloneNotSupportedException
	 */
	private static PeriodInfo decryptPrice(PeriodInfo result, boolean needClone) throws CloneNotSupportedException {
		// A record without a key is treated as plain text and returned as it is, not cloned, even
		// when needClone is true.
		String key = result.getKey();
		if (StringUtil.isStringEmptyOrNull(key)) {
			return result;
		}
		if (needClone) {
			// Cloning before the prices are rewritten keeps the decrypted strings off the object
			// the container tracks.
			result = result.clone();
		}
		String priceStr = null;
		String befTaxPrice = null;

		// Each price is resolved on its own. Empty text becomes "0", text that already parses as a
		// number is kept as unencrypted, and anything else is decoded according to encryptType.
		if (StringUtil.isStringEmptyOrNull(result.getPriceStr())) {
			priceStr = "0";
		} else {
			if (NumberUtil.isDouble(result.getPriceStr())) {
				// 当未加密的时候直接返回
				priceStr = result.getPriceStr();
			} else {
				priceStr = decryptPriceByType(result);
			}

		}
		if (StringUtil.isStringEmptyOrNull(result.getBeforeTaxPrice())) {
			befTaxPrice = "0";
		} else {
			if (NumberUtil.isDouble(result.getBeforeTaxPrice())) {
				// 当未加密的时候直接返回
				befTaxPrice = result.getBeforeTaxPrice();
			} else {
				befTaxPrice = decryptBPriceByType(result);
			}

		}
		result.setPriceStr(priceStr);
		result.setBeforeTaxPrice(befTaxPrice);
		return result;
	}

	/**
	 * Decodes the before-tax price the same way decryptPriceByType decodes the market price. Type
	 * 1 is decoded with Base64Utils; other types are AES-decrypted with material code plus key,
	 * passing gb2312. Any failure falls back through setExceptionPrice.
	 */
	private static String decryptBPriceByType(PeriodInfo result) {
		String temp = result.getBeforeTaxPrice();
		int encryptType = result.getEncryptType();
		String befTaxPrice = null;
		try {
			switch (encryptType) {
			case 1:
				befTaxPrice = Base64Utils.decodeStr(result.getBeforeTaxPrice());
				break;
			default:
				befTaxPrice = AESUtils.decrypt(result.getBeforeTaxPrice(),
						result.getMaterialCode() + result.getKey(), "gb2312");
				break;
			}
		} catch (IllegalBlockSizeException e) {
			befTaxPrice = setExceptionPrice(temp);
		} catch (GeneralSecurityException e) {
			befTaxPrice = setExceptionPrice(temp);
		} catch (Exception e) {
			befTaxPrice = setExceptionPrice(temp);
		}
		return befTaxPrice;
	}

	/**
	 * The material code and key must be combined exactly as encryptPrice combined them, or AES
	 * decryption fails and the value falls back.
	 */
	private static String decryptPriceByType(PeriodInfo result) {
		String temp = result.getPriceStr();
		int encryptType = result.getEncryptType();
		String priceStr = null;
		try {
			switch (encryptType) {
			case 1:
				priceStr = Base64Utils.decodeStr(result.getPriceStr());
				break;
			default:
				priceStr = AESUtils.decrypt(result.getPriceStr(), result.getMaterialCode() + result.getKey(), "gb2312");
				break;
			}
		} catch (IllegalBlockSizeException e) {
			priceStr = setExceptionPrice(temp);
		} catch (GeneralSecurityException e) {
			priceStr = setExceptionPrice(temp);
		} catch (Exception e) {
			priceStr = setExceptionPrice(temp);
		}
		return priceStr;
	}

	/**
	 * Keeps the original text if it is numeric and returns "0" otherwise. Both callers only pass
	 * non-numeric text, so for them it always yields "0".
	 */
	private static String setExceptionPrice(String temp) {
		if (NumberUtil.isDouble(temp)) {
			return temp;
		} else {
			return "0";
		}
	}

	/**
	 * read monthCode
	 * 
	 * @param fileName
	 * @return
	 */
	public static String queryMonCode(String fileName) {
		// Returns monCode of the first ReportPeriod, or null when the file is missing or has no
		// header. The container stays open in the pool.
		String result = null;
		ObjectContainer db = null;
		db = openDB4OFile(fileName);
		if (db == null) {
			return null;
		}
		List<ReportPeriod> reportPeriods = db.query(new Predicate<ReportPeriod>() {
			public boolean match(ReportPeriod reportPeriod) {
				return true;
			}
		});
		if (reportPeriods != null && reportPeriods.size() > 0) {
			result = reportPeriods.get(0).getMonCode();
		}
		return result;
	}

	/**
	 * 读取主参数
	 * 
	 * @param fileName
	 * @return
	 */
	public static ReportPeriodDataModel queryReportPeriodInfo(String fileName) {
		ObjectContainer db = null;
		db = openDB4OFile(fileName);
		if (db == null) {
			return null;
		}
		List<ReportPeriod> reportPeriods = db.query(new Predicate<ReportPeriod>() {
			public boolean match(ReportPeriod reportPeriod) {
				return true;
			}
		});
		// Only the first header is used, and it is copied into a ReportPeriodDataModel so callers
		// never hold the stored object.
		if (reportPeriods != null && reportPeriods.size() > 0) {
			ReportPeriod reportPeriod = reportPeriods.get(0);
			return trans2ReportPerialModel(reportPeriod);
		}
		return null;
	}

	/**
	 * Copies six header fields; the period list is not carried over.
	 */
	private static ReportPeriodDataModel trans2ReportPerialModel(ReportPeriod reportPeriod) {
		ReportPeriodDataModel model = new ReportPeriodDataModel();
		model.setMonCode(reportPeriod.getMonCode());
		model.setRemark(reportPeriod.getRemark());
		model.setTimeStamp(reportPeriod.getTimeStamp());
		model.setArea(reportPeriod.getArea());
		model.setPeriodType(reportPeriod.getPeriodType());
		model.setEncryptType(reportPeriod.getEncryptType());
		return model;
	}

	/**
	 * 打开DB4O
	 * 
	 * @param fileName
	 * @return ObjectContainer
	 */
	public static ObjectContainer openDB4OFile(String fileName) {
		// Returns the cached container for this name if one exists, so repeated calls share one
		// open file. A name is cached only after a successful open.
		ObjectContainer db = connectPool.get(fileName);
		if (db == null) {
			try {
				// Here fileName is relative to the month file directory, whereas openReadOnlyDB
				// takes a full path.
				String fullName = WorkbenchSystemPathInfo.getMonthFilePath() + fileName;
				File file = new File(fullName);
				// A missing file gives null without creating the file, and every caller treats
				// this as no data.
				if (!file.exists()) {
					return null;
				}
				file = null;
				EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
				config.common().reflectWith(new JdkReflector(ReportPeriod.class.getClassLoader()));
				config.common().reflectWith(new JdkReflector(PeriodInfo.class.getClassLoader()));
				db = Db4oEmbedded.openFile(config, fullName);
				connectPool.put(fileName, db);
			} catch (Exception e) {
				// db is still null here unless openFile had already returned, so callers usually
				// see the same result as for a missing file.
				return db;
			}
		}
		return db;
	}

	/**
	 * 关闭DB4O
	 * 
	 * @param fileName
	 */
	public static void closeDB4OFile(String fileName) {
		// Removing the entry makes the next openDB4OFile reopen the file instead of returning a
		// closed container.
		ObjectContainer db = connectPool.get(fileName);
		if (db != null) {
			db.close();
			connectPool.remove(fileName);
		}
	}

	/**
	 * 关闭所有已打开的资料文件
	 */
	public static void closeAllDB() {
		if (connectPool.size() <= 0) {
			return;
		}
		for (Map.Entry<String, ObjectContainer> entry : connectPool.entrySet()) {
			if (entry.getValue() != null) {
				entry.getValue().close();
			}
		}
		// The pool is cleared after closing, so a closed container is never handed out again.
		connectPool.clear();
	}

	/**
	 * 打开只读的db4o文件
	 * 
	 * @param fileName
	 * @param depth
	 * @return
	 */
	public static ObjectContainer openReadOnlyDB(String fileName, int depth) {
		// Opens the given full path outside the pool. The caller owns the returned container and
		// must close it, and null means the file could not be opened.
		try {
			EmbeddedConfiguration config = Db4oEmbedded.newConfiguration();
			config.common().reflectWith(new JdkReflector(ReportPeriod.class.getClassLoader()));
			config.common().reflectWith(new JdkReflector(PeriodInfo.class.getClassLoader()));
			// The file is opened read-only, so inspecting it does not modify it.
			config.file().readOnly(true);
			config.common().detectSchemaChanges(false);
			config.common().activationDepth(depth); // 激活深度 这个深度指的是类中的 类类型的属性的激活的深度
			return Db4oEmbedded.openFile(config, fileName);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 检查资料文件格式
	 * 
	 * @return
	 */
	public static boolean checkMonFileFormat(String fileName) {
		// A file counts as valid when it opens and contains at least one ReportPeriod.
		if (getMonFileReportPeriod(fileName) != null) {
			return true;
		}
		return false;
	}

	public static ReportPeriodDataModel getMonFileReportPeriod(String fileName) {
		// Depth 1 is enough because only the header's own fields are copied. The container is
		// always closed in the finally block, even when the query throws.
		ObjectContainer db = openReadOnlyDB(fileName, 1);
		if (db == null) {
			return null;
		}
		try {
			List<ReportPeriod> reportPeriods = db.query(new Predicate<ReportPeriod>() {
				public boolean match(ReportPeriod reportPeriod) {
					return true;
				}
			});
			if (reportPeriods == null || reportPeriods.size() <= 0) {
				return null;
			}
			return trans2ReportPerialModel(reportPeriods.get(0));
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}
}
