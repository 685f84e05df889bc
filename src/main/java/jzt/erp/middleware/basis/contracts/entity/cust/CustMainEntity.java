/*
 * JPA entity for a whole TB_COMMON_CUST row, returned by CustMainEntityRepository. A customer is
 * found by branchId, custId and ouId, plus usageId where the finder needs it, while pk alone is
 * the database identity. pk, branchId, custId, ouId and usageId have no counterpart in
 * CustWideQryInfo, so a copy by property name leaves them out.
 */
package jzt.erp.middleware.basis.contracts.entity.cust;

import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 客户主类；属性与客户缓存数据结构同名，以便按属性名转换
 */
@Getter
@Setter
@Entity
@Table(name = "TB_COMMON_CUST")
public class CustMainEntity {

    @Id
    private Long pk;

    private String branchId;

    private String custId;

    private String custNo;

    private String custName;

    private String ouId;

    private String usageId;

    private String usageName;

    private String ouName;

    private String custBizType;

    private String custBizTypeText;

    private String custIdentify;

    private Date createTime;

    private String businessScopeCode;

    private String groupZgbm;

    private String executiveDeptId;

    private String executiveDeptIdText;

    private Integer isPurchasing;

    private String keyWord;

    private BigDecimal prepaidCharge;

    private BigDecimal prepaidPaymentDays;
}
