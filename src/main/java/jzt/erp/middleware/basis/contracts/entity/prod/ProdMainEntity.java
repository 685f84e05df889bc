/*
 * JPA entity for a TB_COMMON_PROD row, found by branchId, ioId and either prodId or prodNo in
 * ProdMainEntityRepository. pk, branchId, prodId and ioId have no counterpart in ProdWideQryInfo,
 * so a copy by property name leaves them out.
 */
package jzt.erp.middleware.basis.contracts.entity.prod;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 品种主类；属性与品种缓存数据结构同名，以便按属性名转换
 */
@Getter
@Setter
@Entity
@Table(name = "TB_COMMON_PROD")
public class ProdMainEntity {

    @Id
    private Long pk;

    private String branchId;

    private String prodId;

    private String prodNo;

    private String ioId;

    private String prodName;

    private String ioName;

    /**
     * Named explicitly so this property reads the is_active column, which the example insert fills
     * with '1'.
     */
    @Column(name = "is_active")
    private String isActive;

    private String packageUnit;

    private String manufacture;

    private Date firstArrivalDate;

    private String prodSpecification;

    private Date approvalValidTime;

    private String prodDosageFormNo;

    private String prodDosageFormNoText;

    private String chineseDrugyieldly;

    private String firstRunApprovalForm;
}
