/*
 * Declares a MyBatis mapper of read-only SELECT lookups written in Oracle SQL (rownum, decode,
 * nvl, dual). Each call turns an ERP code or key into a display name, a quantity or amount, a
 * date, or raw rows as column maps. Named arguments reach the SQL through #{...} placeholders that
 * MyBatis binds as prepared-statement parameters, so the values never become SQL text. The methods
 * share no state and need no call order; each call runs one statement. A method that returns a
 * single String, BigDecimal, Date or Map gives null when nothing matches and fails with a MyBatis
 * error if the query yields more than one row. For that reason several queries cap the result with
 * rownum or an aggregate (min, max, sum).
 */
package jzt.erp.middleware.lookup.mapper;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

/**
 * MyBatis builds the implementation from the annotations at startup, and Spring exposes it as an
 * injectable bean, so callers never see SQL.
 */
@Mapper
@Repository
public interface LookupQueryMapper {
	/*-----------------------------------基础数据查询------------------------------------------*/
    @Select("select * from TB_SYS_DICTITEM where dictcode = #{dictcode}")
    List<Map<String, Object>> getDictItemList(@Param("dictcode") String dictcode);

    /**
     * There is no row limit here, so the dictcode and dictitemcode pair must identify at most one
     * row or the single-value call throws.
     */
    @Select("select DictItemName from TB_SYS_DICTITEM where dictcode = #{dictcode} and dictitemcode=#{dictitemcode}")
    @Results({
            // The result mapping names the single selected column, whose value becomes the
            // returned String.
            @Result(property = "DictItemName", column = "DictItemName"),
    })
    String getDictItemName(@Param("dictcode") String dictcode, @Param("dictitemcode") String dictitemcode);

    /**
     * The script wrapper enables dynamic SQL: foreach expands the list into one placeholder per
     * element, so ["A01","B02"] becomes AccbooksCode in (?,?). Only undeleted books whose BusiType
     * is '公用' or '销售' count. With no order by, the names do not line up with the input codes, and
     * codes that are filtered out or missing simply produce fewer names.
     */
    @Select({
            "<script>",
            "select AccbooksName from TB_COMMON_ACCBOOKS ",
            "where deleteflag = 0 and BusiType in ('公用','销售') and AccbooksCode in ",
            "<foreach collection='accbookcodes' item='accbookcode' open='(' separator=',' close=')'>",
            "#{accbookcode}",
            "</foreach>",
            "</script>"})
    List<String> getNoAccbookTypeName(@Param("accbookcodes")List<String> accbookcodes );

	/**
	 * This is the purchase-side counterpart for one code, accepting BusiType '公用' or '采购'. Here
	 * rownum = 1 keeps the single-value return from failing when codes repeat. The script tags
	 * contain no dynamic elements.
	 */
	@Select({
			"<script>",
			"select AccbooksName from TB_COMMON_ACCBOOKS ",
			"where deleteflag = 0 and BusiType in ('公用','采购') and AccbooksCode =  #{accbookcode} and rownum = 1",
			"</script>"})
	String getPurAccbookTypeName(@Param("accbookcode")String accbookcode );

	/**
	 * The filter matches the one above but is keyed by accbooksid, not by code.
	 */
	@Select({
			"<script>",
			"select AccbooksName from TB_COMMON_ACCBOOKS ",
			"where deleteflag = 0 and BusiType in ('公用','采购') and accbooksid =  #{accId} and rownum = 1",
			"</script>"})
	String getPurAccbookTypeNameById(@Param("accId")String accId );

    /**
     * This is matched on ORGID alone, with no deletion filter and no row cap.
     */
    @Select("SELECT ORGNAME FROM TB_SYS_ORGANIZATION WHERE ORGID = #{orgId}")
    @Results({
            @Result(property = "ORGNAME", column = "ORGNAME"),
    })
    String getOrganizationName(@Param("orgId") String orgId);

