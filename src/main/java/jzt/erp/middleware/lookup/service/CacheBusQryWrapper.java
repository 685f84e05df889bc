/*
 * Answers ERP lookup queries by fetching LookupQueryMapper or an entity repository from SpringUtil
 * on each call and passing the arguments straight through. The lookups cover dictionary items,
 * organisation, staff, area, warehouse and price-type names, product and customer records, and
 * license, contact and staff-relation lists. All methods except GetNoAccbookTypeName,
 * GetCustMainNames and the two convert methods carry @Cacheable. For those, Spring answers a
 * repeat call with the same key from the named cache and skips the body, but only when the call
 * goes through the Spring bean; calls from inside this class bypass the cache. Product and
 * customer lookups load a main entity and copy it into a wide query object through
 * convertProdToRedisProd or convertCustToRedisCust.
 */
package jzt.erp.middleware.lookup.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jzt.wotu.data.enclosure.SpringUtil;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jzt.erp.middleware.basis.contracts.entity.cust.CustMainEntity;
import jzt.erp.middleware.basis.contracts.entity.cust.CustWideQryInfo;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdMainEntity;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdWideQryInfo;
import jzt.erp.middleware.basis.repository.cust.CustMainEntityRepository;
import jzt.erp.middleware.basis.repository.prod.ProdMainEntityRepository;
import jzt.erp.middleware.lookup.annotation.DSTransactionalSpare;
import jzt.erp.middleware.lookup.mapper.LookupQueryMapper;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
@DSTransactionalSpare("spare")
class CacheBusQryWrapper {

    /**
     * Caches a dictionary's whole item list under its code alone. The name lookup below shares
     * this cache with keys of the form "code:item", so the colon keeps its entries apart from
     * these list entries as long as dictionary codes contain no colon.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Dict",  key = "#dictcode")
    public List<Map<String,Object>> GetDictItemListMapRedis(String dictcode){
        return SpringUtil.getBean(LookupQueryMapper.class).getDictItemList(dictcode);
    }

    @Cacheable(cacheNames = "ERP:LOOKUP:Dict",  key = "#dictcode+':'+#dictitemcode")
    public String GetDictItemNameRedis(String dictcode,String dictitemcode){
        return SpringUtil.getBean(LookupQueryMapper.class).getDictItemName(dictcode,dictitemcode);
    }

    /**获取指定公司不参与报表的项类别名称
     *
     * @return java.lang.String
     **/
    public String GetNoAccbookTypeName(List<String> list) {
        // Not cached, so every call queries. The names are joined with "|": for example ["A","B"]
        // gives "A|B" and an empty list gives "".
        List<String> names = SpringUtil.getBean(LookupQueryMapper.class).getNoAccbookTypeName(list);
        return String.join("|", names);
    }

