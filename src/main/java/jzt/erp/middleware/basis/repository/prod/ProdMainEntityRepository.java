/*
 * Derived-query repository for ProdMainEntity. Both finders match branch and ioId, one with prodId
 * and one with prodNo, and expect at most one row.
 */
package jzt.erp.middleware.basis.repository.prod;

import com.jzt.wotu.data.jpa.DataBaseRepository;

import jzt.erp.middleware.basis.contracts.entity.prod.ProdMainEntity;

import org.springframework.stereotype.Repository;

@Repository
public interface ProdMainEntityRepository extends DataBaseRepository<ProdMainEntity, Long> {

    ProdMainEntity findByBranchIdAndProdIdAndIoId(String branchId, String prodId, String ioId);

    ProdMainEntity findByBranchIdAndProdNoAndIoId(String branchId, String prodNo, String ioId);
}
