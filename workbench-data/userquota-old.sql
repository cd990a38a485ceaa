-- Rows of an older user quota library (run after quota-schema-old.sql) for the schema patches of the upgrade at start:
-- B1-2 has no SQNO yet, and the adjustment and listing links name the quota without its library.
INSERT INTO SECTION VALUES('01', '用户补充定额', NULL);
INSERT INTO SECTION VALUES('0101', '补充土石方', NULL);
INSERT INTO SECTION VALUES('010101', NULL, '挖淤泥、装运');
INSERT INTO QUOTA VALUES('B1-1', '人工挖淤泥', 'm3', 85.6, 'RGWYN', 'B1-1', NULL, NULL, '010101', 0);
INSERT INTO QUOTA VALUES('B1-2', '人工挖流砂', 'm3', 92.4, 'RGWLS', NULL, NULL, NULL, '010101', 0);
INSERT INTO QCONTENT(NO, MNO, QTY, RCJTCODE, VERSION) VALUES('B1-1', '00001', 0.65, 'R', 0);
INSERT INTO ADJUST VALUES(1, '淤泥含水率大于40%', '人工乘以系数1.2', 'R*1.2', TRUE);
INSERT INTO QADJUST VALUES(1, 'B1-1');
INSERT INTO LISTQUOTA08 VALUES('010101002', 'B1-1', 1);
