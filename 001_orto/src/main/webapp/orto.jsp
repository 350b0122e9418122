<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<jsp:useBean id="orto" class="orto.logic.OrtoBean" scope="session" />
<jsp:setProperty name="orto" property="answerToken" />
<jsp:setProperty name="orto" property="answer" />
<html>
<head><title>Test ortograficzny</title></head>
<body>
<form method="post" style="visibility: ${orto.dialogVisibility}">
	<h3>Pytanie ${orto.questionNumber}</h3>
	<p>${orto.question}</p>
	<label><input type="radio" name="answer" value="a" checked> a) ${orto.answerA}</label><br>
	<label><input type="radio" name="answer" value="b"> b) ${orto.answerB}</label><br>
	<input type="hidden" name="answerToken" value="${orto.token}">
	<input type="submit" value="Dalej">
</form>
<form method="post" style="visibility: ${orto.resultsVisibility}">
	<h3>Wynik: ${orto.correct} / 10</h3>
	<input type="hidden" name="answer" value="a">
	<input type="submit" value="Jeszcze raz">
</form>
</body>
</html>