    /**
     * Only branch-level organizations (isbranch=1) are considered. When several share the
     * branchID, rownum=1 returns whichever row Oracle reads first.
     */
    @Select("SELECT ORGNAME FROM TB_SYS_ORGANIZATION WHERE branchID = #{branchID} and isbranch=1 and rownum=1 ")
    @Results({
            @Result(property = "ORGNAME", column = "ORGNAME"),
    })
    String getOrganizationNameByBranchId(@Param("branchID") String branchID);

	/**
	 * Rows come back ordered by ascending OrgLevel. Each map holds every column of the
	 * organization row.
	 */
	@Select("select * from TB_SYS_ORGANIZATION where IsBranch = 1 and branchid is not null order by OrgLevel")
	List<Map<String, Object>> getOrgBranchList();

	/**
	 * distinct removes repeated rows that the view can return for one staff member.
	 */
	@Select("select distinct deptname,deptid,branchid,branchname,staffname from VW_COMMON_ORGSTAFFRELATION a where a.Staffid= #{staffid}")
	List<Map<String, Object>> getDeptOrgListByStaffId(@Param("staffid") String staffid);

	/**
	 * Rows for the fixed branch 'ZDA' and for the caller's branch are pooled, and max() returns
	 * the greatest levelname. For example, 'A' under ZDA and 'B' under the branch give 'B'. The
	 * aggregate always yields exactly one row, which is null when nothing matches.
	 */
	@Select("SELECT max(levelname) levelname FROM TB_GOS_BASIS_DEPARTMENTCOMP WHERE (branchid='ZDA' or branchid=#{branchid}) and deleteflag=0 and levelcode = #{levelcode} and leveltype = #{leveltype}")
	@Results({
			@Result(property = "levelname", column = "levelname"),
	})
	String getExecutiveDeptIDText(@Param("branchid") String branchid,@Param("levelcode") String levelcode, @Param("leveltype") String levelType);

	/**
	 * The label is resolved by level name together with catalog key. Without a row cap, the pair
	 * must be unique.
	 */
	@Select("SELECT DisplayLable FROM TB_SYS_OBJECTCATALOG WHERE levelstringname = #{levelstringname} and CatalogKey=#{catalogkey}")
	@Results({
			@Result(property = "DisplayLable", column = "DisplayLable"),
	})
	String getObjectCatalogDisplayLable(@Param("levelstringname") String levelstringname, @Param("catalogkey") String catalogkey);

	/**
	 * The trimmed code's length picks both the match and the output. Length 2 matches provincecode
	 * and returns the province name. Length 4 matches citycode and returns province||city. Length
	 * 6 or more matches cantoncode, either as given or with '00' appended, and returns
	 * province||city||canton. For example, ' 3301 ' trims to '3301', matches a city and yields the
	 * province name plus the city name. Lengths 1, 3 and 5 match no branch, so min() over zero
	 * rows returns null.
	 */
	@Select("select min(decode(length(trim(#{code})),\n" +
			"                  2,\n" +
			"                  t.provincename,\n" +
			"                  4,\n" +
			"                  t.provincename || t.cityname,\n" +
			"                  t.provincename || t.cityname || t.cantonname)) as DisplayName\n" +
			"  from tb_common_areadivision t\n" +
			" where deleteflag=0 and ((length(trim(#{code})) = 2 and trim(#{code}) = t.provincecode)\n" +
			"    or (length(trim(#{code})) = 4 and trim(#{code}) = t.citycode)\n" +
			"    or (length(trim(#{code})) >= 6 and\n" +
			"       (trim(#{code}) = t.cantoncode or trim(#{code}) || '00' = t.cantoncode)))")
	@Results({
			// min() collapses several matching rows into one value, so this single-value return
			// cannot fail on duplicates.
			@Result(property = "DisplayName", column = "DisplayName"),
	})
	String getAreaDivisionName(@Param("code") String code);

	/**
	 * min() guarantees one result row, which is null when the code is unknown or deleted.
	 */
	@Select("select min(t.provincename) as DisplayName \n" +
			"  from TB_COMMON_AREADIVISIONS t \n" +
			" where t.provincecode = #{code} and t.DeleteFlag=0 ")
	@Results({
			@Result(property = "DisplayName", column = "DisplayName"),
	})
	String getProvinceName(@Param("code") String code);

