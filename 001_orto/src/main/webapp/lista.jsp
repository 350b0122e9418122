<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<html>
<head><title>Pracownicy</title></head>
<body>
<p>${sessionScope.message}</p>
<table border="1">
	<tr><th>id</th><th>nazwisko</th><th></th></tr>
	${sessionScope.workersListTable}
</table>
</body>
</html>
