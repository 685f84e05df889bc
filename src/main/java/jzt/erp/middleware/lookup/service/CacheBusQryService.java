/*
 * Caches read-only ERP lookups behind Spring's @Cacheable, so a repeat call with the same key is
 * answered from the named cache and the method body runs only on a miss. Most methods pass their
 * arguments straight to the ILookupQueryService bean, fetched by name from SpringUtil on each
 * call, and return its result unchanged. The product and customer methods instead load an entity
 * from its repository and hand it to BeanService.loadAllLookUp. They then flatten it into a wide
 * query object: a fastjson round trip copies the matching properties, and explicit setters pull
 * fields from the nested business, quality, credit and logistics parts and from the related
 * collections. GetCust and GetProd call the id lookups on this instance and turn the wide object
 * into a case-insensitive map, cached under a separate '-Map' key. Cache keys are SpEL strings
 * built from the arguments, mostly by plain concatenation.
 */
package jzt.erp.middleware.lookup.service;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.jzt.wotu.YvanUtil;
import com.jzt.wotu.data.enclosure.SpringUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jzt.erp.middleware.basis.contracts.entity.cust.CustBankInfo;
import jzt.erp.middleware.basis.contracts.entity.cust.CustContactWayInfo;
import jzt.erp.middleware.basis.contracts.entity.cust.CustEmpRelationInfo;
import jzt.erp.middleware.basis.contracts.entity.cust.CustFixtureInfo;
import jzt.erp.middleware.basis.contracts.entity.cust.CustMainInfo;
import jzt.erp.middleware.basis.contracts.entity.cust.CustStoreAddInfo;
import jzt.erp.middleware.basis.contracts.entity.cust.CustWideQryInfo;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdLicense_Info;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdMain_Info;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdWideQryInfo;
import jzt.erp.middleware.basis.repository.cust.CustRepository;
import jzt.erp.middleware.basis.repository.prod.ProdMainRepository;
import jzt.erp.middleware.lookup.mapper.ILookupQueryService;

import org.apache.commons.collections4.map.CaseInsensitiveMap;
import org.apache.commons.lang3.StringUtils;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * The class has no fields. Each method gets its collaborators from SpringUtil inside its own body,
 * so the cached methods hold no state between calls apart from what the cache manager stores.
 */
@Service
public class CacheBusQryService {