	/**
	 * The city code is matched only within the given province, so both codes are needed.
	 */
	@Select("select min(t.cityname) as DisplayName \n" +
			"  from TB_COMMON_AREADIVISIONS t \n" +
			" where t.provincecode = #{provincecode} and t.citycode=#{code}  and t.DeleteFlag=0 ")
	@Results({
			@Result(property = "DisplayName", column = "DisplayName"),
	})
	String getCityName(@Param("provincecode") String provincecode,@Param("code") String code);

	/**
	 * Each level of the area hierarchy adds its parent codes to the filter; a canton needs both
	 * its province and its city.
	 */
	@Select("select min(t.cantonname) as DisplayName \n" +
			"  from TB_COMMON_AREADIVISIONS t \n" +
			" where t.provincecode = #{provincecode} and t.citycode=#{citycode} \n" +
			" and t.cantoncode=#{code}  and t.DeleteFlag=0 ")
	@Results({
			@Result(property = "DisplayName", column = "DisplayName"),
	})
	String getCantonName(@Param("provincecode") String provincecode,@Param("citycode") String citycode,@Param("code") String code);

	/**
	 * A street needs all three parent codes plus its own code, and min() again makes the result
	 * single-valued.
	 */
	@Select("select min(t.streetname) as DisplayName \n" +
			"  from TB_COMMON_AREADIVISIONS t \n" +
			" where t.provincecode = #{provincecode} and t.citycode=#{citycode} \n" +
			" and t.cantoncode=#{cantoncode} and t.streetcode=#{code}  and t.DeleteFlag=0 ")
	@Results({
			@Result(property = "DisplayName", column = "DisplayName"),
	})
	String getStreetName(@Param("provincecode") String provincecode,@Param("citycode") String citycode,@Param("cantoncode") String cantoncode,@Param("code") String code);


	/*-----------------------------------客户查询------------------------------------------*/
    @Select({
            "<script>",
            "select custname",
            "from TB_COMMON_CUST",
            "where branchid = #{branchid} and custid in ",
            "<foreach collection='custids' item='custid' open='(' separator=',' close=')'>",
            "#{custid}",
            "</foreach>",
            "</script>"})
    List<String> getCustMainNames(@Param("branchid") String branchid, @Param("custids") List<String> custids);


    /**
     * The inner join on a.fk=b.pk ties each license row to its customer master, so is_active is
     * checked on the master row. All five arguments must match exactly. A null argument binds as
     * SQL NULL, and since '=' is never true for NULL, it yields an empty list.
     */
    @Select("select a.* from tb_common_custlic a inner join tb_common_cust b on a.fk=b.pk where a.branchid = #{branchid} and a.custid=#{custid} and b.is_active=#{isactive} and a.ouid=#{ouid} and a.usageid=#{usageid}")
    List<Map<String, Object>> getCustLicenseById(@Param("branchid") String branchid, @Param("custid") String custid, @Param("isactive") String isactive, @Param("ouid") String ouid, @Param("usageid") String usageid);

    /**
     * This uses the same join and five-key filter as the license lookup, applied to contact-way
     * rows.
     */
    @Select("select a.* from TB_COMMON_CUSTCONWAY a inner join tb_common_cust b on a.fk=b.pk where a.branchid = #{branchid} and a.custid=#{custid} and b.is_active=#{isactive} and a.ouid=#{ouid} and a.usageid=#{usageid}")
    List<Map<String, Object>> getCustContactWayById(@Param("branchid") String branchid, @Param("custid") String custid, @Param("isactive") String isactive, @Param("ouid") String ouid,@Param("usageid") String usageid);

	//客户证照联系人查询
	@Select("select a.* from tb_common_custemprel a inner join tb_common_cust b on a.fk=b.pk where a.branchid = #{branchid} and a.custid=#{custid} and b.is_active=#{isactive} and a.ouid=#{ouid} and a.usageid=#{usageid}")
	List<Map<String, Object>> getCustEmpRelationById(@Param("branchid") String branchid, @Param("custid") String custid, @Param("isactive") String isactive, @Param("ouid") String ouid,@Param("usageid") String usageid);

