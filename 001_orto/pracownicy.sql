-- Schemat bazy dla servlets.pracownicy, z kilkoma przykładowymi wierszami
CREATE TABLE zespoly (
  id_zesp INTEGER PRIMARY KEY,
  nazwa VARCHAR(20),
  adres VARCHAR(40)
);

CREATE TABLE pracownicy (
  id_prac INTEGER PRIMARY KEY,
  nazwisko VARCHAR(30),
  etat VARCHAR(15),
  zatrudniony DATE,
  placa_pod NUMERIC(8,2),
  placa_dod NUMERIC(8,2),
  id_zesp INTEGER REFERENCES zespoly (id_zesp)
);

INSERT INTO zespoly VALUES (10, 'ADMINISTRACJA', 'UL. POLNA 1');
INSERT INTO zespoly VALUES (20, 'GRAFIKA', 'UL. LESNA 7');
INSERT INTO zespoly VALUES (30, 'DZWIEK', 'UL. LESNA 9');

INSERT INTO pracownicy VALUES (100, 'KOWALSKI', 'DYREKTOR', DATE '1998-01-01', 5730.00, 420.50, 10);
INSERT INTO pracownicy VALUES (110, 'NOWAK', 'PROGRAMISTA', DATE '2003-05-01', 4350.00, 210.00, 20);
INSERT INTO pracownicy VALUES (120, 'WISNIEWSKA', 'GRAFIK', DATE '2007-09-01', 4070.00, NULL, 20);
INSERT INTO pracownicy VALUES (130, 'ZIELINSKI', 'AKUSTYK', DATE '2011-07-01', 3960.00, NULL, 30);
INSERT INTO pracownicy VALUES (140, 'LEWANDOWSKA', 'STAZYSTA', DATE '2019-09-15', 2830.00, 105.00, NULL);
