/*
 * Lombok @Data holder for a product's descriptive fields. isActive stays a String, so a copy keeps
 * values such as "0" unchanged, and no key column is carried.
 */
package jzt.erp.middleware.basis.contracts.entity.prod;

import java.util.Date;

import lombok.Data;

/**
 * 品种缓存数据结构（redis），由品种主类按同名属性转换而来
 */
@Data
public class ProdWideQryInfo {

    private String prodNo;

    private String prodName;

    private String ioName;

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
