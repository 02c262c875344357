CREATE TABLE IF NOT EXISTS oplan (id INT PRIMARY KEY, oplan_id VARCHAR(20), activity VARCHAR(80));
MERGE INTO oplan KEY(id) VALUES (1, '1202FCS', 'Deployment'), (2, '1202FCS', 'Sustainment'), (3, '0917ABC', 'Exercise');
