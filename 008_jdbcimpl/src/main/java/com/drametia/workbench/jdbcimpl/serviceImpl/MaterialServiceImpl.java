/*
 * Serves the material catalogue over JDBC: browsing chapters (materialType), keyword and field
 * searches, price-period listings, and adding, importing, editing and deleting materials together
 * with their bcpcontent rows. Writes and most single-database reads go through the first injected
 * CommonOperator. Several lookups walk every injected operator and either merge the results or
 * stop at the first hit. Cross-library checks open fresh operators from the ConnectionManager,
 * chosen by the MateDest source. Price listings take a code-to-PeriodInfo map from
 * PeriodInfoServiceImpl, rekey it for the library, fetch the matching rows, attach decrypted
 * prices and cut the page in memory; queryAllPrice also keeps large result lists in a cache keyed
 * by period file name.
 */
package com.drametia.workbench.jdbcimpl.serviceImpl;

import com.drametia.atom.comm.RemoteBusinessException;
import com.drametia.atom.service.inf.IMaterialService;
import com.drametia.atom.transfer.listing.model.Chapter;
import com.drametia.atom.transfer.listing.model.ContentDataModel;
import com.drametia.atom.transfer.listing.model.ExtendMaterialDataModel;
import com.drametia.atom.transfer.listing.model.GJQuotaDataModel;
import com.drametia.atom.transfer.listing.model.MaterialCodeMap;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.atom.transfer.listing.model.PeriodInfo;
import com.drametia.atom.transfer.setting.MateDest;
import com.drametia.hyplat.model.IRequestPage;
import com.drametia.hyplat.model.IResponseDataNPage;
import com.drametia.hyplat.model.impl.RequestPage;
import com.drametia.mole.query.ResponseDataNPageBuilder;
import com.drametia.sec.aes.cipher.AESUtils;
import com.drametia.support.pinyin.PinyinHelper;
import com.drametia.support.tools.CollectionUtil;
import com.drametia.support.tools.NumberUtil;
import com.drametia.support.tools.StringUtil;
import com.drametia.support.tuple.Tuple;
import com.drametia.support.tuple.Tuples;
import com.drametia.workbench.jdbcimpl.commonServiceImpl.CommonOperator;
import com.drametia.workbench.jdbcimpl.service.ConnectionManager;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.MaterialType;
import com.drametia.workbench.jdbcimpl.serviceImpl.constant.Tools;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Bcpcontent;
import com.drametia.workbench.jdbcimpl.serviceImpl.pojo.Material;

import java.security.GeneralSecurityException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.IllegalBlockSizeException;

/**
 * Holds no per-call state apart from the price cache. The constructor leaves operators and manager
 * null, so setOperators and setConnectionManager must run before use; nearly every public method
 * indexes or iterates operators.
 */
public class MaterialServiceImpl implements IMaterialService
{
	/**
	 * Injected operator list, kept as given. Writes and most reads use only element 0, so the list
	 * must hold at least one operator. Lookups such as queryMaterialsByCode, checkCode and
	 * queryRCJType iterate all of them in list order.
	 */
	private List<CommonOperator> operators;

	//材料来源是系统材料库的标记
	private final char MATERIAL_SOURCE = 'S';
	//材料来源是用户材料库的标记
	private final char USERMATERIAL_SOURCE='C';
	
	//用户材料库在连接池中的key值
	private final String USERMATERIAL_DB_KEY = "USERMATERIAL";
	//福建省材料库的key值
	private final String FJ_DB_KEY = "FJMATERIAL";
	//湖源材料库的key值
	private final String HY_DB_KEY = "MATERIAL";

	//连接管理类
	private ConnectionManager manager;
	/**
	 * 缓存
	 * map 的 key值为：信息价的文件的名称
	 * 		 value值为：查询出来的材料列表
	 */
	private Map periodFileNameCacheMap;
	
	/**
	 * Starts with no operators, no connection manager and no cache. The setters supply the first
	 * two, and queryAllPrice creates the cache on its first call.
	 */
	public MaterialServiceImpl()
	{

	}
	
	/**
	 * Looks up the Mno in every injected operator and concatenates what getResult returns for
	 * each. A material present in two databases therefore appears twice, each time followed by its
	 * content children. Returns null for a blank code and an empty list when nothing matches.
	 */
	@Override
	public List<MaterialDataModel> queryMaterialsByCode(String code,MateDest dest)
	{
		if(StringUtil.isStringEmptyOrNull(code))
		{
			return null;
		}
		
		//支持同时检测多个数据库是否有该材料
		List<MaterialDataModel> queryResultList=new ArrayList<MaterialDataModel>();
		//查询
		for(CommonOperator operator:operators)
		{
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where Mno=?";
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql, code);
			//封装结果
			list=getResult(list, operator,dest);
			if(list!=null &&list.size()>0)
			{
				//将已找到的材料添加到返回结果中，不管材料与哪些材料有关系，需要把有关系的材料也全部列出来
				queryResultList.addAll(list);
			}
		}
		
