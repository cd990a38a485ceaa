-- Sample user quota library USERQUOTA (UserData/定额库/用户补充定额库). Run after quota-schema.sql.
-- VERSIONS and the LTYPE/MAX/MIN columns are the ones 003 DataMaintainMenu.updateUserQuotaDB adds to older files.
CREATE TABLE VERSIONS(ID INTEGER(10));
INSERT INTO SECTION VALUES('01', '用户补充定额', NULL);
INSERT INTO SECTION VALUES('0101', '补充土石方', NULL);
INSERT INTO SECTION VALUES('010101', NULL, '挖淤泥、装运');
INSERT INTO QUOTA VALUES('B1-1', '人工挖淤泥', 'm3', 85.6, 'RGWYN', 'B1-1', NULL, NULL, '010101', 0);
INSERT INTO QCONTENT VALUES('B1-1', '00001', '0.65', 'R', 1, FALSE, 0);
INSERT INTO QCONTENT VALUES('B1-1', 'BC0001', '1.05', 'Z', 2, FALSE, 0);
-- A standard adjustment (肯定型换算维护) with its quota named "library|code", as UserQuotaUpater.updateUserQuotaAdjust leaves it.
INSERT INTO ADJUST VALUES(1, '淤泥含水率大于40%', '人工乘以系数1.2', 'R*1.2', TRUE);
INSERT INTO QADJUST VALUES(1, 'USERQUOTA|B1-1');
