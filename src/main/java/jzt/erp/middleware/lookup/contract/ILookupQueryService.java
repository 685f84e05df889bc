package jzt.erp.middleware.lookup.contract;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jzt.erp.middleware.basis.contracts.entity.cust.CustMainEntity;
import jzt.erp.middleware.basis.contracts.entity.cust.CustWideQryInfo;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdMainEntity;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdWideQryInfo;

/**
 * Lookup translations grouped by source library. Most methods take a raw Map, so the compiler
 * checks neither the keys nor the value types; the keys each method needs are listed only in its
 * doc comment.
 */
public interface ILookupQueryService {

    /**
     * The only lookup keyed by isbn alone. Unlike most methods here, it takes no branchId.
     */
    String getByIsbn(final String isbn);
// #region 字典库查询类

    String getDictItemNameWithVerticalLineSeparate(Map map) throws Exception;

    /**
     * Takes the category and value directly, unlike the Map-based method above. It declares no
     * checked exception, so callers need no try/catch.
     */
    String getDictItemName(String nameCate, String dictValue);

    /**
     * Declares Exception, so every caller must catch or rethrow it.
     */
    List<Map<String, Object>> getDictItemList(String nameCate) throws Exception;
// #endregion

// #region 组织库查询类

    /**
     * 通过ORGID、BRANCHID获取ORGANIZATION对象的ORGNAME
     *
     * @param map 参数说明:
     *            BRANCHID-当前分支机构ID(神农系统内唯一)
     *            ORGID: 组织ID
     */
    String getOrganizationName(Map map);

    String getOrganizationNameByBranch(Map map);

    String getOrgNameByBranchId(String branchId);

    /**
     * 获取部门及上级公司组织列表list
     */
    List<Map<String, Object>> getOrgBranchListMapRedis();

    /**
     * The upper-case method name stays as it stands. Renaming it breaks every implementation and
     * every caller of this interface.
     */
    List<Map<String, Object>> GetDeptOrgListByStaffId(String staffId);

    /**
     * 可用于查询以下对标及主类属性的FIRSTOBJCATEGORY，SECONDOBJCATEGORY，THIRDOBJCATEGORY属性
     * 查询采购订单 订单主类
     * 采购订单IS查询补库列表  补库建议主类
     * 批量商品档案明细 商品档案主类
     * 查询库存（大屏幕）    库存余额主类
     * 期初库存明细   期初库存表主类
     *
     * @param map ITEMID:商品档案ID
     *            branchId:branchId
     */
    String getObjectCatalogDisplayLableKhywfl(Map map);

    /**
     * Same raw-Map style as getObjectCatalogDisplayLableKhywfl. The "Lable" spelling is part of
     * the method names, so changing it breaks implementers.
     */
    String getObjectCatalogDisplayLablespxzwb(Map map);

    String getObjectCatalogDisplayLablespfl(Map map);

    /**
     * 可用于查询以下对象或属性
     * 批量商品档案 行政区划ID（不推荐，需要和人员确认）
     * 批量客户档案 行政区划ID（不推荐，需要和人员确认）
     * 同客户服务接口名
     */
    String getAreaDivisionName(Map map);

    /**
     * Province, city, canton, street and area names all take a raw Map, as getAreaDivisionName
     * does.
     */
    String getProvinceName(Map map);

    String getCityName(Map map);

    String getCantonName(Map map);

    String getStreetName(Map map);

    String getAreaName(Map map);

// #endregion

// 该部分提供商服类API所需使用的Lookup翻译service

// #region 客户接口服务

    CustWideQryInfo getCustByCustId(String branchId, String custId, String ouId, String psType) throws ParseException, IllegalAccessException;

    /**
     * ParseException and IllegalAccessException are part of the contract. An implementation may
     * throw fewer checked exceptions but never more.
     */
    String getCustUsageNameByUsageId(Map map) throws ParseException, IllegalAccessException;

    String getCustOuNameByOuId(Map map) throws ParseException, IllegalAccessException;

    /**
     * Same argument order as getCustByCustId: branchId, custId, ouId, psType.
     */
    CustWideQryInfo getCustByCustNo(String branchId, String custNo, String ouId, String psType) throws ParseException, IllegalAccessException;

    String getProdFirstCustTextByCustIdOuIdUsageId(String branchId, String custId, String ouId, String psType) throws ParseException, IllegalAccessException;

    CustWideQryInfo getCustByCustIdAndCustName(String branchId, String custId, String custName, String ouId, String psType) throws ParseException, IllegalAccessException;

    /**
     * Same order as getCustByCustId, then the customer's active flag. All arguments are Strings,
     * so swapped arguments still compile.
     */
    List<Map<String, Object>> getCustLicenseById(String branchId, String custId, String ouId, String psType, String isActive) throws Exception;

