-- Shared rows for the tests; Spring Boot runs this after schema.sql.
insert into TB_SYS_DICTITEM values ('Prescriptio', 'A', 'Rx'), ('Prescriptio', 'B', ''), ('Prescriptio', 'C', 'OTC'),
    ('SEX', '1', 'Male'), ('SEX', '2', 'Female'), ('ORGKIND', 'North sales', 'Sales org');
insert into TB_COMMON_ACCBOOKS values ('AB1', 'ACC1', 'Public book', '公用', 0), ('AB2', 'ACC2', 'Sales book', '销售', 0),
    ('AB3', 'ACC3', 'Purchase book', '采购', 0);
insert into TB_SYS_ORGANIZATION values ('ORG1', 'North sales', 'B01', 0, 3), ('B02', 'Branch Two', 'B02', 1, 2), ('B01', 'Branch One', 'B01', 1, 1);
insert into TB_SYS_STAFF values ('S1', 'Zhang San', 'ORG1', 'B01');
insert into TB_SYS_USER values ('U100', 'S1'), ('S1', 'S1');
insert into TB_GOS_BASIS_DEPARTMENTCOMP values ('ZDA', 'D1', '1', 'Exec dept one', 0), ('B01', 'D2', '2', 'Exec dept two', 0);
insert into TB_SYS_OBJECTCATALOG values ('客户业务分类', 'K1', 'Retail'), ('商品性质', 'X1', 'Western medicine'), ('商品分类', 'F1', 'Tablets');
insert into TB_COMMON_AREADIVISION values ('11', 'Beijing', '1101', ' City', '110101', ' Dongcheng', 0),
    ('12', 'Tianjin', '1201', ' City', '120101', ' Heping', 1);
insert into TB_COMMON_AREADIVISIONS values ('11', 'Beijing', '1101', 'Beijing City', '110101', 'Dongcheng', '110101001', 'Jingshan Street', 0);
insert into TB_COMMON_CUST values
    (1, 'B01', 'C100', 'CUST0001000001', 'Riverside Pharmacy', 'OU1', 'U1', '1', 'PT1', 'Retail use', 'OU One', 'K1', 'Retail',
     'ID100', timestamp '2024-01-02 03:04:05', 'SC1', 'ZG1', 'D1', 'Exec dept one', 1, 'RVP', 1500.5, 30),
    (2, 'B01', 'C200', 'C200NO', 'Hill Clinic', 'OU1', 'U1', '1', 'PT1', null, null, null, null,
     null, null, null, null, null, null, null, null, null, null),
    (3, 'B01', 'C300', 'N300', 'Delta Drugs', 'OU1', 'U1', '1', 'PT1', 'Retail use', 'OU One', null, null,
     null, null, null, null, null, null, null, null, null, null),
    (4, 'B01', 'C300', 'N300', 'Delta Drugs', 'OU2', 'U2', '1', 'PT1', 'Wholesale use', 'OU Two', null, null,
     null, null, null, null, null, null, null, null, null, null),
    (5, 'B01', 'C500', 'C100', 'Echo Store', 'OU1', 'U1', '1', 'PT1', null, null, null, null,
     null, null, null, null, null, null, null, null, null, null);
insert into TB_COMMON_CUSTLIC values (1, 'B01', 'C100', 'OU1', 'U1', 'LIC1');
insert into TB_COMMON_CUSTCONWAY values (1, 'B01', 'C100', 'OU1', 'U1', 'CW1');
insert into TB_COMMON_CUSTEMPREL values (1, 'B01', 'C100', 'OU1', 'U1', 'E1');
insert into TB_COMMON_PROD values (1, 'B01', 'P200', 'PROD0002', 'IO1', '1', 'Aspirin', 'IO One', 'box', 'Bayer', date '2024-03-01',
    '100mg', date '2027-01-01', 'DF1', 'Tablet', 'Hebei', 'Form A'),
    (2, 'B01', 'P300', 'P200', 'IO1', '1', 'Ibuprofen', null, null, null, null, null, null, null, null, null, null);
insert into TB_COMMON_PRODLIC values (1, 'B01', 'P200', 'IO1', 'PLIC1');
insert into TB_COMMON_LTWOCUSTMAINTAIN values ('B01', 'SC1', 'Second Cust');
insert into TB_GOS_BASIS_DIRECTIONINFO values ('B01', 'DIR1', 'East', 0);
insert into TB_GOS_BASIS_LINEDIRECTION values ('B01', 'DIR1', 'L1', 'East line 1', 0);
insert into TB_COMMON_PROCPRICE values ('B01', 'P200', 'IO1', 'Contract price'), ('B01', 'P200', 'IO2', 'Tender price');
insert into TB_GOS_FINANCE_SUPPLIERRECEIVE values ('B01', 'RB1', 'Wire');
insert into TB_GOS_SALE_SALEORDERSUM values ('B01', 'SO1', 'Approved', null, 0);
insert into TB_GOS_SALE_SALEORDERDET values (11, 'B01', 'SO1');
insert into TB_GOS_SALE_SALESTOCKOUTDET values (21, 'B01', 5, null);
insert into TB_COMMON_GOODSLOCATION values ('B01', 'ST1', 'W1', 'WC1', 'Shelf A', 0);
insert into TB_COMMON_STOREHOUSE values ('B01', 'ST1', 'SC01', 'Main store');
insert into TB_GOS_ACCOUNT_O_LOTINVEN values ('B01', 'P200', 'ST1', 'W1', 'LOT1', 7), ('B01', 'P200', 'ST2', 'W2', 'LOT1', 3);
insert into TB_GOS_ACCOUNT_O_STOREINVEN values ('B01', 'P200', 'ST1', 10);
insert into TB_GOS_ACCOUNT_O_BRANINVEN values ('B01', 'P200', 40);
insert into TB_GOS_PURCHASE_PURSTOCKINDET values (31, 12.5);
insert into TB_GOS_BASIS_INVENTORYTYPE values ('B01', 'IT1', 'Normal');
insert into TB_GOS_BASIS_INVENTORYAREA values ('B01', 'A1', 'Cold area', 0);
insert into TB_GOS_STORE_TURNOVERBOXSERIAL values ('B01', 'TB1', 41, 'BOX9');
insert into TB_GOS_ACCOUNT_O_CUSTOMER values ('B01', 'C100', null, 0);
insert into TB_COMMON_CUSTACCOUNTSAUDIT values ('B01', 'C100', 88.8, 0);
insert into TB_COMMON_PRICETYPE values ('B01', 'PT1', 'Wholesale', 0);
