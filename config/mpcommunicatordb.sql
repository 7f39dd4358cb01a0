-- Tables and lookup data of the communicator database, created by JDConnection when the
-- database is new. Statements end with ';' at the end of a line.
CREATE TABLE PARTNER (EAN BIGINT PRIMARY KEY, ID BIGINT, DN VARCHAR(512), STATUS BIGINT,
  ORGROLE BIGINT, ORGTYPE VARCHAR(256), ORGANISATION VARCHAR(256), DEPARTMENT VARCHAR(256),
  SALUTATION VARCHAR(256), TITLE VARCHAR(256), FIRSTNAME VARCHAR(256), LASTNAME VARCHAR(256),
  STREET VARCHAR(256), POBOX VARCHAR(256), CITY VARCHAR(256), ZIP VARCHAR(256),
  COUNTRY VARCHAR(256), CANTON VARCHAR(256), PHONE VARCHAR(256), FAX VARCHAR(256),
  EMAIL VARCHAR(256), URL VARCHAR(512), LASTMODIFIED TIMESTAMP);
-- identifications (ZSR and BSV numbers) of the partners
CREATE TABLE IDENTIFICATION (EAN BIGINT PRIMARY KEY, ZSR VARCHAR(256), BSV VARCHAR(256));
CREATE TABLE MEDIPORTIP (IP VARCHAR(256));
-- holds one row while the partner file has to be written anew
CREATE TABLE PARTNERUPDATEFLAG (FLAG INTEGER);
-- the send control file in progress and the number of its documents done
CREATE TABLE SENDFILEINFO (FILENAME VARCHAR(1024), ACTPOS BIGINT, FILESIZE BIGINT,
  LASTMODIFIED BIGINT, NBROFDOCUMENTS BIGINT);
-- schema file (lower case) -> document category sent to MediPort and file identifier of
-- received documents
CREATE TABLE DOCUMENTTYPE (SCHEMANAME VARCHAR(256) PRIMARY KEY, CATEGORY VARCHAR(64),
  FILEID VARCHAR(16));
INSERT INTO DOCUMENTTYPE VALUES ('mdinvoicerequest_300.xsd', 'InvoiceRequest', 'IRMD_0300');
INSERT INTO DOCUMENTTYPE VALUES ('labinvoicerequest_300.xsd', 'InvoiceRequest', 'IRLA_0300');
INSERT INTO DOCUMENTTYPE VALUES ('invoicereminderrequest_300.xsd', 'InvoiceRequest', 'IRRE_0300');
INSERT INTO DOCUMENTTYPE VALUES ('hospitalinvoicerequest_300.xsd', 'InvoiceRequest', 'IRHS_0300');
INSERT INTO DOCUMENTTYPE VALUES ('hospitalinvoiceresponse_300.xsd', 'InvoiceResponse', 'IAHS_0300');
INSERT INTO DOCUMENTTYPE VALUES ('mdinvoicerequest_400.xsd', 'InvoiceRequest', 'IRMD_0400');
INSERT INTO DOCUMENTTYPE VALUES ('invoicereminderrequest_400.xsd', 'InvoiceRequest', 'IRRE_0400');
INSERT INTO DOCUMENTTYPE VALUES ('hospitalinvoicerequest_400.xsd', 'InvoiceRequest', 'IRHS_0400');
INSERT INTO DOCUMENTTYPE VALUES ('pharmacyinvoicerequest_400.xsd', 'InvoiceRequest', 'IRPH_0400');
INSERT INTO DOCUMENTTYPE VALUES ('pharmacyinvoiceresponse_400.xsd', 'InvoiceResponse', 'IAPH_0400');
INSERT INTO DOCUMENTTYPE VALUES ('xmitdocuments_400.xsd', 'Xmit', 'XMGE_0400');
INSERT INTO DOCUMENTTYPE VALUES ('generalinvoicerequest_410.xsd', 'InvoiceRequest', 'IRGE_0410');
INSERT INTO DOCUMENTTYPE VALUES ('generalinvoicerequest_430.xsd', 'InvoiceRequest', 'IRGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalinvoiceresponse_430.xsd', 'InvoiceResponse', 'IAGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalcontainer_430.xsd', 'Container', 'COGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('statusrequest_430.xsd', 'StatusRequest', 'SRGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('statusresponse_430.xsd', 'StatusResponse', 'SAGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('hospitalmcdrequest_430.xsd', 'MCDRequest', 'MRHS_0430');
INSERT INTO DOCUMENTTYPE VALUES ('hospitalmcdresponse_430.xsd', 'MCDResponse', 'MAHS_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalcreditrequest_430.xsd', 'CreditRequest', 'CRGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalcreditresponse_430.xsd', 'CreditResponse', 'CAGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalformrequest_430.xsd', 'FormRequest', 'FRGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalformresponse_430.xsd', 'FormResponse', 'FAGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('generalnotification_430.xsd', 'Notification', 'NOGE_0430');
INSERT INTO DOCUMENTTYPE VALUES ('ekarus_x230.xsd', 'InvoiceRequest', 'IREK_0230');
INSERT INTO DOCUMENTTYPE VALUES ('ekarus_x240.xsd', 'MCDRequest', 'MREK_0240');
INSERT INTO DOCUMENTTYPE VALUES ('ekarus_x250.xsd', 'InvoiceResponse', 'IAEK_0250');
INSERT INTO DOCUMENTTYPE VALUES ('ebppinvoicerequest_100.xsd', 'InvoiceRequest', 'IREB_0100');
INSERT INTO DOCUMENTTYPE VALUES ('ebppadminmessage_100.xsd', 'AdminMessage', 'AMEB_0100');