    /**
     * Same order as getCustLicenseById.
     */
    List<Map<String, Object>> getCustContactWayById(String branchId, String custId, String ouId, String psType, String isActive) throws Exception;

    /**
     * Same order as getCustLicenseById.
     */
    List<Map<String, Object>> getCustEmpRelationById(String branchId, String custId, String ouId, String psType, String isActive) throws Exception;

    /**
     * Takes no psType, unlike the other customer lookups by id.
     */
    String getCustNo10ByName(String branchId, String custName, String partnerTypeId) throws Exception;

    /**
     * 查询客户主类的CUSTMAINNAME属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            psType:单据类型  客户分配主类其中一个，因该主类存在差异，故单点集中进行客户分配视图查询其中一个对应客户主类。
     */
    String getCustMainNameByBranchIdAndCustIdAndOuIdAndUsageId(Map map) throws Exception;

    /**
     * 查询客户主类的客户业务类别值列表CUSTBIZTYPEIDSTR属性的
     * 该项限定ERP老版本及新版本的客户主类使用，注意与客户主类BUSINESSTYPE区别。
     * 查询对象：
     * 客户主类
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            custType:客户类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    String getCustBizTypeTextByBranchIdAndCustIdAndOuIdAndUsageId(Map map) throws Exception;

    /**
     * 查询客户主类的客户简码CUSTMAINNO属性（10位长）
     * <p>
     * 查询对象：
     * 客户主类
     * 批量客户档案(客户档案)
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            custType:客户类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    String getCustMainNo(Map map) throws Exception;

    /**
     * 将客户主类实体类数据转换为redis客户数据结构
     */
    CustWideQryInfo convertCustToRedisCust(CustMainEntity source) throws ParseException, IllegalAccessException;

    /**
     * 代替ITEMS查询
     *
     * @param map branchId:branchId
     *            custId:客户ID
     */
    String getCustMainNames(Map map);

    /**
     * 查询客户主类的CUSTIDENTIFY码
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     */
    String getCustIdentify(Map map) throws Exception;

    /**
     * 查询客户主类的创建时间
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            psType:单据类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    Date getCustCreateTime(Map map) throws Exception;

    /**
     * 查询客户主类的经营范围CODE值
     * 对应CUSTBIZTYPE实体属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     */
    String getCustBusinessScopeCode(Map map) throws Exception;

    /**
     * 查询客户主类的集团总公司编码
     * 对应CUSTMAIN实体属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            psType:单据类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    String getCustBusinessGroupZgbm(Map map) throws Exception;

    /**
     * 查询客户主类的执行部门ID值
     * 对应CUSTMAIN实体属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            custType:客户类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    String getCustBusinessExecutiveDeptId(Map map) throws Exception;

    /**
     * 查询客户主类的执行部门名称值
     * 对应CUSTMAIN实体属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            psType:单据类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    String getCustBusinessExecutiveDeptText(Map map) throws Exception;

    /**
     * 查询客户主类的客户是否信用采购
     * 对应CUSTMAIN实体属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            psType:单据类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    Integer getCustIsPurchasing(Map map) throws Exception;

    /**
     * 查询客户主类的助记码
     * 对应CUSTMAIN实体属性
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            psType:单据类型  客户主类其中一个，某些查询中需限定针对哪个视图查询
     */
    String getCustKeyword(Map map) throws Exception;

    /**
     * 根据客户ID查询客户主类的业务类别ID属性(BUSINESSTYPE)
     *
     * @param map branchId:branchId
     *            custId:客户ID
     *            ouId:业务单位ID
     *            ucType:CUSTTYPE  业务类别取值： 1储配企业 2货主单位 3医药公司 4下级企业
     */
    String getCustBizTypeId(Map map) throws Exception;

    /**
     * 根据商服业务单据表单Map结构中的执行部门码值，翻译出文本值
     *
     * @param map EXECUTIVEDEPTID
     *            branchId:branchId
     */
    String getExecutiveDeptIDTextCust(Map map);

    /**
     * 获取客户预付款额度:根据源数据结构中的CUSTID及CUSTTYPE和OUID进行客户的查询
     */
    BigDecimal getPrepaidCharge(String branchId, String custId, String ouId, String custType);

    /**
     * 获取客户预付款账期:根据源数据结构中的CUSTID及CUSTTYPE和OUID进行客户的查询
     */
    BigDecimal getPrepaidPayMentDays(String branchId, String custId, String ouId, String custType);

// #endregion

// #region 品种接口服务

