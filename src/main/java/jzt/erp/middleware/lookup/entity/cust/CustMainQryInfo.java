/*
 * Maps only pk, branchId, custId and custNo of the same TB_COMMON_CUST rows that CustMainEntity
 * maps in full.
 */
package jzt.erp.middleware.lookup.entity.cust;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 客户查询类（客户主表）
 */
@Getter
@Setter
@Entity
@Table(name = "TB_COMMON_CUST")
public class CustMainQryInfo {

    @Id
    private Long pk;

    private String branchId;

    private String custId;

    private String custNo;
}
