/*
 * Repository for product query records with Long keys, fetching one record by product id or by
 * product number, each within a branch.
 */
package jzt.erp.middleware.lookup.repository;

import com.jzt.wotu.data.jpa.DataBaseRepository;

import jzt.erp.middleware.lookup.entity.prod.ProdMainQryInfo;

import org.springframework.stereotype.Repository;

@Repository
public interface ProdQryRepository extends DataBaseRepository<ProdMainQryInfo, Long> {

    ProdMainQryInfo findByProdIdAndBranchId(String prodId, String branchId);

    ProdMainQryInfo findByProdNoAndBranchId(String prodNo, String branchId);
}
