-- PostgreSQL functions for CommonDAO2's tests: cursor OUT parameters first, then IN values.
DROP TABLE IF EXISTS dao2_user;
CREATE TABLE dao2_user (user_id varchar(20) PRIMARY KEY, user_name varchar(50), dept_code varchar(10));
INSERT INTO dao2_user VALUES ('U01', 'Alice', 'D01'), ('U02', 'Bob', 'D01'), ('U03', 'Carol', 'D02');

CREATE OR REPLACE FUNCTION dao2_users(OUT c refcursor) AS $$
BEGIN
	OPEN c FOR SELECT user_id AS "USER_ID", user_name AS "USER_NAME" FROM dao2_user ORDER BY user_id;
END $$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION dao2_users(OUT c refcursor, IN p_dept varchar) AS $$
BEGIN
	OPEN c FOR SELECT user_id AS "USER_ID", user_name AS "USER_NAME" FROM dao2_user WHERE dept_code = p_dept ORDER BY user_id;
END $$ LANGUAGE plpgsql;

-- USER_LIST, USER_CNT, USER_OBJ, USER, and a fifth cursor left null
CREATE OR REPLACE FUNCTION dao2_summary(OUT c1 refcursor, OUT c2 refcursor, OUT c3 refcursor, OUT c4 refcursor, OUT c5 refcursor) AS $$
BEGIN
	OPEN c1 FOR SELECT user_id AS "USER_ID" FROM dao2_user ORDER BY user_id;
	OPEN c2 FOR SELECT count(*) AS "CNT" FROM dao2_user;
	OPEN c3 FOR SELECT max(user_name) AS "LAST_NAME" FROM dao2_user;
	OPEN c4 FOR SELECT user_id AS "USER_ID", user_name AS "USER_NAME" FROM dao2_user ORDER BY user_id LIMIT 1;
END $$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION dao2_summary(OUT c1 refcursor, OUT c2 refcursor, OUT c3 refcursor, OUT c4 refcursor, OUT c5 refcursor, IN p_dept varchar) AS $$
BEGIN
	OPEN c1 FOR SELECT user_id AS "USER_ID" FROM dao2_user WHERE dept_code = p_dept ORDER BY user_id;
	OPEN c2 FOR SELECT count(*) AS "CNT" FROM dao2_user WHERE dept_code = p_dept;
	OPEN c3 FOR SELECT max(user_name) AS "LAST_NAME" FROM dao2_user WHERE dept_code = p_dept;
	OPEN c4 FOR SELECT user_id AS "USER_ID", user_name AS "USER_NAME" FROM dao2_user WHERE dept_code = p_dept ORDER BY user_id LIMIT 1;
END $$ LANGUAGE plpgsql;

-- cursor at 1, message code at 2, values from 3
CREATE OR REPLACE FUNCTION dao2_save(OUT c refcursor, OUT msg varchar, IN p_id varchar, IN p_name varchar) AS $$
BEGIN
	INSERT INTO dao2_user VALUES (p_id, p_name, 'D09');
	OPEN c FOR SELECT count(*) AS "CNT", max(user_id) AS "LAST_ID" FROM dao2_user WHERE dept_code = 'D09';
	msg := 'SAVED';
END $$ LANGUAGE plpgsql;

CREATE OR REPLACE FUNCTION dao2_clear(OUT c refcursor, OUT msg varchar) AS $$
BEGIN
	DELETE FROM dao2_user WHERE dept_code = 'D09';
	OPEN c FOR SELECT count(*) AS "CNT" FROM dao2_user;
	msg := NULL;
END $$ LANGUAGE plpgsql;
