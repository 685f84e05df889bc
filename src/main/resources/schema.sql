-- Tables and views that the lookup SQL and the entities read, with just the columns they name.

create table TB_SYS_DICTITEM (dictcode varchar(50), dictItemCode varchar(50), dictItemName varchar(200));

create table TB_COMMON_ACCBOOKS (accbooksid varchar(50), AccbooksCode varchar(50), AccbooksName varchar(200), BusiType varchar(50), deleteflag int default 0);

create table TB_SYS_ORGANIZATION (ORGID varchar(50), ORGNAME varchar(200), branchid varchar(50), isbranch int, OrgLevel int);

create table TB_SYS_STAFF (staffid varchar(50), staffname varchar(100), deptid varchar(50), branchid varchar(50));

create table TB_SYS_USER (userid varchar(50), staffid varchar(50));

create view VW_COMMON_ORGSTAFFRELATION as
select s.staffid, s.staffname, s.deptid, d.orgname deptname, s.branchid, b.orgname branchname
  from TB_SYS_STAFF s
  left join TB_SYS_ORGANIZATION d on d.orgid = s.deptid
  left join TB_SYS_ORGANIZATION b on b.orgid = s.branchid;

create table TB_GOS_BASIS_DEPARTMENTCOMP (branchid varchar(50), levelcode varchar(50), leveltype varchar(50), levelname varchar(200), deleteflag int default 0);

create table TB_SYS_OBJECTCATALOG (levelstringname varchar(100), CatalogKey varchar(50), DisplayLable varchar(200));

create table TB_COMMON_AREADIVISION (provincecode varchar(20), provincename varchar(100), citycode varchar(20), cityname varchar(100),
    cantoncode varchar(20), cantonname varchar(100), deleteflag int default 0);

create table TB_COMMON_AREADIVISIONS (provincecode varchar(20), provincename varchar(100), citycode varchar(20), cityname varchar(100),
    cantoncode varchar(20), cantonname varchar(100), streetcode varchar(20), streetname varchar(100), DeleteFlag int default 0);

create table TB_COMMON_CUST (pk number(19) primary key, branchid varchar(50), custid varchar(50), custno varchar(50), custname varchar(200),
    ouid varchar(50), usageid varchar(50), is_active varchar(10), partnertypeid varchar(50), usagename varchar(100), ouname varchar(100),
    custbiztype varchar(50), custbiztypetext varchar(200), custidentify varchar(50), createtime timestamp, businessscopecode varchar(200),
    groupzgbm varchar(50), executivedeptid varchar(50), executivedeptidtext varchar(200), ispurchasing int, keyword varchar(100),
    prepaidcharge number(18, 4), prepaidpaymentdays number(18, 4));

create table TB_COMMON_CUSTLIC (fk number(19), branchid varchar(50), custid varchar(50), ouid varchar(50), usageid varchar(50), licenseid varchar(50));

create table TB_COMMON_CUSTCONWAY (fk number(19), branchid varchar(50), custid varchar(50), ouid varchar(50), usageid varchar(50), contactwayid varchar(50));

create table TB_COMMON_CUSTEMPREL (fk number(19), branchid varchar(50), custid varchar(50), ouid varchar(50), usageid varchar(50), empid varchar(50));

create table TB_COMMON_PROD (pk number(19) primary key, branchid varchar(50), prodid varchar(50), prodno varchar(50), ioid varchar(50),
    is_active varchar(10), prodname varchar(200), ioname varchar(100), packageunit varchar(20), manufacture varchar(200),
    firstarrivaldate timestamp, prodspecification varchar(100), approvalvalidtime timestamp, proddosageformno varchar(50),
    proddosageformnotext varchar(100), chinesedrugyieldly varchar(100), firstrunapprovalform varchar(100));

create table TB_COMMON_PRODLIC (fk number(19), branchid varchar(50), prodid varchar(50), ioid varchar(50), licenseid varchar(50));

create table TB_COMMON_LTWOCUSTMAINTAIN (BranchID varchar(50), SecoundaryCustID varchar(50), TwoCustName varchar(200));

create table TB_GOS_BASIS_DIRECTIONINFO (BranchID varchar(50), DirectionCode varchar(50), DirectionName varchar(200), deleteflag int default 0);

create table TB_GOS_BASIS_LINEDIRECTION (BranchID varchar(50), DirectionCode varchar(50), LineCode varchar(50), LineName varchar(200), deleteflag int default 0);

create table TB_COMMON_PROCPRICE (BranchID varchar(50), ProId varchar(50), ioid varchar(50), Note varchar(500));

create table TB_GOS_FINANCE_SUPPLIERRECEIVE (BranchID varchar(50), BillID varchar(50), ReceiveTypeName varchar(100));

create table TB_GOS_SALE_SALEORDERSUM (BranchID varchar(50), BillID varchar(50), BillState varchar(20), isstockoutpremium int, deleteflag int default 0);

create table TB_GOS_SALE_SALEORDERDET (PK number(19), BranchID varchar(50), BillID varchar(50));

create table TB_GOS_SALE_SALESTOCKOUTDET (PK number(19), BranchID varchar(50), Quantity number(18, 4), ReturnQuantity number(18, 4));

create table TB_COMMON_GOODSLOCATION (BranchID varchar(50), StoreID varchar(50), whseid varchar(50), whsecode varchar(50), WhseName varchar(200), deleteflag int default 0);

create table TB_COMMON_STOREHOUSE (BranchID varchar(50), StoreID varchar(50), storeCode varchar(50), storeName varchar(200));

create table TB_GOS_ACCOUNT_O_LOTINVEN (BranchID varchar(50), ProdId varchar(50), StoreId varchar(50), WhseId varchar(50), LotNo varchar(50), InvBalQty number(18, 4));

create table TB_GOS_ACCOUNT_O_STOREINVEN (BranchID varchar(50), ProdId varchar(50), StoreId varchar(50), InvBalQty number(18, 4));

create table TB_GOS_ACCOUNT_O_BRANINVEN (BranchID varchar(50), ProdId varchar(50), InvBalQty number(18, 4));

create table TB_GOS_PURCHASE_PURSTOCKINDET (PK number(19), NewPrice number(18, 4));

create table TB_GOS_BASIS_INVENTORYTYPE (BranchID varchar(50), InventyPeCode varchar(50), InventyPeName varchar(100));

create table TB_GOS_BASIS_INVENTORYAREA (BranchID varchar(50), AreaCode varchar(50), AreaName varchar(100), deleteflag int default 0);

create table TB_GOS_STORE_TURNOVERBOXSERIAL (BranchID varchar(50), TaskBillid varchar(50), TaskDetPK number(19), TurnoverBox varchar(50));

create table TB_GOS_ACCOUNT_O_CUSTOMER (BranchID varchar(50), customerId varchar(50), AccountPayable number(18, 4), deleteflag int default 0);

create table TB_COMMON_CUSTACCOUNTSAUDIT (BranchID varchar(50), custID varchar(50), UnblendAmount number(18, 4), deleteflag int default 0);

create table TB_COMMON_PRICETYPE (BranchID varchar(50), PriceTypeCode varchar(50), PriceTypeName varchar(100), DeleteFlag int default 0);