    /**
     * Caches the whole item list of one dictionary under the bare dictionary code. Single items of
     * the same dictionary are cached in this same cache under a longer 'code:item' key.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Dict",key = "#dictcode")
    public List<Map<String,Object>> GetDictItemListMapRedis(String dictcode){
        // The query service is looked up by the bean name 'ILookupQueryService' and cast to the
        // interface on every call. This only happens on a cache miss, because on a hit the body
        // does not run.
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        List<Map<String,Object>> list = service.getDictItemList(dictcode);
        return list;
    }

    /**
     * The key joins the two codes with a colon, so dictcode "A" and item "1" are stored under
     * "A:1". This is apart from the list entry stored under "A".
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Dict",key = "#dictcode+':'+#dictitemcode")
    public String GetDictItemNameRedis(String dictcode,String dictitemcode){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getDictItemName(dictcode,dictitemcode);
        return str;
    }

    /**
     * Caches an organization's name under the raw organization id in the Org cache.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Org",key = "#orgID")
    public String GetOrgNameById(String orgID){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getOrganizationName(orgID);
        return str;
    }

    /**
     * Resolves a name from a branch id rather than an organization id. The entry goes into the
     * same Org cache, keyed by the branch id as given.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Org",key = "#branchID")
    public String GetOrgNameByBranchId(String branchID){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getOrganizationNameByBranchId(branchID);
        return str;
    }

    /**
     * The method takes no arguments, so the SpEL key is the fixed literal 'OrgBranchListMap'. The
     * whole branch list is held as one cache entry and is reused for every caller until it is
     * evicted.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Org",key = "'OrgBranchListMap'")
    public List<Map<String,Object>> getOrgBranchListMapRedis(){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        List<Map<String,Object>> list = service.getOrgBranchList();
        return list;
    }

    /**
     * Caches a staff member's name under the plain staff id in the Staff cache. User-based staff
     * info uses the same cache with a suffixed key.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Staff",key = "#staffID")
    public String GetStaffName(String staffID){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getStaffName(staffID);
        return str;
    }


    /**
     * The key is the user id with a '-User' suffix, so it stays apart from a staff name cached
     * under an equal staff id in the same cache.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Staff",key = "#userid+'-User'")
    public HashMap<String,Object> GetStaffInfoByUserId(String userid){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        HashMap<String,Object> obj = service.getStaffInfoByErpUserId(userid);
        return obj;
    }

    /**
     * The key is the level string name and the catalog key joined by a colon. For example, "L1"
     * and "K9" are stored under "L1:K9".
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:ObjectCatalog",key = "#levelstringname+':'+#catalogkey")
    public String GetObjectCatalogDisplayLable(String levelstringname,String catalogkey){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String item = service.getObjectCatalogDisplayLable(levelstringname,catalogkey);
        return item;
    }

    /**
     * The raw territories value is the key in the Area cache. Province, city, canton and street
     * names are cached there too.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Area",key = "#territories")
    public String GetAreaDivisionName(String territories){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String item = service.getAreaDivisionName(territories);
        return item;
    }
    /**
     *@Description:获得省名称
     *@Param: [provincecode]
     *@return: java.lang.String
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Area",key = "#provincecode")
    public String GetProvinceName(String provincecode){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String item = service.getProvinceName(provincecode);
        return item;
    }
    /**
     *@Description: 获得市名称
     *@Param: [provincecode, citycode]
     *@return: java.lang.String
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Area",key = "#provincecode+#citycode")
    public String GetCityName(String provincecode, String citycode){
        // The cache key above joins province and city codes with no separator. For example,
        // province "11" and city "01" are stored under "1101".
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String item = service.getCityName(provincecode,citycode);
        return item;
    }
    /**
     *@Description:获得区名称
     *@Param: [provincecode, citycode, cantoncode]
     *@return: java.lang.String
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Area",key = "#provincecode+#citycode+#cantoncode")
    public String GetCantonName(String provincecode,String citycode,String cantoncode){
        // The canton key appends the canton code to the province and city codes, again with no
        // separator. The service still receives all three codes separately.
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String item = service.getCantonName(provincecode,citycode,cantoncode);
        return item;
    }
    /**
     *@Description:获得街道名称
     *@Param: [provincecode, citycode, cantoncode, streetcode]
     *@return: java.lang.String
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Area",key = "#provincecode+#citycode+#cantoncode+#streetcode")
    public String GetStreetName(String provincecode,String citycode,String cantoncode,String streetcode){
        // The street key is all four codes concatenated in order, province, city, canton, then
        // street, while the service gets them as separate arguments.
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String item = service.getStreetName(provincecode,citycode,cantoncode,streetcode);
        return item;
    }

    /**
     * The key is branch and price type code joined by a colon in the shared COMMON cache. For
     * example, "B1" and "P2" give "B1:P2".
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchID+':'+#priceTypeCode")
    public String GetPriceTypeName(String branchID,String priceTypeCode){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getPriceTypeName(branchID,priceTypeCode);
        return str;
    }

    /**
     * In the key, leveltype comes before levelcode. The service call takes levelcode before
     * leveltype. Keep both orders as they are if either side changes.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchid+#leveltype+#levelcode")
    public String GetExecutiveDeptIDText(String branchid,String levelcode,String leveltype){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getExecutiveDeptIDText(branchid,levelcode,leveltype);
        return str;
    }


    //以下为业务缓存
    @Cacheable(cacheNames = "ERP:BASIS:PROD",key = "#branchid+#prodid")
    public ProdWideQryInfo GetProdRedisByProdId(String branchid,String prodid) throws ParseException, IllegalAccessException {
        // On a miss, the product is read by branch and product id and passed to loadAllLookUp. It
        // is then converted to the wide form. The key is branch plus product id with no separator.
        ProdWideQryInfo ret = null;
        ProdMain_Info prod = SpringUtil.getBean(ProdMainRepository.class).findByBranchIdAndProdId(branchid,prodid);
        //加载LookUp
        SpringUtil.getBean(BeanService.class).loadAllLookUp(prod);
        // Conversion runs after loadAllLookUp, so the JSON copy and the setters see whatever that
        // call set on the entity. When the repository returns null, ret stays null and null is the
        // result.
        if(prod!=null)
            ret = convertProdToRedisProd(prod);

        return ret;
    }

    @Cacheable(cacheNames = "ERP:BASIS:PROD",key = "#branchid+#prodno+'-No'")
    public ProdWideQryInfo GetProdRedisByProdNo(String branchid,String prodno) throws ParseException, IllegalAccessException {
        ProdWideQryInfo ret = null;
        // Same flow as the id lookup, but matched on the product number. The key is branch plus
        // number with no separator, then '-No', so a number equal to a product id gets its own entry.
        ProdMain_Info prod = SpringUtil.getBean(ProdMainRepository.class).findByBranchIdAndProdNo(branchid,prodno);
        //加载LookUp
        SpringUtil.getBean(BeanService.class).loadAllLookUp(prod);
        if(prod!=null)
            ret = convertProdToRedisProd(prod);

        return ret;
    }

    /**
     * Builds the flat product view used by both product lookups. The caller must pass a non-null
     * product, because its nested parts are read directly. Each nested part is copied only when it
     * is present, so an absent part leaves those fields as the JSON round trip set them.
     */
    ProdWideQryInfo convertProdToRedisProd(ProdMain_Info prod) throws ParseException, IllegalAccessException {
        // Serializes the entity to JSON and parses it back as ProdWideQryInfo, which fills the
        // properties whose JSON names match. WriteMapNullValue writes null properties as explicit
        // nulls, and PrettyFormat only adds whitespace. Nested data is then copied by the setters
        // below.
        ProdWideQryInfo prodRedisInfo = JSONObject.parseObject(JSONObject.toJSONString(prod, SerializerFeature.PrettyFormat,
                        SerializerFeature.WriteMapNullValue),
                ProdWideQryInfo.class);

        // The flag is set to 1 only when the business part exists, so readers can tell a product
        // that has business data from one that lacks it.
        if(prod.getBusinessInfo()!=null) {
            prodRedisInfo.setHasBusinessInfo(1);
            prodRedisInfo.setIsSalespromotion(prod.getBusinessInfo().getIsSalesPromotion());
            prodRedisInfo.setIsImprest(prod.getBusinessInfo().getIsImprest());
            prodRedisInfo.setIsUnpick(prod.getBusinessInfo().getIsUnpick());
            prodRedisInfo.setIsValuables(prod.getBusinessInfo().getIsValuables());
            prodRedisInfo.setIsValuablestext(prod.getBusinessInfo().getIsValuablesText());
            prodRedisInfo.setIsCentralizedpurchasing(prod.getBusinessInfo().getIsCentralizedPurchasing());
            prodRedisInfo.setTaxrate(prod.getBusinessInfo().getTaxRate());
            prodRedisInfo.setFirstorderdate(prod.getBusinessInfo().getFirstOrderDate());
            prodRedisInfo.setSellabc(prod.getBusinessInfo().getSellABC());
            prodRedisInfo.setSellnote(prod.getBusinessInfo().getSellNote());
            prodRedisInfo.setPurchaseid(prod.getBusinessInfo().getPurchaseId());
            prodRedisInfo.setPurchaser(prod.getBusinessInfo().getPurchaseName());
            prodRedisInfo.setIsLmismanage(prod.getBusinessInfo().getIsLmisManage());
            prodRedisInfo.setProdscopeno(prod.getBusinessInfo().getProdScopeNo());
            prodRedisInfo.setProdscopenotext(prod.getBusinessInfo().getProdScopeNoText());
            prodRedisInfo.setIsActive(prod.getBusinessInfo().getIsActive());
            prodRedisInfo.setIsSell(prod.getBusinessInfo().getIsSell());
            prodRedisInfo.setIsStock(prod.getBusinessInfo().getIsStock());
            prodRedisInfo.setIsDecimal(prod.getBusinessInfo().getIsDecimal());
            prodRedisInfo.setSelltype(prod.getBusinessInfo().getSellType());
            prodRedisInfo.setSelltypetext(prod.getBusinessInfo().getSellTypeText());
            prodRedisInfo.setPromotionpolicy(prod.getBusinessInfo().getPromotionPolicy());
            prodRedisInfo.setFirstarrivaldate(prod.getBusinessInfo().getFirstArrivalDate());
            prodRedisInfo.setIsBizstopsell(prod.getBusinessInfo().getIsBizStopSell());
            prodRedisInfo.setIsPrintreport(prod.getBusinessInfo().getIsPrintReport());
            prodRedisInfo.setIsUnpickBp(prod.getBusinessInfo().getIsUnpickBP());
            prodRedisInfo.setIsDirectdelivery(prod.getBusinessInfo().getIsDirectDelivery());
            prodRedisInfo.setProdbizcat(prod.getBusinessInfo().getProdBizCat());
            prodRedisInfo.setProdbizcattext(prod.getBusinessInfo().getProdBizCatText());
            prodRedisInfo.setInstrumentprojno(prod.getBusinessInfo().getInstrumentProjNo());
            prodRedisInfo.setIsReturnable(prod.getBusinessInfo().getIs_Returnable());
            prodRedisInfo.setPackagetype(prod.getBusinessInfo().getPackageType());
            prodRedisInfo.setPackagetypetext(prod.getBusinessInfo().getPackageTypeText());
            prodRedisInfo.setChannelcontrol(prod.getBusinessInfo().getChannelControl());
            prodRedisInfo.setChannelcontroltext(prod.getBusinessInfo().getChannelControlText());
            // The executive department id and its text come from the business part as a pair. The
            // text is whatever the entity holds at this point, after loadAllLookUp.
            prodRedisInfo.setExecutivedept(prod.getBusinessInfo().getExecutiveDeptID());
            prodRedisInfo.setExecutivedepttext(prod.getBusinessInfo().getExecutiveDeptIDText());
            prodRedisInfo.setNewprodtype(prod.getBusinessInfo().getNewProdType());
            prodRedisInfo.setNewprodtypetext(prod.getBusinessInfo().getNewProdTypeText());
            prodRedisInfo.setBatchmanage(prod.getBusinessInfo().getBatchManage());
            prodRedisInfo.setBatchmanagetext(prod.getBusinessInfo().getBatchManageText());
            prodRedisInfo.setPurchasemanageid(prod.getBusinessInfo().getPurchaseManageId());
            prodRedisInfo.setPurchasemanage(prod.getBusinessInfo().getPurchaseManageName());
            prodRedisInfo.setTargetturnoverdays(prod.getBusinessInfo().getTargetTurnoverDays());

            prodRedisInfo.setCommoditynature(prod.getBusinessInfo().getCommodityNature());
            prodRedisInfo.setCommoditynaturetext(prod.getBusinessInfo().getCommodityNatureText());

            prodRedisInfo.setProdpartition(prod.getBusinessInfo().getProdPartition());
            prodRedisInfo.setProdpartitiontext(prod.getBusinessInfo().getProdPartitionText());

            prodRedisInfo.setGroupzgbm(prod.getBusinessInfo().getGroupZgbm());
            prodRedisInfo.setGroupzgbmtext(prod.getBusinessInfo().getGroupZgbmText());

            prodRedisInfo.setPdeconotype(prod.getBusinessInfo().getPdEconoType());
            prodRedisInfo.setPdeconotypetext(prod.getBusinessInfo().getPdEconoTypeText());

            prodRedisInfo.setSelfproduce(prod.getBusinessInfo().getSelfProduce());
            prodRedisInfo.setPurchasechanid(prod.getBusinessInfo().getPurchaseChanId());
            prodRedisInfo.setPurchasechanname(prod.getBusinessInfo().getPurchaseChanName());
            prodRedisInfo.setSerialnumber(prod.getBusinessInfo().getSerialNumber());
            prodRedisInfo.setIstwovotetranprod(prod.getBusinessInfo().getIsTwoVoteTranProd());
            prodRedisInfo.setFinaceinvclass(prod.getBusinessInfo().getFinaceInvClass());
            prodRedisInfo.setFinaceinvclasstext(prod.getBusinessInfo().getFinaceInvClassText());

            prodRedisInfo.setNotPurchaseReason(prod.getBusinessInfo().getNotPurchaseReason());
        }

        // The quality part supplies the management type, tax code, storage, approval and GSP
        // fields, each id with its text where one exists.
        if(prod.getQualityInfo()!=null) {
            prodRedisInfo.setProdmanagetype(prod.getQualityInfo().getProdManageType());
            prodRedisInfo.setProdmanagetypetext(prod.getQualityInfo().getProdManageTypeText());
            prodRedisInfo.setTaxcode(prod.getQualityInfo().getTaxCode());
            prodRedisInfo.setTaxcodetext(prod.getQualityInfo().getTaxCodeText());
            prodRedisInfo.setTaxlevelstring(prod.getQualityInfo().getTaxLevelString());
            prodRedisInfo.setGroupprodscopeno(prod.getQualityInfo().getGroupProdScopeno());
            prodRedisInfo.setGroupprodscopenotext(prod.getQualityInfo().getGroupProdScopenoText());
            prodRedisInfo.setIsFirstrun(prod.getQualityInfo().getIsFirstRun());
            prodRedisInfo.setFirstbuycust(prod.getQualityInfo().getFirstBuyCust());
            prodRedisInfo.setRegulatoryinitials(prod.getQualityInfo().getRegulatoryinitials());
            prodRedisInfo.setRegulatorylength(prod.getQualityInfo().getRegulatorylength());
            prodRedisInfo.setStoragenote(prod.getQualityInfo().getStorageNote());
            prodRedisInfo.setStoragecondition(prod.getQualityInfo().getStorageCondition());
            prodRedisInfo.setStorageconditiontext(prod.getQualityInfo().getStorageConditionText());
            prodRedisInfo.setAnnouncements(prod.getQualityInfo().getAnnouncements());
            prodRedisInfo.setApprovedate(prod.getQualityInfo().getApproveDate());
            prodRedisInfo.setBookbuildingdate(prod.getQualityInfo().getBookBuildingDate());
            prodRedisInfo.setIsSpecialdrugs(prod.getQualityInfo().getIsSpecialDrugs());
            prodRedisInfo.setRespectivelicense(prod.getQualityInfo().getRespectiveLicense());
            prodRedisInfo.setSterilization(prod.getQualityInfo().getSteriLizaTion());
            prodRedisInfo.setProdbigcategory(prod.getQualityInfo().getProdBigCategory());
            prodRedisInfo.setIsKeyconserve(prod.getQualityInfo().getIsKeyConserve());
            prodRedisInfo.setProdbigcategorytext(prod.getQualityInfo().getProdBigCategoryText());
            prodRedisInfo.setFirstrunapprovalform(prod.getQualityInfo().getFirstRunApprovalForm());
            prodRedisInfo.setIsElectronicmonitoring(prod.getQualityInfo().getIsElectronicMonitoring());
            prodRedisInfo.setIsElectronicmonitoringtext(prod.getQualityInfo().getIsElectronicMonitoringText());
            prodRedisInfo.setIsImportant(prod.getQualityInfo().getIsImportant());
            prodRedisInfo.setArchiveno(prod.getQualityInfo().getArchiveNo());
            prodRedisInfo.setProdstandard(prod.getQualityInfo().getProdStandard());
            prodRedisInfo.setManagementtype(prod.getQualityInfo().getManagementType());
            prodRedisInfo.setManagementtypename(prod.getQualityInfo().getManagementTypeText());

            prodRedisInfo.setApprovalno(prod.getQualityInfo().getApprovalNo());
            prodRedisInfo.setApprovalvalidtime(prod.getQualityInfo().getApprovalValidTime());
            // This inverts the quality sell flag into a stop-sell flag. An isSell of 0 gives 1,
            // while 1 or null gives 0. The value must equal Integer 0 for the stop flag to be set.
            prodRedisInfo.setIsQualitystopsell(prod.getQualityInfo().getIsSell()!=null && prod.getQualityInfo().getIsSell().equals(0)?1:0);


            prodRedisInfo.setGspstate(prod.getQualityInfo().getGSPState());
            prodRedisInfo.setGspstatetext(prod.getQualityInfo().getGSPStateText());
            prodRedisInfo.setMarketpermitholder(prod.getQualityInfo().getMarketPermitHolder());
            prodRedisInfo.setFuncattlables(prod.getQualityInfo().getFuncAttLables());
            prodRedisInfo.setFunmemorycode(prod.getQualityInfo().getFunMemoryCode());
            prodRedisInfo.setIsPrivilegepolicy(prod.getQualityInfo().getIs_Privilegepolicy());
        }

        // The authorization part adds the GMP value and the authorization dates, copied only when
        // that part is present.
        if(prod.getAuthInfo()!=null){
            prodRedisInfo.setAuthgmp(prod.getAuthInfo().getAuthGmp());
            prodRedisInfo.setAuthgmpexpirydate(prod.getAuthInfo().getAuthGmpExpiryDate());
            prodRedisInfo.setAuthbegindate(prod.getAuthInfo().getAuthBeginDate());
            prodRedisInfo.setAuthenddate(prod.getAuthInfo().getAuthEndDate());
        }

        // The logistics part adds big-package dimensions, weight, the ABC class and the cold-chain
        // type with its text.
        if(prod.getLogisticsInfo()!=null) {
            prodRedisInfo.setBigpackagelength(prod.getLogisticsInfo().getBigPackageLength());
            prodRedisInfo.setBigpackagewidth(prod.getLogisticsInfo().getBigPackageWidth());
            prodRedisInfo.setBigpackageheight(prod.getLogisticsInfo().getBigPackageHeight());
            prodRedisInfo.setBigpackageweight(prod.getLogisticsInfo().getBigPackageWeight());
            prodRedisInfo.setLogisticsabc(prod.getLogisticsInfo().getLogisticsABC());

            prodRedisInfo.setLengcType(prod.getLogisticsInfo().getLengc_Type());
            prodRedisInfo.setLengcTypetext(prod.getLogisticsInfo().getLengc_TypeText());
        }

        // License rows are matched by name to the flat fields. A missing collection skips this
        // step, and an empty one changes nothing.
        if(prod.getLicenseInfos()!=null){
            for(ProdLicense_Info item : prod.getLicenseInfos()){
               // Null rows and rows with a blank license name are skipped before the switch, which
               // keeps the string switch away from a null name.
               if(item!=null)
                   if(StringUtils.isNotBlank(item.getLicenseName())){
                       // Names are matched exactly and case-sensitively. When two rows share a
                       // name, the one iterated later overwrites the earlier values, so the
                       // outcome follows the collection's iteration order.
                       switch(item.getLicenseName()){
                           case "GMP":
                               prodRedisInfo.setGmpno(item.getLicenseNo());
                               prodRedisInfo.setGmpvalidtimelimit(item.getExpiryDate());
                               break;
                           case "PJ":
                               prodRedisInfo.setApprovaldocumentno(item.getLicenseNo());
                               break;
                           case "OTC":
                               prodRedisInfo.setOtcno(item.getLicenseNo());
                               break;
                           case "ZCZ":
                               prodRedisInfo.setRegisterno(item.getLicenseNo());
                               break;
                           // A ZCPJ row sets only the registration certificate validity. The ZCZ
                           // row supplies the register number itself.
                           case "ZCPJ":
                               prodRedisInfo.setRegcertvalidity(item.getExpiryDate());
                               break;
                           case "SCQYXKZ":
                               prodRedisInfo.setScqyxkz(item.getLicenseNo());
                               break;
                           case "YLQXXKZ":
                               prodRedisInfo.setYlqxxkz(item.getLicenseNo());
                               break;
                           case "WTXSHT":
                               prodRedisInfo.setWtxsht(item.getLicenseNo());
                               prodRedisInfo.setWtxshtExpiry(item.getExpiryDate());
                               break;
                           // License names with no case here are ignored and leave the flat object
                           // unchanged.
                           default:
                               break;
                       }
                   }
            }
        }

        return prodRedisInfo;
    }

