INSERT INTO sscRole (code, name, description) VALUES ('superuser', 'Super user', 'Full access to every administrator page.');
INSERT INTO sscRole (code, name, description) VALUES ('administrator', 'Administrator', 'Access to the administrator pages.');
