-- Sample user material library USERMATERIAL (UserData/材料库/用户补充材料库). Run after material-schema.sql.
-- 'BC' is the chapter MaterialServiceImpl adds to an empty user library.
INSERT INTO MATERIALTYPE VALUES('BC', '补充材料');
INSERT INTO MATERIAL VALUES('BC0001', 'BC0001', '自编防水卷材', 'Z', 'BC', '3mm', 'm2', NULL, FALSE, 45, 'ZBFSJC', 'C', 0, NULL, NULL, 45, 39.82, TRUE);