	/**
	 * Several customer numbers can come back when one name exists under the same branch and
	 * partner type. distinct keeps each number once.
	 */
	@Select("select distinct a.custno from tb_common_cust a where a.branchid = #{branchid} and a.custname=#{custname} and a.partnertypeid=#{partnertypeid} ")
	List<String> getCustNoByName(@Param("branchid") String branchid, @Param("custname") String custname, @Param("partnertypeid") String partnertypeid);

	/**
	 * Product licenses are joined to the product master the same way, and activity is checked on
	 * the master.
	 */
	@Select("select a.* from tb_common_prodlic a inner join tb_common_prod b on a.fk=b.pk where a.branchid = #{branchid} and a.prodid=#{prodid} and b.is_active=#{isactive} ")
	List<Map<String, Object>> getProdLicenseById(@Param("branchid") String branchid, @Param("prodid") String prodid, @Param("isactive") String isactive);

	/**
	 * This matches the previous query with an added ioid filter on the license rows.
	 */
	@Select("select a.* from tb_common_prodlic a inner join tb_common_prod b on a.fk=b.pk where a.branchid = #{branchid} and a.prodid=#{prodid} and a.ioid=#{ioid} and b.is_active=#{isactive} ")
	List<Map<String, Object>> getProdLicenseByIdAndIo(@Param("branchid") String branchid, @Param("prodid") String prodid, @Param("isactive") String isactive, @Param("ioid") String ioid);

	/*-----------------------------------业务员查询------------------------------------------*/

	@Select("select a.* from tb_sys_staff a \n" +
			"inner join tb_sys_user b on a.staffid=b.staffid \n" +
			"where b.userid=#{userid} ")
	List<HashMap<String, Object>> getStaffInfoByErpUserId(@Param("userid") String userid);

    /**
     * The like pattern matches every product number that starts with prodno, so 'P10' also matches
     * 'P100'. rownum = 1 returns one arbitrary row's date, and a '%' or '_' inside prodno also
     * acts as a wildcard.
     */
    @Select("select a.FirstArrivalDate from Tb_Common_Prod a where a.BranchId = #{branchid} " +
            "     and a.ProdNo like #{prodno}||'%' " +
            "     and rownum = 1")
    Date getProdFirstArrivalDate(@Param("branchid") String branchid, @Param("prodno") String prodno);

	/**
	 * The staff table is read directly by staffid, with no join to users.
	 */
	@Select("select a.* from tb_sys_staff a \n" +
			"where a.staffid=#{staffid} ")
	List<HashMap<String, Object>> getStaffInfoByStaffId(@Param("staffid") String staffid);

    /**** 二级批发商 *****/

    @Select("select TwoCustName from TB_COMMON_LTWOCUSTMAINTAIN where BranchID = #{branchID} and SecoundaryCustID = #{secondCustID}")
    @Results({
            // Names are resolved per branch through the SecoundaryCustID column; there is no
            // deletion filter.
            @Result(property = "TwoCustName", column = "TwoCustName"),
    })
    String getLTwoCustMainName(@Param("branchID") String branchID, @Param("secondCustID") String secondCustID);
    /**** 基础数据 *****/

    @Select("select DirectionName from TB_GOS_BASIS_DIRECTIONINFO where BranchID = #{branchID} and DirectionCode = #{directionCode} and deleteflag=0")
    @Results({
            // Only undeleted directions within the branch are returned.
            @Result(property = "DirectionName", column = "DirectionName"),
    })
    String getDirectionName(@Param("branchID") String branchID, @Param("directionCode") String directionCode);

    /**
     * Line codes are looked up within their direction, so the direction code is required as well.
     */
    @Select("select LineName from TB_GOS_BASIS_LINEDIRECTION where BranchID = #{branchID} and DirectionCode = #{directionCode} and LineCode = #{lineCode} and deleteflag=0")
    @Results({
            // This returns null when the line is deleted or does not belong to the given
            // direction.
            @Result(property = "LineName", column = "LineName"),
    })
    String getLineDirectionName(@Param("branchID") String branchID, @Param("directionCode") String directionCode, @Param("lineCode") String lineCode);

