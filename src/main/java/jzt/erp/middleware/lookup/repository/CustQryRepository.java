/*
 * Repository for customer query records with Long keys, fetching one record by customer id or by
 * customer number, each within a branch.
 */
package jzt.erp.middleware.lookup.repository;

import com.jzt.wotu.data.jpa.DataBaseRepository;

import jzt.erp.middleware.lookup.entity.cust.CustMainQryInfo;

import org.springframework.stereotype.Repository;

@Repository
public interface CustQryRepository extends DataBaseRepository<CustMainQryInfo, Long>{


    CustMainQryInfo findByCustIdAndBranchId(String custId, String branchId);

    CustMainQryInfo findByCustNoAndBranchId(String custNo, String branchId);
}