    @Cacheable(cacheNames = "ERP:BASIS:CUST",key = "#branchid+#custid")
    public CustWideQryInfo GetCustRedisByCustId(String branchid,String custid) throws ParseException, IllegalAccessException {
        // This is the same flow as the product lookup, for a customer read by branch and customer
        // id. The key is branch plus customer id with no separator.
        CustWideQryInfo ret = null;
        // The repository method takes the customer id first and the branch second, the reverse of
        // this method's parameter order.
        CustMainInfo cust = SpringUtil.getBean(CustRepository.class).findByCustIdAndBranchId(custid,branchid);
        //加载LookUp
        SpringUtil.getBean(BeanService.class).loadAllLookUp(cust);
        // Conversion runs only for a non-null customer. Otherwise the method returns null.
        if(cust!=null)
            ret = convertCustToRedisCust(cust);

        return ret;
    }

    /**
     * Matches on the customer number. The '-No' suffix keeps a number that equals a customer id
     * from sharing that id's cache entry.
     */
    @Cacheable(cacheNames = "ERP:BASIS:CUST",key = "#branchid+#custno+'-No'")
    public CustWideQryInfo GetCustRedisByCustNo(String branchid,String custno) throws ParseException, IllegalAccessException {
        CustWideQryInfo ret = null;
        // The repository method takes the number first and the branch second.
        CustMainInfo cust = SpringUtil.getBean(CustRepository.class).findByCustNoAndBranchId(custno,branchid);
        //加载LookUp
        SpringUtil.getBean(BeanService.class).loadAllLookUp(cust);
        if(cust!=null)
            ret = convertCustToRedisCust(cust);

        return ret;
    }

