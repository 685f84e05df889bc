/*
 * Turns ids and codes, passed in parameter maps or as arguments, into display names and into
 * cached customer and product records. Most methods check their map first. On a missing or null
 * entry they return an empty string, null or zero; otherwise they hand the values to
 * cacheBusQryWrapper. Most customer field getters go through getCustByCustId, and most product
 * field getters go through getProdByProdIdIoId. Both of those ask the wrapper first. On a null
 * result they read the repository, convert the entity through the wrapper and delete the matching
 * Redis key. Apart from the logger, the wrapper and the Redis template are the only shared state.
 */
package jzt.erp.middleware.lookup.service;

import com.jzt.wotu.Conv;
import com.jzt.wotu.data.enclosure.SpringUtil;
import com.jzt.wotu.opentracing.WotuTrace;

import io.lettuce.core.RedisException;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jzt.erp.middleware.basis.contracts.entity.cust.CustMainEntity;
import jzt.erp.middleware.basis.contracts.entity.cust.CustWideQryInfo;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdMainEntity;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdWideQryInfo;
import jzt.erp.middleware.basis.repository.cust.CustMainEntityRepository;
import jzt.erp.middleware.basis.repository.prod.ProdMainEntityRepository;
import jzt.erp.middleware.lookup.contract.ILookupQueryService;
import jzt.erp.middleware.lookup.mapper.LookupQueryMapper;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * Keeps no state between calls apart from the injected beans. Each method reads only its arguments
 * and what the wrapper, repositories or mapper return.
 */
@Service
@WotuTrace
public class LookUpQueryService implements ILookupQueryService {

    /**
     * Gets only the warnings from failed Redis key deletes in the two by-id reads.
     */
    private static final Logger log = LoggerFactory.getLogger(LookUpQueryService.class);

    /**
     * Backs nearly every lookup here. The cust and prod by-id reads treat a null from it as a
     * cache miss and fall back to the repositories.
     */
    @Autowired
    private   CacheBusQryWrapper cacheBusQryWrapper;

    /**
     * Used only to delete a single cust or prod key after a database fallback; nothing here reads
     * or writes through it.
     */
    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * Maps a "|"-separated list of codes under PRESCRIPTIONSCOPE to names from the "Prescriptio"
     * dictionary, joined again with "|". A null map, an empty map or a missing key gives an empty
     * string before the dictionary is read.
     */
    @Override
    public String getDictItemNameWithVerticalLineSeparate(Map param) throws Exception {
        if(param==null||param.size()==0|| param.get("PRESCRIPTIONSCOPE")==null)
            return "";
        StringBuilder sbDictItemName=new StringBuilder();
        // split takes a regex, so the pipe must be escaped. Trailing empty parts are dropped, so
        // "01|03|" gives just the codes 01 and 03.
        String[] dictItemCodes= param.get("PRESCRIPTIONSCOPE").toString().split("\\|");

        List<Map<String,Object>> dict=cacheBusQryWrapper.GetDictItemListMapRedis("Prescriptio");
        // Output order follows the dictionary list, not the input. Codes "03|01" still give 01's
        // name first if 01 comes first in the dictionary, and a code repeated in the input adds
        // its name only once. contains uses equals, so a dictItemCode held as a non-String value
        // never matches.
        List<Map<String, Object>> list = dict.stream().filter(c -> Arrays.asList(dictItemCodes).contains(c.get("dictItemCode"))).collect(Collectors.toList());
        for (Map<String,Object> item:list
             ) {
            // Entries whose name is null or empty are skipped, so they leave no empty slot between
            // separators.
            if(item.get("dictItemName")!=null&&StringUtils.isNotEmpty(item.get("dictItemName").toString()))
            {
                // The separator goes before every name but the first: one match gives "A" and two
                // give "A|B", with no trailing pipe.
                if(sbDictItemName.length()>0)
                    sbDictItemName.append("|");
                sbDictItemName.append(item.get("dictItemName").toString());
            }
        }
        return sbDictItemName.toString();
    }

    /**
     * Passes both codes straight to the wrapper; no null check is made here.
     */
    @Override
    public String getDictItemName(String dictcode, String dictitemcode) {
        return cacheBusQryWrapper.GetDictItemNameRedis(dictcode,dictitemcode);
    }

    @Override
    public List<Map<String, Object>> getDictItemList(String dictcode) throws Exception {
        return cacheBusQryWrapper.GetDictItemListMapRedis(dictcode);
    }