    /**
     * There is no deleteflag filter, so staff marked deleted still resolve to a name.
     */
    @Select("select StaffName from TB_SYS_STAFF where StaffId = #{staffID}")
    @Results({
            @Result(property = "StaffName", column = "StaffName"),
    })
    String getStaffName(@Param("staffID") String staffID);

    /**** 采购 *****/

    @Select("select Note from TB_COMMON_PROCPRICE where BranchID = #{BRANCHID} and ProId = #{PRODID} and ioid= #{ioid}")
    @Results({
            // The PRODID argument is compared against the ProId column, scoped by branch and ioid.
            @Result(property = "Note", column = "Note"),
    })
    String getProdPriceNote(@Param("BRANCHID") String BRANCHID, @Param("PRODID") String PRODID, @Param("ioid") String ioid);

    /**
     * The receive type is found through the supplier receive bill's BillID within the branch.
     */
    @Select("select ReceiveTypeName from TB_GOS_FINANCE_SUPPLIERRECEIVE where BranchID = #{branchID} and BillID = #{receiveBillID}")
    @Results({
            @Result(property = "ReceiveTypeName", column = "ReceiveTypeName"),
    })
    String getReceiveTypeName(@Param("branchID") String branchID, @Param("receiveBillID") String receiveBillID);

    /**
     * The filter uses the detail PK alone, with no branch restriction.
     */
    @Select("select BillID from TB_GOS_SALE_SALEORDERDET where PK = #{pk}")
    @Results({
            // The BillID column is mapped under the property name CorrespondBillID.
            @Result(property = "CorrespondBillID", column = "BillID"),
    })
    String getCorrespondBillID(@Param("pk") BigDecimal pk);

    /**** 销售 *****/

    /**
     * 获取销售订单的是否缺货记录
     **/
    @Select("select case when b.isstockoutpremium is null then 2 else b.isstockoutpremium end as isstockoutpremium" +
            " from TB_GOS_SALE_SALEORDERDET a" +
            " inner join TB_GOS_SALE_SALEORDERSUM b on a.billid = b.billid and a.branchid = b.branchid" +
            " where a.pk = #{pk} and a.branchid = #{branchID} ")
    @Results({
            // The detail row is joined to its order summary on both billid and branchid, and a
            // null isstockoutpremium is reported as 2. A caller therefore sees '2' when the
            // summary has no value set.
            @Result(property = "IsStockoutpremium", column = "IsStockoutpremium"),
    })
    String getIsStockoutpremium(@Param("pk") BigDecimal PK, @Param("branchID") String branchID);

    /**
     * Deleted orders (deleteflag other than 0) give null, just like a missing bill.
     */
    @Select("select BillState from TB_GOS_SALE_SALEORDERSUM where BranchID = #{branchID} and BillID = #{billID} and deleteflag = 0")
    @Results({
            @Result(property = "BillState", column = "BillState"),
    })
    String getStateByBillID(@Param("branchID") String branchID, @Param("billID") String billID);

    @Select("select WhseName from TB_COMMON_GOODSLOCATION where BranchID = #{branchID} and whseId = #{whseID}")
    @Results({
            // The warehouse name is matched on branch and whseId only. getWhseName2 below narrows
            // the match by StoreID as well.
            @Result(property = "WhseName", column = "WhseName"),
    })
    String getWhseName(@Param("branchID") String branchID, @Param("whseID") String whseID);

    @Select("select WhseName from TB_COMMON_GOODSLOCATION where BranchID = #{branchID} and whseId = #{whseID} and StoreID = #{storeID}")
    @Results({
            // The StoreID condition restricts the warehouse to one storehouse.
            @Result(property = "WhseName", column = "WhseName"),
    })
    String getWhseName2(@Param("branchID") String branchID, @Param("whseID") String whseID, @Param("storeID") String storeID);


    /**
     * The lookup goes by warehouse name, not id, and skips deleted rows. rownum<=1 caps the
     * result, so the Map holds whseid, whsecode and WhseName from one row, or is null.
     */
    @Select("select whseid,whsecode,WhseName from TB_COMMON_GOODSLOCATION where BranchID = #{branchId} and whsename = #{whseName} and StoreID = #{storeId} and deleteflag = 0 and rownum<= 1")
    Map<String, Object> getWhseByStoIdAndWhseName(@Param("branchId") String branchId, @Param("whseName") String whseName, @Param("storeId") String storeId);


