-- Sample third system material library FJMATERIAL17 (SystemData/材料库/FJ材料库(17)), the one the material-DB switch of
-- the data-maintenance navigator turns to for FJ材料库(17) (MateDest.MateDB.FJMATERIAL17). Run after material-schema.sql.
INSERT INTO MATERIALTYPE VALUES('01', '人工');
INSERT INTO MATERIALTYPE VALUES('02', '材料');
INSERT INTO MATERIALTYPE VALUES('0201', '水泥、砖瓦灰砂石');
INSERT INTO MATERIALTYPE VALUES('03', '机械');

INSERT INTO MATERIAL VALUES('00012', '00012', '技工', 'R', '01', NULL, '工日', NULL, FALSE, 160, 'JG', 'S', 0, NULL, NULL, 160, 160, TRUE);
INSERT INTO MATERIAL VALUES('02001', '02001', '普通硅酸盐水泥', 'C', '0201', 'P.O 42.5', 't', NULL, FALSE, 480, 'PTGSYSN', 'S', 0, NULL, NULL, 480, 424.78, TRUE);
INSERT INTO MATERIAL VALUES('02002', '02002', '中砂', 'C', '0201', NULL, 'm3', NULL, FALSE, 185, 'ZS', 'S', 0, NULL, NULL, 185, 179.61, TRUE);
INSERT INTO MATERIAL VALUES('99201', '99201', '混凝土搅拌机', 'J', '03', '500L', '台班', NULL, FALSE, 210, 'HNTJBJ', 'S', 0, NULL, NULL, 210, 185.84, TRUE);
