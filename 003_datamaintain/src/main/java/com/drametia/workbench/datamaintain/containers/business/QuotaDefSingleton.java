/*
 * Process-wide cache of quota book entries, loaded once by the static initializer from the query
 * service and then read through static lookups. Each loaded entry is copied into allQuotaSpecs,
 * and those whose spec name lacks "17" are also copied into oldQuotaSpecs, so the isOld flag on
 * many methods chooses between the two lists. extQuotaDBs, filled only by addExtQuotaDB, is
 * searched by the name lookups. defaultQuotaDefCode is shared state that steers guessSpec's first
 * match and is the fallback of guessSpecByCode.
 */
package com.drametia.workbench.datamaintain.containers.business;

import com.drametia.atom.comm.CommException;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.workbench.jdbcimpl.service.IQueryService;
import com.drametia.workbench.jdbcimpl.serviceImpl.QueryServiceManager;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.BusinessException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 底册单例
 */
public class QuotaDefSingleton {

	/**
	 * Short name of the default entry. It stays null until setDefaultQuotaDef or
	 * getDefaultQuotaDefCodeInstance assigns it, and clearSpec never resets it.
	 */
	private static String defaultQuotaDefCode;
	private static List<AvailableQuotaSpecialty> allQuotaSpecs = new ArrayList<AvailableQuotaSpecialty>(); ;
	/**
	 * Extra entries added at runtime; clearSpec leaves them in place.
	 */
	private static List<AvailableQuotaSpecialty> extQuotaDBs = new ArrayList<AvailableQuotaSpecialty>();
	/**
	 * Holds the same instances as allQuotaSpecs, so an in-place change to an element shows in both
	 * lists.
	 */
	private static List<AvailableQuotaSpecialty> oldQuotaSpecs = new ArrayList<AvailableQuotaSpecialty>();
	/**
	 * Captures the first two consecutive digits of a short name, which getYear uses to rank
	 * entries.
	 */
	private final static Pattern COSTQUOTAYEARPATTERN = Pattern.compile("(\\d{2})");
	private static IQueryService queryService;
	
	static {
		// Runs once at class load. If the lookup or query throws, the error is only printed,
		// specs1 stays null and every list stays empty. If getQueryService itself threw,
		// queryService stays null.
		if (allQuotaSpecs.isEmpty()) {
			List<AvailableQuotaSpecialty> specs1 = null;
			try {
				queryService = QueryServiceManager.getQueryService();
				specs1 = queryService.getQuotaSpecs();
			} catch (CommException e) {
				e.printStackTrace();
			} catch (BusinessException e) {
				e.printStackTrace();
			}
			if (specs1 != null) {
				readQuotaInfo(specs1);
			}
		}
	}
	
	/**
	 * Returns the live shared list, not a copy, so a caller's changes affect every later lookup.
	 */
	public static List<AvailableQuotaSpecialty> getAllQuotaSpecs() {
		return allQuotaSpecs;
	}
	
	public static List<AvailableQuotaSpecialty> getAllQuotaSpecs(boolean isOld) {
		if ( isOld ) {
			return oldQuotaSpecs;
		} else {
			return allQuotaSpecs;
		}
	}
	
	public static void addExtQuotaDB(AvailableQuotaSpecialty qDB) {
		extQuotaDBs.add(qDB);
	}
	
	/**
	 * Passes the live allQuotaSpecs list to the query service. It returns at once when the static
	 * initializer never obtained a service.
	 */
	public static void refreshCanUseSpecs() {
		if (queryService == null)
			return ;
		
		queryService.refreshCanUseSpecs(allQuotaSpecs);
	}
	
	
	/**
	 * Copies each fetched entry into a new object rather than keeping the service's instances.
	 * oldQuotaSpecs is cleared first, but allQuotaSpecs is only appended to.
	 */
	private static void readQuotaInfo(List<AvailableQuotaSpecialty> specs1) {
		oldQuotaSpecs.clear();
		for (AvailableQuotaSpecialty aq : specs1) {
			AvailableQuotaSpecialty spec = new AvailableQuotaSpecialty();
			// The prefix list is stored as one string joined with "|".
			spec.setCodePrefix(StringUtil.join(aq.getCodePrefixs(), "|"));
			spec.setShortName(aq.getShortName());
			spec.setSpec(aq.getSpec());
			spec.setCanUse(aq.isCanUse());
			spec.setRemark(aq.getRemark());
			
			// Any spec name containing "17" anywhere keeps that entry out of the old list, so it
			// appears only in allQuotaSpecs.
			if (!aq.getSpec().contains("17")) {
				oldQuotaSpecs.add(spec);
			}
			
			allQuotaSpecs.add(spec);
		}
		
	}
	/**
	 * Empties both main lists; extQuotaDBs and defaultQuotaDefCode are untouched.
	 */
	public static void clearSpec() {
		allQuotaSpecs.clear();
		oldQuotaSpecs.clear();
	}
	