		return queryResultList;
	}
	
	/**
	 * 查询含量材料并封装返回结果
	 * 先检查材料有无含量，有就再查询含量材料。合并查询结果
	 * @param list
	 * @return
	 */
	private List<MaterialDataModel> getResult(List<MaterialDataModel> list,CommonOperator operator,MateDest dest)
	{
		// A null or empty list gives null, which callers treat as no match.
		if(CollectionUtil.isEmpty(list))
		{
			return null;
		}
		//存放结果
		List<MaterialDataModel> result=new ArrayList<MaterialDataModel>();
		//获取第一条数据
		MaterialDataModel model=list.get(0);
		//添加到结果中
		result.add(model);
		//检测该材料是否有含量材料
		if(model.isHasContent())
		{
			//有含量材料，查看含量材料关系
			String sql = "select mno as materialCode, fjmno as mateMaterialCode, RCJTCode as rcjtCode, Qty from bcpcontent where No=?";
			// Content rows are read from the same operator the parent was found in, keyed by the
			// parent's Mno in column No. The child codes in mno then drive getMaterialList, which
			// searches both the dest library and the user library.
			List<ContentDataModel> contentList = operator.queryList(ContentDataModel.class, sql, model.getNumber());
			//设置给model，作为其父子关系使用
			model.setContentDataModelList(contentList);
			List<MaterialDataModel> materialList=getMaterialList(contentList,dest);
			if(materialList!=null &&materialList.size()>0)
			{
				result.addAll(materialList);
			}
		}
		// The result is the first row followed by its children. Any further rows in the input list
		// are dropped.
		return result;
	}
	
	/**
	 * 通过材料含量集合查询出含量材料集合对象
	 * @param contentList
	 */
	private List<MaterialDataModel> getMaterialList(List<ContentDataModel> contentList, MateDest dest) 
	{
		// Returns null when there are no content rows, and an empty list when neither the dest
		// library nor the user library has a connection.
		if(CollectionUtil.isEmpty(contentList))
		{
			return null;
		}
		
		List<MaterialDataModel> queryResult = new ArrayList<MaterialDataModel>();
		
		//考虑到有可能两个数据库都有
		List<CommonOperator> allDBList = getAllDBList(dest);
		if(CollectionUtil.isEmpty(allDBList))
		{
			//数据库全都不存在
			return queryResult;
		}
		
		// Databases form the outer loop and content rows the inner one, so results are grouped per
		// database. A child found in both libraries is returned once from each: contents [X, Y],
		// with X in both libraries and Y only in the dest library, give [X, Y, X].
		for(CommonOperator operator:allDBList)
		{
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where Mno = ?";
			for(ContentDataModel content:contentList)
			{
				List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql, content.getMaterialCode());
				if(!CollectionUtil.isEmpty(list))
				{
					queryResult.addAll(list);
				}
			}
		}
		
		return queryResult;
	}

	/**
	 * Follows the same flow as queryMaterialsByCode but matches on MateMno. When several rows in
	 * one database share that MateMno, getResult keeps only the first of them.
	 */
	public List<MaterialDataModel> queryMaterialsByMateCode(String mateCode,MateDest dest)
	{
		if(StringUtil.isStringEmptyOrNull(mateCode))
		{
			return null;
		}
		
		List<MaterialDataModel> queryResultList=new ArrayList<MaterialDataModel>();
		//查询
		for(CommonOperator operator:operators)
		{
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell, matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where MateMno=?";
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql, mateCode);
			
			//封装结果
			list=getResult(list, operator,dest);
			if(list!=null &&list.size()>0)
			{
				//将已找到的材料添加到返回结果中，不管材料与哪些材料有关系，需要把有关系的材料也全部列出来
				queryResultList.addAll(list);
			}
		}
		
		return queryResultList;
	}

	/**
	 * Lists the chapters one level below chapterCode, or the top level when chapterCode is blank.
	 * ChapterManager gives the code length of that level from the current code length and the dest
	 * source type. Only materialType rows of exactly that length are returned, and below the top
	 * level they must also start with chapterCode; all come from the first operator in code order.
	 */
	public List<Chapter> queryChapters(String chapterCode,MateDest dest)
	{
		//取出材料来源
		char mateSource=dest.getSourceType();
		
		List<Chapter> result = new ArrayList<>();
		
		ChapterManager chapterManager=ChapterManager.getInstance();
		
		//没有指定章编码，则查询第一级章
		if (StringUtil.isStringEmptyOrNull(chapterCode))
		{
			//如果是用户材料库，章为空时加入一个默认章
			if(dest.getSourceType()==USERMATERIAL_SOURCE)
			{
				// Runs before the query so that a user library with an empty materialType table
				// shows the default chapter on its very first listing.
				addChapterIfEmpty();
			}
			//拿出当前材料来源的匹配规则内的材料编码长度
			int nextLength=chapterManager.getNextLengthOfMate(0,mateSource);
			String sql = "select code as chapterCode, name as chapterName from materialType "
					+ " where length(code)=? order by code";
			result = operators.get(0).queryList(Chapter.class, sql, nextLength);
		}
		// 拆分的时候，应使用序列型的编码，用一位两位三位递增命名的编码是不允许的
		else
		{
			//拿出当前材料来源的匹配规则内的材料编码长度
			int nextLength=chapterManager.getNextLengthOfMate(chapterCode.length(),mateSource);
			// For example, with chapterCode 01, if ChapterManager returns 4 for length 2, the
			// query yields codes such as 0101 and 0102, but neither 01 itself nor 010101.
			String sql = "select code as chapterCode, name as chapterName from materialType "
					+ " where length(code)=? and code like ? order by code";
			result = operators.get(0).queryList(Chapter.class, sql, nextLength, chapterCode+"%");
		}

		return result;
	}

	/**
	 * Returns the name of the materialType row whose code equals chapterCode in the first
	 * operator. The result is null for a blank code or when no row matches. Like queryChapters, it
	 * first seeds the default chapter for the user library.
	 */
	public String queryChapterName(String chapterCode,MateDest dest)
	{
		if(StringUtil.isStringEmptyOrNull(chapterCode))
		{
			return null;
		}
		if(dest.getSourceType()==USERMATERIAL_SOURCE)
		{
			addChapterIfEmpty();
		}
		
		// This placeholder is replaced by the query result, which is null when no row matches.
		Chapter result = new Chapter();
		//如果chapterCode不为空，则按照该设置搜索
		String sql = "select code as chapterCode, name as chapterName from materialType "
									+ " where code=?";
		

		
		result = operators.get(0).query(Chapter.class, sql, chapterCode);
		if (result != null)
		{
			return result.getChapterName();
		}
		return null;
	}

	/**
	 * 增加章如果是空
	 */
	private void addChapterIfEmpty()
	{
		// The default chapter, code BC, is inserted only when materialtype has no rows at all.
		// Existing chapters are never touched, and calls after the first insert do nothing.
		String sql = "select count(*) from materialtype";
		int queryNumber = operators.get(0).queryNumber(sql);
		if(queryNumber>0)
		{
			return;
		}
		
		
		String chapterName="补充材料";
		//查询不到，则增加这个默认章
		String insertSql = "insert into materialtype(code,name) values('BC',?)";
		
		try
		{
			// An insert failure is printed and swallowed, and the caller continues as if the
			// chapter existed.
			operators.get(0).update(insertSql, chapterName);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 查询该章下的所有材料
	 */
	public IResponseDataNPage queryList(String chapterCode, IRequestPage requestPage,MateDest dest)
	{
		//如果章为空，则返回null
		if(StringUtil.isStringEmptyOrNull(chapterCode))
		{
			return null;
		}
		
		// Only rows with needshow=true and an mtcode starting with chapterCode are listed, ordered
		// by MateMno. The count statement uses the same filter, so the page total matches the
		// rows.
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice from material where needshow=true and mtcode like ? order by MateMno asc";
		String countSql = "select count(*) from material  where needshow=true and mtcode like ? ";

		String queryValue = chapterCode+"%";
		
		// Both statements have one placeholder, and the single bind value is the prefix pattern:
		// chapterCode 01 becomes 01%.
		IResponseDataNPage dataNPage = operators.get(0).buildPageQuery(MaterialDataModel.class, searchSql, countSql).query(requestPage, queryValue);

		// each material keeps its own chapter (mtcode as type), which an edit saves back
		return dataNPage;
	}
	
	/**
	 * 将章编码填入分页结果中的材料
	 * @param chapterCode
	 * @param dataNPage
	 */
	private void fillChapterToDataNPage(String chapterCode, IResponseDataNPage dataNPage)
	{
		// Does nothing when the page is null or its data is not a List. Otherwise every material
		// in the page gets chapterCode as its type.
		if(dataNPage==null)
		{
			return ;
		}
		Object data = dataNPage.getData();
		if(!(data instanceof List))
		{
			return;
		}
		
		List<MaterialDataModel> models = (List) data;
		fillChapterToModels(chapterCode, models);
	}

	/**
	 * 将章编码填入材料
	 * @param chapterCode
	 * @param models
	 */
	private void fillChapterToModels(String chapterCode,
			List<MaterialDataModel> models)
	{
		// Overwrites each model's type with chapterCode, replacing the mtcode read from the
		// database. A null list is ignored.
		if(models==null)
		{
			return;
		}
		
		for(MaterialDataModel model:models)
		{
			//设置chapter
			model.setType(chapterCode);
		}
	}
	
	/**
	 * Lists the materials of a chapter that have a price in the given period file. For FJ_DB_KEY
	 * the map is rekeyed from Mno to MateMno, and for HY_DB_KEY a trailing character is trimmed;
	 * both then match MateMno through getQueryListPrice. Any other source key skips rekeying and
	 * matches Mno through getQueryListPriceByMateChapter. Returns null for a blank chapter or an
	 * empty period map.
	 */
	public IResponseDataNPage queryListPrice(String chapterCode, IRequestPage requestPage, String periodFileName,MateDest dest)
	{
		if (StringUtil.isStringEmptyOrNull(chapterCode))
		{
			return null;
		}

		// 查询所有该地方、该期次的信息价项
		Map<String, PeriodInfo> codePriceMap = PeriodInfoServiceImpl.getAllExitCode(null, periodFileName);
		if (codePriceMap == null || codePriceMap.isEmpty())
		{
			return null;
		}
		
		//判断是否是福建省材料库
		if(FJ_DB_KEY.equals(dest.getSourceKey()))
		{
			//1、mno全部根据编码对照表转为新的编码
			codePriceMap=doChangePriceMap(codePriceMap);
		}
		else if(HY_DB_KEY.equals(dest.getSourceKey()))
		{
			//1、不以F或H开头的mno从末尾截取一位
			codePriceMap=doChangePriceMapHY(codePriceMap);
		}
		else
		{
			//不是这两个库，则返回查询类别在该信息价中都有信息价的材料
			return getQueryListPriceByMateChapter(chapterCode,requestPage,codePriceMap);
		}
		
		IResponseDataNPage dataNPage = getQueryListPrice(chapterCode,requestPage,codePriceMap);

		return dataNPage;
	}

	/**
	 * 
	 * 湖源信息价文件中的Mno需要转化：不以F或H开头的编码去掉末尾一位
	 * @param codePriceMap
	 * @return
	 */
	private Map<String, PeriodInfo> doChangePriceMapHY(
			Map<String, PeriodInfo> codePriceMap)
	{
		// Builds a new map and leaves the input unchanged. Keys F0012 and H0301 are copied as they
		// are, while 0101234 becomes 010123. When two keys trim to the same code, the entry the
		// HashMap iteration reaches last wins.
		Map<String, PeriodInfo> resultMap=new HashMap<>();
		
		if(CollectionUtil.isMapEmpty(codePriceMap))
		{
			return resultMap;
		}
		
		
		for(Entry<String, PeriodInfo> entry:codePriceMap.entrySet())
		{
			String mno=entry.getKey();
			if(mno.startsWith("F")||mno.startsWith("H"))
			{
				resultMap.put(mno, entry.getValue());
			}
			else
			{
				resultMap.put(mno.substring(0,mno.length()-1), entry.getValue());
			}
		}
		return resultMap;
	}

	/**
	 * 根据Mno与MateMno的编码对应关系，将codePriceMap的key值由mno编码改为MateMno;
	 * 福建省信息价没有MateMno，需要将Mno转为MateMno
	 * @param codePriceMap
	 * @return
	 */
	private Map<String, PeriodInfo> doChangePriceMap(Map<String, PeriodInfo> codePriceMap)
	{
		// Reads every Mno/MateMno pair from the first operator. It keeps only the price entries
		// whose key matches some Mno, rekeyed by that row's MateMno, so {A1 -> p} with the row
		// (A1, M01) yields {M01 -> p}. Entries with no matching Mno are dropped. When several Mno
		// share one MateMno, the last row read decides which price is kept.
		Map<String, PeriodInfo> resultMap=new HashMap<>();
		
		//查询所有材料
		String sql="select Mno as oldCode,MateMno as newCode from material";
		//拿到所有材料的编码对照关系
		List<MaterialCodeMap> materialCodeList = operators.get(0).queryList(MaterialCodeMap.class, sql);
		//遍历codePriceMap的key值，若存在新旧编码对的旧编码，将旧编码对的新编码作为key值
		for(MaterialCodeMap materialCodeMap:materialCodeList)
		{
			String oldCode=materialCodeMap.getOldCode();
			if(codePriceMap.containsKey(oldCode))
			{
				resultMap.put(materialCodeMap.getNewCode(), codePriceMap.get(oldCode));
			}
		}
		
		return resultMap;
	}

	/**
	 * 分页查询
	 * @param chapterCode
	 * @param requestPage
	 * @param codePriceMap
	 * @return
	 */
	private IResponseDataNPage getQueryListPrice(String chapterCode,IRequestPage requestPage,Map<String, PeriodInfo> codePriceMap)
	{
		// Callers have already rejected a null map. A map that rekeying left empty returns null at
		// this check.
		if(codePriceMap.isEmpty())
		{
			return null;
		}
		
		//将范围内的编码有序化
		List<String> searchPriceList = collectCodePrice(codePriceMap,chapterCode);
		
		if(CollectionUtil.isEmpty(searchPriceList))
		{
			return null;
		}
		
		// genSearchCodes leaves a trailing comma, which the substring below removes. For [M01,
		// M02] it gives 'M01','M02', and the IN list becomes ('M01','M02').
		String searchCodes = genSearchCodes(searchPriceList);
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice "
				+ "from material where MateMno in(" + searchCodes.substring(0, searchCodes.length() - 1)+")"+" order by MateMno asc";
		
		// Rows come back in MateMno order. genMaterialList then drops every row whose trimmed
		// MateMno is not a key, so the total passed to the page builder counts only priced rows.
		List<ExtendMaterialDataModel> materialList = operators.get(0).queryList(ExtendMaterialDataModel.class, searchSql);
		//重新组装对象：材料名称、规则、单位、参考期次信息价、可含量
		materialList = genMaterialList(materialList,codePriceMap);
		//内存分页
		List<ExtendMaterialDataModel> resultPriceList = filterSearchExtendMaterialPriceList(materialList,requestPage);
		// An empty page, including a page number past the end, yields null rather than an empty
		// page.
		if (CollectionUtil.isEmpty(resultPriceList))
		{
			return null;
		}
		//返回给前台相应的数据模型
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, resultPriceList, materialList.size());
	}

	
	
	/**
	 * 接收前台的查询目录编码后，根据该目录编码查询出所有的信息价列表
	 * @param chapterCode
	 * @param requestPage
	 * @param codePriceMap
	 * @return
	 */
	private IResponseDataNPage getQueryListPriceByMateChapter(String chapterCode, IRequestPage requestPage, Map<String, PeriodInfo> codePriceMap)
	{
		// Unlike getQueryListPrice, this path does not filter on needshow and matches prices by
		// Mno through genMaterialListByNo. It hands the whole matched list to the page builder
		// without slicing it here.
		if(codePriceMap.isEmpty())
		{
			return null;
		}
		
		//通过目录编码查询出该目录下的所有材料
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice "
				+ "from material where "
				+ "  mtcode like ?"
				+ " order by MateMno asc";
		
		//查询出该目录编码下的所有材料记录集合
		List<ExtendMaterialDataModel> materialList = operators.get(0).queryList(ExtendMaterialDataModel.class, searchSql, chapterCode+"%");
		//重新组装对象：材料名称、规则、单位、参考期次信息价、可含量
		materialList=genMaterialListByNo(materialList,codePriceMap);
		
		//返回给前台相应的数据模型
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, materialList, materialList.size());
	}
	
	/**
	 * Keeps, in input order, only the materials whose trimmed Mno is a key of codePriceMap. Each
	 * kept model gets the decrypted market price, the before-tax price and the source from the
	 * matching PeriodInfo. The models are changed in place, so the returned list shares its
	 * objects with searchList.
	 */
	private List<ExtendMaterialDataModel> genMaterialListByNo(List<ExtendMaterialDataModel> searchList, Map<String, PeriodInfo> codePriceMap)
	{
		//存放设置完毕的对象
		List<ExtendMaterialDataModel> materialList = new ArrayList<>();
		
		for(ExtendMaterialDataModel extendMaterialDataModel:searchList)
		{
			String mateNumber = extendMaterialDataModel.getNumber();
			//只是传递该材料的编码进去和当期的信息价集合，便可以，计算该材料的信息价列表记录
			if (extendMaterialDataModel == null || StringUtil.isStringEmptyOrNull(mateNumber) || !codePriceMap.containsKey(mateNumber.trim()))
			{
				continue;
			}
			PeriodInfo periodInfo = codePriceMap.get(mateNumber.trim());
			// If decryptPrice throws CloneNotSupportedException, the original PeriodInfo is kept
			// and its priceStr is parsed as it stands.
			try
			{
				//解密该信息项中的价格存放到PeriodInfo的priceStr中
				periodInfo = PeriodInfoServiceImpl.decryptPrice(periodInfo);
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			//设置市场价格
			extendMaterialDataModel.setMarketPrice(Double.valueOf(periodInfo.getPriceStr()));
			//获取税前价格
			String befPriceStr = periodInfo.getBeforeTaxPrice();
			// A priceStr that is null or not numeric makes Double.valueOf above throw out of the
			// method. The before-tax value instead falls back to 0.0 whenever NumberUtil.isDouble
			// rejects it.
			double befPrice=0.0;
			if(NumberUtil.isDouble(befPriceStr))
			{
				befPrice=Double.valueOf(befPriceStr);
			}
			//设置税前价格
			extendMaterialDataModel.setBeforeTaxPrice(befPrice);
			//设置信息价内码
			extendMaterialDataModel.setSource(periodInfo.getSource());
			//添加到最后返回的集合中
			materialList.add(extendMaterialDataModel);
		}
		
		return materialList;
	}

	/**
	 * 生成查询语句
	 * @param resultPriceList
	 * @return
	 */
	private String genSearchCodes(List<String> resultPriceList)
	{
		// Each code is quoted and followed by a comma, which is why callers strip the last
		// character. An empty list yields an empty string.
		StringBuilder searchCodes=new StringBuilder();
		
		for(String code:resultPriceList)
		{
			searchCodes.append("'"+code+"',");
		}
		return searchCodes.toString();
	}

	/**
	 * 筛选价格材料列表
	 * @param searchPriceList
	 */
	private List<String> filterSearchPriceList(List<String> searchPriceList,IRequestPage requestPage)
	{
		// Returns the slice for a page numbered from 1. Page 3 of size 20 gives endIndex 60 and
		// startIndex 40, so indices 40 to 59 are copied, stopping early at the end of the list. A
		// page beyond the end gives an empty list.
		List<String> result=new ArrayList<>();
		
		int currentPage = requestPage.getCurrentPage();
		int pageSize = requestPage.getPageSize();
		int endIndex = currentPage * pageSize;
		int startIndex = endIndex - pageSize;
		
		for(int index=startIndex;index<endIndex&&index<searchPriceList.size();index++)
		{
			result.add(searchPriceList.get(index));
		}
		return result;
	}
	
	/**
	 * 筛选价格材料列表
	 * @param searchPriceList
	 */
	private List<ExtendMaterialDataModel> filterSearchExtendMaterialPriceList(List<ExtendMaterialDataModel> searchPriceList,IRequestPage requestPage)
	{
		// Applies the same 1-based slicing to material models. With 45 items and a page size of
		// 20, page 3 returns items 40 to 44.
		List<ExtendMaterialDataModel> result=new ArrayList<>();
		
		int currentPage = requestPage.getCurrentPage();
		int pageSize = requestPage.getPageSize();
		int endIndex = currentPage * pageSize;
		int startIndex = endIndex - pageSize;
		
		for(int index=startIndex;index<endIndex&&index<searchPriceList.size();index++)
		{
			result.add(searchPriceList.get(index));
		}
		return result;
	}

	/**
	 * 将范围内的编码有序化
	 * @param codePriceMap
	 * @param chapterCode
	 */
	private List<String> collectCodePrice(Map<String, PeriodInfo> codePriceMap,String chapterCode)
	{
		// A blank chapterCode keeps every key; otherwise only keys starting with chapterCode
		// remain. The sort is plain String order, so 0102 comes before 012 and 10 comes before 9.
		List<String> result=new ArrayList<>();
		
		Set<Entry<String, PeriodInfo>> entrySet = codePriceMap.entrySet();
		for(Entry<String, PeriodInfo> entry:entrySet)
		{
			String key = entry.getKey();
			if(StringUtil.isStringEmptyOrNull(chapterCode))
			{
				//如果章编码为空，则全部查询
				result.add(key);
			}
			else
			{
				//匹配章编码
				if(key.startsWith(chapterCode))
				{
					result.add(key);
				}
			}
		}
		
		//编码有序化，升序
		Collections.sort(result);
		
		return result;
	}

	/**
	 * 重新组装对象：材料名称、规则、单位、参考期次信息价、可含量
	 * @param searchList
	 * @return
	 */
	private List<ExtendMaterialDataModel> genMaterialList(List<ExtendMaterialDataModel> searchList, Map<String, PeriodInfo> codePriceMap)
	{
		//存放设置完毕的对象
		List<ExtendMaterialDataModel> materialList = new ArrayList<>();
		
		// Attaches prices in the same way as genMaterialListByNo, but looks up the trimmed
		// MateMno. That is the key the FJ_DB_KEY and HY_DB_KEY rekeyed maps hold.
		for(ExtendMaterialDataModel extendMaterialDataModel:searchList)
		{
			String mateNumber = extendMaterialDataModel.getMateNumber();
			//只是传递该材料的编码进去和当期的信息价集合，便可以，计算该材料的信息价列表记录
			if (extendMaterialDataModel == null || StringUtil.isStringEmptyOrNull(mateNumber) || !codePriceMap.containsKey(mateNumber.trim()))
			{
				continue;
			}
			PeriodInfo periodInfo = codePriceMap.get(mateNumber.trim());
			try
			{
				//解密该信息项中的价格存放到PeriodInfo的priceStr中
				periodInfo = PeriodInfoServiceImpl.decryptPrice(periodInfo);
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			//设置市场价格
			extendMaterialDataModel.setMarketPrice(Double.valueOf(periodInfo.getPriceStr()));
			//获取税前价格
			String befPriceStr = periodInfo.getBeforeTaxPrice();
			double befPrice=0.0;
			if(NumberUtil.isDouble(befPriceStr))
			{
				befPrice=Double.valueOf(befPriceStr);
			}
			//设置税前价格
			extendMaterialDataModel.setBeforeTaxPrice(befPrice);
			//设置信息价内码
			extendMaterialDataModel.setSource(periodInfo.getSource());
			//添加到最后返回的集合中
			materialList.add(extendMaterialDataModel);
		}
		
		return materialList;
	}

	/**
	 * Searches visible materials whose MateMno, MName, spell or spec contains the key. The key is
	 * escaped with Tools.escapeSqlStr and wrapped in % on both sides, and this one value fills all
	 * four placeholders of both statements. Operators are tried in order, and the first non-null
	 * page is returned.
	 */
	public IResponseDataNPage quickQuery(String key,IRequestPage requestPage,MateDest dest) 
	{
		if (StringUtil.isStringEmptyOrNull(key))
		{
			return null;
		}
		
		for(CommonOperator operator:operators)
		{
			String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material "
									+ "where needshow=true and( MateMno like ? or MName like ? or spell like ? or spec like ?) order by MateMno asc";
			String countSql = "select count(*) from material "
					+ " where needshow=true and( MateMno like ? or MName like ? or spell like ? or spec like ?)";
			
			String queryValue = "%"+Tools.escapeSqlStr(key)+"%";
			
			IResponseDataNPage dataNPage = operator.buildPageQuery(MaterialDataModel.class, searchSql, countSql).query(requestPage, queryValue,queryValue,queryValue,queryValue);
			
			if(dataNPage!=null)
			{
				return dataNPage;
			}
		}
		
		return null;
	}
	
	/**
	 * Passes a null field name, which decideField turns into all five searchable columns.
	 */
	public IResponseDataNPage queryByAllField(String key, int matchType,IRequestPage requestPage, MateDest dest)
	{
		return queryByField(key, null, matchType, requestPage, dest);
	}
	
	/**
	 * 根据选择确定是哪一个字段
	 * @param filedName
	 * @return
	 */
	private String[] decideField(String filedName)
	{
		// Maps a field label to column names. A null or unrecognised label returns all five
		// columns, which queryByField wraps in parentheses and joins with or.
		if("编号".equals(filedName))
		{
			return new String[]{"MateMno"};
		}
		else if("名称".equals(filedName))
		{
			return new String[]{"MName"};
		}
		else if("规格".equals(filedName))
		{
			return new String[]{"spec"};
		}
		else if("首字母".equals(filedName))
		{
			return new String[]{"spell"};
		}
		else if("单位".equals(filedName))
		{
			return new String[]{"unit"};
		}
		
		return new String[] { "MateMno","MName","spec","spell", "unit"};
	}
	
	/**
	 * Builds one WHERE clause from the columns and the key pieces and reuses it for the row
	 * statement and the count statement, so their bind values line up. Within a column the pieces
	 * are joined by and, and columns are joined by or. Because and binds tighter than or, a row
	 * matches when any one column matches every piece.
	 */
	private IResponseDataNPage queryByField(String key,String fieldName,int matchType,IRequestPage requestPage, MateDest dest)
	{
		if (StringUtil.isStringEmptyOrNull(key))
		{
			return null;
		}
		
		for(CommonOperator operator:operators)
		{
			// Rebuilt for every operator, but it depends only on matchType and the trimmed key.
			String[] splitKeyArr = resetKeyArrByMatchType(matchType,key.trim());
			
			String matchName=getMatchNameByMatchType(matchType);
			
			//查询语句生成
			StringBuilder startsql=new StringBuilder();
			startsql.append("select Mno as number,MateMno as mateNumber,MName as name,")
					.append("RCJTCode as RCJType,mtcode as type,spec,unit,ctype,hascontent,")
					.append("price,spell,matesrc as matesrcstr,erpCode,erpremark ,afterTaxPrice, beforeTaxPrice from material");
			//搜索条件生成
			StringBuilder wheresql=new StringBuilder();
			List<String> params=new ArrayList<String>();
			wheresql.append(" where needshow=true and ");
			
			//根据字段名确定查询字段，未指定字段时查询全部字段
			String [] fields=decideField(fieldName);
			
			//如果是全字段查询，整个条件应该加括号
			if(fields.length>1)
			{
				wheresql.append("(");
			}
			
			// For example, the key steel pipe with no field and match type 0 gives (MateMno like ?
			// and MateMno like ? or MName like ? and MName like ? ...) over five columns. The
			// params are %steel% and %pipe%, repeated five times in that order.
			for (int i = 0; i < fields.length; i++)
			{
				String field = fields[i];
				
				if(i>0)
				{
					wheresql.append(" or ");
				}
				
				for(int j=0;j<splitKeyArr.length;j++)
				{
					if(j>0)
					{
						wheresql.append(" and ");
					}
					wheresql.append(field).append(' ').append(matchName).append(' ').append('?');
					params.add(splitKeyArr[j]);
				}
			}
			
			if(fields.length>1)
			{
				wheresql.append(")");
			}
			
			startsql.append(wheresql.toString()).append(" order by MateMno asc");
			
			String countSql = new StringBuilder("select count(*) from material").append(wheresql.toString()).toString();
			
			// One params array binds both statements because both carry the identical where text.
			// The first operator returning a non-null page ends the loop.
			IResponseDataNPage dataNPage = operator.buildPageQuery(MaterialDataModel.class, startsql.toString(), countSql).query(requestPage, params.toArray(new String[params.size()]));
			
			if(dataNPage!=null)
			{
				return dataNPage;
			}
		}
		
		return null;
	}

	/**
	 * fieldName is one of decideField's labels; any other value searches all columns, as
	 * queryByAllField does.
	 */
	public IResponseDataNPage queryBySingleField(String key,String fieldName, int matchType,IRequestPage requestPage,MateDest dest) 
	{
		return queryByField(key,fieldName, matchType, requestPage, dest);
	}
	
	/**
	 * Match type 2 compares with =. Every other value, including 1 and the default, uses like.
	 */
	private String getMatchNameByMatchType(int matchType)
	{
		return matchType==2?"=":"like";
	}
	
	/**
	 * Turns the trimmed key into bind values. Type 1 yields one prefix pattern with inner spaces
	 * as wildcards, so red brick gives red%brick%. Type 2 yields the escaped key for an exact
	 * comparison. Any other type splits on single spaces, drops empty pieces so repeated spaces do
	 * no harm, and wraps each piece as %piece%.
	 */
	private String[] resetKeyArrByMatchType(int matchType,String key)
	{
		switch (matchType)
		{
		//相似
		case 1:
			return new String[]{Tools.escapeSqlStr(key).replace(' ', '%')+"%"};
		//相等
		case 2:
			return new String[]{Tools.escapeSqlStr(key)};
		//包含（默认）
		default:
			String[] splitArr = key.split(" ");
			List<String> res=new ArrayList<String>();
			for(String split:splitArr)
			{
				String sql=Tools.escapeSqlStr(split);
				if(!StringUtil.isStringEmptyOrNull(sql))
				{
					res.add("%"+sql+"%");
				}
			}
			return res.toArray(new String []{});
		}
	}
	
	/**
	 * Keyword counterpart of queryListPrice, with the same rekeying by source key. FJ_DB_KEY and
	 * HY_DB_KEY libraries match priced rows by MateMno and are paged in memory. Other libraries
	 * match by Mno through getQuickQuery17Price. Returns null for a blank key or an empty period
	 * map.
	 */
	public IResponseDataNPage quickQueryPrice(String key, IRequestPage requestPage, String periodFileName,MateDest dest)
	{
		if (StringUtil.isStringEmptyOrNull(key))
		{
			return null;
		}

		// 查询所有该地方、该期次的信息价项
		Map<String, PeriodInfo> codePriceMap = PeriodInfoServiceImpl.getAllExitCode(null, periodFileName);
		if (codePriceMap == null || codePriceMap.isEmpty())
		{
			return null;
		}
		
		//判断是福建省材料库
		if(FJ_DB_KEY.equals(dest.getSourceKey()))
		{
			//1、mno全部根据编码对照表转为新的编码
			codePriceMap=doChangePriceMap(codePriceMap);
		}
		else if(HY_DB_KEY.equals(dest.getSourceKey()))
		{
			//1、不以F或H开头的mno从末尾截取一位
			codePriceMap=doChangePriceMapHY(codePriceMap);
		}
		else
		{
			//不是这两个库，则返回查询类别在该信息价中都有信息价的材料
			return getQuickQuery17Price(key, requestPage, codePriceMap);
		}

		IResponseDataNPage dataNPage = getQuickQueryPrice(key, requestPage, codePriceMap);

		return dataNPage;
	}

	
	
	/**
	 * 返回查询类别在该信息价中都有信息价的材料
	 * @param key
	 * @param requestPage
	 * @param codePriceMap
	 * @return
	 */
	private IResponseDataNPage getQuickQuery17Price(String key, IRequestPage requestPage, Map<String, PeriodInfo> codePriceMap)
	{
		// The search has no needshow filter, so hidden materials that carry a price can be
		// returned. The loop returns on its first pass. A priced list that comes out empty gives
		// null, and a non-empty one goes to the builder unsliced.
		if(codePriceMap.isEmpty())
		{
			return null;
		}
		
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice "
											+ "from material where MateMno like ? or MName like ? or spell like ? or spec like ? order by MateMno asc";
		
		String queryValue = "%"+Tools.escapeSqlStr(key)+"%";
		
		//只查询第一个数据库
		for (CommonOperator operator : operators)
		{
			List<ExtendMaterialDataModel> searchList = operator.queryList(ExtendMaterialDataModel.class, searchSql,queryValue,queryValue,queryValue,queryValue);
			
			List<ExtendMaterialDataModel> materialList = genMaterialListByNo(searchList,codePriceMap);
			
			if (CollectionUtil.isEmpty(materialList))
			{
				return null;
			}
		
			return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, materialList, materialList.size());
		}
		
		return null;
	}

	/**
	 * 分页查询
	 * @param key
	 * @param requestPage
	 * @param codePriceMap
	 * @return
	 */
	private IResponseDataNPage getQuickQueryPrice(String key, IRequestPage requestPage, Map<String, PeriodInfo> codePriceMap)
	{
		// Matches by MateMno through genMaterialList, slices the requested page here, and reports
		// the full priced count as the total. A page past the end yields null.
		if(codePriceMap.isEmpty())
		{
			return null;
		}
		
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice "
											+ "from material where MateMno like ? or MName like ? or spell like ? or spec like ? order by MateMno asc";
		
		String queryValue = "%"+Tools.escapeSqlStr(key)+"%";
		
		//只查询第一个数据库
		for (CommonOperator operator : operators)
		{
			//查询出编号、名称、规格、首字母中包含关键字key的材料的集合
			List<ExtendMaterialDataModel> searchList = operator.queryList(ExtendMaterialDataModel.class, searchSql,queryValue,queryValue,queryValue,queryValue);
			
			//转化为带有参考期次时间、可含量的信息价材料集合模型
			List<ExtendMaterialDataModel> materialList = genMaterialList(searchList,codePriceMap);
			//内存分页
			List<ExtendMaterialDataModel> resultList = filterMaterialList(materialList,requestPage);
			if (CollectionUtil.isEmpty(resultList))
			{
				return null;
			}
			
			return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, resultList, materialList.size());
		}
		return null;
	}
	
	/**
	 * 
	 * 分页查询:页码、页号捆绑
	 * @param materialList
	 * @param requestPage
	 * @return
	 */
	private List<ExtendMaterialDataModel> filterMaterialList(List<ExtendMaterialDataModel> materialList,IRequestPage requestPage)
	{
		// Uses the same slicing rule: page 2 of size 10 returns indices 10 to 19. The size bound
		// in the loop keeps a short last page from running past the list.
		List<ExtendMaterialDataModel> result=new ArrayList<>();
		
		int currentPage = requestPage.getCurrentPage();
		int pageSize = requestPage.getPageSize();
		int endIndex = currentPage * pageSize;
		int startIndex = endIndex - pageSize;
		
		for(int index=startIndex;index<endIndex&&index<materialList.size();index++)
		{
			result.add(materialList.get(index));
		}
		
		return result;
	}

	/**
	 * Lists the materials for the period entries that PeriodInfoServiceImpl reports as having no
	 * price. dest is not consulted; rows come from the first operator, matched by Mno.
	 */
	public IResponseDataNPage queryZeroPrice(IRequestPage requestPage, String periodFileName,MateDest dest)
	{
		// 查询所有无价的信息价项
		Map<String, PeriodInfo> zeroCodePriceMap = PeriodInfoServiceImpl.getAllZeroCode(periodFileName);
		if (zeroCodePriceMap == null || zeroCodePriceMap.isEmpty())
		{
			return null;
		}
		
		return genPriceList(requestPage,zeroCodePriceMap);
	}

	/**
	 * 设置信息价对象，包含信息价的键值对
	 * @param requestPage
	 * @param priceCodeMap
	 * @return
	 */
	private IResponseDataNPage genPriceList(IRequestPage requestPage,
			Map<String, PeriodInfo> priceCodeMap)
	{
		//将个数存到结果中，分页设置结束，封装到IResponseDataNPage中
		List<String> resultPriceList = getResultPriceList(priceCodeMap,requestPage);
		
		// getResultPriceList returns every key, sorted, not just one page, so the IN list below
		// covers the whole map.
		if (CollectionUtil.isEmpty(resultPriceList))
		{
			return null;
		}
		
		String priceCodes = genSearchCodes(resultPriceList);
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpRemark,afterTaxPrice,beforeTaxPrice "
				+ "from material where Mno in(" + priceCodes.substring(0, priceCodes.length() - 1)+")"+" order by MateMno asc";
		
		// Rows are matched on Mno, so fillMarketPrice can look each one up by getNumber. ORDER BY
		// MateMno sets the order the page is cut from.
		List<ExtendMaterialDataModel> materialList = operators.get(0).queryList(ExtendMaterialDataModel.class, searchSql);
		
		if(CollectionUtil.isEmpty(materialList))
		{
			return null;
		}
		
		fillMarketPrice(priceCodeMap,materialList);
		
		//内存分页
		List<ExtendMaterialDataModel> filterSearchExtendMaterialPriceList=filterSearchExtendMaterialPriceList(materialList,requestPage);
		
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, filterSearchExtendMaterialPriceList, materialList.size());
	}
	
	/**
	 * Produces the same listing as genPriceList, but stores the fetched rows in
	 * periodFileNameCacheMap when the map has at least 5000 codes. Later calls for that period
	 * file then reuse the rows without a query. The cache must already exist; queryAllPrice
	 * creates it before calling here.
	 */
	private IResponseDataNPage genPriceListByCache(IRequestPage requestPage,
			Map<String, PeriodInfo> priceCodeMap,String periodFileName)
	{
		//将个数存到结果中，分页设置结束，封装到IResponseDataNPage中
		List<String> resultPriceList = getResultPriceList(priceCodeMap,requestPage);
		
		
		if (CollectionUtil.isEmpty(resultPriceList))
		{
			return null;
		}
		
		String priceCodes = genSearchCodes(resultPriceList);
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice "
				+ "from material where Mno in(" + priceCodes.substring(0, priceCodes.length() - 1)+")"+" order by MateMno asc";
	
		List<ExtendMaterialDataModel> materialList=null;
		
		// On a cache hit, the stored list is reused. Its models are priced again by
		// fillMarketPrice from the current map, because the same objects are changed on every
		// call.
		if(!periodFileNameCacheMap.containsKey(periodFileName))
		{
			//如果缓存中没有该信息价的文件的名称，则查询数据库
			materialList= operators.get(0).queryList(ExtendMaterialDataModel.class, searchSql);
			
			//只缓存5000条以上的信息价
			if(resultPriceList.size()>=5000)
			{
				//缓存对象
				periodFileNameCacheMap.put(periodFileName, materialList);
			}
		}
		else if(periodFileNameCacheMap.containsKey(periodFileName))
		{
			//如果缓存中有该信息价的文件的名称，则直接取出数据
			materialList=(List<ExtendMaterialDataModel>) periodFileNameCacheMap.get(periodFileName);
		}
		
		if(CollectionUtil.isEmpty(materialList))
		{
			return null;
		}
		
		fillMarketPrice(priceCodeMap,materialList);
		
		//内存分页
		List<ExtendMaterialDataModel> filterSearchExtendMaterialPriceList=filterSearchExtendMaterialPriceList(materialList,requestPage);
		
		return ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, filterSearchExtendMaterialPriceList, materialList.size());
	}

	/**
	 * 获取需要的信息价的集合
	 * @param priceCodeMap
	 * @param requestPage
	 * @return
	 */
	private List<String> getResultPriceList(
			Map<String, PeriodInfo> priceCodeMap,IRequestPage requestPage)
	{
		// Collects all keys and sorts them in String order. requestPage plays no part, and null
		// comes back only for an empty map.
		Set<Entry<String, PeriodInfo>> entrySet = priceCodeMap.entrySet();
		List<String> searchPriceList = new ArrayList<>();
		for(Entry<String, PeriodInfo> entry:entrySet)
		{
			searchPriceList.add(entry.getKey());
		}
		//编码有序化，升序
		Collections.sort(searchPriceList);
		
		if(CollectionUtil.isEmpty(searchPriceList))
		{
			return null;
		}
		return searchPriceList;
	}

	/**
	 * 设置参考信息价
	 * @param priceCodeMap
	 * @param materialList
	 */
	private void fillMarketPrice(Map<String, PeriodInfo> priceCodeMap,
			List<ExtendMaterialDataModel> materialList)
	{
		// Expects every row to have an entry under its Mno. That holds when the rows were fetched
		// by an IN list built from the same map's keys.
		for(ExtendMaterialDataModel extendMaterialDataModel:materialList)
		{
			PeriodInfo periodInfo = priceCodeMap.get(extendMaterialDataModel.getNumber());
			try
			{
				//解密该信息项中的价格
				periodInfo = PeriodInfoServiceImpl.decryptPrice(periodInfo);
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}

			extendMaterialDataModel.setMarketPrice(Double.valueOf(periodInfo.getPriceStr()));
			//获取税前价格
			String befPriceStr = periodInfo.getBeforeTaxPrice();
			double befPrice=0.0;
			if(NumberUtil.isDouble(befPriceStr))
			{
				befPrice=Double.valueOf(befPriceStr);
			}
			//设置税前价格
			extendMaterialDataModel.setBeforeTaxPrice(befPrice);
			extendMaterialDataModel.setSource(periodInfo.getSource());
		}
	}

	/**
	 * Lists every priced material of a period file. The cache map is created before the empty
	 * check, so it exists even when this call returns null. Until the first call,
	 * getPeriodFileNameCacheMap returns null.
	 */
	public IResponseDataNPage queryAllPrice(IRequestPage requestPage, String periodFileName,MateDest dest)
	{
		// 查询所有信息价项
		Map<String, PeriodInfo> codePriceMap = PeriodInfoServiceImpl.getAllExitCode(null, periodFileName);
		if(periodFileNameCacheMap==null)
		{
			periodFileNameCacheMap=new HashMap<>();
		}
		if (codePriceMap == null || codePriceMap.isEmpty())
		{
			return null;
		}
		
		return genPriceListByCache(requestPage,codePriceMap,periodFileName);
	}

	/**
	 * Deletes a material by Mno from the first operator after two checks: the code must exist
	 * there, and it must not appear as a child in bcpcontent of the dest library or the user
	 * library. The material's own content rows are removed first in both libraries, then the
	 * material row, each as a separate update. A missing material raises a business exception
	 * asking for a refresh.
	 */
	public void removeMaterial(String code,MateDest dest)
	{
		//先查询材料是否存在
		if(StringUtil.isStringEmptyOrNull(code))
		{
			return;
		}
		String sql = "select Mno as code,MateMno as mateCode,MName as name,RCJTCode as rcjcode, spec, unit, ctype, hascontent, price, spell, mtcode, matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice from material where Mno=?";
		List<Material> list = operators.get(0).queryList(Material.class, sql, code);
		if(!CollectionUtil.isEmpty(list))
		{
			//有该编码的材料，看是不是含量材料，不是就可以删除该材料，是就不能删除，提示材料是其它材料的含量，不能删除
			if(materialIsContent(code,dest))
			{
				throw new RemoteBusinessException("该材料是其他材料的含量，不能删除！");
			}
			Material material = list.get(0);
			//先删除其是父材料的材料含量数据集合
			deleteBCPContents(material,dest);
			String deleteSql = "delete from material where Mno = ?";
			try
			{
				operators.get(0).update(deleteSql, material.getCode());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
				throw new RemoteBusinessException("删除材料失败！");
			}
		}
		else
		{
			//没有该编码的材料，提示已删除，请刷新
			throw new RemoteBusinessException("该材料编码的材料已经不存在，请刷新！");
		}
	}

	/**
	 * 删除其是父材料的材料含量集合
	 * @param material
	 */
	private void deleteBCPContents(Material material,MateDest dest)
	{
		// Removes the rows whose No equals the material's Mno from each available library. A
		// failure in one library is printed and the loop moves on; having no connection at all
		// raises an exception.
		List<CommonOperator> allDBList = getAllDBList(dest);
		if(CollectionUtil.isEmpty(allDBList))
		{
			throw new RemoteBusinessException("数据库不存在");
		}
		
		for(CommonOperator operator:allDBList)
		{
			String deleteSql = "delete from bcpcontent where No = ? ";
			try
			{
				operator.update(deleteSql, material.getCode());
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 材料是否是含量材料
	 * @param code
	 * @return
	 */
	private boolean materialIsContent(String code,MateDest dest)
	{
		// Becomes true as soon as any library has a bcpcontent row whose Mno is the code, meaning
		// the material is listed as a child of another. The search stops at the first hit.
		boolean result=false;
		//先查出有没有结果
		
		List<CommonOperator> allDBList = getAllDBList(dest);
		if(CollectionUtil.isEmpty(allDBList))
		{
			throw new RemoteBusinessException("数据库不存在");
		}
		
		for(CommonOperator operator:allDBList)
		{
			String sql = "select No as code, Mno from bcpcontent where Mno=?";
			List<Bcpcontent> list = operator.queryList(Bcpcontent.class, sql, code);
			if (!CollectionUtil.isEmpty(list))
			{
				//有结果，说明材料是它其他材料的含量
				result=true;
				break;
			}
		}
		return result;
	}

	/**
	 * Adds or edits one material in the first operator's database. Every statement is queued on
	 * one BatchExecutor and runs in a single execute call. The lookup matches either Mno or
	 * MateMno, so on add a clash on either code rejects the material, and isInOtherDB checks the
	 * other library too. On edit the row must exist; the chapter is resolved again, the spelling
	 * is rebuilt from name plus spec, and content rows are replaced before the update.
	 */
	public void saveMaterial(MaterialDataModel materialDataModel, boolean isEdit,MateDest dest)
	{
		String number = materialDataModel.getNumber();
		if (materialDataModel == null || StringUtil.isStringEmptyOrNull(number) || StringUtil.isStringEmptyOrNull(materialDataModel.getType()))
		{
			throw new RemoteBusinessException("数据有误！");
		}
		
		//将目的进行转换
		dest=MateDest.drawDest(dest);
		
		// The resolved source type only chooses which library name appears in the error messages.
		char mateSource=dest.getSourceType();
		String temp="系统材料库";
		if(mateSource==USERMATERIAL_SOURCE)
		{
			temp="用户材料库";
		}
		
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where Mno=? or MateMno=?";
		
		String mateNumber = materialDataModel.getMateNumber();
		List<MaterialDataModel> list = operators.get(0).queryList(MaterialDataModel.class, searchSql, number,mateNumber);
		
		CommonOperator.BatchExecutor executor = operators.get(0).batchExecutor();
		
		if (isEdit)
		{
			//编辑
			if(!CollectionUtil.isEmpty(list))
			{
				// Only the first row's type is compared. When it differs from the incoming type,
				// or is missing, resertMaterialType resolves the incoming chapter code again.
				MaterialDataModel materialData = list.get(0);
				//有结果，查询result数据库材料的类型与当前设置的类型比较，一致否
				if(!StringUtil.isStringEmptyOrNull(materialData.getType()))
				{
					if(!materialDataModel.getType().equals(materialData.getType()))
					{
						//不一致，说明编辑该材料的时候更换了所属章，添加新bcpcontent含量信息，更改材料本身的信息
						resertMaterialType(materialDataModel);
					}
				}
				else
				{
					//原来没有类型，说明即将添加类型，添加新bcpcontent含量信息，更改材料本身的信息
					resertMaterialType(materialDataModel);
				}
				
				// StringBuilder writes a null name or spec as the text null, so the text handed to
				// PinyinHelper is never null.
				materialDataModel.setSpell(PinyinHelper.strToAlpha(new StringBuilder().append(materialDataModel.getName()).append(materialDataModel.getSpec()).toString()));
				buildSaveBatchExecutor(materialDataModel, executor);
			}
			else
			{
				//无结果，直接提示已删除
				throw new RemoteBusinessException("在"+temp+"中，该材料编码不存在！");
			}
		}
		else
		{
			if (!CollectionUtil.isEmpty(list))
			{
				throw new RemoteBusinessException("在"+temp+"中，该材料编码已存在！");
			}
			
			//查看另一个库是否有该编码
			if(isInOtherDB(materialDataModel,dest))
			{
				//提示另一个库已经存在该编码，不予添加
				throw new RemoteBusinessException("在"+temp+"中，该材料编码已存在！");
			}
			
			//插入要注意章编码的问题
			resertMaterialType(materialDataModel);
			materialDataModel.setSpell(PinyinHelper.strToAlpha(new StringBuilder().append(materialDataModel.getName()).append(materialDataModel.getSpec()).toString()));
			buildAddBatchExecutor(materialDataModel, executor);
		}
		
		
		try
		{
			// Nothing reaches the database until here. An SQLException is printed and reported as
			// a failed save.
			executor.execute();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RemoteBusinessException("保存材料失败！");
		}
		
	}

	/**
	 * Imports a list and returns the entries it skipped. All MateMno values of the current library
	 * and of the opposite library are loaded into sets first, so each entry is checked in memory
	 * rather than by a query. Accepted entries are queued on one BatchExecutor and executed
	 * together at the end.
	 */
	public List<MaterialDataModel> batchSaveMaterial(List<MaterialDataModel> materialDataModels, MateDest dest)
	{
		if(CollectionUtil.isEmpty(materialDataModels))
		{
			return null;
		}
		
		dest=MateDest.drawDest(dest);
		
		// The capacity of 40000 only sizes the sets in advance; larger catalogues still fit.
		Set<String> currentMateSet=new HashSet<>(40000);
		
		Set<String> otherMateSet=new HashSet<>(40000);
		// The opposite library keeps the same source key but switches the type. MATERIAL_SOURCE
		// becomes USERMATERIAL_SOURCE, and any other type becomes MATERIAL_SOURCE.
		MateDest otherMateDest;
		//剔除本期的材料来源标记，获取另一个材料库的来源标记，存入
		if(dest.getSourceType()==MATERIAL_SOURCE)
		{
			otherMateDest=new MateDest(dest.getSourceKey(), USERMATERIAL_SOURCE);
		}
		else
		{
			otherMateDest=new MateDest(dest.getSourceKey(), MATERIAL_SOURCE);
		}
		//查询另一个数据库的结果
		List<CommonOperator> otherOperators=getOperators(otherMateDest);
		if(!CollectionUtil.isEmpty(otherOperators))
		{
			String sql = "select MateMno as mateNumber from material";
			List<MaterialDataModel> list = otherOperators.get(0).queryList(MaterialDataModel.class, sql);
			if (!CollectionUtil.isEmpty(list))
			{
				for(MaterialDataModel dataModel:list)
				{
					otherMateSet.add(dataModel.getMateNumber());
				}
			}
		}
		//查询当前数据库的结果：当前数据库中的材料即将要修改的有可能会在本导入的list中
		if(!CollectionUtil.isEmpty(operators))
		{
			String sql = "select MateMno as mateNumber from material";
			List<MaterialDataModel> list = operators.get(0).queryList(MaterialDataModel.class, sql);
			if (!CollectionUtil.isEmpty(list))
			{
				for(MaterialDataModel dataModel:list)
				{
					currentMateSet.add(dataModel.getMateNumber());
				}
			}
		}
		
		//存放不导入的材料清单
		List<MaterialDataModel> result=new ArrayList<>();
		
		CommonOperator.BatchExecutor executor = operators.get(0).batchExecutor();
		//遍历导入的集合
		for(MaterialDataModel materialDataModel:materialDataModels)
		{
			String number=materialDataModel.getNumber();
			// Entries with a blank Mno or chapter are returned with their spell overwritten by the
			// error text. That marks them apart from duplicates, whose spell is left as it was.
			if (materialDataModel == null || StringUtil.isStringEmptyOrNull(number) || StringUtil.isStringEmptyOrNull(materialDataModel.getType()))
			{
				//材料编号或者材料的目录为空，则直接视为错误数据
				materialDataModel.setSpell("数据有误！");
				result.add(materialDataModel);
				//直接下一个
				continue;
			}
			
			//将要导入的编号
			String mateNumber = materialDataModel.getMateNumber();
			
			//判断当前数据库有没有该编号
			if(currentMateSet.contains(mateNumber))
			{
				// Duplicates are detected by MateMno only, and each accepted MateMno joins
				// currentMateSet. With M01 already stored, a batch [M02, M01, M02] inserts the
				// first M02 and returns M01 and the second M02.
				result.add(materialDataModel);
				continue;
			}
			
			//判断另一个数据库有没有该编号
			if(otherMateSet.contains(mateNumber))
			{
				result.add(materialDataModel);
				continue;
			}
			
			//两个数据库都没有该编号，说明是新增的
			//添加新增的编号到set集合中，防止第二条数据也是该编号
			currentMateSet.add(mateNumber);
			//材料章转换
			resertMaterialType(materialDataModel);
			materialDataModel.setSpell(PinyinHelper.strToAlpha(new StringBuilder().append(materialDataModel.getName()).append(materialDataModel.getSpec()).toString()));
			buildAddBatchExecutor(materialDataModel, executor);
		}
		
		try
		{
			// One execute covers every queued insert. If it fails, the whole import is reported as
			// failed and the skipped list is not returned.
			executor.execute();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RemoteBusinessException("导入材料失败！");
		}
		
		return result;
	}

	/**
	 * 转换材料的章编码
	 * @param materialDataModel
	 */
	private void resertMaterialType(MaterialDataModel materialDataModel)
	{
		// Replaces the model's type with the code as stored in the first operator's matching
		// materialType row. When no row matches, the type stays as given and is saved anyway.
		String materialTypeSql = "select code,name from materialType where code=?";
		List<MaterialType> listType = operators.get(0).queryList(MaterialType.class, materialTypeSql, materialDataModel.getType());
		
		if(!CollectionUtil.isEmpty(listType))
		{
			materialDataModel.setType(listType.get(0).getCode());
		}
	}

	/**
	 * 组装批量导入的excutor
	 * @param materialDataModel
	 * @param executor
	 */
	private void buildAddBatchExecutor(MaterialDataModel materialDataModel,
			CommonOperator.BatchExecutor executor)
	{
		// Queues the insert with version 0 and needshow TRUE, so added and imported materials
		// appear in the needshow-filtered listings. Content rows are queued after it only when
		// hasContent is set.
		String insertSql = "insert into material(Mno, MateMno , MName , RCJTCode , mtcode, spec, unit, ctype, hascontent, price, spell, matesrc, version,erpCode,erpremark, afterTaxPrice, beforeTaxPrice, needshow)  values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0,?,?,?,?,TRUE)";
		executor.add(insertSql,materialDataModel.getNumber(),materialDataModel.getMateNumber(),materialDataModel.getName(),materialDataModel.getRCJType(),materialDataModel.getType(),
				materialDataModel.getSpec(),materialDataModel.getUnit(),materialDataModel.getCtype(),materialDataModel.isHasContent(),materialDataModel.getPrice(),materialDataModel.getSpell(),materialDataModel.getMateSrc(),
				materialDataModel.getErpCode(),materialDataModel.getErpRemark(),materialDataModel.getAfterTaxPrice(),materialDataModel.getBeforeTaxPrice());
		
		if(materialDataModel.isHasContent())
		{
			resertBCPContent(materialDataModel, executor);
		}
	}

	/**
	 * 组装单个更新的excutor
	 * @param materialDataModel
	 * @param executor
	 */
	private void buildSaveBatchExecutor(MaterialDataModel materialDataModel, CommonOperator.BatchExecutor executor)
	{
		//将含量的信息添加起来
		if(materialDataModel.isHasContent())
		{
			resertBCPContent(materialDataModel, executor);
		}
		
		// The update keys on Mno and never changes Mno or needshow. When hasContent is false,
		// resertBCPContent is not queued, so the old content rows stay in place.
		String savaSql = "update material set MateMno = ?, MName = ?, RCJTCode = ?, mtcode = ?, spec=?, unit=?, ctype=?, hascontent=?, price=?, spell=?, matesrc=?,"
				+ "erpCode = ?,erpremark=?,afterTaxPrice = ?, beforeTaxPrice = ? where Mno=?";
		executor.add(savaSql, materialDataModel.getMateNumber(), materialDataModel.getName(), materialDataModel.getRCJType(), materialDataModel.getType(), materialDataModel.getSpec(),
				materialDataModel.getUnit(), materialDataModel.getCtype(), materialDataModel.isHasContent(), materialDataModel.getPrice(), materialDataModel.getSpell(), materialDataModel.getMateSrc(), 
				materialDataModel.getErpCode(),materialDataModel.getErpRemark(),materialDataModel.getAfterTaxPrice(),materialDataModel.getBeforeTaxPrice(),materialDataModel.getNumber());
	}

	private void resertBCPContent(MaterialDataModel materialDataModel,
			CommonOperator.BatchExecutor executor)
	{
		// The delete of the parent's existing rows is always queued, so a content-bearing material
		// with an empty list ends up with no content rows. Each child row stores the parent's Mno
		// in No and the parent's MateMno in FJNO, and the child's own codes in Mno and FJMno.
		List<ContentDataModel> contentDataModelList = materialDataModel.getContentDataModelList();
		String code = materialDataModel.getNumber();
		//先删除以前的实际材料量的数据
		String deleteSql = "delete from bcpcontent where no = ?";
		executor.add(deleteSql,code);
		if(CollectionUtil.isEmpty(contentDataModelList))
		{
			return;
		}
		//再插入新的实际材料量集合
		String insertSql = "insert into bcpcontent(No, FJNO, Qty, Mno, FJMno, RCJTCode, Version) values(?, ?, ?, ?, ?, ?, 0)";
		String mateCode=materialDataModel.getMateNumber();
		for(ContentDataModel contentDataModel:contentDataModelList)
		{
			executor.add(insertSql, code, mateCode, contentDataModel.getQty(), contentDataModel.getMaterialCode(), contentDataModel.getMateMaterialCode(), contentDataModel.getRcjtCode());
		}
	}

	/**
	 * 另一个材料库中是否已存在该材料编码
	 * @param materialDataModel
	 * @param dest 
	 */
	private boolean isInOtherDB(MaterialDataModel materialDataModel, MateDest dest)
	{
		// Checks the opposite library, chosen the same way as in batchSaveMaterial, for a row
		// matching either the Mno or the MateMno. Without a connection to that library the answer
		// is false.
		MateDest otherMateDest;
		//剔除本期的材料来源标记，获取另一个材料库的来源标记，存入
		if(dest.getSourceType()==MATERIAL_SOURCE)
		{
			otherMateDest=new MateDest(dest.getSourceKey(), USERMATERIAL_SOURCE);
		}
		else
		{
			otherMateDest=new MateDest(dest.getSourceKey(), MATERIAL_SOURCE);
		}
		//查询另一个数据库的结果
		List<CommonOperator> otherOperators=getOperators(otherMateDest);
		
		if(CollectionUtil.isEmpty(otherOperators))
		{
			return false;
		}
		String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where Mno=? or MateMno=?";
		
		List<MaterialDataModel> list = otherOperators.get(0).queryList(MaterialDataModel.class, sql, materialDataModel.getNumber(),materialDataModel.getMateNumber());
		
		return !CollectionUtil.isEmpty(list);
	}

	/**
	 * Throws for a blank code. Otherwise it returns true when any injected operator has a material
	 * with that Mno, stopping at the first.
	 */
	public boolean checkCode(String code,MateDest dest)
	{
		if (StringUtil.isStringEmptyOrNull(code))
		{
			throw new RemoteBusinessException("材料编码不允许为空！");
		}
		
		boolean isExit=false;
		
		for(CommonOperator operator:operators)
		{
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where Mno=?";
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql, code);
			
			if(!CollectionUtil.isEmpty(list))
			{
				isExit=true;
				break;
			}
		}
		
		return isExit;
	}
	
	/**
	 * Runs the same check on MateMno. For the user library it first seeds the default chapter, so
	 * a following import has a chapter to go into.
	 */
	public boolean checkMateCode(String mateCode, MateDest dest)
	{
		if (StringUtil.isStringEmptyOrNull(mateCode))
		{
			throw new RemoteBusinessException("材料编码不允许为空！");
		}
		
		//先添加预制的章,然后再导入
		if(dest.getSourceType()==USERMATERIAL_SOURCE)
		{
			addChapterIfEmpty();
		}
		
		boolean isExit=false;
		
		for(CommonOperator operator:operators)
		{
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where MateMno=?";
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql, mateCode);
			
			if(!CollectionUtil.isEmpty(list))
			{
				isExit=true;
				break;
			}
		}
		
		return isExit;
	}

	/**
	 * Returns an empty string when the first operator has no material with that Mno. Otherwise it
	 * returns a summary of the MateMno, name, spec and unit, each trimmed and with null shown as
	 * empty.
	 */
	public String checkMaterialSameByCode(String code,MateDest dest)
	{
		String result="";
		if (StringUtil.isStringEmptyOrNull(code))
		{
			throw new RemoteBusinessException("材料编码不允许为空！");
		}
		
		String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where Mno=?";
		List<MaterialDataModel> list = operators.get(0).queryList(MaterialDataModel.class, sql, code);
		
		if(!CollectionUtil.isEmpty(list))
		{
			//这里两个数据库的目录中是不会存在相同的编码的
			MaterialDataModel temp=list.get(0);
			result="编码："+getStringWhetherNull(temp.getMateNumber()).trim()+"，名称："+getStringWhetherNull(temp.getName()).trim()+"，"
					+ "规格："+getStringWhetherNull(temp.getSpec()).trim()+"，单位："+getStringWhetherNull(temp.getUnit()).trim();
			
		}
		
		return result;
	}

	private String getStringWhetherNull(String src)
	{
		return src==null?"":src;
	}

	/**
	 * Returns the materials of a chapter, by mtcode prefix and matesrc equal to the dest source
	 * type, along with the page on which materialCode falls for pages of rowCount rows. The
	 * position is the number of chapter materials whose MateMno sorts before materialCode, which
	 * getPageNo turns into a page. An empty result from the first operator returns null without
	 * trying the next one.
	 */
	public IResponseDataNPage queryList4MaterialLocation(String chapterCode, String materialCode, int rowCount,MateDest dest)
	{
		if (StringUtil.isStringEmptyOrNull(chapterCode) || StringUtil.isStringEmptyOrNull(materialCode) || rowCount < 1)
		{
			return null;
		}
		for(CommonOperator operator:operators)
		{
			// 先查询该类别，是否存在该材料
			String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where mtcode like ? and matesrc=? order by MateMno asc";
	
			String queryValue = chapterCode+"%";
	
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, searchSql, queryValue,dest.getSourceType());
	
			if (CollectionUtil.isEmpty(list))
			{
				return null;
			}
	
			// 查询该类别下有多少材料
			String countSql = "select count(*) from material  where mtcode like ?";
	
			String value = chapterCode+"%";
	
			int count = 0;
	
			try
			{
				// A failing count is printed and leaves 0, and the position below falls back the
				// same way. getPageNo turns a position of 0 into page 1.
				count = operator.count(countSql, value);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
	
			// 查询编号等于某值的材料在哪一行
			String positionSql = "select count(*) from material where MateMno < ? and  mtcode like ?";
	
			int positionCount = 0;
	
			try
			{
				positionCount = operator.count(positionSql, materialCode, value);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
	
			// 获取在哪一页
			int postionPageNo = getPageNo(rowCount, positionCount);
	
			IRequestPage requestPage = new RequestPage(rowCount, postionPageNo);
	
			// The whole chapter list is passed with the count. The computed page travels only in
			// the RequestPage built from rowCount and that page number.
			IResponseDataNPage dataNPage = ResponseDataNPageBuilder.buildResponseDataNPage(requestPage, list, count);
	
			if(dataNPage!=null)
			{
				return dataNPage;
			}
		}
		
		return null;
	}

	/**
	 * 获取在哪一页
	 * @param rowCount
	 * @param count
	 * @return
	 */
	private int getPageNo(int rowCount, int count)
	{
		// Turns a zero-based position into a 1-based page by adding one and rounding up. With
		// rowCount 20, position 39 gives 40, exactly two pages, so page 2; position 40 gives 41,
		// and 41/20 + 1 = 3. A position of -1 maps to page 1.
		int pageNo = 0;

		if (count != -1)
		{
			count+=1;
			if (count % rowCount == 0)
			{
				pageNo = count / rowCount;
			}
			else
			{
				pageNo = count / rowCount + 1;
			}
		}
		else
		{
			pageNo = 1;
		}
		return pageNo;
	}

	/**
	 * 根据材料类别查询材料集合
	 */
	public List<MaterialDataModel> getMaterialByCType(String ctype,MateDest dest)
	{
		// Returns the rows with that ctype from the first operator that has any, or null when none
		// does.
		if(StringUtil.isStringEmptyOrNull(ctype))
		{
			return null;
		}
		for(CommonOperator operator:operators)
		{
			// 先查询该类别，是否存在该材料
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice, beforeTaxPrice from material where ctype=?";
	
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql,ctype);
	
			if (CollectionUtil.isEmpty(list))
			{
				continue;
			}
			
			return list;
		}
		
		return null;
	}

	
	/**
	 * Replaces the list every method uses; the reference is stored as given.
	 */
	public void setOperators(List<CommonOperator> operators)
	{
		this.operators = operators;
	}

	/**
	 * Used only by getOperators, getAllDBList and the methods that call them.
	 */
	public void setConnectionManager(ConnectionManager manager)
	{
		this.manager=manager;
	}

	/**
	 * 	根据MateDest 的类型 ，延伸对应的操作器集合
	 * @param dest
	 * @return
	 */
	public List<CommonOperator> getOperators(MateDest dest)
	{
		// Builds fresh operators. MATERIAL_SOURCE connects by the dest's source key,
		// USERMATERIAL_SOURCE by the user library key, and any other type gets both through
		// getAllDBList. The list is empty when the ConnectionManager returns no connection.
		List<CommonOperator> operators=new ArrayList<>();
		
		char sourceType = dest.getSourceType();
		if(sourceType==MATERIAL_SOURCE)
		{
			addOperator(dest.getSourceKey(),operators);
		}
		else if (sourceType==USERMATERIAL_SOURCE)
		{
			addOperator(USERMATERIAL_DB_KEY,operators);
		}
		else
		{
			//两个库的目的
			operators = getAllDBList(dest);
		}
		
		return operators;
	}

	/**
	 * 取得该库的连接，存在则加入一个操作器
	 * @param dbKey
	 * @param operators
	 */
	private void addOperator(String dbKey,List<CommonOperator> operators)
	{
		// A null connection adds nothing, so callers see a missing library as a shorter or empty
		// list. Each call wraps the connection in a new CommonOperator.
		Connection connection = manager.getConnection(dbKey);
		if(connection!=null)
		{
			CommonOperator operator=new CommonOperator();
			
			operator.setConnection(connection);
			operators.add(operator);
		}
	}

	/**
	 * 获取全部需要检测的数据库的操作器实体
	 * @return
	 */
	private List<CommonOperator> getAllDBList(MateDest dest)
	{
		// The dest library comes first and the user library second. This order sets the order of
		// merged results in getMaterialList.
		List<CommonOperator> operators=new ArrayList<>();
		//本体的目的
		addOperator(dest.getSourceKey(),operators);
		//用户材料库的目的
		addOperator(USERMATERIAL_DB_KEY,operators);
		return operators;
	}
	
	/**
	 * Returns how many visible materials of the chapter sort before code by MateMno. That is the
	 * code's zero-based row index in queryList's ordering. Blank arguments or a failed count give
	 * -1.
	 */
	public int queryLocation(String chapterCode, String code,MateDest dest)
	{
		if(StringUtil.hasEmpty(new String[]{chapterCode,code}))
		{
			return -1;
		}

		// 查询该类别下编号在该材料之前的材料数量
		String countSql = "select count(*) from material  where needshow = true and mtcode like ? and matemno < ?";

		int count = -1;

		try
		{
			count = operators.get(0).count(countSql, chapterCode+"%", code);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
		return count;
	}

	/**
	 * Throws for a blank code; otherwise counts the materials whose Mno starts with the escaped
	 * code.
	 */
	public int queryCount(String code,MateDest dest)
	{

		if (StringUtil.isStringEmptyOrNull(code))
		{
			throw new RemoteBusinessException("材料编码不允许为空！");
		}

		String countSql = "SELECT COUNT(1) FROM MATERIAL WHERE MNO LIKE ? ";

		String queryValue = Tools.escapeSqlStr(code)+"%";

		return operators.get(0).queryNumber(countSql, queryValue);
	}

	/**
	 * Inserts a chapter only when no MaterialType row has that code. Blank and existing codes are
	 * ignored, and an insert failure is printed and swallowed.
	 */
	@Override
	public void createChapter(String chapterCode, String chapterName,MateDest dest)
	{
		if(StringUtil.isStringEmptyOrNull(chapterCode)){
			return;
		}
		String sql = "select Code as chapterCode,Name as chaptername from MaterialType where Code = ?";
		List<Chapter> queryList = operators.get(0).queryList(Chapter.class, sql, chapterCode);
		if(!CollectionUtil.isEmpty(queryList)){
			return;
		}
		String insertSQL = "insert into MaterialType(Code,Name) values(?,?)";
		try
		{
			   operators.get(0).update(insertSQL, chapterCode, chapterName);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
	}

	/**
	 * Adds one content row for the parent code and the child materialCode unless that pair already
	 * exists. Failures are printed and swallowed.
	 */
	@Override
	public void createBcpContent(String code, ContentDataModel model,MateDest dest)
	{
		String sql = "select mno as materialCode, fjmno as mateMaterialCode, RCJTCode as rcjtCode, Qty from bcpcontent where No=? and mno = ?";
		List<ContentDataModel> queryList = operators.get(0).queryList(ContentDataModel.class, sql, code,model.getMaterialCode());
		if(!CollectionUtil.isEmpty(queryList))
		{
			return;
		}
		//再插入新的实际材料量集合
		String insertSQL = "insert into bcpcontent(No, FJNO, Qty, Mno, FJMno, RCJTCode, Version) values(?, ?, ?, ?, ?, ?, 0)";
		
		try
		{
			operators.get(0).update(insertSQL, code, model.getMaterialCode(), model.getQty(), model.getMaterialCode(), model.getMateMaterialCode(), model.getRcjtCode());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
		
	}

	//单个添加材料
	@Override
	public void createMaterial(MaterialDataModel materialDataModel,MateDest dest)
	{
		// Inserts one material directly, without a batch, after rejecting an Mno or MateMno
		// already present in the first operator. Unlike saveMaterial, it does not check the other
		// library, does not resolve the chapter again, and writes no content rows.
		String number = materialDataModel.getNumber();
		if (materialDataModel == null || StringUtil.isStringEmptyOrNull(number) || StringUtil.isStringEmptyOrNull(materialDataModel.getType()))
		{
			throw new RemoteBusinessException("数据有误！");
		}
		
		//将目的进行转换
		dest=MateDest.drawDest(dest);
		
		char mateSource=dest.getSourceType();
		String temp="系统材料库";
		if(mateSource==USERMATERIAL_SOURCE)
		{
			temp="用户材料库";
		}
		
		String searchSql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice from material where Mno=? or MateMno=?";

		String mateNumber = materialDataModel.getMateNumber();
		List<MaterialDataModel> list = operators.get(0).queryList(MaterialDataModel.class, searchSql, number,mateNumber);

		if (!CollectionUtil.isEmpty(list))
		{
			throw new RemoteBusinessException("在"+temp+"中，该材料编码已存在！");
		}

		materialDataModel.setSpell(PinyinHelper.strToAlpha(new StringBuilder().append(materialDataModel.getName()).append(materialDataModel.getSpec()).toString()));
		
		// needshow is not in the column list, so the row takes the column default. The listing and
		// search queries return only rows where needshow is true.
		String insertSql = "insert into material(Mno, MateMno , MName , RCJTCode , mtcode, spec, unit, ctype, hascontent, price, spell, matesrc, version,erpCode,erpremark,afterTaxPrice,beforeTaxPrice)  values( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0,?,?,?,?)";
		try
		{
			operators.get(0).update(insertSql, materialDataModel.getNumber(), materialDataModel.getMateNumber(), materialDataModel.getName(), materialDataModel.getRCJType(),
					materialDataModel.getType(), materialDataModel.getSpec(), materialDataModel.getUnit(), materialDataModel.getCtype(), materialDataModel.isHasContent(),
					materialDataModel.getPrice(), materialDataModel.getSpell(), materialDataModel.getMateSrc(),materialDataModel.getErpCode(),materialDataModel.getErpRemark(),materialDataModel.getAfterTaxPrice(),materialDataModel.getBeforeTaxPrice());
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			throw new RemoteBusinessException("添加材料失败！");
		}
		
		
	}

	/**
	 * Returns every material of each injected operator. getResult is called only for its side
	 * effect of attaching content rows to each content-bearing model, and the children it looks up
	 * are not added. Each such material costs one bcpcontent query plus one material query per
	 * child per library.
	 */
	public List<MaterialDataModel> queryAllMaterialOfMateDest(MateDest dest)
	{
		List<MaterialDataModel> result=new ArrayList<>();
		for(CommonOperator operator:operators)
		{
			String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
					+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice from material";
			List<MaterialDataModel> list = operator.queryList(MaterialDataModel.class, sql);
			if(!CollectionUtil.isEmpty(list))
			{
				for(MaterialDataModel materialDataModel:list)
				{
					//封装结果
					getResult(CollectionUtil.asList(new MaterialDataModel[]{materialDataModel}), operator,dest);
					
					//存入结果集
					result.add(materialDataModel);
				}
			}
		}
		
		return result;
	}

	/**
	 * MateMno counterpart of checkMaterialSameByCode. It uses the same summary format and returns
	 * an empty string when there is no match.
	 */
	public String checkMaterialSameByMateCode(String mateCode, MateDest dest)
	{
		String result="";
		if (StringUtil.isStringEmptyOrNull(mateCode))
		{
			throw new RemoteBusinessException("材料编码不允许为空！");
		}
		
		String sql = "select Mno as number,MateMno as mateNumber,MName as name,RCJTCode as RCJType,mtcode as type, "
				+ "spec,unit,ctype,hascontent,price,spell,matesrc as matesrcstr,erpCode,erpremark,afterTaxPrice,beforeTaxPrice from material where MateMno=?";
		List<MaterialDataModel> list = operators.get(0).queryList(MaterialDataModel.class, sql, mateCode);
		
		if(!CollectionUtil.isEmpty(list))
		{
			MaterialDataModel temp=list.get(0);
			result="编码："+getStringWhetherNull(temp.getMateNumber()).trim()+"，名称："+getStringWhetherNull(temp.getName()).trim()+"，"
					+ "规格："+getStringWhetherNull(temp.getSpec()).trim()+"，单位："+getStringWhetherNull(temp.getUnit()).trim();
			
		}
		
		return result;
	}

	/**
	 * Lists the GJMATEQUOTA rows of gjmCode in Sequence order. The left join keeps rows without a
	 * gjquota match, leaving their name and unit null.
	 */
	public List<GJQuotaDataModel> queryGJQuotas(String gjmCode,MateDest dest)
	{
		String sql="select GJMATEQUOTA.qno as number,gjquota.name as name,gjquota.unit as unit,"
				+ "GJMATEQUOTA.qty as qty,GJMATEQUOTA.ISCALC as calc from GJMATEQUOTA "
				+ "left join gjquota on gjmatequota.qno = gjquota.qno where no=? order by Sequence asc";
		List<GJQuotaDataModel> result=operators.get(0).queryList(GJQuotaDataModel.class, sql,gjmCode);
		return result;
	}

	/**
	 * Returns every gjquota row from the first operator, ordered by qno.
	 */
	public List<GJQuotaDataModel> queryAllGjQuotas(MateDest dest)
	{
		String sql="select qno as number,name,unit from gjquota order by qno";
		List<GJQuotaDataModel> result=operators.get(0).queryList(GJQuotaDataModel.class, sql);
		return result;
	}

	/**
	 * Reads the QContent rows of a quota in Sequence order. It then converts each stored quantity
	 * in place through decryptContentQty, with quotaCode as the key.
	 */
	public List<ContentDataModel> queryContents(String quotaCode,MateDest dest)
	{
		String sql="select mno as materialCode,qty as strQty,rcjtcode,notcountpercent as nCalcPercent from QContent where No=? order by Sequence asc";
		List<ContentDataModel> result=operators.get(0).queryList(ContentDataModel.class, sql,quotaCode);
		//解密qty
		decryptContentQty(result,quotaCode);
		return result;
	}

	/**
	 * 解密含量的数量
	 * @param contents
	 * @param quotaCode 
	 */
	private void decryptContentQty(List<ContentDataModel> contents, String quotaCode)
	{
		// A blank stored quantity becomes 0.0. Otherwise AESUtils.decrypt is tried with quotaCode
		// as the key, and if it throws anything, the stored text is used unchanged. The result is
		// parsed as a double, and text that does not parse gives 0.
		if(CollectionUtil.isEmpty(contents))
		{
			return ;
		}
		
		for(ContentDataModel contentDataModel:contents)
		{
			String encryptQty = contentDataModel.getStrQty();
			if(StringUtil.isStringEmptyOrNull(encryptQty))
			{
				contentDataModel.setQty(0.0);
			}
			else
			{
				String tempQty = contentDataModel.getStrQty();
				try
				{
					encryptQty = AESUtils.decrypt(encryptQty, quotaCode);
				}
				catch (IllegalBlockSizeException e)
				{
					//解密失败则使用原值
					encryptQty=tempQty;
				}
				catch (GeneralSecurityException e)
				{
					encryptQty=tempQty;
				}
				catch (Exception e)
				{
					encryptQty=tempQty;
				}
				Double qyt=0d;
				try
				{
					qyt = Double.valueOf(encryptQty);
				}
				catch (NumberFormatException e)
				{
				}
				
				contentDataModel.setQty(qyt);
			}
		}
	}

	public List<String> getAllMaterialCTypes(MateDest dest)
	{
		// DISTINCT applies to the (ctype, MateMno) pair, so a ctype shared by several materials
		// appears once per material. Results from all operators are appended, and the list keeps
		// those repeats in MateMno order.
		List<String> result=new ArrayList<>();
		//按照材料编码升序排列，保证就近原则
		String sql="select distinct ctype,mateMno from material where ctype is not null and "
				+ "length(ctype)>0 order by MateMno";
		for(CommonOperator operator:operators)
		{
			Tuples<String, String> tuples = operator.queryTuples(sql);
			if(tuples.size()>0)
			{
				for(Tuple<String, String> tuple:tuples)
				{
					result.add(tuple.left());
				}
			}
		}
		
		return result;
	}

	/**
	 * Returns the first non-empty RCJTCode found for the Mno across the operators in order, or
	 * null.
	 */
	public String queryRCJType(String code,MateDest dest)
	{
		String sql="select RCJTCode from material where Mno=?";
		String result;
		for(CommonOperator operator:operators)
		{
			result=operator.queryString(sql, code);
			if(!StringUtil.isStringEmptyOrNull(result))
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Returns the first non-empty ctype found for the Mno across the operators in order, or null.
	 */
	public String queryCType(String code,MateDest dest)
	{
		String sql="select ctype from material where Mno=?";
		String result;
		for(CommonOperator operator:operators)
		{
			result=operator.queryString(sql, code);
			if(!StringUtil.isStringEmptyOrNull(result))
			{
				return result;
			}
		}
		return null;
	}

	/**
	 * Collects, from every operator, the Mno values of materials whose unit is the single
	 * character %.
	 */
	public List<String> queryPercentMates(MateDest dest)
	{
		List<String> result=new ArrayList<>();
		String sql = "select mno from material where unit=?";
		
		for(CommonOperator operator:operators)
		{
			List<String> mnoList = operator.querySimpleTypeList(String.class, sql, '%');
			
			if(!CollectionUtil.isEmpty(mnoList))
			{
				result.addAll(mnoList);
			}
		}
		return result;
	}
	
	/**
	 * Exposes the live cache map, or null before queryAllPrice first runs. Changes made through it
	 * affect later queryAllPrice calls.
	 */
	public Map getPeriodFileNameCacheMap()
	{
		return periodFileNameCacheMap;
	}

}
