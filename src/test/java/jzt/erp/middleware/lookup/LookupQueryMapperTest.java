/*
 * Checks the LookupQueryMapper queries for stock, prices, sales bills, accounts and names, and the
 * customer and product finders, against the H2 rows loaded for the shared context in
 * LookupTestBase. Each test passes fixed branch, product, store or bill keys and asserts the
 * answer those rows give, including null where no row matches.
 */
package jzt.erp.middleware.lookup;

import static org.assertj.core.api.Assertions.assertThat;

import java.math.BigDecimal;
import java.sql.Timestamp;

import jzt.erp.middleware.lookup.mapper.LookupQueryMapper;
import jzt.erp.middleware.lookup.repository.CustQryRepository;
import jzt.erp.middleware.lookup.repository.ProdQryRepository;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class LookupQueryMapperTest extends LookupTestBase {

    @Autowired
    private LookupQueryMapper mapper;

    @Autowired
    private CustQryRepository custQryRepository;

    @Autowired
    private ProdQryRepository prodQryRepository;

    @Test
    void stockAndPriceQuantities() {
        // isEqualByComparingTo compares with compareTo, so a BigDecimal such as 10.00 read from
        // the database still equals "10" whatever its scale.
        assertThat(mapper.getLotInvenInvbalqty("B01", "P200", "LOT1")).isEqualByComparingTo("10");
        assertThat(mapper.getStoreInvenInvbalqty("B01", "P200", "ST1")).isEqualByComparingTo("10");
        assertThat(mapper.getCurrentStockQuantity("B01", "P200")).isEqualByComparingTo("40");
        assertThat(mapper.getStockQuantity("B01", "P200", "ST1", "W1", "LOT1")).isEqualByComparingTo("7");
        assertThat(mapper.getPurStockInPrice(new BigDecimal("31"))).isEqualByComparingTo("12.5");
    }

    @Test
    void stockQuantityFallsBackToTheBranchWithoutALotRow() {
        // A lot code with no row gives 40, the branch-wide figure asserted for
        // getCurrentStockQuantity, not the 7 found for LOT1 under the same store and warehouse.
        assertThat(mapper.getStockQuantity("B01", "P200", "ST1", "W1", "NOLOT")).isEqualByComparingTo("40");
    }

    @Test
    void salesAndAccountingQueries() {
        // Bill 11 is tied to SO1, whose state reads Approved; bill 21 has 5 out and 0 returned.
        assertThat(mapper.getIsStockoutpremium(new BigDecimal("11"), "B01")).isEqualTo("2");
        assertThat(mapper.getStateByBillID("B01", "SO1")).isEqualTo("Approved");
        assertThat(mapper.getCorrespondBillID(new BigDecimal("11"))).isEqualTo("SO1");
        assertThat(mapper.getStockOutQuantity("B01", new BigDecimal("21"))).isEqualByComparingTo("5");
        assertThat(mapper.getReturnQuantity("B01", new BigDecimal("21"))).isEqualByComparingTo("0");
        assertThat(mapper.getCustAccountPayable("B01", "C100")).isEqualByComparingTo("0");
        assertThat(mapper.getCustUnBlendAmount("B01", "C100")).isEqualByComparingTo("88.8");
        assertThat(mapper.getReceiveTypeName("B01", "RB1")).isEqualTo("Wire");
    }

    @Test
    void otherNames() {
        assertThat(mapper.getLTwoCustMainName("B01", "SC1")).isEqualTo("Second Cust");
        assertThat(mapper.getWhseName2("B01", "W1", "ST1")).isEqualTo("Shelf A");
        // Only the store code differs from the line above, so a store with no row under W1 yields
        // null rather than an error.
        assertThat(mapper.getWhseName2("B01", "W1", "ST2")).isNull();
        assertThat(mapper.getTurnoverBox("B01", new BigDecimal("41"), "TB1")).isEqualTo("BOX9");
        assertThat(mapper.getProdFirstArrivalDate("B01", "PROD")).isEqualTo(Timestamp.valueOf("2024-03-01 00:00:00"));
        // The licence query returns its rows as maps, read here by the lower-case column key
        // licenseid.
        assertThat(mapper.getProdLicenseById("B01", "P200", "1")).extracting(m -> m.get("licenseid")).containsExactly("PLIC1");
    }

    @Test
    void customerAndProductFinders() {
        assertThat(custQryRepository.findByCustIdAndBranchId("C100", "B01").getCustNo()).isEqualTo("CUST0001000001");
        assertThat(custQryRepository.findByCustNoAndBranchId("C200NO", "B01").getCustId()).isEqualTo("C200");
        // The finders are scoped by branch: C100 is found in B01, but in B02 the same lookup gives
        // null.
        assertThat(custQryRepository.findByCustIdAndBranchId("C100", "B02")).isNull();
        assertThat(prodQryRepository.findByProdIdAndBranchId("P200", "B01").getProdNo()).isEqualTo("PROD0002");
        assertThat(prodQryRepository.findByProdNoAndBranchId("PROD0002", "B01").getProdId()).isEqualTo("P200");
    }
}