	/**
	 * Builds a new list, in list order, of entries whose canUse is false; getAvailableQuotaDef
	 * returns the complement.
	 */
	public static List<AvailableQuotaSpecialty> getUnAvailableQuotaDef() {
		List<AvailableQuotaSpecialty> result = new ArrayList<AvailableQuotaSpecialty>();
		if (allQuotaSpecs != null) {
			for (AvailableQuotaSpecialty db : allQuotaSpecs) {
				if (db.isCanUse()) continue;
				result.add(db);
			}
			return result;
		} else {
			return result;
		}
	}
	
	/**
	 * Matches against the spec name, not the short name. spec must be non-null whenever any
	 * unusable entry exists.
	 */
	public static boolean isUnAvailableQuotaDB(String spec) {
		List<AvailableQuotaSpecialty> unAvailableQuotaDef = getUnAvailableQuotaDef();
		if (CollectionUtil.isEmpty(unAvailableQuotaDef)) return false;
		for (AvailableQuotaSpecialty specialty : unAvailableQuotaDef) {
			if (spec.equals(specialty.getSpec())) {
				return true;
			}
		}
		return false;
	}
	
	public static List<AvailableQuotaSpecialty> getAvailableQuotaDef() {
		List<AvailableQuotaSpecialty> result = new ArrayList<AvailableQuotaSpecialty>();
		if (allQuotaSpecs != null) {
			for (AvailableQuotaSpecialty db : allQuotaSpecs) {
				if (!db.isCanUse()) continue;
				result.add(db);
			}
			return result;
		} else {
			return result;
		}
	}
	
	public static String searchQuotaName(String code) {
		return getQuotaDBName(code);
	}
	
	/**
	 * Maps a short name to its spec name, searching allQuotaSpecs before extQuotaDBs, so a main
	 * entry wins over an extension with the same short name. A null or unknown code gives an empty
	 * string.
	 */
	public static String getQuotaDBName(String dbCode) {
		AvailableQuotaSpecialty quotaDB = getQuotaDBName(allQuotaSpecs,dbCode);
		if (quotaDB == null) {
			quotaDB = getQuotaDBName(extQuotaDBs,dbCode);
		}
		if (quotaDB == null) 
			return "";
		else
			return quotaDB.getSpec();
	}
	
	public static boolean isExtendQuotaDB(String qDBCode) {
		AvailableQuotaSpecialty qDB = getQuotaDBName(extQuotaDBs,qDBCode);
		if (qDB != null) {
			return true;
		}
		return false;
	}

	/**
	 * Linear scan that returns the first entry whose short name equals dbCode, or null.
	 */
	private static AvailableQuotaSpecialty getQuotaDBName(List<AvailableQuotaSpecialty> allQuotaSpecs2, String dbCode) {
		if (dbCode == null) return null;
		if (allQuotaSpecs2 == null) return null;
		for (AvailableQuotaSpecialty db : allQuotaSpecs2) {
			if (dbCode.equals(db.getShortName())) return db;
		} 
		return null;
	}
	
	/**
	 * Reverse of getQuotaDBName over allQuotaSpecs only: it matches the spec name and returns the
	 * first short name, or an empty string.
	 */
	public static String getQuotaDBCode(String dbName) {
		if (allQuotaSpecs == null) return "";
		for (AvailableQuotaSpecialty db : allQuotaSpecs) {
			if (dbName.equals(db.getSpec())) return db.getShortName();
		} 
		return "";
	}
	
	/**
	 * Like getQuotaDBCode but limited to usable entries, and it returns null rather than an empty
	 * string when nothing matches.
	 */
	public static String getAvaliableQuotaCodeByName(String name) {
		List<AvailableQuotaSpecialty> availableQuotaDef = getAvailableQuotaDef();
		if (availableQuotaDef == null) return null;
		if ((availableQuotaDef != null) && !availableQuotaDef.isEmpty()) {
			for(AvailableQuotaSpecialty aqs : availableQuotaDef) {
				if(aqs.getSpec().equals(name))
					return aqs.getShortName();
			}
		}
		return null;
	} 

	/**
	 * 获取缺省底册编码, 只在旧底册中查找
	 * @return
	 */
	public static String getDefaultQuotaDefCodeInstance(){
		return getDefaultQuotaDefCodeInstance(true /* only old quota */);
	}