    /**
     * Flattens a customer for both customer lookups. The caller must pass a non-null customer.
     * Nested parts are copied when present, staff roles and contacts are picked from collections,
     * and the fixture amount is summed for today. The date parse at the end is what can raise
     * ParseException here.
     */
    CustWideQryInfo convertCustToRedisCust(CustMainInfo cust) throws ParseException, IllegalAccessException {
        // The JSON round trip copies the matching top-level properties into CustWideQryInfo, with
        // nulls written explicitly. The setters below then cover fields held in the nested parts.
        CustWideQryInfo custRedisInfo = JSONObject.parseObject(JSONObject.toJSONString(cust, SerializerFeature.PrettyFormat,
                        SerializerFeature.WriteMapNullValue),
                CustWideQryInfo.class);

        // The flag is set to 1 only when the business part exists. The block copies category,
        // scope, level, tax, price type, executive department and rate fields.
        if(cust.getBusinessInfo()!=null) {
            custRedisInfo.setHasBusinessInfo(1);
            custRedisInfo.setCustBizCat(cust.getBusinessInfo().getCustBizCat());
            custRedisInfo.setCustBizCatText(cust.getBusinessInfo().getCustBizCatText());
            custRedisInfo.setCustBizType(cust.getBusinessInfo().getCustBizType());
            custRedisInfo.setCustBizTypeText(cust.getBusinessInfo().getCustBizTypeText());
            custRedisInfo.setDevelopmentTime(cust.getBusinessInfo().getDevelopmentTime());
            custRedisInfo.setBusinessScopeCode(cust.getBusinessInfo().getBusinessScopeCode());
            custRedisInfo.setBusinessScopeCodeText(cust.getBusinessInfo().getBusinessScopeCodeText());
            custRedisInfo.setNonBusinessScopeCode(cust.getBusinessInfo().getNonBusinessScopeCode());
            custRedisInfo.setNonBusinessScopeCodeText(cust.getBusinessInfo().getNonBusinessScopeCodeText());
            custRedisInfo.setIsPreferentialCust(cust.getBusinessInfo().getIsPreferentialCust());
            custRedisInfo.setIsSales(cust.getBusinessInfo().getIsSales());
            custRedisInfo.setIsPurchasing(cust.getBusinessInfo().getIsPurchasing());
            custRedisInfo.setCustLevel(cust.getBusinessInfo().getCustLevel());
            custRedisInfo.setCustLevelText(cust.getBusinessInfo().getCustLevelText());
            custRedisInfo.setBatchNo(cust.getBusinessInfo().getBatchNo());
            custRedisInfo.setBatchNoText(cust.getBusinessInfo().getBatchNoText());
            custRedisInfo.setBillingNote(cust.getBusinessInfo().getBillingNote());
            custRedisInfo.setTerritories(cust.getBusinessInfo().getTerritories());
            custRedisInfo.setTerritoriesText(cust.getBusinessInfo().getTerritoriesText());
            custRedisInfo.setOwnerArea(cust.getBusinessInfo().getOwnerArea());
            custRedisInfo.setOwnerAreaText(cust.getBusinessInfo().getOwnerAreaText());
            custRedisInfo.setTaxReceiptType(cust.getBusinessInfo().getTaxReceiptType());
            custRedisInfo.setTaxReceiptTypeName(cust.getBusinessInfo().getTaxReceiptTypeText());
            custRedisInfo.setIsCentralizedPurchasing(cust.getBusinessInfo().getIsCentralizedPurchasing());
            custRedisInfo.setPriceTypeCode(cust.getBusinessInfo().getPriceTypeCode());
            custRedisInfo.setPrescriptionScope(cust.getBusinessInfo().getPrescriptionScope());
            custRedisInfo.setPrescriptionScopeText(cust.getBusinessInfo().getPrescriptionScopeText());
            custRedisInfo.setMedicalOrgAssistCode(cust.getBusinessInfo().getMedicalOrgAssistCode());
            // Yields "是" when the medical org assist code is non-blank and starts with "G",
            // otherwise "否". For example, "G12" gives "是", while "H12", "", or null give "否".
            custRedisInfo.setIsPublicHospital(StringUtils.isNotBlank(cust.getBusinessInfo().getMedicalOrgAssistCode()) && cust.getBusinessInfo().getMedicalOrgAssistCode().startsWith("G")?"是":"否");
            custRedisInfo.setExecutiveDeptId(cust.getBusinessInfo().getExecutiveDeptID());
            custRedisInfo.setExecutiveDept(cust.getBusinessInfo().getExecutiveDeptIDText());
            custRedisInfo.setIsArticulated(cust.getBusinessInfo().getIsArticulated());
            custRedisInfo.setIsEcommerce(cust.getBusinessInfo().getIsEcommerce());
            custRedisInfo.setActualCustomer(cust.getBusinessInfo().getActualCustomer());
            custRedisInfo.setIsMgrAccOfC2(cust.getBusinessInfo().getIsMgrAccOfC2());
            custRedisInfo.setIsEssentialDrugs(cust.getBusinessInfo().getIsEssentialDrugs());
            custRedisInfo.setPrnNote4StkOutBill(cust.getBusinessInfo().getPrnNote4StkOutBill());
            custRedisInfo.setExceptionalCode(cust.getBusinessInfo().getExceptionalCode());
            custRedisInfo.setExceptionalCodeText(cust.getBusinessInfo().getExceptionalCodeText());
            custRedisInfo.setBranchSuppNo(cust.getBusinessInfo().getBranchSuppNo());
            custRedisInfo.setCustTargetGross(cust.getBusinessInfo().getCustTargetGross());
            custRedisInfo.setReceiptType(cust.getBusinessInfo().getReceiptType());
            custRedisInfo.setReceiptTypeText(cust.getBusinessInfo().getReceiptTypeText());
            custRedisInfo.setIs_DbAddPrice(cust.getBusinessInfo().getIs_DbAddPrice());
            custRedisInfo.setIs_ManageContract(cust.getBusinessInfo().getIs_ManageContract());
            custRedisInfo.setCustBusLevel(cust.getBusinessInfo().getCustBusLevel());
            custRedisInfo.setCustBusLevelText(cust.getBusinessInfo().getCustBusLevelText());
            custRedisInfo.setIsGkds(cust.getBusinessInfo().getIsGkds());
            custRedisInfo.setGkzb_Rate(cust.getBusinessInfo().getGkzb_Rate());
            custRedisInfo.setAnnualSalesRate(cust.getBusinessInfo().getAnnualSalesRate());
            custRedisInfo.setPeriodicRate(cust.getBusinessInfo().getPeriodicRate());
            custRedisInfo.setCustSaleType(cust.getBusinessInfo().getCustSaleType());
            custRedisInfo.setCustSaleTypeName(cust.getBusinessInfo().getCustSaleTypeName());
            custRedisInfo.setSupplierType(cust.getBusinessInfo().getSupplierType());
            custRedisInfo.setSupplierTypeName(cust.getBusinessInfo().getSupplierTypeName());

            custRedisInfo.setGroupZgbm(cust.getBusinessInfo().getGroupZgbm());
            custRedisInfo.setGroupZgbmText(cust.getBusinessInfo().getGroupZgbmText());
            custRedisInfo.setDistriCustType(cust.getBusinessInfo().getDistriCustType());
            custRedisInfo.setDistriCustTypeName(cust.getBusinessInfo().getDistriCustTypeName());
            custRedisInfo.setDbAddPriceRate(cust.getBusinessInfo().getDbAddPriceRate());

        }

        // The quality part supplies archive, first-business, printing, dosage-form, efficacy and
        // pharmacy grade fields.
        if(cust.getQualityInfo()!=null) {
            custRedisInfo.setNonBusinessType(cust.getQualityInfo().getNonBusinessType());
            custRedisInfo.setArchiveNo(cust.getQualityInfo().getArchiveNo());
            custRedisInfo.setArchivedDate(cust.getQualityInfo().getArchivedDate());
            custRedisInfo.setBusinessFirstTime(cust.getQualityInfo().getBusinessFirstTime());
            custRedisInfo.setPrintReport(cust.getQualityInfo().getPrintReport());
            custRedisInfo.setPrintReportText(cust.getQualityInfo().getPrintReportText());
            custRedisInfo.setFristBizFormNo(cust.getQualityInfo().getFristBizFormNo());
            custRedisInfo.setIsElectronicMonitoring(cust.getQualityInfo().getIsElectronicMonitoring());
            custRedisInfo.setIsPayment(cust.getQualityInfo().getIsPayment());
            custRedisInfo.setNonDosageFormNo(cust.getQualityInfo().getNonDosageFormno());
            custRedisInfo.setNonDosageFormNoText(cust.getQualityInfo().getNonDosageFormnoText());
            custRedisInfo.setNonDrugEfficacy(cust.getQualityInfo().getNonDrugEfficacy());
            custRedisInfo.setNonDrugEfficacyText(cust.getQualityInfo().getNonDrugEfficacyText());
            custRedisInfo.setPharmacyGrade(cust.getQualityInfo().getPharmacyGrade());
            custRedisInfo.setPharmacyGradeText(cust.getQualityInfo().getPharmacyGradeText());
            custRedisInfo.setApprovalRange(cust.getQualityInfo().getApprovalRange());
        }

        // The credit part supplies payment type, credit volume and time, receivable limits, tax
        // id, collection class and prepaid fields.
        if(cust.getCreditInfo()!=null) {
            custRedisInfo.setPaymentType(cust.getCreditInfo().getPaymentType());
            custRedisInfo.setPaymentName(cust.getCreditInfo().getPaymentTypeText());
            custRedisInfo.setSalesCreditVolume(cust.getCreditInfo().getSalesCreditVolume());
            custRedisInfo.setSalesCreditTime(cust.getCreditInfo().getSalesCreditTime());
            custRedisInfo.setDebtOwner(cust.getCreditInfo().getDebtOwner());
            custRedisInfo.setDebtResponsibilityDepartment(cust.getCreditInfo().getDebtResponsibilityDepartment());
            custRedisInfo.setPaymentForGoodsOnWay(cust.getCreditInfo().getPaymentForGoodsOnWay());
            custRedisInfo.setRegBankRoll(cust.getCreditInfo().getRegBankRoll());
            custRedisInfo.setReceivableMaxLimit(cust.getCreditInfo().getReceivableMaxLimit());
            custRedisInfo.setIsCredit(cust.getCreditInfo().getIsCredit());
            custRedisInfo.setClearingDay(cust.getCreditInfo().getClearingDay());
            custRedisInfo.setNoAccBookType(cust.getCreditInfo().getNoAccbookType());
            custRedisInfo.setHasDebitNote(cust.getCreditInfo().getHasDebitNote());
            custRedisInfo.setTaxPayerIdentify(cust.getCreditInfo().getTaxPayerIdentify());
            custRedisInfo.setReceivableWay(cust.getCreditInfo().getReceivableWay());
            custRedisInfo.setReceivableWayText(cust.getCreditInfo().getReceivableWayText());
            custRedisInfo.setConsignmentCreditTime(cust.getCreditInfo().getConsignmentCreditTime());
            custRedisInfo.setRegularPayment(cust.getCreditInfo().getRegularPayment());
            custRedisInfo.setRegularHkzcts(cust.getCreditInfo().getRegularHkzcts());
            custRedisInfo.setRegularHkzdts(cust.getCreditInfo().getRegularHkzdts());
            custRedisInfo.setRegularCreditTime(cust.getCreditInfo().getRegularCreditTime());
            custRedisInfo.setCollectionClasses(cust.getCreditInfo().getCollectionClasses());
            custRedisInfo.setCollectionClassesText(cust.getCreditInfo().getCollectionClassesText());
            custRedisInfo.setNote2(cust.getCreditInfo().getNote2());
            custRedisInfo.setCreditTimeAdjustNum(cust.getCreditInfo().getCreditTimeAdjustNum());
            custRedisInfo.setBudgetUnit(cust.getCreditInfo().getBudgetUnit());
            custRedisInfo.setBudgetUnitCode(cust.getCreditInfo().getBudgetUnitCode());
            custRedisInfo.setIsHasPubAccount(cust.getCreditInfo().getIsHasPubAccount());
            custRedisInfo.setPrepaidCharge(cust.getCreditInfo().getPrepaidCharge());
            custRedisInfo.setPrepaidPaymentDays(cust.getCreditInfo().getPrepaidPaymentDays());

        }

        // The logistics part supplies delivery, consignee and main store fields. The main store id
        // set here is also used below to find the store's code and name.
        if(cust.getLogisticsInfo()!=null) {
            custRedisInfo.setLoadingSortNo(cust.getLogisticsInfo().getLoadingSortNo());
            custRedisInfo.setDeliveryType(cust.getLogisticsInfo().getDeliveryType());
            custRedisInfo.setDeliveryName(cust.getLogisticsInfo().getDeliveryTypeText());
            custRedisInfo.setConsigneeAdd(cust.getLogisticsInfo().getConsigneeAdd());
            custRedisInfo.setConsignee(cust.getLogisticsInfo().getConsignee());
            custRedisInfo.setConsigneePhone(cust.getLogisticsInfo().getConsigneePhone());
            custRedisInfo.setMainStoreId(cust.getLogisticsInfo().getMainStoreId());
            custRedisInfo.setDeliveryDeadline(cust.getLogisticsInfo().getDeliveryDeadline());
            custRedisInfo.setDistributionAddressCode(cust.getLogisticsInfo().getDistributionAddressCode());
            custRedisInfo.setDeliveryTime(cust.getLogisticsInfo().getDeliveryTime());
            custRedisInfo.setDeliveryCycle(cust.getLogisticsInfo().getDeliveryCycle());
            custRedisInfo.setDeliveryCycleText(cust.getLogisticsInfo().getDeliveryCycleText());
            custRedisInfo.setDirectionName(cust.getLogisticsInfo().getDirectionName());
        }

        // Each staff relation row fills one id and name pair, chosen by its business type code.
        if(cust.getEmpRelationInfos()!=null)
        {
            for(CustEmpRelationInfo item : cust.getEmpRelationInfos()){
                // The string switch needs a non-null row and a non-null code, or it throws
                // NullPointerException. Codes with no case, such as BS19 or BS25, change nothing.
                // A later row with the same code overwrites an earlier one.
                switch(item.getBusinesTypeCode()){
                    case "BS01":
                        custRedisInfo.setBusinessId(item.getStaffId());
                        custRedisInfo.setBusinessMan(item.getStaffName());
                        break;
                    case "BS02":
                        custRedisInfo.setPurchaserId(item.getStaffId());
                        custRedisInfo.setPurchaser(item.getStaffName());
                        break;
                    case "BS03":
                        custRedisInfo.setSalesManId(item.getStaffId());
                        custRedisInfo.setSalesMan(item.getStaffName());
                        break;
                    case "BS04":
                        custRedisInfo.setMainOpId(item.getStaffId());
                        custRedisInfo.setMainOpName(item.getStaffName());
                        break;
                    case "BS05":
                        custRedisInfo.setBigAreaMgrId(item.getStaffId());
                        custRedisInfo.setBigAreaMgr(item.getStaffName());
                        break;
                    case "BS06":
                        custRedisInfo.setAreaMgrId(item.getStaffId());
                        custRedisInfo.setAreaMgr(item.getStaffName());
                        break;
                    case "BS07":
                        custRedisInfo.setOgLeaderId(item.getStaffId());
                        custRedisInfo.setOgLeader(item.getStaffName());
                        break;
                    case "BS08":
                        custRedisInfo.setDeliverId(item.getStaffId());
                        custRedisInfo.setDeliver(item.getStaffName());
                        break;
                    case "BS09":
                        custRedisInfo.setCpzyId(item.getStaffId());
                        custRedisInfo.setCpzy(item.getStaffName());
                        break;
                    case "BS10":
                        custRedisInfo.setScCpzyId(item.getStaffId());
                        custRedisInfo.setScCpzy(item.getStaffName());
                        break;
                    case "BS11":
                        custRedisInfo.setQxKpyId(item.getStaffId());
                        custRedisInfo.setQxKpy(item.getStaffName());
                        break;
                    case "BS12":
                        custRedisInfo.setQxYwyId(item.getStaffId());
                        custRedisInfo.setQxYwy(item.getStaffName());
                        break;
                    case "BS13":
                        custRedisInfo.setQxKpzzId(item.getStaffId());
                        custRedisInfo.setQxKpzz(item.getStaffName());
                        break;
                    case "BS14":
                        custRedisInfo.setZyKpyId(item.getStaffId());
                        custRedisInfo.setZyKpyName(item.getStaffName());
                        break;
                    case "BS15":
                        custRedisInfo.setZyYwyId(item.getStaffId());
                        custRedisInfo.setZyYwyName(item.getStaffName());
                        break;
                    case "BS16":
                        custRedisInfo.setSqjlId(item.getStaffId());
                        custRedisInfo.setSqjlName(item.getStaffName());
                        break;
                    case "BS17":
                        custRedisInfo.setMyYwyId(item.getStaffId());
                        custRedisInfo.setMyYwyName(item.getStaffName());
                        break;
                    case "BS18":
                        custRedisInfo.setDzswKpyId(item.getStaffId());
                        custRedisInfo.setDzswKpyName(item.getStaffName());
                        break;
                    case "BS20":
                        custRedisInfo.setQxYwzzId(item.getStaffId());
                        custRedisInfo.setQxYwzzName(item.getStaffName());
                        break;
                    case "BS21":
                        custRedisInfo.setYyYwyId(item.getStaffId());
                        custRedisInfo.setYyYwyName(item.getStaffName());
                        break;
                    case "BS22":
                        custRedisInfo.setYyKpyId(item.getStaffId());
                        custRedisInfo.setYyKpyName(item.getStaffName());
                        break;
                    case "BS23":
                        custRedisInfo.setZdlYwyId(item.getStaffId());
                        custRedisInfo.setZdlYwyName(item.getStaffName());
                        break;
                    case "BS24":
                        custRedisInfo.setCgzgId(item.getStaffId());
                        custRedisInfo.setCgzgName(item.getStaffName());
                        break;
                    case "BS26":
                        custRedisInfo.setBmjlId(item.getStaffId());
                        custRedisInfo.setBmjlName(item.getStaffName());
                        break;
                }
            }
        }

        // The main contact is the row with isMain 1 and deleteFlag 0 that has the greatest
        // lastModifyTime. Each row needs a non-null isMain and deleteFlag, and the matching rows
        // need a non-null lastModifyTime for the comparison. An empty collection yields no
        // contact.
        if(cust.getContactWayInfos()!=null){
            /*联系人及联系电话取最后更新的主联系人*/
            CustContactWayInfo mainContactWayInfo = cust.getContactWayInfos().stream().filter(c->c.getIsMain().intValue() == 1 && c.getDeleteFlag().intValue()==0)
                    .max((p1,p2)->{return p1.getLastModifyTime().compareTo(p2.getLastModifyTime());}).orElse(null);
            // The contact person and phone are set only when some row qualifies. Otherwise they
            // stay as the JSON copy left them.
            if(mainContactWayInfo!=null){
                custRedisInfo.setContactPerson(mainContactWayInfo.getContactPerson());
                custRedisInfo.setContactPhone(mainContactWayInfo.getContactPhone());
            }

            //业务联系人:取最后更新的 & contactPersonType=1
            CustContactWayInfo ywManContactWayInfo = cust.getContactWayInfos().stream().filter(c->"1".equals(c.getContactPersonType())  && c.getDeleteFlag().intValue()==0)
                    .max((p1,p2)->{return p1.getLastModifyTime().compareTo(p2.getLastModifyTime());}).orElse(null);
            // The business contact is the latest-modified undeleted row whose contactPersonType is
            // the string "1". Its person and msn value are copied.
            if(ywManContactWayInfo!=null){
                custRedisInfo.setYwContactPerson(ywManContactWayInfo.getContactPerson());
                custRedisInfo.setYwContactPersonMsn(ywManContactWayInfo.getMsn());
            }

            //中间人:取最新最后更新的 & contactPersonType=10
            CustContactWayInfo middleManContactWayInfo = cust.getContactWayInfos().stream().filter(c->"10".equals(c.getContactPersonType())  && c.getDeleteFlag().intValue()==0)
                    .max((p1,p2)->{return p1.getLastModifyTime().compareTo(p2.getLastModifyTime());}).orElse(null);
            // The middleman is the latest-modified undeleted row of type "10". Only its contact
            // person is copied.
            if(middleManContactWayInfo!=null){
                custRedisInfo.setMiddleMan(middleManContactWayInfo.getContactPerson());
            }

            //取最新最后更新的 & contactPersonType=4
            CustContactWayInfo dywtrContactWayInfo = cust.getContactWayInfos().stream().filter(c->"4".equals(c.getContactPersonType())  && c.getDeleteFlag().intValue()==0)
                    .max((p1,p2)->{return p1.getLastModifyTime().compareTo(p2.getLastModifyTime());}).orElse(null);
            // For the latest undeleted row of type "4", the person, phone, ID card number and
            // associated license are copied together from that single row.
            if(dywtrContactWayInfo!=null){
                custRedisInfo.setDywtrContactPerson(dywtrContactWayInfo.getContactPerson());
                custRedisInfo.setDywtrContactPhone(dywtrContactWayInfo.getContactPhone());
                custRedisInfo.setDywtrIdCardNumber(dywtrContactWayInfo.getIdCardNumber());
                custRedisInfo.setDywtrAssociatedLic(dywtrContactWayInfo.getAssociatedLic());
            }
        }

        // Bank names and account numbers are collected in the same stream order. The names are
        // joined with ";" and the accounts with ",". For example, banks A and B with accounts 1
        // and 2 give "A;B" and "1,2". An empty collection gives "".
        if(cust.getBrankInfos()!=null){
            List<String> depositBank = cust.getBrankInfos().stream().map(CustBankInfo::getBank_Name).collect(Collectors.toList());
            custRedisInfo.setDepositBank(StringUtils.join(depositBank,";"));
            List<String>  bankAccount = cust.getBrankInfos().stream().map(CustBankInfo::getAccount_No).collect(Collectors.toList());
            custRedisInfo.setBankAccount(StringUtils.join(bankAccount,","));
        }

        // Store details are filled only when both the store list and the logistics part exist,
        // because the main store is found through the logistics main store id.
        if(cust.getStoreAddInfos()!=null && cust.getLogisticsInfo()!=null){
            CustStoreAddInfo mainStore = cust.getStoreAddInfos().stream().filter(c->c.getStoreID().equals(cust.getLogisticsInfo().getMainStoreId()) && c.getDeleteFlag().intValue()==0).findFirst().orElse(null);
            // The main store is the first undeleted row whose storeID equals that id. Each row
            // needs a non-null storeID for the equals call. Its number and name are copied when
            // one matches.
            if(mainStore!=null){
                custRedisInfo.setMainStoreCode(mainStore.getStoreNo());
                custRedisInfo.setMainStoreName(mainStore.getStoreName());
            }
            // The store address comes from a different pick: the latest-modified undeleted row
            // with isMain 1. It need not be the same row as the main store above.
            CustStoreAddInfo mainStoreAddr = cust.getStoreAddInfos().stream().filter(c->c.getIsMain().intValue()==1 && c.getDeleteFlag().intValue()==0)
                    .max((p1,p2)->{return p1.getLastModifyTime().compareTo(p2.getLastModifyTime());}).orElse(null);
            if(mainStoreAddr!=null){
                custRedisInfo.setStoreAddr(mainStoreAddr.getStoreAdd());
            }
        }

        // A missing fixture set is replaced on the entity itself with an empty set, so the loop
        // below can always iterate. The amount then stays zero.
        if(cust.getFixtureInfos()==null)
            cust.setFixtureInfos(new HashSet<>());
        //上柜费用只累计当天在起始日期和结束日期之间的记录
        BigDecimal amount = new BigDecimal(0);
        // The sum starts at zero and is built with BigDecimal.add, so amounts keep their scale.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting the current time and parsing it back in the default time zone cuts it to
        // midnight today, so a start or end stored at today's midnight compares as equal to today.
        Date dt = f.parse(f.format(new Date()));
        for(CustFixtureInfo item : cust.getFixtureInfos()){
            // Both ends are inclusive. A record from yesterday to today counts, and a record that
            // ended yesterday or starts tomorrow does not. Each record needs non-null start, end
            // and amount.
            if(item.getStartDate().compareTo(dt)<=0 && item.getEndDate().compareTo(dt)>=0 )
                amount = amount.add(item.getAmount());
        }
        // The total of the fixture amounts in effect today is stored, and it is zero when none are
        // in effect.
        custRedisInfo.setFixtureMoney(amount);
        return custRedisInfo;
    }

