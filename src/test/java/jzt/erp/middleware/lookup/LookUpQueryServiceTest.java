/*
 * Checks ILookupQueryService against the seeded test data and Redis from LookupTestBase. Map-based
 * lookups take upper-case keys such as BRANCHID and CUSTID. CUST and PROD are the complete key
 * sets of one customer and one product, and are reused by the translation tests. Several tests
 * read Redis directly to pin down the cache key formats: cache name, two colons, then the key
 * parts. For customers and products those parts are joined with no separator, e.g.
 * ERP:BASIS:CUST::B01C900OU1U1.
 */
package jzt.erp.middleware.lookup;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jzt.erp.middleware.basis.contracts.entity.cust.CustMainEntity;
import jzt.erp.middleware.basis.contracts.entity.cust.CustWideQryInfo;
import jzt.erp.middleware.basis.contracts.entity.prod.ProdMainEntity;
import jzt.erp.middleware.lookup.contract.ILookupQueryService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class LookUpQueryServiceTest extends LookupTestBase {

    /**
     * Four entries, as the customer map lookups need; with a key missing or a null value, they
     * answer empty.
     */
    private static final Map<String, Object> CUST = Map.of("BRANCHID", "B01", "CUSTID", "C100", "OUID", "OU1", "USAGEID", "U1");
    /**
     * Three entries for the product lookups; adding a fourth key makes getProdNameByProdID answer
     * empty.
     */
    private static final Map<String, Object> PROD = Map.of("BRANCHID", "B01", "PRODID", "P200", "IOID", "IO1");

    @Autowired
    private ILookupQueryService lookup;

    @Autowired
    private JdbcTemplate jdbc;

    @Test
    void dictionaryNamesAndLists() throws Exception {
        assertThat(lookup.getDictItemName("SEX", "1")).isEqualTo("Male");
        assertThat(lookup.getDictItemList("SEX")).extracting(m -> m.get("dictItemName")).containsExactly("Male", "Female");
        // dictionary order, not input order; the empty name of B is skipped with its separator
        assertThat(lookup.getDictItemNameWithVerticalLineSeparate(Map.of("PRESCRIPTIONSCOPE", "C|B|A"))).isEqualTo("Rx|OTC");
        assertThat(lookup.getDictItemNameWithVerticalLineSeparate(Map.of("PRESCRIPTIONSCOPE", "B|C"))).isEqualTo("OTC");
        // The dictionary key is the dictionary code and item code joined by a colon, under the
        // cache ERP:LOOKUP:Dict.
        assertThat(redisTemplate.hasKey("ERP:LOOKUP:Dict::SEX:1")).isTrue();
    }

    @Test
    void organisationNamesAndLists() {
        assertThat(lookup.getOrganizationName(Map.of("ORGID", "ORG1"))).isEqualTo("North sales");
        assertThat(lookup.getOrganizationNameByBranch(Map.of("BRANCHID", "B01"))).isEqualTo("Branch One");
        assertThat(lookup.getOrgNameByBranchId("B02")).isEqualTo("Branch Two");
        assertThat(lookup.getOrgBranchListMapRedis()).extracting(m -> m.get("ORGID")).containsExactly("B01", "B02");
        // Department rows come back as maps with lower-case keys such as deptname and branchname.
        List<Map<String, Object>> depts = lookup.GetDeptOrgListByStaffId("S1");
        assertThat(depts).hasSize(1);
        assertThat(depts.get(0)).containsEntry("deptname", "North sales").containsEntry("branchname", "Branch One");
    }

    @Test
    void objectCatalogueLabels() {
        assertThat(lookup.getObjectCatalogDisplayLableKhywfl(Map.of("CUSTBIZTYPE", "K1"))).isEqualTo("Retail");
        // LinkedHashMap puts BRANCHID first; the label is still found from CUSTBIZTYPE, and the
        // unrelated branch B7 does not change it.
        Map<String, Object> branchFirst = new LinkedHashMap<>(Map.of("BRANCHID", "B7"));
        branchFirst.put("CUSTBIZTYPE", "K1");
        assertThat(lookup.getObjectCatalogDisplayLableKhywfl(branchFirst)).isEqualTo("Retail");
        assertThat(lookup.getObjectCatalogDisplayLablespxzwb(Map.of("PRODKIND", "X1"))).isEqualTo("Western medicine");
        assertThat(lookup.getObjectCatalogDisplayLablespfl(Map.of("PRODCLASS", "F1"))).isEqualTo("Tablets");
    }

    @Test
    void areaNames() {
        assertThat(lookup.getProvinceName(Map.of("PROVINCECODE", "11"))).isEqualTo("Beijing");
        assertThat(lookup.getCityName(Map.of("PROVINCECODE", "11", "CITYCODE", "1101"))).isEqualTo("Beijing City");
        assertThat(lookup.getCantonName(Map.of("PROVINCECODE", "11", "CITYCODE", "1101", "CANTONCODE", "110101"))).isEqualTo("Dongcheng");
        assertThat(lookup.getStreetName(Map.of("PROVINCECODE", "11", "CITYCODE", "1101", "CANTONCODE", "110101", "STREETCODE", "110101001")))
                .isEqualTo("Jingshan Street");
        assertThat(lookup.getAreaName(Map.of("BRANCHID", "B01", "AREACODE", "A1"))).isEqualTo("Cold area");
    }

    @Test
    void areaDivisionNameFollowsTheCodeLength() {
        // Going by these cases: two characters name a province, four a city, six the city and
        // canton joined by a space.
        assertThat(lookup.getAreaDivisionName(Map.of("TERRITORIES", "11"))).isEqualTo("Beijing");
        assertThat(lookup.getAreaDivisionName(Map.of("TERRITORIES", "1101"))).isEqualTo("Beijing City");
        assertThat(lookup.getAreaDivisionName(Map.of("TERRITORIES", "110101"))).isEqualTo("Beijing City Dongcheng");
        // a deleted row gives no name for a city code either
        assertThat(lookup.getAreaDivisionName(Map.of("TERRITORIES", "1201"))).isNull();
    }

    @Test
    void customerRecord() throws Exception {
        assertThat(lookup.getCustByCustId("B01", "C100", "OU1", "U1").getCustName()).isEqualTo("Riverside Pharmacy");
        // The number CUST0001000001 reaches the same customer as the id C100.
        assertThat(lookup.getCustByCustNo("B01", "CUST0001000001", "OU1", "U1").getCustName()).isEqualTo("Riverside Pharmacy");
        // a customer number that is another customer's id gets its own entry
        assertThat(lookup.getCustByCustNo("B01", "C100", "OU1", "U1").getCustName()).isEqualTo("Echo Store");
        // The same number N300 under two ou and usage pairs gives different ouName and usageName,
        // so both pairs select the record.
        assertThat(lookup.getCustByCustNo("B01", "N300", "OU1", "U1").getOuName()).isEqualTo("OU One");
        assertThat(lookup.getCustByCustNo("B01", "N300", "OU2", "U2")).extracting("ouName", "usageName").containsExactly("OU Two", "Wholesale use");
        assertThat(lookup.getCustByCustIdAndCustName("B01", "C200", "Hill Clinic", "OU1", "U1").getCustNo()).isEqualTo("C200NO");
        // Id and name must both match; a different name gives null, not customer C200.
        assertThat(lookup.getCustByCustIdAndCustName("B01", "C200", "Other name", "OU1", "U1")).isNull();
        CustMainEntity entity = new CustMainEntity();
        entity.setCustName("Lake Store");
        entity.setPrepaidCharge(new BigDecimal("12.30"));
        CustWideQryInfo wide = lookup.convertCustToRedisCust(entity);
        assertThat(wide.getCustName()).isEqualTo("Lake Store");
        // isEqualByComparingTo ignores scale, so the copied 12.30 equals 12.3.
        assertThat(wide.getPrepaidCharge()).isEqualByComparingTo("12.3");
    }

    @Test
    void customerMissIsCachedThenTheDatabaseAnswersAndTheStaleEntryIsDropped() throws Exception {
        String key = "ERP:BASIS:CUST::B01C900OU1U1";
        assertThat(lookup.getCustByCustId("B01", "C900", "OU1", "U1")).isNull();
        // The null answer for the missing customer is itself cached.
        assertThat(redisTemplate.hasKey(key)).isTrue();
        jdbc.update("insert into TB_COMMON_CUST (pk, branchid, custid, custno, custname, ouid, usageid) values (9, 'B01', 'C900', 'N900', 'Late Customer', 'OU1', 'U1')");
        try {
            assertThat(lookup.getCustByCustId("B01", "C900", "OU1", "U1").getCustName()).isEqualTo("Late Customer");
            // Once the database answers, the stale entry is gone rather than still holding the
            // null.
            assertThat(redisTemplate.hasKey(key)).isFalse();
        } finally {
            // Removes the row even when an assertion fails, since the other tests use the same
            // database.
            jdbc.update("delete from TB_COMMON_CUST where pk = 9");
        }
    }

    @Test
    void customerFieldTranslations() throws Exception {
        assertThat(lookup.getCustUsageNameByUsageId(CUST)).isEqualTo("Retail use");
        assertThat(lookup.getCustOuNameByOuId(Map.of("BRANCHID", "B01", "CUSTID", "C100", "OUID", "OU1"))).isEqualTo("OU One");
        // The customer's name followed by its number in parentheses.
        assertThat(lookup.getProdFirstCustTextByCustIdOuIdUsageId("B01", "C100", "OU1", "U1")).isEqualTo("Riverside Pharmacy(CUST0001000001)");
        assertThat(lookup.getCustMainNameByBranchIdAndCustIdAndOuIdAndUsageId(CUST)).isEqualTo("Riverside Pharmacy");
        assertThat(lookup.getCustBizTypeTextByBranchIdAndCustIdAndOuIdAndUsageId(CUST)).isEqualTo("Retail");
        assertThat(lookup.getCustMainNo(CUST)).isEqualTo("CUST0001000001");
        assertThat(lookup.getCustIdentify(CUST)).isEqualTo("ID100");
        assertThat(lookup.getCustCreateTime(CUST)).isEqualTo(Timestamp.valueOf("2024-01-02 03:04:05"));
        assertThat(lookup.getCustBusinessScopeCode(CUST)).isEqualTo("SC1");
        assertThat(lookup.getCustBusinessGroupZgbm(CUST)).isEqualTo("ZG1");
        assertThat(lookup.getCustBusinessExecutiveDeptId(CUST)).isEqualTo("D1");
        assertThat(lookup.getCustBusinessExecutiveDeptText(CUST)).isEqualTo("Exec dept one");
        assertThat(lookup.getCustIsPurchasing(CUST)).isEqualTo(1);
        assertThat(lookup.getCustKeyword(CUST)).isEqualTo("RVP");
        assertThat(lookup.getCustBizTypeId(CUST)).isEqualTo("K1");
        // Compared by value, so the stored scale of 1500.5 and 30 does not matter.
        assertThat(lookup.getPrepaidCharge("B01", "C100", "OU1", "U1")).isEqualByComparingTo("1500.5");
        assertThat(lookup.getPrepaidPayMentDays("B01", "C100", "OU1", "U1")).isEqualByComparingTo("30");
    }

    @Test
    void prepaidValuesAreZeroForAMissingCustomer() {
        // isEqualTo also checks scale, so the answer must equal BigDecimal.ZERO with its scale of
        // 0.
        assertThat(lookup.getPrepaidCharge("B01", "NOBODY", "OU1", "U1")).isEqualTo(BigDecimal.ZERO);
        assertThat(lookup.getPrepaidPayMentDays("B01", "NOBODY", "OU1", "U1")).isEqualTo(BigDecimal.ZERO);
    }

    @Test
    void customerListsAndNumbers() throws Exception {
        assertThat(lookup.getCustLicenseById("B01", "C100", "OU1", "U1", "1")).extracting(m -> m.get("licenseid")).containsExactly("LIC1");
        assertThat(lookup.getCustContactWayById("B01", "C100", "OU1", "U1", "1")).extracting(m -> m.get("contactwayid")).containsExactly("CW1");
        assertThat(lookup.getCustEmpRelationById("B01", "C100", "OU1", "U1", "1")).extracting(m -> m.get("empid")).containsExactly("E1");
        // CUST000100 is the first ten characters of CUST0001000001, the number getCustMainNo
        // returns for this customer.
        assertThat(lookup.getCustNo10ByName("B01", "Riverside Pharmacy", "PT1")).isEqualTo("CUST000100");
        // The ids are split at the vertical line, and the names are joined with it in the same
        // order.
        assertThat(lookup.getCustMainNames(Map.of("BRANCHID", "B01", "RELATEDENTERPRISE", "C100|C200"))).isEqualTo("Riverside Pharmacy|Hill Clinic");
    }

    @Test
    void custNo10KeepsAShortNumberWhole() throws Exception {
        assertThat(lookup.getCustNo10ByName("B01", "Hill Clinic", "PT1")).isEqualTo("C200NO");
        // An unknown name gives an empty string, not null.
        assertThat(lookup.getCustNo10ByName("B01", "Nobody", "PT1")).isEmpty();
    }

    @Test
    void executiveDepartmentText() {
        // The customer variant takes PARTNERTYPEID as well as branch and department; the product
        // variant takes no partner type.
        assertThat(lookup.getExecutiveDeptIDTextCust(Map.of("BRANCHID", "B01", "EXECUTIVEDEPTID", "D2", "PARTNERTYPEID", "2")))
                .isEqualTo("Exec dept two");
        assertThat(lookup.getExecutiveDeptIDTextProd(Map.of("BRANCHID", "B01", "EXECUTIVEDEPTID", "D1"))).isEqualTo("Exec dept one");
    }

    @Test
    void productRecord() throws Exception {
        assertThat(lookup.getProdByProdIdIoId("B01", "P200", "IO1").getProdName()).isEqualTo("Aspirin");
        // Product records are cached under branch, product id and io joined with no separator.
        assertThat(redisTemplate.hasKey("ERP:BASIS:PROD::B01P200IO1")).isTrue();
        assertThat(lookup.getProdByProdNo("B01", "PROD0002", "IO1").getProdName()).isEqualTo("Aspirin");
        // P200 as a product number belongs to a different product than P200 as an id.
        assertThat(lookup.getProdByProdNo("B01", "P200", "IO1").getProdName()).isEqualTo("Ibuprofen");
        assertThat(lookup.getProdFirstArrivalDate("B01", "PROD0002", "IO1")).isEqualTo(Timestamp.valueOf("2024-03-01 00:00:00"));
        assertThat(lookup.getProdFirstArrivalDate("B01", "NOPROD", "IO1")).isNull();
        ProdMainEntity entity = new ProdMainEntity();
        entity.setProdName("Ibuprofen");
        entity.setIsActive("0");
        assertThat(lookup.convertProdToRedisProd(entity)).extracting("prodName", "isActive").containsExactly("Ibuprofen", "0");
    }

    @Test
    void productFieldTranslations() throws Exception {
        assertThat(lookup.getProdIoNameByIoId(PROD)).isEqualTo("IO One");
        assertThat(lookup.getProdIsActive(PROD)).isEqualTo("1");
        assertThat(lookup.getProdNameByProdID(PROD)).isEqualTo("Aspirin");
        assertThat(lookup.getProdNoByBranchAndProdID(PROD)).isEqualTo("PROD0002");
        assertThat(lookup.getProdUnitByBranchAndProdID(PROD)).isEqualTo("box");
        assertThat(lookup.getProdManufactureByProdID(PROD)).isEqualTo("Bayer");
        assertThat(lookup.getProdSpecByProdID(PROD)).isEqualTo("100mg");
        assertThat(lookup.getProdApprovalValidTime(PROD)).isEqualTo(Timestamp.valueOf("2027-01-01 00:00:00"));
        assertThat(lookup.getProdDosageFormNoText(PROD)).isEqualTo("Tablet");
        assertThat(lookup.getProdPlaceByProdID(PROD)).isEqualTo("Hebei");
        assertThat(lookup.getProdDosageFormNo(PROD)).isEqualTo("DF1");
        assertThat(lookup.getProdFirstRunApprovalForm(PROD)).isEqualTo("Form A");
        assertThat(lookup.getProdPriceNote(PROD)).isEqualTo("Contract price");
        // Same branch and product with IO2 instead of IO1 gives another price note, so the io
        // takes part in the lookup.
        assertThat(lookup.getProdPriceNote(Map.of("BRANCHID", "B01", "PRODID", "P200", "IOID", "IO2"))).isEqualTo("Tender price");
        assertThat(lookup.getProdLicenseById("B01", "P200", "1", "IO1")).extracting(m -> m.get("licenseid")).containsExactly("PLIC1");
    }

    @Test
    void mapLookupsAnswerEmptyWhenTheirParametersDoNotPass() throws Exception {
        Map<String, Object> threeKeys = Map.of("BRANCHID", "B01", "CUSTID", "C100", "OUID", "OU1");
        // HashMap, because Map.of rejects null values.
        Map<String, Object> nullValue = new HashMap<>(CUST);
        nullValue.put("USAGEID", null);
        // A three-key map for a four-key lookup gives an empty string; the same miss gives null
        // for a date and zero for an Integer.
        assertThat(lookup.getCustMainNameByBranchIdAndCustIdAndOuIdAndUsageId(threeKeys)).isEmpty();
        assertThat(lookup.getCustKeyword(nullValue)).isEmpty();
        assertThat(lookup.getCustCreateTime(threeKeys)).isNull();
        assertThat(lookup.getCustIsPurchasing(nullValue)).isZero();

        Map<String, Object> fourKeys = new HashMap<>(PROD);
        fourKeys.put("EXTRA", "x");
        // One key too many also fails, and a missing IOID gives null for the dosage form text.
        assertThat(lookup.getProdNameByProdID(fourKeys)).isEmpty();
        assertThat(lookup.getProdDosageFormNoText(Map.of("BRANCHID", "B01", "PRODID", "P200"))).isNull();

        Map<String, Object> street = new HashMap<>(Map.of("PROVINCECODE", "11", "CITYCODE", "1101", "CANTONCODE", "110101", "STREETCODE", "110101001"));
        street.put("EXTRA", "x");
        // Area lookups reject an extra key the same way.
        assertThat(lookup.getStreetName(street)).isEmpty();
        assertThat(lookup.getAreaName(Map.of("BRANCHID", "B01", "AREACODE", "A1", "EXTRA", "x"))).isEmpty();

        Map<String, Object> org = new HashMap<>();
        org.put("ORGID", null);
        // A null ORGID gives an empty name.
        assertThat(lookup.getOrganizationName(org)).isEmpty();
    }

    @Test
    void priceTypeStaffDirectionAndLineNames() throws Exception {
        assertThat(lookup.getPriceTypeName(Map.of("BRANCHID", "B01", "PRICETYPECODE", "PT1"))).isEqualTo("Wholesale");
        assertThat(lookup.getStaffName(Map.of("STAFFID", "S1"))).isEqualTo("Zhang San");
        assertThat(lookup.getStaffNameById("S1")).isEqualTo("Zhang San");
        // the user S1 is the staff S1; the name and the user's rows are cached apart
        assertThat(lookup.getStaffInfoByErpUserId("S1")).extracting(m -> m.get("staffname")).containsExactly("Zhang San");
        // The user id U100 resolves to the same staff row as S1.
        assertThat(lookup.getStaffInfoByErpUserId("U100")).extracting(m -> m.get("staffname")).containsExactly("Zhang San");
        assertThat(lookup.getStaffInfoByStaffId("S1")).extracting(m -> m.get("deptid")).containsExactly("ORG1");
        assertThat(lookup.getDirectionName(Map.of("BRANCHID", "B01", "DIRECTIONCODE", "DIR1"))).isEqualTo("East");
        assertThat(lookup.getLineDirectionName(Map.of("BRANCHID", "B01", "DIRECTIONCODE", "DIR1", "LINECODE", "L1"))).isEqualTo("East line 1");
    }

    @Test
    void accountBookNames() {
        // Three codes give two names joined by the vertical line; ACC3, which getPurAccName names
        // Purchase book, adds none.
        assertThat(lookup.getNoAccbookTypeName(Map.of("ACCBOOKCODES", "ACC1|ACC2|ACC3"))).isEqualTo("Public book|Sales book");
        assertThat(lookup.getPurAccName("ACC3")).isEqualTo("Purchase book");
        assertThat(lookup.getPurAccNameById("AB1")).isEqualTo("Public book");
        // A blank code answers an empty string.
        assertThat(lookup.getPurAccName(" ")).isEmpty();
    }

    @Test
    void storeWarehouseAndInventoryTypeNames() {
        assertThat(lookup.getStoreHouseName(Map.of("BRANCHID", "B01", "STOREID", "ST1"))).isEqualTo("Main store");
        assertThat(lookup.getStoreHouseCode(Map.of("BRANCHID", "B01", "STOREID", "ST1"))).isEqualTo("SC01");
        assertThat(lookup.getWhseName("B01", "W1")).isEqualTo("Shelf A");
        assertThat(lookup.getWhseByStoIdAndWhseName("B01", "Shelf A", "ST1")).containsEntry("whseid", "W1");
        assertThat(lookup.getInventoryTypeName(Map.of("BRANCHID", "B01", "INVENTORYTYPE", "IT1"))).isEqualTo("Normal");
    }

    @Test
    void storeNameAndCodeKeysMatchInAnyCase() {
        // Put into the cache directly under branch B01 and store ST9, with one upper-case and one
        // lower-case map key; both are read.
        redisTemplate.opsForValue().set("ERP:LOOKUP:Store::B01ST9", new HashMap<>(Map.of("STORENAME", "Upper store", "storecode", "UP9")));
        assertThat(lookup.getStoreHouseName(Map.of("BRANCHID", "B01", "STOREID", "ST9"))).isEqualTo("Upper store");
        assertThat(lookup.getStoreHouseCode(Map.of("BRANCHID", "B01", "STOREID", "ST9"))).isEqualTo("UP9");
    }

    @Test
    void echoedTextsAndCachedIsbn() {
        // The action name is EditBill followed by CLASSNAME.
        assertThat(lookup.getActionName(Map.of("CLASSNAME", "Order"))).isEqualTo("EditBillOrder");
        // Both return the value they are given unchanged.
        assertThat(lookup.getBillDefineText(Map.of("BILLTYPENAME", "Sales order"))).isEqualTo("Sales order");
        assertThat(lookup.getParamString(Map.of("BILLTYPECODE", "SO"))).isEqualTo("SO");
        assertThat(lookup.getByIsbn("978-1")).isEqualTo("aaa");
        // The ISBN answer is cached, so a later call can be served from Redis.
        assertThat(redisTemplate.opsForValue().get("ERP:BASIS:CUSTLIC:getByIsbn::978-1")).isEqualTo("aaa");
    }
}