	/**
	 * 获取缺省底册编码, 未设置时取第一个可用的底册
	 * @return
	 */
	public static String getDefaultQuotaDefCodeInstance(boolean isOld){
		// With no default set, this caches the short name of the first usable entry in the chosen
		// list. Later calls return that cached code whatever isOld is. If no entry is usable, the
		// default stays null and the scan repeats on the next call.
		List<AvailableQuotaSpecialty> quotaSpecs = getAllQuotaSpecs(isOld);
		if(defaultQuotaDefCode == null){
			//获取第一个可用的底册
			if((quotaSpecs != null) && !quotaSpecs.isEmpty()){
				int i=0;
				for(; i < quotaSpecs.size();i++){
					AvailableQuotaSpecialty quotaSpec = quotaSpecs.get(i);
					if(!quotaSpec.isCanUse()) continue;
					break;
				}
				if (i < quotaSpecs.size()) {
					defaultQuotaDefCode = quotaSpecs.get(i).getShortName();
				}
				return defaultQuotaDefCode;
			}
		}
		else{
			return defaultQuotaDefCode;
		}
		return null;
	}

	/**
	 * 获取缺省底册
	 * @return
	 */
	public static AvailableQuotaSpecialty getDefaultQutoaDefCode(boolean isOld) {
		// Does not initialize the default. It returns null when defaultQuotaDefCode is unset or
		// names an entry missing from the chosen list, such as an entry kept only in allQuotaSpecs
		// when isOld is true.
		List<AvailableQuotaSpecialty> quotaSpecs = getAllQuotaSpecs(isOld);
		for(AvailableQuotaSpecialty quotaSpec : quotaSpecs){
			if(quotaSpec.getShortName().equals(defaultQuotaDefCode))
				return quotaSpec;
		}
		return null;
	}

	/**
	 * 获取缺省底册名称
	 * @return
	 */
	public static String getDefaultQuotaName(){
		// Gives an empty string when no default is set, because getQuotaDBName returns that for a
		// null code.
		return getQuotaDBName(defaultQuotaDefCode);
	}
	
	public static List<String> getQuotaSpecNames() {
		List<AvailableQuotaSpecialty> specs = allQuotaSpecs;
		if (specs == null || specs.isEmpty())
			return new ArrayList<String>();
		List<String> names = new ArrayList<String>(specs.size());
		for (AvailableQuotaSpecialty spec : specs) {
			names.add(spec.getSpec());
		}
		
		return names;
	}
	
	public static void setDefaultQuotaDef(String dbSpec) {
		String specBySpec = getQuotaDBCode(dbSpec);
		// An unknown spec name stores an empty string, not null, so getDefaultQuotaDefCodeInstance
		// then returns that empty string instead of picking the first usable entry.
		defaultQuotaDefCode = specBySpec;
	}
	
	/*
	 * 根据编码前缀匹配底册, 无法匹配则返回缺省底册
	 * 这个方法没有区分有效和无效的底册编码, 注意使用范围 
	 */
	public static String guessSpecByCode(String code) {
		AvailableQuotaSpecialty spec = guessSpec(code);
		// Falls back to the default short name, which may itself be null.
		if (spec == null)
			return defaultQuotaDefCode;
		else
			return spec.getShortName();
	}
	
	public static String guessSpecByCode(String code, boolean isOld) {
		AvailableQuotaSpecialty spec = guessSpec(code, isOld);
		if (spec == null)
			return defaultQuotaDefCode;
		else
			return spec.getShortName();
	}
	
	public static AvailableQuotaSpecialty guessSpec(String code) {
		return guessSpec(code, true /*only old quota*/);
	}
	
	public static AvailableQuotaSpecialty guessSpec(String code, boolean isOld) {
		if (StringUtil.isStringEmptyOrNull(code)) 
			return null;
		
		if (code.trim().matches("\\d+-\\d+"))/* 人材机编码, 不匹配底册 */
			return null;
		// Trimmed and upper-cased, and each prefix is upper-cased too, so matching ignores case.
		String quotaCode = code.trim().toUpperCase();
		
		/* 首先匹配缺省底册的编码前缀 */
		AvailableQuotaSpecialty currentQuotaDef = getDefaultQutoaDefCode(isOld);
		// Checking the default first lets it win when it shares a prefix with an entry earlier in
		// the list.
		if(currentQuotaDef != null){
			List<String> codePrefixs = currentQuotaDef.getCodePrefixs();
			if (CollectionUtil.isEmpty(codePrefixs))
				;else 
			{
				for (String codePrefix : codePrefixs) {
					if(quotaCode.startsWith(codePrefix.toUpperCase())){
						return currentQuotaDef;
					}
				}
			}
		}
		
		List<AvailableQuotaSpecialty> quotaSpecs = getAllQuotaSpecs(isOld);
		// Otherwise the first entry in list order with a matching prefix wins; entries without
		// prefixes are skipped.
		for (AvailableQuotaSpecialty spec : quotaSpecs) {
			List<String> codePrefixs = spec.getCodePrefixs();
			if (CollectionUtil.isEmpty(codePrefixs))
				continue;
			
			for (String codePrefix : codePrefixs) {
				if(quotaCode.startsWith(codePrefix.toUpperCase())){
					return spec;
				}
			}
		}
		return null;
	}
	