    /**** 仓储 *****/

    @Select("select sum(InvBalQty) InvBalQty from TB_GOS_ACCOUNT_O_LOTINVEN where BranchID = #{branchID} " +
            " and ProdId = #{prodId} " +
            " and LotNo = #{lotNo} ")
    @Results({
            // sum() adds the balances of every row holding this lot across stores and warehouses.
            // With no rows the sum is null, not zero.
            @Result(property = "InvBalQty", column = "InvBalQty"),
    })
    BigDecimal getLotInvenInvbalqty(@Param("branchID") String branchID, @Param("prodId") String prodId, @Param("lotNo") String lotNo);

    /**
     * rownum=1 takes the first matching store-inventory row instead of summing them.
     */
    @Select("select InvBalQty from TB_GOS_ACCOUNT_O_STOREINVEN where BranchID = #{branchID} " +
            " and ProdId = #{prodId} " +
            " and StoreId = #{storeID} and rownum=1")
    @Results({
            @Result(property = "InvBalQty", column = "InvBalQty"),
    })
    BigDecimal getStoreInvenInvbalqty(@Param("branchID") String branchID, @Param("prodId") String prodId, @Param("storeID") String storeID);

    /**
     * The flittingCustID argument is compared against BranchID, and the branch inventory balances
     * for the product are summed.
     */
    @Select("select sum(InvBalQty) InvBalQty from TB_GOS_ACCOUNT_O_BRANINVEN where BranchID = #{flittingCustID} and ProdId = #{prodId}")
    @Results({
            @Result(property = "InvBalQty", column = "InvBalQty"),
    })
    BigDecimal getCurrentStockQuantity(@Param("flittingCustID") String flittingCustID, @Param("prodId") String prodId);

    /**
     * The price is read by purchase stock-in detail PK alone.
     */
    @Select("select NewPrice from TB_GOS_PURCHASE_PURSTOCKINDET where PK = #{purStockInDetPk} ")
    @Results({
            @Result(property = "NewPrice", column = "NewPrice"),
    })
    BigDecimal getPurStockInPrice(@Param("purStockInDetPk") BigDecimal purStockInDetPk);

    /**
     * Inventory type names are matched per branch, with no deletion filter.
     */
    @Select("select InventyPeName from TB_GOS_BASIS_INVENTORYTYPE where BranchID = #{branchID} and InventyPeCode = #{inventyPeCode}")
    @Results({
            @Result(property = "InventyPeName", column = "InventyPeName"),
    })
    String getInventoryTypeName(@Param("branchID") String branchID, @Param("inventyPeCode") String inventyPeCode);

    /**
     * Only undeleted areas in the branch are matched.
     */
    @Select("select AreaName from TB_GOS_BASIS_INVENTORYAREA where BranchID = #{branchID} and AreaCode = #{areaCode} and deleteflag = 0")
    @Results({
            @Result(property = "AreaName", column = "AreaName"),
    })
    String getAreaName(@Param("branchID") String branchID, @Param("areaCode") String areaCode);

    /**
     * The lot-level balance for the exact product, store, warehouse and lot is tried first. If it
     * is null, because the row is missing or its balance is empty, the branch-level balance is
     * used instead. For example, with no lot row the result is the branch total for the product.
     * Selecting from dual always yields one row, but each scalar subquery must return at most one
     * row or Oracle raises an error.
     */
    @Select("select case when (select InvBalQty from TB_GOS_ACCOUNT_O_LOTINVEN where BranchID = #{branchID} " +
            "and ProdId = #{prodId} " +
            "and StoreId = #{storeId} " +
            "and WhseId = #{whseId} " +
            "and LotNo = #{lotNo}) " +
            "is null then (select InvBalQty from TB_GOS_ACCOUNT_O_BRANINVEN where BranchID = #{branchID} and ProdId = #{prodId}) " +
            "else  " +
            " (select InvBalQty from TB_GOS_ACCOUNT_O_LOTINVEN where BranchID = #{branchID} " +
            "and ProdId = #{prodId} " +
            "and StoreId = #{storeId} " +
            "and WhseId = #{whseId} " +
            "and LotNo = #{lotNo}) end InvBalQty from dual")
    @Results({
            @Result(property = "InvBalQty", column = "InvBalQty"),
    })
    BigDecimal getStockQuantity(@Param("branchID") String branchID, @Param("prodId") String prodId, @Param("storeId") String storeId,
                                @Param("whseId") String whseId, @Param("lotNo") String lotNo);