    /**
     * Cached in the customer cache under branch plus id plus '-Map', apart from the wide-object
     * entry for the same ids.
     */
    @Cacheable(cacheNames = "ERP:BASIS:CUST",key = "#branchid+#custid+'-Map'")
    public Map<?,?> GetCust(String branchid,String custid) throws Exception {
        // Calls the id lookup on this same instance to get the flattened customer.
        CustWideQryInfo cust = GetCustRedisByCustId(branchid,custid);
        if(cust!=null) {
            // Converts the wide object to a map with YvanUtil.entityToMap and wraps it in a
            // CaseInsensitiveMap, so reading "CUSTNO" or "custno" finds the same entry.
            return new CaseInsensitiveMap<>(YvanUtil.entityToMap(cust));
        }
        // When no customer is found, the method returns null instead of an empty map.
        return null;
    }

    /**
     * License rows for a customer id are cached per branch, id and active flag. Asking with a
     * different isActive value creates a separate entry.
     */
    @Cacheable(cacheNames = "ERP:BASIS:CUSTLIC",key = "#branchid+#custid+#isActive")
    public List<Map<String,Object>> GetCustLicenseById(String branchid,String custid,String isActive) throws Exception {
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        List<Map<String,Object>> list = service.getCustLicenseById(branchid,custid,isActive);
        return list;
    }