	/**
	 * 过滤编码的前缀, 只针对特殊的单字母前缀, 去掉编码前的该字母
	 * @param code
	 * @return
	 */
	public static String filterCodePrefix(String code) {
		return filterCodePrefix(code, true);
	}
	
	public static String filterCodePrefix(String code, boolean isOld) {
		// Codes of two characters or fewer after trimming come back unchanged and untrimmed.
		if(code == null || code.trim().length() <= 2 )
			return code;
		
		String quotaCode = code.trim();
		char start = quotaCode.charAt(0);
		char second = quotaCode.charAt(1);
		// A leading digit or two leading letters means there is no single-letter prefix to strip,
		// so the trimmed code is returned.
		if(Character.isDigit(start) || (Character.isLetter(start) && Character.isLetter(second))) {
			return quotaCode;
		}
		
		String toMatch = quotaCode.toUpperCase();
		List<AvailableQuotaSpecialty> quotaSpecs = getAllQuotaSpecs(isOld);
		for (AvailableQuotaSpecialty spec : quotaSpecs) {
			List<String> codePrefixs = spec.getCodePrefixs();
			
			for (String prefix : codePrefixs) {
				if(!isSpecialPrefix(prefix))
					continue;
				
				if(toMatch.startsWith(prefix.toUpperCase())){
					// Only the first character is dropped. For example, "A1-02", with some entry
					// holding prefix "A", becomes "1-02".
					quotaCode = quotaCode.substring(1);
					return quotaCode;
				}
			}
		}
		
		return quotaCode;
	}

	/**
	 * Exactly one non-digit character counts as special; null, longer or digit prefixes do not.
	 */
	private static boolean isSpecialPrefix(String prefix) {
		if(prefix != null && prefix.length() == 1 && !Character.isDigit(prefix.charAt(0)))
			return true;
		
		return false;
	}

	public static Map<String, String> getPrefixSpecMapping() {		
		return getPrefixSpecMapping(true);
	}	

	/**
	 * For each prefix, keeps the short name whose getYear value is greater, and on a tie the
	 * earlier entry stays. For example, prefix "A" seen for "X12" and then "Y15" ends as "Y15".
	 * The LinkedHashMap keeps prefixes in first-seen order.
	 */
	public static Map<String, String> getPrefixSpecMapping(boolean isOld) {		
		Map<String, String> mapping = new LinkedHashMap<String, String>();
		List<AvailableQuotaSpecialty> quotaSpecs = getAllQuotaSpecs(isOld); 
		for ( AvailableQuotaSpecialty spec : quotaSpecs ) {
			List<String> codePrefixs = spec.getCodePrefixs();
			for ( String codePrefix : codePrefixs ) {				
				String value = mapping.get( codePrefix );
				if (value == null){
					mapping.put(codePrefix, spec.getShortName());
					continue;
				}				
				int lastYear = getYear( value );
				int curYear = getYear( spec.getShortName() );
				if ( curYear > lastYear )
					mapping.put( codePrefix, spec.getShortName() );
			}
		}		
		return mapping;	
	}	
	
	/**
	 * Returns the first two consecutive digits as an int, or 0 when there are none; "Q2008" gives
	 * 20, not 2008.
	 */
	private static int getYear(String spec) {
		Matcher matcher = COSTQUOTAYEARPATTERN.matcher(spec);
		if (!matcher.find())
            return 0;
		return Integer.valueOf( matcher.group(1));
	}
	
	/* 获取02底册集合*/
	public static List<AvailableQuotaSpecialty> getQuota02Specs() {
		List<AvailableQuotaSpecialty> list = new ArrayList<AvailableQuotaSpecialty>();
		List<AvailableQuotaSpecialty> allSpec = getAllQuotaSpecs();
		// Picks entries whose spec name contains "2001" or "2002", plus any whose name contains
		// "补充定额"; an entry matching both tests is added twice.
		Pattern pattern = Pattern.compile("200(1|2)");
		for(AvailableQuotaSpecialty spec : allSpec){
			if(pattern.matcher(spec.getSpec()).find())
				list.add(spec);
			if(StringUtil.isStringEmptyOrNull(spec.getSpec()))
				continue;
			
			if(spec.getSpec().contains("补充定额"))
				list.add(spec);
		}
		
		return list;
	}

	public static String getUserQuotaDBCode() {
		// Short name of the entry whose spec name is exactly "用户补充定额", or an empty string.
		return getQuotaDBCode("用户补充定额");
	}

	

}