    /**
     * 获取组织名称
     *
     * @param orgID 机构/部门ID
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Org", key = "#orgID")
    public String GetOrgNameById(String orgID) {
        return SpringUtil.getBean(LookupQueryMapper.class).getOrganizationName(orgID);
    }

    @Cacheable(cacheNames = "ERP:LOOKUP:Org", key = "#branchID")
    public String GetOrgNameByBranchId(String branchID) {
        return SpringUtil.getBean(LookupQueryMapper.class).getOrganizationNameByBranchId(branchID);
    }

    @Cacheable(cacheNames = "ERP:LOOKUP:Org", key = "#staffid")
    public List<Map<String, Object>> getDeptOrgListByStaffId(String staffid) {
        return SpringUtil.getBean(LookupQueryMapper.class).getDeptOrgListByStaffId(staffid);
    }

    /**
     * The literal key stores the whole branch list as a single entry, so it is loaded once and
     * then shared by every caller, since the method takes no arguments.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Org", key = "'OrgBranchListMap'")
    public List<Map<String, Object>> getOrgBranchListMapRedis() {
        return SpringUtil.getBean(LookupQueryMapper.class).getOrgBranchList();
    }

    /**
     * 获取职员姓名
     *
     * @param staffID 职员id
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Staff", key = "#staffID")
    public String GetStaffName(String staffID) {
        return SpringUtil.getBean(LookupQueryMapper.class).getStaffName(staffID);
    }

    /**
     * 获取员工复杂信息
     *
     * @param userid erp用户id
     * @return java.util.List<java.util.HashMap<java.lang.String, java.lang.Object>>
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Staff", key="#userid+'-User'")
    @Deprecated
    public List<HashMap<String, Object>> GetStaffInfoByUserId(String userid){

        // Each row comes back as a HashMap. The '-User' suffix keeps the list apart from the name
        // that GetStaffName stores under a staff ID equal to this user ID.
        return SpringUtil.getBean(LookupQueryMapper.class).getStaffInfoByErpUserId(userid);
    }

    /**
     * The '-Map' suffix keeps this list apart from GetStaffName's plain name and
     * GetStaffInfoByUserId's '-User' list, which share the Staff cache.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Staff", key = "#staffid+'-Map'")
    public List<HashMap<String, Object>> getStaffInfoByStaffId(String staffid) {
        return SpringUtil.getBean(LookupQueryMapper.class).getStaffInfoByStaffId(staffid);
    }

    /**
     * 获取对象目录显示标签
     *
     * @param levelstringname 对象目录层级字符串
     * @param catalogkey      对象父目录主对象主键
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:ObjectCatalog", key = "#levelstringname+':'+#catalogkey")
    public String GetObjectCatalogDisplayLable(String levelstringname, String catalogkey) {

        // The key joins the level string and the parent key with ':'. For example "L1" and "K9"
        // give "L1:K9".
        return SpringUtil.getBean(LookupQueryMapper.class).getObjectCatalogDisplayLable(levelstringname, catalogkey);
    }

    /**
     * 获取管辖范围名称
     *
     * @param territories 管辖范围id
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Area", key = "#territories")
    public String GetAreaDivisionName(String territories) {
        return SpringUtil.getBean(LookupQueryMapper.class).getAreaDivisionName(territories);
    }

    /**
     * 获取省份名称
     *
     * @param provincecode 省份code
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Area", key = "#provincecode")
    public String GetProvinceName(String provincecode) {
        return SpringUtil.getBean(LookupQueryMapper.class).getProvinceName(provincecode);
    }

    /**
     * 获取城市名称
     *
     * @param provincecode 省份code
     * @param citycode     城市code
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Area", key = "#provincecode+#citycode")
    public String GetCityName(String provincecode, String citycode) {
        return SpringUtil.getBean(LookupQueryMapper.class).getCityName(provincecode, citycode);
    }

    /**
     * 获取县区名称
     *
     * @param provincecode 省份code
     * @param citycode     城市code
     * @param cantoncode   县区code
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Area", key = "#provincecode+#citycode+#cantoncode")
    public String GetCantonName(String provincecode, String citycode, String cantoncode) {
        return SpringUtil.getBean(LookupQueryMapper.class).getCantonName(provincecode, citycode, cantoncode);
    }

    /**
     * 获取街道名称
     *
     * @param provincecode 省份code
     * @param citycode     城市code
     * @param cantoncode   县区code
     * @param streetcode   街道code
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Area", key = "#provincecode+#citycode+#cantoncode+#streetcode")
    public String GetStreetName(String provincecode, String citycode, String cantoncode, String streetcode) {
        // Each deeper area lookup appends its own code to the key of the level above it, with no
        // separator, in the same Area cache.
        return SpringUtil.getBean(LookupQueryMapper.class).getStreetName(provincecode, citycode, cantoncode, streetcode);
    }

    /**
     * 获取行政区信息名称
     *
     * @param branchID 公司ID
     * @param areaCode 行政区项
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:Area", key = "#branchID+#areaCode")
    public String GetAreaName(String branchID, String areaCode) {
        // The area name is scoped by company: the key puts the branch ID in front of the area
        // code.
        return SpringUtil.getBean(LookupQueryMapper.class).getAreaName(branchID, areaCode);
    }

    /**
     * 获取供货类型名称
     *
     * @param branchID      公司ID
     * @param priceTypeCode 供货类型
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON", key = "#branchID+':'+#priceTypeCode")
    public String GetPriceTypeName(String branchID, String priceTypeCode) {

        // This key puts ':' between branch and price type, while the other COMMON keys in this
        // class concatenate their parts directly.
        return SpringUtil.getBean(LookupQueryMapper.class).getPriceTypeName(branchID, priceTypeCode);
    }

    /**
     * 获取销售组织部门名称
     *
     * @param branchid     公司ID
     * @param levelcode    层级码
     * @param leveltype    层级类型
     * @return java.lang.String
     **/
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON", key = "#branchid+#leveltype+#levelcode")
    public String GetExecutiveDeptIDText(String branchid, String levelcode, String leveltype) {
        // The key lists leveltype before levelcode, unlike the parameter order. Keys refer to
        // parameters by name, so this order only shapes the stored key string, not which argument
        // is used.
        return SpringUtil.getBean(LookupQueryMapper.class).getExecutiveDeptIDText(branchid, levelcode, leveltype);
    }

