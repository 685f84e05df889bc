/*
 * Spring Data repository whose finders derive their queries from the method names, matching each
 * named CustMainEntity property for equality.
 */
package jzt.erp.middleware.basis.repository.cust;

import com.jzt.wotu.data.jpa.DataBaseRepository;

import jzt.erp.middleware.basis.contracts.entity.cust.CustMainEntity;

import org.springframework.stereotype.Repository;

@Repository
public interface CustMainEntityRepository extends DataBaseRepository<CustMainEntity, Long> {

    /**
     * findFirst returns one row when several share branch, customer and ou; the other finders fail
     * if more than one row matches.
     */
    CustMainEntity findFirstByCustIdAndBranchIdAndOuId(String custId, String branchId, String ouId);

    CustMainEntity findByCustIdAndBranchIdAndOuIdAndUsageId(String custId, String branchId, String ouId, String usageId);

    CustMainEntity findByBranchIdAndCustIdAndCustNameAndOuIdAndUsageId(String branchId, String custId, String custName, String ouId, String usageId);

    CustMainEntity findByCustNoAndBranchIdAndOuIdAndUsageId(String custNo, String branchId, String ouId, String usageId);
}
