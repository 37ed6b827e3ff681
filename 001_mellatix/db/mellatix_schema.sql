-- Schema of the database mellatix: the white labels and config properties that
-- MellatixConstants loads, with example white labels for the reports. Safe to run again.
CREATE TABLE IF NOT EXISTS mellatix_whitelabel (
	key VARCHAR(100) PRIMARY KEY,
	value TEXT
);

CREATE TABLE IF NOT EXISTS mellatix_config_properties (
	property VARCHAR(100) PRIMARY KEY,
	value TEXT
);

INSERT INTO mellatix_whitelabel (key, value) VALUES
	('company_name', 'Example Company'),
	('company_address_line_1', '1 Example Street'),
	('company_address_line_2', 'Suite 2'),
	('company_address_city', 'Example City'),
	('company_phone_number', '+1 555 0100'),
	('company_website', 'www.example.com')
ON CONFLICT (key) DO NOTHING;
