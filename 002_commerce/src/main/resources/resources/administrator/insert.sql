INSERT INTO sscRole (code, name, description) VALUES ('superuser', 'Super user', 'Full access to every administrator page.');
INSERT INTO sscRole (code, name, description) VALUES ('administrator', 'Administrator', 'Access to the administrator pages.');
INSERT INTO sscSetting (code, name, type, valueType, smallValue) VALUES ('defaultAdminItemsPerPage', 'defaultAdminItemsPerPage', 'SYSTEM', 'smallValue', '15');
