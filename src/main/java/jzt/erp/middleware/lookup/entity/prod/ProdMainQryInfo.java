/*
 * Maps only pk, branchId, prodId and prodNo of the same TB_COMMON_PROD rows that ProdMainEntity
 * maps in full.
 */
package jzt.erp.middleware.lookup.entity.prod;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 品种查询类（品种主表）
 */
@Getter
@Setter
@Entity
@Table(name = "TB_COMMON_PROD")
public class ProdMainQryInfo {

    @Id
    private Long pk;

    private String branchId;

    private String prodId;

    private String prodNo;
}
