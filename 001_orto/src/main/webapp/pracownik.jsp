<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Pracownik</title></head>
<body>
<p>${sessionScope.message}</p>
<table border="1">
	<tr><th>id</th><td>${sessionScope.id_prac}</td></tr>
	<tr><th>nazwisko</th><td>${sessionScope.nazwisko}</td></tr>
	<tr><th>etat</th><td>${sessionScope.etat}</td></tr>
	<tr><th>zatrudniony</th><td>${sessionScope.zatrudniony}</td></tr>
	<tr><th>płaca podstawowa</th><td>${sessionScope.placa_pod}</td></tr>
	<tr><th>płaca dodatkowa</th><td>${sessionScope.placa_dod}</td></tr>
	<tr><th>zespół</th><td>${sessionScope.zespol}</td></tr>
	<tr><th>adres</th><td>${sessionScope.adres}</td></tr>
</table>
<a href="pracownicy">lista pracowników</a>
</body>
</html>
