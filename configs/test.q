# Queries of the TestLDMSQLPlugin example, on an in-memory H2 database filled by test.sql
Database = jdbc:h2:mem:test;INIT=RUNSCRIPT FROM 'configs/test.sql'
Username = sa
Password =
%TestQueryHandler
TestInfoQuery = select oplan_id, activity from oplan where oplan_id = ':oplanId'
