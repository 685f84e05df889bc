/*
 * Runs the lookup module end to end. It starts the Spring context and clears the ERP:* cache keys.
 * It then writes one dictionary, one organisation, one customer and one product through
 * JdbcTemplate. Next it calls ILookupQueryService directly and through BeanService, and prints the
 * cache keys those calls leave behind. The clearing and inserting come before any lookup, so no
 * entry left by an earlier run can answer in place of these rows. Try-with-resources closes the
 * context when main returns.
 */
import com.jzt.wotu.data.annotation.DictInfo;
import com.jzt.wotu.data.annotation.LookupQuery;

import java.util.Map;

import jzt.erp.middleware.LookupApplication;
import jzt.erp.middleware.lookup.contract.ILookupQueryService;
import jzt.erp.middleware.lookup.service.BeanService;
import jzt.erp.middleware.lookup.service.RedisTemplateHelperService;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the module against Redis (localhost:6379) and the in-memory H2 database, inserts a few
 * rows of its own and prints what a caller gets from the lookups.
 */
public class LookupExample {

    /** A caller's object: its names are filled from its codes. */
    public static class Order {
        private String orgId = "ORG1";

        /**
         * BeanService calls getOrganizationName with orgId's value, ORG1, and writes the answer
         * into orgName.
         */
        @LookupQuery(clazz = ILookupQueryService.class, methodName = "getOrganizationName", params = {"orgId"})
        private String orgName;

        private String payType = "2";

        /**
         * Filled from the PAYTYPE dictionary using payType's code 2, which the insert below names
         * Bank transfer.
         */
        @DictInfo(dictCodeValue = "PAYTYPE", codePropertyName = "payType")
        private String payTypeName;

        @Override
        public String toString() {
            return "Order{orgId=" + orgId + ", orgName=" + orgName + ", payType=" + payType + ", payTypeName=" + payTypeName + "}";
        }
    }

    public static void main(String[] args) throws Exception {
        try (ConfigurableApplicationContext context = SpringApplication.run(LookupApplication.class, args)) {
            RedisTemplateHelperService redis = context.getBean(RedisTemplateHelperService.class);
            // Runs before the inserts and lookups, so keys under ERP:* from earlier runs cannot
            // shadow the rows inserted below.
            redis.delRedisByKeyPattern("ERP:*");

            JdbcTemplate jdbc = context.getBean(JdbcTemplate.class);
            // Multi-row insert without a column list, so each value must follow the table's own
            // column order.
            jdbc.update("insert into TB_SYS_DICTITEM values ('PAYTYPE', '1', 'Cash'), ('PAYTYPE', '2', 'Bank transfer')");
            jdbc.update("insert into TB_SYS_ORGANIZATION values ('ORG1', 'North sales department', 'B01', 0, 2)");
            jdbc.update("insert into TB_COMMON_CUST (pk, branchid, custid, custno, custname, ouid, usageid, is_active)"
                    + " values (1, 'B01', 'C100', 'CUST000100', 'Riverside Pharmacy', 'OU1', 'U1', '1')");
            jdbc.update("insert into TB_COMMON_PROD (pk, branchid, prodid, prodno, ioid, is_active, prodname)"
                    + " values (1, 'B01', 'P200', 'PROD000200', 'IO1', '1', 'Aspirin 100mg')");

            ILookupQueryService lookup = context.getBean(ILookupQueryService.class);
            System.out.println("dictionary PAYTYPE/1: " + lookup.getDictItemName("PAYTYPE", "1"));
            // The map needs exactly these four upper-case keys; with one missing, the lookup
            // answers an empty string.
            System.out.println("customer C100: " + lookup.getCustMainNameByBranchIdAndCustIdAndOuIdAndUsageId(
                    Map.of("BRANCHID", "B01", "CUSTID", "C100", "OUID", "OU1", "USAGEID", "U1")));
            System.out.println("product P200: " + lookup.getProdNameByProdID(Map.of("BRANCHID", "B01", "PRODID", "P200", "IOID", "IO1")));

            Order order = new Order();
            // Fills both annotated fields of order in place; toString then shows orgName and
            // payTypeName set.
            context.getBean(BeanService.class).loadAllLookUp(order);
            System.out.println("filled by BeanService: " + order);

            // TreeSet sorts the keys, so the printed order is the same on every run.
            System.out.println("cache keys: " + new java.util.TreeSet<>(redis.getKeys("ERP:*")));
        }
    }
}