    /**
     * Needs every value in the map to be non-null, and resolves the first value in iteration order
     * as an organization id. With one entry that is the entry; with several, the value used
     * depends on the map type, e.g. insertion order for a LinkedHashMap.
     */
    @Override
    public String getOrganizationName(Map param) {
        //判断是否存在空值
        if(param==null||param.size()==0)
            return "";
        // A null value under any key makes the whole lookup give an empty string before the
        // wrapper is called.
        for (Object key:param.keySet()
             ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        // findFirst().get() cannot fail here, because the size check above proved the map is
        // non-empty.
        return cacheBusQryWrapper.GetOrgNameById(param.values().stream().findFirst().get().toString());
    }

    /**
     * Same checks as getOrganizationName. The first value is treated as a branch id and resolved
     * by the same wrapper call that getOrgNameByBranchId uses.
     */
    @Override
    public String getOrganizationNameByBranch(Map param) {
        //判断是否存在空值
        if(param==null||param.size()==0)
            return "";
        for (Object key:param.keySet()
        ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        return cacheBusQryWrapper.GetOrgNameByBranchId(param.values().stream().findFirst().get().toString());
    }

    @Override
    public String getOrgNameByBranchId(String branchid) {
        return cacheBusQryWrapper.GetOrgNameByBranchId(branchid);
    }

    @Override
    public List<Map<String, Object>> getOrgBranchListMapRedis() {
        return cacheBusQryWrapper.getOrgBranchListMapRedis();
    }

    @Override
    public List<Map<String, Object>> GetDeptOrgListByStaffId(String staffid) {
        return cacheBusQryWrapper.getDeptOrgListByStaffId(staffid);
    }

    /**
     * Reads only CUSTBIZTYPE, so other entries may be null. The value is looked up under a fixed
     * catalog name.
     */
    @Override
    public String getObjectCatalogDisplayLableKhywfl(Map param) {
        //判断是否存在空值
        if(param==null||param.size()==0|| param.get("CUSTBIZTYPE")==null)
            return "";
        return cacheBusQryWrapper.GetObjectCatalogDisplayLable("客户业务分类",param.get("CUSTBIZTYPE").toString());
    }

    /**
     * Every value must be non-null, as in getOrganizationName. The first value in iteration order
     * is looked up under a second fixed catalog name.
     */
    @Override
    public String getObjectCatalogDisplayLablespxzwb(Map param) {
        //判断是否存在空值
        if(param==null||param.size()==0)
            return "";
        for (Object key:param.keySet()
        ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        return cacheBusQryWrapper.GetObjectCatalogDisplayLable("商品性质",param.values().stream().findFirst().get().toString());
    }

    /**
     * Same as the method above; only the fixed catalog name passed to the wrapper differs.
     */
    @Override
    public String getObjectCatalogDisplayLablespfl(Map param) {
        //判断是否存在空值
        if(param==null||param.size()==0)
            return "";
        for (Object key:param.keySet()
        ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        return cacheBusQryWrapper.GetObjectCatalogDisplayLable("商品分类",param.values().stream().findFirst().get().toString());
    }

    /**
     * Reads only TERRITORIES; other entries are ignored even if null.
     */
    @Override
    public String getAreaDivisionName(Map param) {

        if(param==null||param.size()==0|| param.get("TERRITORIES")==null)
            return "";
        return cacheBusQryWrapper.GetAreaDivisionName(param.get("TERRITORIES").toString());
    }

    /**
     * After the all-values-non-null check, the first value is taken as the province code.
     */
    @Override
    public String getProvinceName(Map param) {
        if(param==null||param.size()==0)
            return "";
        for (Object key:param.keySet()
        ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        return cacheBusQryWrapper.GetProvinceName(param.values().stream().findFirst().get().toString());
    }

    /**
     * Both codes must be non-null. Extra entries are allowed here, unlike getStreetName and
     * getAreaName, which demand an exact size.
     */
    @Override
    public String getCityName(Map param) {
        if(param==null||param.size()==0|| param.get("PROVINCECODE")==null|| param.get("CITYCODE")==null)
            return "";
        return cacheBusQryWrapper.GetCityName(param.get("PROVINCECODE").toString(),param.get("CITYCODE").toString());
    }

    /**
     * All three codes must be non-null; the map may carry more keys.
     */
    @Override
    public String getCantonName(Map param) {
        if(param==null||param.size()==0|| param.get("PROVINCECODE")==null|| param.get("CITYCODE")==null|| param.get("CANTONCODE")==null)
            return "";
        return cacheBusQryWrapper.GetCantonName(param.get("PROVINCECODE").toString(),param.get("CITYCODE").toString(),param.get("CANTONCODE").toString());
    }

    /**
     * Exactly four entries are required. A map with all four codes set plus any fifth key gives an
     * empty string.
     */
    @Override
    public String getStreetName(Map param) {
        if(param==null||param.size()!=4|| param.get("PROVINCECODE")==null|| param.get("CITYCODE")==null|| param.get("CANTONCODE")==null|| param.get("STREETCODE")==null)
            return "";
        return cacheBusQryWrapper.GetStreetName(param.get("PROVINCECODE").toString(),param.get("CITYCODE").toString(),param.get("CANTONCODE").toString(),param.get("STREETCODE").toString());
    }

    /**
     * Exactly two entries, BRANCHID and AREACODE. A third key of any kind fails the check.
     */
    @Override
    public String getAreaName(Map param) {
        if(param==null||param.size()!=2|| param.get("BRANCHID")==null|| param.get("AREACODE")==null)
            return "";
        return cacheBusQryWrapper.GetAreaName(param.get("BRANCHID").toString(),param.get("AREACODE").toString());
    }

    /**
     * The customer read that most cust getters below rely on. Only a null from the wrapper
     * triggers the repository query. A null entity there leaves the result null and makes no Redis
     * call.
     */
    @Override
    public CustWideQryInfo getCustByCustId(String branchid, String custid, String ouId, String usageId) throws ParseException, IllegalAccessException {

        // The wrapper takes the ids in this method's own order: branch, cust, ou, usage.
        CustWideQryInfo cust= cacheBusQryWrapper.GetCustRedisByCustIdOuIdUsageId(branchid,custid,ouId,usageId);
        if(null == cust){
            //数据在缓存中查询不到
            CustMainEntity custmain = SpringUtil.getBean(CustMainEntityRepository.class).findByCustIdAndBranchIdAndOuIdAndUsageId(custid, branchid, ouId, usageId);
            if(custmain != null){
                //查询到后转换成缓存需要的类型
                cust = convertCustToRedisCust(custmain);
                //清除该键的旧缓存
                try {
                    // This runs only after a cache miss that the database could answer. The key is
                    // the four ids joined with no separator: branch "B1", cust "C2", ou "O3" and
                    // usage "U4" give "ERP:BASIS:CUST::B1C2O3U4". A Redis failure here, raw or as
                    // Spring's translated exception, is only logged, so the database result is
                    // still returned.
                    redisTemplate.delete("ERP:BASIS:CUST::" + branchid + custid+ouId+usageId);
                } catch (RedisException | DataAccessException ex) {
                    log.warn("getCustByCustId redisTemplate.delete", ex);
                }
            }
        }
        // Null only when neither the cache nor the database has a row for the four ids.
        return cust;
    }

    /**
     * Needs exactly four entries, with BRANCHID, CUSTID, OUID and USAGEID non-null. The usage name
     * comes from getCustByCustId, so a cache miss can still be served from the database.
     */
    @Override
    public String getCustUsageNameByUsageId(Map param) throws ParseException, IllegalAccessException {
        if(param == null || param.size() != 4 || param.get("BRANCHID") == null || param.get("CUSTID") == null || param.get("OUID") == null || param.get("USAGEID") == null)
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(),param.get("CUSTID").toString(),param.get("OUID").toString(),param.get("USAGEID").toString());
        if(cust != null){
            return cust.getUsageName();
        }else{
            return "";
        }
    }

    /**
     * Uses the wrapper's three-id lookup without a usage id. Unlike getCustByCustId it has no
     * database fallback, so a cache miss gives an empty string.
     */
    @Override
    public String getCustOuNameByOuId(Map param) throws ParseException, IllegalAccessException {
        if(param == null || param.size() != 3 || param.get("BRANCHID") == null || param.get("CUSTID") == null || param.get("OUID") == null)
            return "";
        CustWideQryInfo cust = cacheBusQryWrapper.GetCustRedisByCustIdOuId(param.get("BRANCHID").toString(),param.get("CUSTID").toString(),param.get("OUID").toString());
        if(cust != null){
            return cust.getOuName();
        }else{
            return "";
        }
    }

    /**
     * A plain pass-through with no repository fallback; a cache miss comes back as whatever the
     * wrapper returns.
     */
    @Override
    public CustWideQryInfo getCustByCustIdAndCustName(String branchid, String custid,String custname, String ouId, String usageId) throws ParseException, IllegalAccessException {
        return cacheBusQryWrapper.GetCustRedisByCustIdAndCustName(branchid,custid,custname,ouId,usageId);
    }

    /**
     * Looks up by customer number through the wrapper only, with no database fallback.
     */
    @Override
    public CustWideQryInfo getCustByCustNo(String branchid, String custno, String ouId, String usageId) throws ParseException, IllegalAccessException {
        return cacheBusQryWrapper.GetCustRedisByCustNo(branchid,custno,ouId,usageId);
    }

    /**
     * Formats name and number as name(number): name "Alpha" and number "001" give "Alpha(001)".
     * How a null field renders is up to Conv.asString.
     */
    @Override
    public String getProdFirstCustTextByCustIdOuIdUsageId(String branchid, String custid, String ouId, String usageId) throws ParseException, IllegalAccessException {

        CustWideQryInfo custWideQryInfo =getCustByCustId(branchid,custid,ouId,usageId);
        if( custWideQryInfo!=null)
            return Conv.asString(custWideQryInfo.getCustName()) +"(" +Conv.asString(custWideQryInfo.getCustNo())+")";
        return "";
    }

    /**
     * The wrapper takes isActive before ouId and usageId, so the arguments are reordered here; the
     * next two methods do the same.
     */
    @Override
    public List<Map<String, Object>> getCustLicenseById(String branchid, String custid,String ouId, String usageId, String isActive) throws Exception {
        return cacheBusQryWrapper.GetCustLicenseById(branchid,custid,isActive,ouId,usageId);
    }

    @Override
    public List<Map<String, Object>> getCustContactWayById(String branchid, String custid,String ouId, String usageId, String isActive) throws Exception {
        return cacheBusQryWrapper.GetCustContactWayById(branchid,custid,isActive,ouId,usageId);
    }

    @Override
    public List<Map<String, Object>> getCustEmpRelationById(String branchid, String custid, String ouId, String usageId,String isActive) throws Exception {
        return cacheBusQryWrapper.GetCustEmpRelationById(branchid,custid,isActive,ouId,usageId);
    }

    @Override
    public String getCustNo10ByName(String branchid, String custname, String partnertypeid) throws Exception {
        return cacheBusQryWrapper.GetCustNo10ByName(branchid,custname,partnertypeid);
    }

    /**
     * isCustParamPass checks values by position only. The map must therefore hold exactly the keys
     * BRANCHID, CUSTID, OUID and USAGEID, which are then read by name.
     */
    @Override
    public String getCustMainNameByBranchIdAndCustIdAndOuIdAndUsageId(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getCustName();
        }
        return "";
    }

    /**
     * Same check, fetch and fallback as the name getter; only the business type text is read from
     * the record.
     */
    @Override
    public String getCustBizTypeTextByBranchIdAndCustIdAndOuIdAndUsageId(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getCustBizTypeText();
        }
        return "";
    }

    /**
     * Checks the four named keys directly instead of calling isCustParamPass, then reads the
     * customer number.
     */
    @Override
    public String getCustMainNo(Map param) throws Exception {
        if(param == null || param.size() != 4 || param.get("BRANCHID") == null || param.get("CUSTID") == null || param.get("OUID") == null || param.get("USAGEID") == null)
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(),param.get("CUSTID").toString(),param.get("OUID").toString(),param.get("USAGEID").toString());
        if(cust!=null){
             return cust.getCustNo();
        }else{
            return "";
        }
    }

    /**
     * getCustByCustId calls this to turn a repository entity into the record type the cache holds.
     */
    @Override
    public CustWideQryInfo convertCustToRedisCust(CustMainEntity cust) throws ParseException, IllegalAccessException {

        return cacheBusQryWrapper.convertCustToRedisCust(cust);
    }
    /**
     * Resolves a "|"-separated list of related-enterprise ids within one branch into names. A null
     * map, an empty map or a missing BRANCHID or RELATEDENTERPRISE gives an empty string.
     */
    @Override
    public String getCustMainNames(Map param) {
        if (param == null || param.size() == 0 || param.get("BRANCHID") == null || param.get("RELATEDENTERPRISE") == null)
            return "";
         // A value whose text has length zero passes the null check above but is rejected here.
         if(param.get("RELATEDENTERPRISE")!=null&&param.get("RELATEDENTERPRISE").toString().length()>0){
             //把字段值转换成列表，以|分隔
            List<String> coll =  Arrays.asList(param.get("RELATEDENTERPRISE").toString().split("\\|"));
            //通过分销商ID列表分布获取其客户名称
            String item = cacheBusQryWrapper.GetCustMainNames(param.get("BRANCHID").toString(),coll);
            // String.join with one element returns that element unchanged, so the wrapper's string
            // is returned as is; a null from it becomes an empty string.
            if (item != null) {
                return String.join("|",item);
            } else
                return "";
         }else{
            return "";
        }
    }

    /**
     * A failed parameter check gives an empty string, but an unknown customer gives null, so
     * callers must handle both.
     */
    @Override
    public String getCustIdentify(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if(cust!=null)
            return cust.getCustIdentify();
        else
            return null;
    }

    /**
     * Requires size four and non-null values at positions 0 to 3. Each index builds a new array
     * from values(). Passing does not prove which keys are present, and the callers read those
     * keys by name.
     */
    private boolean isCustParamPass(Map param) {
        boolean pass = true;
        if(param == null || param.size() != 4 || param.values().toArray()[0] == null || param.values().toArray()[1] == null || param.values().toArray()[2] == null || param.values().toArray()[3] == null)
            pass = false;
        return pass;
    }

    /**
     * Null both for a failed check and for an unknown customer.
     */
    @Override
    public Date getCustCreateTime(Map param) throws Exception {
        if(!isCustParamPass(param))
            return null;
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if(cust!=null)
            return cust.getCreateTime();
        else
            return null;
    }

    /**
     * This and the next three getters repeat the same check, fetch and empty-string fallback,
     * differing only in the field they read.
     */
    @Override
    public String getCustBusinessScopeCode(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getBusinessScopeCode();
        }
        return "";
    }
    /**
     * Reads the record's GroupZgbm field; an empty string when no customer is found.
     */
    @Override
    public String getCustBusinessGroupZgbm(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getGroupZgbm();
        }
        return "";
    }
    /**
     * Gives the executive department id; the matching text sits on the same record and is read by
     * the next method.
     */
    @Override
    public String getCustBusinessExecutiveDeptId(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getExecutiveDeptId();
        }
        return "";
    }
    @Override
    public String getCustBusinessExecutiveDeptText(Map param) throws Exception {
        if(!isCustParamPass(param))
            return "";
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getExecutiveDeptIdText();
        }
        return "";
    }

    /**
     * A failed check and an unknown customer both give 0; a found customer's value is passed
     * through unchanged.
     */
    @Override
    public Integer getCustIsPurchasing(Map param) throws Exception {
        if(!isCustParamPass(param)){
            return 0;
        }
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getIsPurchasing();
        }
        return 0;
    }

    /**
     * Same flow, reading the keyword field from the record.
     */
    @Override
    public String getCustKeyword(Map param) throws Exception {
        if(!isCustParamPass(param)){
            return "";
        }
        CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getKeyWord();
        }
        return "";
    }

    /**
     * Gives the business type id, where getCustBizTypeText... gives the text for the same record.
     */
    @Override
    public String getCustBizTypeId(Map param) throws Exception {
        if(!isCustParamPass(param)){
            return "";
        }
      CustWideQryInfo cust = getCustByCustId(param.get("BRANCHID").toString(), param.get("CUSTID").toString(), param.get("OUID").toString(),param.get("USAGEID").toString());
        if (cust != null) {
            return cust.getCustBizType();
        }
        return "";
    }

    /**
     * Checks the values at positions 0 to 2, so the map needs at least three entries, but it reads
     * BRANCHID, EXECUTIVEDEPTID and PARTNERTYPEID by name.
     */
    @Override
    public String getExecutiveDeptIDTextCust(Map param) {
        if(param==null||param.size()==0|| param.values().toArray()[1] ==null|| param.values().toArray()[0] ==null || param.values().toArray()[2] == null)
            return "";
        return cacheBusQryWrapper.GetExecutiveDeptIDText(param.get("BRANCHID").toString(),param.get("EXECUTIVEDEPTID").toString(),param.get("PARTNERTYPEID").toString());
    }

    @Override
    public BigDecimal getPrepaidCharge(String branchId, String custId, String ouid, String usageid) {
        CustWideQryInfo custInfo=null;
        // A missing customer gives ZERO. A database or conversion failure is passed on, so it is
        // not taken for a real zero.
        try {
            custInfo= getCustByCustId(branchId,custId,ouid,usageid);
        } catch (ParseException | IllegalAccessException e) {
            // The method declares no checked exceptions, so the two checked ones are wrapped with
            // the original kept as the cause.
            throw new IllegalStateException(e);
        }
        if(custInfo==null)
            return BigDecimal.ZERO;
        else
            return custInfo.getPrepaidCharge();
    }

    /**
     * Returns the payment-days field as a BigDecimal read from the same wide record as the prepaid
     * charge.
     */
    @Override
    public BigDecimal getPrepaidPayMentDays(String branchId, String custId, String ouid, String usageid) {
        CustWideQryInfo custInfo=null;
        try {
            // Same rule as the prepaid charge: a missing customer gives ZERO, a failure is passed on.
            custInfo= getCustByCustId(branchId,custId,ouid,usageid);
        } catch (ParseException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if(custInfo==null)
            return BigDecimal.ZERO;
        else
            return custInfo.getPrepaidPaymentDays();
    }

    /**
     * Product version of getCustByCustId: ask the wrapper, query the repository on a null,
     * convert, then delete the key. A null entity leaves the result null and makes no Redis call.
     */
    @Override
    public ProdWideQryInfo getProdByProdIdIoId(String branchid, String prodid, String ioid) throws ParseException, IllegalAccessException {
        ProdWideQryInfo prod = cacheBusQryWrapper.GetProdRedisByProdIdIoId(branchid,prodid,ioid);
        if(null == prod){
            //数据在缓存中查询不到
            ProdMainEntity prodmain = SpringUtil.getBean(ProdMainEntityRepository.class).findByBranchIdAndProdIdAndIoId(branchid, prodid, ioid);
            if(prodmain!=null){
            //查询到后转换成缓存需要的类型
            prod = convertProdToRedisProd(prodmain);

            //清除该键的旧缓存
                try {
                    // The key is the three ids joined with no separator: branch "B1", prod "P2"
                    // and io "I3" give "ERP:BASIS:PROD::B1P2I3". Any exception from the delete is
                    // only logged, so the database result still comes back; the cust read catches
                    // only Redis and data-access exceptions.
                    redisTemplate.delete("ERP:BASIS:PROD::" + branchid + prodid + ioid);
                } catch (Exception ex) {
                    log.warn("getProdByProdIdIoId redisTemplate.delete", ex);
                }
                }
        }
        return prod;
    }

    /**
     * Spring caches the result under the named cache, keyed by isbn. The first call through the
     * Spring proxy for an isbn waits three seconds and returns "aaa"; later calls with that isbn
     * get the cached value without entering the method.
     */
    @Override
    @Cacheable(cacheNames = "ERP:BASIS:CUSTLIC:getByIsbn", key = "#isbn")
    public String getByIsbn(String isbn) {
        simulateSlowService();
        return "aaa";
    }

    /**
     * Blocks the calling thread for 3000 ms. An interrupt ends the wait early and surfaces as an
     * IllegalStateException wrapping the InterruptedException.
     */
    private void simulateSlowService() {
        try {
            Thread.sleep(3000L);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Exactly three entries are required: BRANCHID, PRODID and IOID, all non-null. The io name
     * comes from the record given by getProdByProdIdIoId.
     */
    @Override
    public String getProdIoNameByIoId(Map param) throws ParseException, IllegalAccessException {
        if(param == null || param.size() != 3|| param.get("BRANCHID") == null || param.get("PRODID") == null|| param.get("IOID") == null)
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(),param.get("PRODID").toString(),param.get("IOID").toString());
        if(prod != null){
            return prod.getIoName();
        }else{
            return "";
        }
    }

    /**
     * Looks up by product number through the wrapper only, with no database fallback.
     */
    @Override
    public ProdWideQryInfo getProdByProdNo(String branchid, String prodno, String ioid) throws ParseException, IllegalAccessException {
        return cacheBusQryWrapper.GetProdRedisByProdNo(branchid,prodno,ioid);
    }

    /**
     * getProdByProdIdIoId calls this to turn a repository entity into the cached record type.
     */
    @Override
    public ProdWideQryInfo convertProdToRedisProd(ProdMainEntity prod) throws ParseException, IllegalAccessException {
        return cacheBusQryWrapper.convertProdToRedisProd(prod);
    }

    /**
     * Note the order: isActive comes before ioId here, as the wrapper expects.
     */
    @Override
    public List<Map<String, Object>> getProdLicenseById(String branchid, String prodid,String isActive, String ioId) throws Exception {
        return cacheBusQryWrapper.GetProdLicenseById(branchid,prodid,isActive,ioId);
    }

    /**
     * A failed check and an unknown product both give an empty string.
     */
    @Override
    public String getProdIsActive(Map param) throws Exception {
        if(!isProdParamPass(param))
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getIsActive();
        else
            return "";
    }

    /**
     * Like isCustParamPass but for three positions: size exactly three and values 0 to 2 non-null.
     * It checks by position, while callers read BRANCHID, PRODID and IOID by name.
     */
    private boolean isProdParamPass(Map param) {
        boolean pass = true;
        if(param == null || param.size() != 3 || param.values().toArray()[0] == null || param.values().toArray()[1] == null || param.values().toArray()[2] == null)
            pass = false;
        return pass;
    }

    /**
     * Same check, fetch and fallback, reading the product name.
     */
    @Override
    public String getProdNameByProdID(Map param) throws Exception {
        if(!isProdParamPass(param))
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getProdName();
        else
            return "";
    }

    /**
     * Reads the product number for a product given by id.
     */
    @Override
    public String getProdNoByBranchAndProdID(Map param) throws Exception {
        if(!isProdParamPass(param))
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getProdNo();
        else
            return "";
    }

    /**
     * Reads the package unit from the wide product record.
     */
    @Override
    public String getProdUnitByBranchAndProdID(Map param) throws Exception {
        if(!isProdParamPass(param))
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getPackageUnit();
        else
            return "";
    }

    /**
     * Reads the manufacturer from the wide product record.
     */
    @Override
    public String getProdManufactureByProdID(Map param) throws Exception {
        if(!isProdParamPass(param))
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getManufacture();
        else
            return "";
    }

    /**
     * Looks up by product number through the wrapper only, with no repository fallback. A
     * ParseException or IllegalAccessException is printed to standard error and leaves the result
     * null, the same as a missing product.
     */
    @Override
    public Date getProdFirstArrivalDate(String branchid, String prodno, String ioid) {
        ProdWideQryInfo prod=null;
        try {
            prod = cacheBusQryWrapper.GetProdRedisByProdNo(branchid,prodno,ioid);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if(prod!=null)
            return prod.getFirstArrivalDate();
        else
            return null;
    }

    /**
     * Reads the product specification; an empty string on a failed check or a missing product.
     */
    @Override
    public String getProdSpecByProdID(Map param) throws Exception {
        if(!isProdParamPass(param))
            return "";
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getProdSpecification();
        else
            return "";
    }

    /**
     * Null both for a failed check and for an unknown product.
     */
    @Override
    public Date getProdApprovalValidTime(Map param) throws Exception {
        if(!isProdParamPass(param))
            return null;
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getApprovalValidTime();
        else
            return null;
    }

    /**
     * A failed check gives null, but a missing product gives an empty string; the next three
     * getters follow the same split.
     */
    @Override
    public String getProdDosageFormNoText(Map param) throws Exception {
        if(!isProdParamPass(param))
            return null;
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getProdDosageFormNoText();
        else
            return "";
    }

    @Override
    public String getProdPlaceByProdID(Map param) throws Exception {
        if(!isProdParamPass(param))
            return null;
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getChineseDrugyieldly();
        else
            return "";
    }

    @Override
    public String getProdDosageFormNo(Map param) throws Exception {
        if(!isProdParamPass(param))
            return null;
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getProdDosageFormNo();
        else
            return "";
    }

    @Override
    public String getProdFirstRunApprovalForm(Map param) throws Exception {
        if(!isProdParamPass(param))
            return null;
        ProdWideQryInfo prod = getProdByProdIdIoId(param.get("BRANCHID").toString(), param.get("PRODID").toString(), param.get("IOID").toString());
        if(prod!=null)
            return prod.getFirstRunApprovalForm();
        else
            return "";
    }

    /**
     * Skips the wide product record and passes the three ids straight to the wrapper's price-note
     * lookup, so no database fallback applies.
     */
    @Override
    public String getProdPriceNote(Map param) throws Exception {
        if(!isProdParamPass(param))
            return null;
        return cacheBusQryWrapper.GetProdPriceNote(param.get("BRANCHID").toString(),param.get("PRODID").toString(),param.get("IOID").toString());
    }


    /**
     * Checks the values at positions 0 and 1, so at least two entries are needed. The partner type
     * is the fixed "1" rather than a map value.
     */
    @Override
    public String getExecutiveDeptIDTextProd(Map param) {
        if(param==null||param.size()==0|| param.values().toArray()[1] ==null|| param.values().toArray()[0] ==null)
            return "";
        return cacheBusQryWrapper.GetExecutiveDeptIDText(param.get("BRANCHID").toString(),param.get("EXECUTIVEDEPTID").toString(),"1");
    }

    /**
     * Both keys must be non-null; extra entries are allowed.
     */
    @Override
    public String getPriceTypeName(Map param) throws Exception {
        if(param==null||param.size()==0|| param.get("BRANCHID")==null|| param.get("PRICETYPECODE") ==null )
            return "";
        return cacheBusQryWrapper.GetPriceTypeName(param.get("BRANCHID").toString(),param.get("PRICETYPECODE").toString());
    }

    /**
     * Same all-values-non-null check as the organization getters. The first value is the staff id
     * passed to getStaffNameById.
     */
    @Override
    public String getStaffName(Map param) {
        if(param==null||param.size()==0)
            return "";
        for (Object key:param.keySet()
        ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        return getStaffNameById(param.values().stream().findFirst().get().toString());
    }

    @Override
    public String getStaffNameById(String staffid){
        return cacheBusQryWrapper.GetStaffName(staffid);
    }

    /**
     * Takes a user id; getStaffInfoByStaffId below takes a staff id instead.
     */
    @Override
    @Deprecated
    public List<HashMap<String, Object>> getStaffInfoByErpUserId(String userid) {
        return cacheBusQryWrapper.GetStaffInfoByUserId(userid);
    }

    @Override
    public List<HashMap<String, Object>> getStaffInfoByStaffId(String staffid) {
        return cacheBusQryWrapper.getStaffInfoByStaffId(staffid);
    }

    /**
     * Exactly two entries, BRANCHID and DIRECTIONCODE, both non-null.
     */
    @Override
    public String getDirectionName(Map param) {
        if(param==null||param.size()!=2|| param.get("BRANCHID")==null|| param.get("DIRECTIONCODE") ==null )
            return "";
        return cacheBusQryWrapper.GetDirectionName(param.get("BRANCHID").toString(),param.get("DIRECTIONCODE").toString());
    }

    /**
     * Exactly three entries, adding LINECODE to the direction keys.
     */
    @Override
    public String getLineDirectionName(Map param) {
        if(param==null||param.size()!=3|| param.get("BRANCHID")==null|| param.get("DIRECTIONCODE") ==null|| param.get("LINECODE") ==null )
            return "";
        return cacheBusQryWrapper.GetLineDirectionName(param.get("BRANCHID").toString(),param.get("DIRECTIONCODE").toString(),param.get("LINECODE").toString());
    }

    /**
     * After the all-values-non-null check, the first value is split on "|": "A|B" becomes the list
     * [A, B], which the wrapper resolves in one call.
     */
    @Override
    public String getNoAccbookTypeName(Map param) {
        if(param==null||param.size()==0)
            return "";
        for (Object key:param.keySet()
        ) {
            Object value=param.get(key);
            if(value==null)
                return "";
        }
        //把字段值转换成列表，以|分隔
        List<String> coll =  Arrays.asList(param.values().stream().findFirst().get().toString().split("\\|"));
        //通过账簿类型编码列表获取其名称
        return cacheBusQryWrapper.GetNoAccbookTypeName(coll);
    }

    /**
     * Reads the values at positions 0 and 1, so at least two entries are needed. The store id is
     * the value of the first key that is not BRANCHID: with keys BRANCHID and STOREID it is the
     * STOREID value.
     */
    @Override
    public String getStoreHouseName(Map param) {
        if(param==null||param.size()==0)
            return "";
        if(param.values().toArray()[0]==null || param.values().toArray()[1]==null ){
            return  "";
        }

        // With several non-BRANCHID keys, keySet order decides which one supplies the store id.
        String storeid = param.get(param.keySet().stream().filter(c -> !"BRANCHID".equals(c)).findFirst().get().toString()).toString();

        Map<String, Object> map = cacheBusQryWrapper.GetStoreHouseCodeName(param.get("BRANCHID").toString(), storeid);

        // The key is matched case-insensitively, so storeName, STORENAME and storename all match.
        // If none does, the fixed key storeName is read as a last resort.
        return Conv.asString(map.get(map.keySet().stream().filter(c -> c.toUpperCase().equals("STORENAME")).findFirst().orElse("storeName")));
    }

    /**
     * Same flow as getStoreHouseName, but picks the key that upper-cases to STORECODE.
     */
    @Override
    public String getStoreHouseCode(Map param) {
        if(param==null||param.size()==0)
            return "";
        if(param.values().toArray()[0]==null || param.values().toArray()[1]==null ){
            return  "";
        }

        String storeid = param.get(param.keySet().stream().filter(c -> !"BRANCHID".equals(c)).findFirst().get().toString()).toString();

        Map<String, Object> map = cacheBusQryWrapper.GetStoreHouseCodeName(param.get("BRANCHID").toString(), storeid);
        return Conv.asString(map.get(map.keySet().stream().filter(c -> c.toUpperCase().equals("STORECODE")).findFirst().orElse("storeCode")));
    }

    /**
     * Builds an action name from CLASSNAME: "Sale" gives "EditBillSale". No lookup is made.
     */
    @Override
    public String getActionName(Map param) {
        if(param==null||param.size()==0 || param.get("CLASSNAME")==null)
            return "";
        return "EditBill" + param.get("CLASSNAME").toString();
    }

    /**
     * Returns BILLTYPENAME as it stands, with no lookup.
     */
    @Override
    public String getBillDefineText(Map param) {
        if(param==null||param.size()==0 || param.get("BILLTYPENAME")==null)
            return "";
        return param.get("BILLTYPENAME").toString();
    }

    /**
     * Returns BILLTYPECODE as it stands, with no lookup.
     */
    @Override
    public String getParamString(Map param) {
        if(param==null||param.size()==0 || param.get("BILLTYPECODE")==null)
            return "";
        return param.get("BILLTYPECODE").toString();
    }

    @Override
    public String getWhseName(String branchId, String whseId) {
        return cacheBusQryWrapper.getWhseName(branchId,whseId);
    }
    @Override
    public Map<String, Object> getWhseByStoIdAndWhseName(String branchId, String whseName,String storeId){
        return cacheBusQryWrapper.getWhseByStoIdAndWhseName(branchId,whseName,storeId);
    }

    /**
     * Only INVENTORYTYPE is checked, yet BRANCHID must also be present, since its toString is
     * called unguarded. The query goes through the mapper bean fetched via SpringUtil, not through
     * the wrapper.
     */
    @Override
    public String getInventoryTypeName(Map param) {
        if(param==null||param.size()==0 || param.get("INVENTORYTYPE")==null)
            return "";
        return SpringUtil.getBean(LookupQueryMapper.class).getInventoryTypeName(param.get("BRANCHID").toString(), param.get("INVENTORYTYPE").toString());
    }

    /**
     * A null, empty or whitespace-only code gives an empty string without a query, per
     * StringUtils.isBlank.
     */
    @Override
    public String getPurAccName(String accCode) {
        if(StringUtils.isBlank(accCode)){
            return "";
        }
        return SpringUtil.getBean(LookupQueryMapper.class).getPurAccbookTypeName(accCode);
    }

    /**
     * Same blank guard as getPurAccName, but the mapper looks the name up by id instead of by
     * code.
     */
    @Override
    public String getPurAccNameById(String accId) {
        if(StringUtils.isBlank(accId)){
            return "";
        }
        return SpringUtil.getBean(LookupQueryMapper.class).getPurAccbookTypeNameById(accId);
    }


}