    @Cacheable(cacheNames="ERP:BASIS:PROD", key="#branchid+#prodid+#ioid")
    public ProdWideQryInfo GetProdRedisByProdIdIoId(String branchid,String prodid,String ioid) throws ParseException, IllegalAccessException {
        ProdWideQryInfo ret = null;
        // Looks up the single product row for branch, product ID and io ID. On a miss, ret stays
        // null and no conversion runs.
        ProdMainEntity prod = SpringUtil.getBean(ProdMainEntityRepository.class)
                    .findByBranchIdAndProdIdAndIoId(branchid,prodid,ioid);
        if(prod != null){
            ret = convertProdToRedisProd(prod);
        }
        return ret;
    }

    /**
     * The '-No' suffix keeps product-number keys apart from the product-ID keys above, which share
     * the ERP:BASIS:PROD cache.
     */
    @Cacheable(cacheNames="ERP:BASIS:PROD", key="#branchid+#prodno+#ioId+'-No'")
    public ProdWideQryInfo GetProdRedisByProdNo(String branchid,String prodno,String ioId) throws ParseException, IllegalAccessException {
        ProdWideQryInfo ret = null;
        ProdMainEntity prod = SpringUtil.getBean(ProdMainEntityRepository.class)
                    .findByBranchIdAndProdNoAndIoId(branchid,prodno,ioId);
        if(prod != null){
            ret = convertProdToRedisProd(prod);
        }
        return ret;
    }

    // Copies the entity into the wide query object via a JSON round trip, keeping null fields
    public ProdWideQryInfo convertProdToRedisProd(ProdMainEntity prod) throws ParseException, IllegalAccessException {
        // Values move by JSON property name. A ProdWideQryInfo field is filled only when the
        // entity serialises a property of the same name, and entity properties without a matching
        // field are dropped. PrettyFormat only adds whitespace to the intermediate text.
        return JSONObject.parseObject(
                JSONObject.toJSONString (prod ,
                        SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue), ProdWideQryInfo.class);
    }


    @Cacheable(cacheNames ="ERP:BASIS:CUST", key="#branchid+#custid+#ouid")
    public CustWideQryInfo GetCustRedisByCustIdOuId(String branchid,String custid,String ouid) throws ParseException, IllegalAccessException {
        CustWideQryInfo ret = null;
        // findFirst takes the first matching row when several exist for this branch and ou ID. The
        // repository takes custid before branchid, the reverse of this method's parameters.
        CustMainEntity cust = SpringUtil.getBean(CustMainEntityRepository.class)
                    .findFirstByCustIdAndBranchIdAndOuId(custid,branchid,ouid);

        if(cust != null){
            ret = convertCustToRedisCust(cust);
        }
        return ret;
    }

