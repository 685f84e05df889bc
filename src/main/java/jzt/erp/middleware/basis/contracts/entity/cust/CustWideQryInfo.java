/*
 * Lombok generates getters, setters, equals, hashCode and toString over the customer's descriptive
 * fields. None of the key columns (branch, customer id, ou, usage) is carried, so an instance
 * alone cannot tell which customer it describes.
 */
package jzt.erp.middleware.basis.contracts.entity.cust;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;

/**
 * 客户缓存数据结构（redis），由客户主类按同名属性转换而来
 */
@Data
public class CustWideQryInfo {

    private String custName;

    private String custNo;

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