    /**
     * Parameters bind by name, so their order in the signature does not have to follow the SQL.
     */
    @Select("select TurnoverBox from TB_GOS_STORE_TURNOVERBOXSERIAL where BranchID = #{branchID} and TaskBillid = #{billID} and TaskDetPK = #{pk}")
    @Results({
            @Result(property = "TurnoverBox", column = "TurnoverBox"),
    })
    String getTurnoverBox(@Param("branchID") String branchID, @Param("pk") BigDecimal pk, @Param("billID") String billID);


    /**** 会计 *****/

    @Select("select nvl(AccountPayable,0) as AccountPayable from TB_GOS_ACCOUNT_O_CUSTOMER where BranchID = #{branchID} and customerId = #{customerId} and deleteflag = 0")
    @Results({
            // nvl turns a null balance into 0 only when a row exists; with no matching row, the
            // method still returns null.
            @Result(property = "AccountPayable", column = "AccountPayable"),
    })
    BigDecimal getCustAccountPayable(@Param("branchID") String branchID, @Param("customerId") String customerId);

    @Select("select nvl(UnblendAmount,0) as UnblendAmount from TB_COMMON_CUSTACCOUNTSAUDIT where BranchID = #{branchID} and custID = #{custID} and deleteflag = 0")
    @Results({
            // Here too, nvl gives 0 for a null amount, and an unknown customer still gives null.
            @Result(property = "UnblendAmount", column = "UnblendAmount"),
    })
    BigDecimal getCustUnBlendAmount(@Param("branchID") String branchID, @Param("custID") String custID);

    @Select("select nvl(Quantity,0) as Quantity from TB_GOS_SALE_SALESTOCKOUTDET where BranchID = #{branchID} and PK = #{pk}")
    @Results({
            // The quantity is read from the stock-out detail row by branch and PK, with a null
            // quantity returned as 0.
            @Result(property = "Quantity", column = "Quantity"),
    })
    BigDecimal getStockOutQuantity(@Param("branchID") String branchID, @Param("pk") BigDecimal pk);

	@Select("select nvl(ReturnQuantity,0) as ReturnQuantity from TB_GOS_SALE_SALESTOCKOUTDET where BranchID = #{branchID} and PK = #{pk}")
    @Results({
            // The returned quantity for the same stock-out detail row is read the same way, with
            // null mapped to 0.
            @Result(property = "ReturnQuantity", column = "ReturnQuantity"),
    })
    BigDecimal getReturnQuantity(@Param("branchID") String branchID, @Param("pk") BigDecimal pk);

    /*营销*/
    @Select("select PriceTypeName from TB_COMMON_PRICETYPE where BranchID = #{branchID} and PriceTypeCode = #{priceTypeCode} and DeleteFlag=0")
    @Results({
            // Only undeleted price types in the branch are matched.
            @Result(property = "PriceTypeName", column = "PriceTypeName"),
    })
    String getPriceTypeName(@Param("branchID") String branchID, @Param("priceTypeCode") String priceTypeCode);

    /**
     * The returned map carries the storeCode and storeName columns of the storehouse. It is null
     * when no storehouse matches the branch and StoreID.
     */
    @Select("select nvl(storeCode,'') storeCode,nvl(storeName,'') storeName from TB_COMMON_STOREHOUSE where BranchID=#{BranchID} and StoreID=#{StoreID}")
    Map<String, Object> GetStoreHouseCodeName(@Param("BranchID") String BranchID, @Param("StoreID") String StoreID);

}
