/*
 * Runs the pracownicy servlet against an in-memory H2 database loaded from pracownicy.sql,
 * pointing the servlet at it through system properties set before the servlet is created. Each
 * request is a fresh mock whose session writes into one shared map, and whose dispatcher records
 * the view the servlet forwards to. The test walks the list page, one employee's details, a
 * missing id and deletion. Deletion succeeds only for a POST that carries the token the list page
 * stored in the session.
 */
package servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.BeforeClass;
import org.junit.Test;

public class pracownicyTest {
	private static Connection baza;
	private static pracownicy servlet;
	private Map<String, Object> atrybuty = new HashMap<String, Object>();

	@BeforeClass
	public static void bazaWPamieci() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so
		// connections the servlet opens later still see the data loaded here.
		System.setProperty("pracownicy.url", "jdbc:h2:mem:pracownicy;DB_CLOSE_DELAY=-1");
		System.setProperty("pracownicy.user", "sa");
		System.setProperty("pracownicy.password", "");
		baza = DriverManager.getConnection("jdbc:h2:mem:pracownicy;DB_CLOSE_DELAY=-1", "sa", "");
		// RUNSCRIPT resolves the relative file name against the working directory, so the tests
		// must run from the module folder.
		baza.createStatement().execute("RUNSCRIPT FROM 'pracownicy.sql'");
		// The servlet is created only after the properties are set, so they already hold the H2
		// address whenever it reads them.
		servlet = new pracownicy();
	}

	private String get(String idPrac, String action) throws Exception {
		return wyslij("GET", idPrac, action, null);
	}

	/** Żądanie z parametrami jak w linkach i formularzach stron; zwraca stronę, do której servlet przekazał. */
	private String wyslij(String metoda, String idPrac, String action, String token) throws Exception {
		HttpSession session = mock(HttpSession.class);
		when(session.getAttribute(anyString())).thenAnswer(i -> atrybuty.get(i.getArgument(0)));
		doAnswer(i -> atrybuty.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		doAnswer(i -> atrybuty.remove(i.getArgument(0))).when(session).removeAttribute(anyString());
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("id_prac")).thenReturn(idPrac);
		when(request.getParameter("action")).thenReturn(action);
		when(request.getParameter("token")).thenReturn(token);
		when(request.getMethod()).thenReturn(metoda);
		Map<String, RequestDispatcher> widoki = new HashMap<String, RequestDispatcher>();
		// Each dispatcher handed out is remembered by path, so the test can assert that exactly
		// one view was requested and that the servlet forwarded to it.
		when(request.getRequestDispatcher(anyString())).thenAnswer(i -> {
			RequestDispatcher d = mock(RequestDispatcher.class);
			widoki.put(i.getArgument(0), d);
			return d;
		});
		HttpServletResponse response = mock(HttpServletResponse.class);
		servlet.service(request, response);
		// Zero or two dispatchers would mean the servlet rendered nothing or tried two views in
		// one request.
		assertEquals(1, widoki.size());
		String widok = widoki.keySet().iterator().next();
		verify(widoki.get(widok)).forward(request, response);
		return widok;
	}

	@Test
	public void listaSzczegolyIUsuniecie() throws Exception {
		assertEquals("lista.jsp", get(null, null));
		assertNull(atrybuty.get("message"));
		String lista = (String) atrybuty.get("workersListTable");
		// Splitting on "<tr>" and subtracting one counts the rows: five for the data in the
		// script.
		assertEquals(5, lista.split("<tr>").length - 1);
		String token = (String) atrybuty.get("token");
		assertTrue(lista.contains("<td>110</td><td>NOWAK</td><td><a href=\"?id_prac=110\">szczegóły</a>&nbsp;<form method=\"post\" action=\"pracownicy\""));
		// Each delete form embeds the session token, and a later POST must send that same value
		// back.
		assertTrue(lista.contains("name=\"id_prac\" value=\"110\"><input type=\"hidden\" name=\"token\" value=\"" + token + "\">"));

		assertEquals("pracownik.jsp", get("110", null));
		assertEquals("NOWAK", atrybuty.get("nazwisko"));
		assertEquals("PROGRAMISTA", atrybuty.get("etat"));
		assertEquals("2003-05-01", atrybuty.get("zatrudniony"));
		assertEquals("4350.00", atrybuty.get("placa_pod"));
		assertEquals("GRAFIKA", atrybuty.get("zespol"));
		assertEquals("UL. LESNA 7", atrybuty.get("adres"));

		assertEquals("lista.jsp", get("999", null));
		assertEquals("Nie ma takiego pracownika", atrybuty.get("message"));

		// link z innej strony (GET) ani formularz bez tokenu sesji nie usuwają
		assertEquals("pracownik.jsp", get("140", "delete"));
		// Neither a GET nor a POST with a token other than the session's deletes anything. Both
		// end on the detail page, and the employee is still found.
		assertEquals("pracownik.jsp", wyslij("POST", "140", "delete", "obcy"));
		assertEquals("LEWANDOWSKA", atrybuty.get("nazwisko"));

		// With the session's token, the row is removed, the list drops to four rows and no link to
		// 140 remains.
		assertEquals("lista.jsp", wyslij("POST", "140", "delete", token));
		assertEquals("Pracownik został usunięty", atrybuty.get("message"));
		lista = (String) atrybuty.get("workersListTable");
		assertEquals(4, lista.split("<tr>").length - 1);
		assertFalse(lista.contains("?id_prac=140"));
	}
}