    ProdWideQryInfo getProdByProdIdIoId(String branchId, String prodId, String ioId) throws ParseException, IllegalAccessException;

    /**
     * Map-based, but declares the same checked exceptions as getProdByProdIdIoId.
     */
    String getProdIoNameByIoId(Map map) throws ParseException, IllegalAccessException;

    /**
     * 品种编码查询
     *
     * @param branchId branchId
     * @param prodNo   品种编码
     * @param ioId     业务单位ID
     */

    ProdWideQryInfo getProdByProdNo(String branchId, String prodNo, String ioId) throws ParseException, IllegalAccessException;

    /**
     * 通过品种编码从品种库中返回该商品的首次到货时间
     *
     * @param prodNo:品种编码
     * @param ioId:业务单位ID
     * @return Date 到货时间
     */
    Date getProdFirstArrivalDate(String branchId, String prodNo, String ioId);

    /**
     * 获取品种证照信息
     *
     * @param isActive 品种是否有效
     */
    List<Map<String, Object>> getProdLicenseById(String branchId, String prodId, String isActive, String ioId)
            throws Exception;

    /**
     * 将品种主类实体类数据转换为redis品种数据结构
     */
    ProdWideQryInfo convertProdToRedisProd(ProdMainEntity source) throws ParseException, IllegalAccessException;

    //////////////////////////////////原品种库Lookup中方法///////////////////////////////////////////////
    String getProdIsActive(Map map) throws Exception;

    /**
     * 根据品种ID 查询品种的NAME属性
     *
     * @param map PRODID:品种对象ID
     *            branchId:branchId
     * @return 品种主类的NAME
     */
    String getProdNameByProdID(Map map) throws Exception;

    /**
     * 根据品种ID查询品种对象的编码
     *
     * @param map PRODID:品种对象ID
     *            branchId:branchId
     * @return 品种编码
     */
    String getProdNoByBranchAndProdID(Map map) throws Exception;

    /**
     * Like the other product lookups in this block, it declares Exception, so callers must handle
     * it.
     */
    String getProdUnitByBranchAndProdID(Map map) throws Exception;

    String getProdManufactureByProdID(Map map) throws Exception;

    String getProdSpecByProdID(Map map) throws Exception;

    Date getProdApprovalValidTime(Map map) throws Exception;

    String getProdDosageFormNoText(Map map) throws Exception;

    String getProdPlaceByProdID(Map map) throws Exception;

    String getProdDosageFormNo(Map map) throws Exception;

    String getProdFirstRunApprovalForm(Map map) throws Exception;

    String getProdPriceNote(Map map) throws Exception;

    /**
     * 根据品种ID 查询品种主类的EXECUTIVEDEPTTEXT属性
     *
     * @param map 包含EXECUTIVEDEPTID字段的map
     *            branchId:branchId
     * @return 品种主类的EXECUTIVEDEPTTEXT
     */
    String getExecutiveDeptIDTextProd(Map map);

    ///////////////////////////////////原D030库Lookup中方法///////////////////////////////////////////
    String getPriceTypeName(Map map) throws Exception;

    /*人员信息翻译*/
    String getStaffName(Map map);

    /**
     * Takes the id directly, unlike the Map-based getStaffName.
     */
    String getStaffNameById(String id);

    /**
     * Returns List<HashMap<...>>, not List<Map<...>>. Because generics are invariant,
     * implementations must build HashMap instances, and callers cannot assign the result to
     * List<Map<String, Object>> without a copy.
     */
    List<HashMap<String, Object>> getStaffInfoByErpUserId(String erpUserId);

    /**
     * Same HashMap-typed return as getStaffInfoByErpUserId.
     */
    List<HashMap<String, Object>> getStaffInfoByStaffId(String staffId);

    String getDirectionName(Map map);

    String getLineDirectionName(Map map);

    String getNoAccbookTypeName(Map map);

// #endregion

// #region 仓库库查询类

    String getStoreHouseName(Map map);

    String getStoreHouseCode(Map map);

    String getActionName(Map map);

    String getBillDefineText(Map map);

    String getParamString(Map map);

    /**
     * Argument order is branchId, then whseId.
     */
    String getWhseName(String branchId, String whseId);

    /**
     * Here storeId comes last, after whseName, unlike the method name. All three arguments are
     * Strings, so the compiler will not catch a reordering.
     */
    Map<String, Object> getWhseByStoIdAndWhseName(String branchId, String whseName, String storeId);

    /**
     * Raw-Map lookup like the other warehouse name translations.
     */
    String getInventoryTypeName(Map map);

// #endregion

// #region 财务结算库查询类

    String getPurAccName(String accCode);

    String getPurAccNameById(String accId);

// #endregion
}
