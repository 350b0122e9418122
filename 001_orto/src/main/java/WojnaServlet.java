/*
 * Plays a card war against the computer over HTTP, keeping the GameState in the session under
 * "gamestate". Each request prints the menu and applies the action: newgame deals afresh, and
 * putcard plays a round. It then renders both players' piles and table cards, and only after that
 * hands a decided trick to its winner, so the page shows the table as it was before collection.
 */
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class WojnaServlet extends HttpServlet implements Servlet
{
	private static final long serialVersionUID = 1L;

	private String[] players = { "Gracz", "Komputer" };

	private String outputMainMenu()
	{
		return
			"<head><style>"+
			"* {font-family: verdana; font-size: 8px}" +
			"</style></head><body>" + 
			"<a href=\"?action=newgame\">Nowa gra</a>";
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		HttpSession session = request.getSession();
		PrintWriter out;
		String status = null;
		String action = null;
		int player;
		GameState wojna = null;
		
		response.setContentType("text/html");		
		response.setCharacterEncoding("ISO-8859-2");
		out = response.getWriter();

		out.println(outputMainMenu());

		// Without a game in the session, putcard does nothing and only the menu is shown.
		if (session.getAttribute("gamestate") != null)
			wojna = (GameState)session.getAttribute("gamestate");
		
		if (request.getParameter("action") != null)
		{
			action = request.getParameter("action");
			if (action.equals("newgame"))
			{
				wojna = new GameState(2);
				session.setAttribute("gamestate", wojna);
			}
			else if (action.equals("putcard") && wojna != null)
			{
				for (player = 0; player < wojna.getPlayersCount(); player++)
				{
					if (wojna.getPlayerCardsCount(player) > 0)
						wojna.putCard(player);
				}

				if (wojna.isWar())
				{
					status = "WOJNA!";
					// On a tie each player puts one extra card at an odd table index, which isWar
					// skips when it compares the next round.
					for (player = 0; player < wojna.getPlayersCount(); player++)
					{
						wojna.putCard(player);
					}
				}
				else
					status = players[wojna.hasBetterCard()] + " zbiera";
			}
		}

		if (wojna != null)
		{
			out.println("<table width=\"200\"><tr>");
			for (player = 0; player < wojna.getPlayersCount(); player++)
			{
				ArrayList cards = wojna.getPlayerCardsOnTable(player);
				out.println("<td><table><tr><td valign=\"bottom\" height=\"150\">");

				if (action != null && action.equals("showcards"))
				{
					ArrayList showcards = wojna.getPlayerCards(player);
					showcards.addAll(wojna.getPlayerAquiredCards(player));
					for (int k = 0; k < showcards.size(); k++)
					{
						out.print("<img width=\"40\" src=\"images/" + showcards.get(k).toString() + ".png\">");
						// Breaks the output line after every fifth card (k = 4, 9, ...).
						if ((k + 1) % 5 == 0 && k > 0)
							out.println();
					}
				}
				else
					for (int k = 0; k < wojna.getPlayerCardsCount(player); k++)
						if (k == 0)
							out.println("<img src=\"images/blank.png\"><br>");
						else
							out.println("<img src=\"images/nthblank.png\"><br>");
				
				
				out.println("<tr><td>" + 
					"<b>" + players[player] + "</b>&nbsp;<i>(" + 
					wojna.getPlayerCards(player).size() + "+" + 
					(wojna.getPlayerCardsCount(player) - wojna.getPlayerCards(player).size())+ 
					"&nbsp;kart)</i></td></tr><tr><td>");
				for (int i = 0; i < cards.size(); i++)
					out.print("<img style=\"display: inline; position: relative; left: " + (-i * 80) + "px\" src=\"images/" + cards.get(i).toString() + ".png\">");
				out.println("</td></tr>");
				out.println("</table></td>");
			}
			out.println("</tr></table>");
			
			// Collection runs after rendering and is skipped during a war, so war cards stay on
			// the table into the next round.
			if (wojna.cardsOnTableCount() > 0 && !wojna.isWar()) wojna.giveCardsOnTableTo(wojna.hasBetterCard());
			if (wojna.getWinner() != -1)
				out.println("WYGRAŁ " + players[wojna.getWinner()]);
			else
			{
				if (status != null) out.println(status);
				out.println("<br><a href=\"?action=putcard\">Połóż kartę</a>");
			}
			out.println("<br><a href=\"?action=showcards\">Podglądaj karty</a>");
		}
	}
}