    /**
     * License rows looked up by customer number, keyed by branch plus number in the same CUSTLIC
     * cache.
     */
    @Cacheable(cacheNames = "ERP:BASIS:CUSTLIC",key = "#branchid+#custno")
    public List<Map<String,Object>> GetCustLicenseByNo(String branchid,String custno) throws Exception {
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        List<Map<String,Object>> list = service.getCustLicenseByNo(branchid,custno);
        return list;
    }

    /**
     * The key concatenates branch, name and partner type. Repeat lookups of the same name in the
     * same branch and type reuse the cached number.
     */
    @Cacheable(cacheNames = "ERP:BASIS:CUSTNO10",key = "#branchid+#custname+#partnertypeid")
    public String GetCustNo10ByName(String branchid,String custname,String partnertypeid) throws Exception {
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        // The service may return several numbers for a name. Only the first one in the list is
        // used.
        List<String> list = service.getCustNoByName(branchid,custname,partnertypeid);
        // A first result longer than 10 characters gives its first 10; e.g. "ABCDEFGHIJKL" gives
        // "ABCDEFGHIJ". A shorter one is returned whole. A null or empty list gives "".
        if(list!=null && list.size()>0)
            return list.get(0).length()>10 ? list.get(0).substring(0, 10) : list.get(0);

        return "";
    }