    @Cacheable(cacheNames = "ERP:BASIS:CUST", key="#branchid+#custid+#ouid+#usageid")
    public CustWideQryInfo GetCustRedisByCustIdOuIdUsageId(String branchid,String custid,String ouid,String usageid) throws ParseException, IllegalAccessException {
        CustWideQryInfo ret=null;
        // Adding the usage ID narrows the match to one row. The key appends usageid too, so each
        // usage is cached separately.
        CustMainEntity cust = SpringUtil.getBean(CustMainEntityRepository.class)
                    .findByCustIdAndBranchIdAndOuIdAndUsageId(custid,branchid,ouid,usageid);

        if(cust != null){
            ret = convertCustToRedisCust(cust);
        }

        return ret;
    }

    @Cacheable(cacheNames = "ERP:BASIS:CUST", key="#branchid+#custid+#custname+#ouid+#usageid")
    public CustWideQryInfo GetCustRedisByCustIdAndCustName (String branchid,String custid,String custname,String ouid,String usageid) throws ParseException, IllegalAccessException {
        CustWideQryInfo ret=null;
        // The customer name is part of both the match and the key. A differently spelled name
        // therefore gets its own cache entry and its own query.
        CustMainEntity cust = SpringUtil.getBean(CustMainEntityRepository.class)
                    .findByBranchIdAndCustIdAndCustNameAndOuIdAndUsageId(branchid,custid,custname,ouid,usageid);

        if(cust != null){
            ret = convertCustToRedisCust(cust);
        }

        return ret;
    }

    /**
     * The '-No' suffix keeps customer-number keys apart from the ID-based keys that share
     * ERP:BASIS:CUST.
     */
    @Cacheable(cacheNames = "ERP:BASIS:CUST", key="#branchid+#custno+#ouId+#usageId+'-No'")
    public CustWideQryInfo GetCustRedisByCustNo(String branchid,String custno,String ouId,String usageId) throws ParseException, IllegalAccessException {
        CustWideQryInfo ret =null;
        CustMainEntity cust = SpringUtil.getBean(CustMainEntityRepository.class)
                    .findByCustNoAndBranchIdAndOuIdAndUsageId(custno,branchid,ouId,usageId);

        if(cust != null){
            ret = convertCustToRedisCust(cust);
        }
        return ret;
    }

    // Copies the entity into the wide query object via a JSON round trip, keeping null fields
    public CustWideQryInfo convertCustToRedisCust(CustMainEntity cust) throws ParseException, IllegalAccessException {
        // Same name-based copy as the product conversion. Only CustWideQryInfo fields whose names
        // match serialised entity properties receive values.
        return JSONObject.parseObject(
                JSONObject.toJSONString (cust ,
                        SerializerFeature.PrettyFormat, SerializerFeature.WriteMapNullValue), CustWideQryInfo.class);
    }

    public String GetCustMainNames(String branchid,List<String> relatedenterprise){
        // Not cached. The matched names are joined with "|", and a null result from the mapper
        // yields "" instead of failing in the join.
        List<String> item = SpringUtil.getBean(LookupQueryMapper.class).getCustMainNames(branchid,relatedenterprise);
        if (item != null)
        {
            return String.join("|",item);
        }
        return "";
    }


    @Cacheable(cacheNames = "ERP:BASIS:CUSTLIC",key="#branchid+#custid+#isActive+#ouid+#usageid")
    public List<Map<String, Object>> GetCustLicenseById(String branchid,String custid,String isActive,String ouid,String usageid) throws Exception
    {

        // The license, contact-way and staff-relation lookups use the same key expression but
        // separate cache names, so equal arguments never mix their results. isActive is part of
        // each key, so active and inactive requests are stored apart.
        return SpringUtil.getBean(LookupQueryMapper.class).getCustLicenseById(branchid,custid,isActive,ouid,usageid);
    }

    @Cacheable(cacheNames = "ERP:BASIS:CUSTCONWAY",key="#branchid+#custid+#isActive+#ouid+#usageid")
    public List<Map<String, Object>> GetCustContactWayById(String branchid,String custid,String isActive,String ouid,String usageid) throws Exception
    {
        return SpringUtil.getBean(LookupQueryMapper.class).getCustContactWayById(branchid,custid,isActive,ouid,usageid);
    }

