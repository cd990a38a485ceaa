-- Sample second system material library FJMATERIAL (SystemData/材料库/FJ材料库), the one the material-DB switch of the
-- data-maintenance navigator turns to (MateDest.MateDB.FJMATERIAL). Run after material-schema.sql.
INSERT INTO MATERIALTYPE VALUES('01', '人工');
INSERT INTO MATERIALTYPE VALUES('02', '材料');
INSERT INTO MATERIALTYPE VALUES('0201', '黑色及有色金属');
INSERT INTO MATERIALTYPE VALUES('03', '机械');

INSERT INTO MATERIAL VALUES('00011', '00011', '普工', 'R', '01', NULL, '工日', NULL, FALSE, 110, 'PG', 'S', 0, NULL, NULL, 110, 110, TRUE);
INSERT INTO MATERIAL VALUES('01001', '01001', '钢筋', 'C', '0201', 'HPB300 Φ10', 't', NULL, FALSE, 4200, 'GJ', 'S', 0, NULL, NULL, 4200, 3716.81, TRUE);
INSERT INTO MATERIAL VALUES('01002', '01002', '圆钉', 'C', '0201', NULL, 'kg', NULL, FALSE, 6.5, 'YD', 'S', 0, NULL, NULL, 6.5, 5.75, TRUE);
INSERT INTO MATERIAL VALUES('99101', '99101', '钢筋切断机', 'J', '03', 'Φ40', '台班', NULL, FALSE, 45, 'GJQDJ', 'S', 0, NULL, NULL, 45, 39.82, TRUE);
