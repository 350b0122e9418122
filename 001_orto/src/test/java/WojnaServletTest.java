/*
 * Plays a whole game of war through WojnaServlet's doGet with mocked requests. Session attributes
 * are kept in a map shared by every request, so the game carries over from one call to the next.
 * The test starts a new game, puts cards until a page announces the winner, then checks that the
 * card preview lists each of the 52 cards once.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class WojnaServletTest
{
	private WojnaServlet servlet = new WojnaServlet();
	private Map<String, Object> atrybuty = new HashMap<String, Object>();

	/** Jedno żądanie GET ?action=..., tak jak wywołuje je kontener; zwraca stronę. */
	private String get(String action) throws Exception
	{
		HttpSession session = mock(HttpSession.class);
		// Session reads and writes go to the test's map, so each new mock session sees the state
		// left by the previous request.
		when(session.getAttribute(anyString())).thenAnswer(i -> atrybuty.get(i.getArgument(0)));
		doAnswer(i -> atrybuty.put(i.getArgument(0), i.getArgument(1))).when(session).setAttribute(anyString(), any());
		HttpServletRequest request = mock(HttpServletRequest.class);
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("action")).thenReturn(action);
		HttpServletResponse response = mock(HttpServletResponse.class);
		StringWriter page = new StringWriter();
		when(response.getWriter()).thenReturn(new PrintWriter(page));
		servlet.doGet(request, response);
		return page.toString();
	}

	@Test
	public void graOdRozdaniaDoZwyciezcy() throws Exception
	{
		String page = get("newgame");
		assertTrue(page.contains("<b>Gracz</b>&nbsp;<i>(26+0&nbsp;kart)"));
		assertTrue(page.contains("<b>Komputer</b>&nbsp;<i>(26+0&nbsp;kart)"));
		assertTrue(page.contains("Połóż kartę"));

		int puts = 0;
		// The 20000 cap ends the loop if a game never finishes, and the assertion after it then
		// fails instead of hanging.
		while (!page.contains("WYGRAŁ") && puts++ < 20000)
		{
			page = get("putcard");
			assertTrue(page.contains("WOJNA!") || page.contains("Gracz zbiera") || page.contains("Komputer zbiera")
				|| page.contains("WYGRAŁ"));
		}
		assertTrue(page.contains("WYGRAŁ Gracz") || page.contains("WYGRAŁ Komputer"));
		assertTrue(!page.contains("Połóż kartę"));

		// Podgląd pokazuje każdą z 52 kart dokładnie raz
		page = get("showcards");
		ArrayList all = Cards.getAllCards();
		for (int i = 0; i < all.size(); i++)
			assertEquals(all.get(i).toString(), 1, page.split("images/" + all.get(i) + ".png", -1).length - 1);
	}
}