    /**
     * Cached in the product cache under branch plus product id plus '-Map', apart from the
     * wide-object entry.
     */
    @Cacheable(cacheNames = "ERP:BASIS:PROD",key = "#branchid+#prodid+'-Map'")
    public Map<?,?> GetProd(String branchid,String prodid) throws Exception {
        // Calls the product id lookup on this instance. The variable named cust holds the product.
        ProdWideQryInfo cust = GetProdRedisByProdId(branchid,prodid);
        if(cust!=null) {
            // The product is returned as a case-insensitive map built by YvanUtil.entityToMap. The
            // method returns null when no product is found.
            return new CaseInsensitiveMap<>(YvanUtil.entityToMap(cust));
        }
        return null;
    }

    /**
     * Direction names are keyed by branch plus direction code with no separator, in the shared
     * COMMON cache.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchID+#directionCode")
    public String GetDirectionName(String branchID,String directionCode){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getDirectionName(branchID,directionCode);
        return str;
    }

    /**
     * The line name key appends the line code to the branch and direction codes. The service gets
     * all three separately.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchID+#directionCode+#lineCode")
    public String GetLineDirectionName(String branchID,String directionCode,String lineCode){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getLineDirectionName(branchID,directionCode, lineCode);
        return str;
    }

    /**
     * The price note is keyed by branch plus product id in the COMMON cache.
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:COMMON",key = "#branchId+#prodId")
    public String GetProdPriceNote(String branchId,String prodId){
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.getProdPriceNote(branchId,prodId);
        return str;
    }
    /**
     *@Description: 获得库房中文
     */
    @Cacheable(cacheNames = "ERP:LOOKUP:Store",key = "#branchId+#storeId")
    public String GetStoreHouseName(String branchId, String storeId){
        // The storehouse name is keyed by branch plus store id in the Store cache and is fetched
        // through the service's GetStoreHouseName method.
        ILookupQueryService service = (ILookupQueryService)SpringUtil.getBean("ILookupQueryService");
        String str = service.GetStoreHouseName(branchId,storeId);
        return str;
    }

}