    @Cacheable(cacheNames = "ERP:BASIS:CUSTEMPREL",key="#branchid+#custid+#isActive+#ouid+#usageid")
    public List<Map<String, Object>> GetCustEmpRelationById(String branchid,String custid,String isActive,String ouid,String usageid) throws Exception
    {

        return SpringUtil.getBean(LookupQueryMapper.class).getCustEmpRelationById(branchid,custid,isActive,ouid,usageid);
    }

    @Cacheable(cacheNames = "ERP:BASIS:CUSTNO10",key="#branchid+#custname+#partnertypeid")
    public String GetCustNo10ByName(String branchid,String custname,String partnertypeid) throws Exception
    {

        // When several customer numbers match the name and partner type, only the first row
        // returned is used.
        List<String> list = SpringUtil.getBean(LookupQueryMapper.class).getCustNoByName(branchid,custname,partnertypeid);
        // A first result longer than 10 characters is cut to its first 10. For example,
        // "12345678901" gives "1234567890". A shorter one is returned whole. No result gives "".
        // That empty string is cached like any other value.
        if (list != null && list.size()>0)
        {
            return list.get(0).length()>10 ? list.get(0).substring(0,10) : list.get(0);
        }
        return "";
    }


    @Cacheable(cacheNames = "ERP:BASIS:PRODLIC",key="#branchid+#prodid+#isActive+#ioId")
    public List<Map<String, Object>> GetProdLicenseById(String branchid,String prodid,String isActive,String ioId) throws Exception
    {

        // Product licenses use a cache of their own. isActive and ioId are in the key, so each
        // combination is queried once and then served from the cache.
        return SpringUtil.getBean(LookupQueryMapper.class).getProdLicenseByIdAndIo(branchid,prodid,isActive,ioId);
    }

    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchID+#directionCode")
    public String GetDirectionName(String branchID, String directionCode) {
        return SpringUtil.getBean(LookupQueryMapper.class).getDirectionName(branchID, directionCode);
    }

    /**
     * This extends the direction-name key with the line code, in the same COMMON cache.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchID+#directionCode+#lineCode")
    public String GetLineDirectionName(String branchID, String directionCode, String lineCode) {
        return SpringUtil.getBean(LookupQueryMapper.class).getLineDirectionName(branchID, directionCode, lineCode);
    }

    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON", key = "#branchId+#prodId+#ioid")
    public String GetProdPriceNote(String branchId, String prodId, String ioid) {
        // The price note is keyed by branch, product and io ID in COMMON, with no separator or
        // suffix.
        return SpringUtil.getBean(LookupQueryMapper.class).getProdPriceNote(branchId, prodId, ioid);
    }

    //#region 其他查询
    @Cacheable(cacheNames = "ERP:LOOKUP:Store", key = "#branchId+#storeId")
    public Map<String, Object> GetStoreHouseCodeName(String branchId, String storeId) {
        // The mapper's row map is cached as returned, keyed by branch plus store ID in the Store
        // cache.
        return SpringUtil.getBean(LookupQueryMapper.class).GetStoreHouseCodeName(branchId, storeId);
    }
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON", key = "#branchId+#whseId")
    public String getWhseName(String branchId, String whseId) {
        return SpringUtil.getBean(LookupQueryMapper.class).getWhseName(branchId, whseId);
    }
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON", key = "#branchId+#storeId+#whseName")
    public Map<String, Object> getWhseByStoIdAndWhseName(String branchId, String whseName, String storeId) {
        // The key orders storeId before whseName, while the mapper receives whseName first. SpEL
        // resolves each #name by parameter name, so renaming a parameter here or in any other
        // method requires updating its key expression.
        return SpringUtil.getBean(LookupQueryMapper.class).getWhseByStoIdAndWhseName(branchId, whseName, storeId);
    }

    //#endregion

}
