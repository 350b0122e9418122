/*
 * Lists, shows and deletes employee rows in an Oracle database, rendering through JSP pages fed by
 * session attributes. One connection and three prepared statements are opened in the constructor
 * and closed in destroy. A request with id_prac either deletes the row (a POST with a matching
 * session token) or loads one employee for pracownik.jsp. Otherwise, and also after a delete or a
 * failed lookup, the list is built and forwarded to lista.jsp.
 */
package servlets;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class pracownicy extends HttpServlet implements Servlet
{
	private static final long serialVersionUID = 1L;

	private Connection con;
  private PreparedStatement deleteWorkerQuery = null;
  private PreparedStatement selectWorkerQuery = null;
  private PreparedStatement selectAllQuery = null;
	
	public pracownicy()
	{
	  try
	  {
	    // Connection settings come from system properties with built-in defaults; any failure here
	    // aborts servlet creation as an IllegalStateException.
	    Class.forName ("oracle.jdbc.driver.OracleDriver");
	    con = DriverManager.getConnection (System.getProperty("pracownicy.url", "jdbc:oracle:thin:@db.example:1521:lab92"),
	      System.getProperty("pracownicy.user", "<DB_USER>"), System.getProperty("pracownicy.password", "<DB_PASSWORD>"));
	    
	    deleteWorkerQuery = con.prepareStatement("DELETE FROM pracownicy WHERE id_prac = ?");
      selectWorkerQuery = con.prepareStatement(
        "SELECT id_prac, nazwisko, etat, zatrudniony, placa_pod, placa_dod, nazwa, adres FROM pracownicy p LEFT OUTER JOIN zespoly z ON (p.id_zesp=z.id_zesp) WHERE id_prac = ?");
      selectAllQuery = con.prepareStatement("SELECT id_prac, nazwisko FROM pracownicy");
    }
	  catch (Exception e)
	  {
	    throw new IllegalStateException(e);
	  }
	}
	
	// usuwanie przychodzi formularzem POST (lista.jsp), z tokenem z sesji
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		doGet(request, response);
	}
	
	// jedno połączenie i wspólne zapytania: żądania obsługiwane po kolei
	protected synchronized void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		String requestDispatcherStr = "lista.jsp";
		HttpSession session = request.getSession();
		String output = new String();
		
		// A message lasts one request: it is cleared first, then set by whichever step succeeds or
		// fails.
		session.removeAttribute("message");
		String token = (String) session.getAttribute("token");
		// One random token per session is embedded in each delete form and compared on POST, so a
		// delete needs a form issued to this session.
		if (token == null)
			session.setAttribute("token", token = UUID.randomUUID().toString());
		
		//akcja dla pracownika
		if (request.getParameter("id_prac") != null)
    {
      // A non-numeric id_prac makes parseInt throw NumberFormatException, which is not caught
      // here.
      int idPrac = Integer.parseInt(request.getParameter("id_prac"));
      
      // A GET, another action or a token mismatch falls through to the detail view instead of
      // deleting.
      if ("POST".equals(request.getMethod()) && "delete".equals(request.getParameter("action"))
          && token.equals(request.getParameter("token")))
      {
          try
          {
            deleteWorkerQuery.setInt(1, idPrac);
            deleteWorkerQuery.executeUpdate();
            // The dispatcher stays lista.jsp, so the refreshed list follows the delete.
            session.setAttribute("message", "Pracownik został usunięty");
          }
          catch (Exception e)
          {
            session.setAttribute("message", "SQLException: " + e.getMessage());
          }
      }
      else
      {
  			try
  			{
          selectWorkerQuery.setInt(1, idPrac);
          ResultSet result = selectWorkerQuery.executeQuery();
          if (result.next())
          {
            // Every column is read as a string; nazwa from the joined zespoly table is stored as
            // zespol and is null when the LEFT JOIN finds no team.
            session.setAttribute("id_prac", result.getString("id_prac"));
            session.setAttribute("nazwisko", result.getString("nazwisko"));
            session.setAttribute("etat", result.getString("etat"));
            session.setAttribute("zatrudniony", result.getString("zatrudniony"));
            session.setAttribute("placa_pod", result.getString("placa_pod"));
            session.setAttribute("placa_dod", result.getString("placa_dod"));
            session.setAttribute("zespol", result.getString("nazwa"));
            session.setAttribute("adres", result.getString("adres"));
            requestDispatcherStr = "pracownik.jsp";
          }
          else
          {
            // Not found keeps lista.jsp, so the list is shown with this message.
            session.setAttribute("message", "Nie ma takiego pracownika");
          }
          result.close();
  			}
  			catch (Exception e)
  			{
  				session.setAttribute("message", "SQLException: " + e.getMessage());
  			}
      }
    }
	  
		//akcja dla listy pracownikow
		if (requestDispatcherStr.equals("lista.jsp"))
		{
			try
			{
        ResultSet result = selectAllQuery.executeQuery();
				while (result.next())
				{
					// Each row gets a details link and a POST delete form carrying the session
					// token.
					output += 
					"<tr>" +
						"<td>" + result.getString("id_prac") + "</td>" +
						"<td>" + result.getString("nazwisko") + "</td>" +
						"<td><a href=\"?id_prac=" + result.getString("id_prac") + "\">szczegóły</a>&nbsp;" +
						"<form method=\"post\" action=\"pracownicy\" style=\"display: inline\">" +
						"<input type=\"hidden\" name=\"action\" value=\"delete\">" +
						"<input type=\"hidden\" name=\"id_prac\" value=\"" + result.getString("id_prac") + "\">" +
						"<input type=\"hidden\" name=\"token\" value=\"" + token + "\">" +
						"<input type=\"submit\" value=\"usuń\"></form></td>" +
					"</tr>";
				}
				result.close();
			}
			catch (Exception e)
			{
				session.setAttribute("message", "SQLException: " + e.getMessage());
			}
		}
		// Set on every request; it stays empty when the detail page is forwarded.
		session.setAttribute("workersListTable", output);
		
		RequestDispatcher dispatcher = request.getRequestDispatcher(requestDispatcherStr);
		if (dispatcher != null) 
			dispatcher.forward(request, response);
	}
	
	@Override
	public void destroy()
  {
	  super.destroy();
    try
    {
      // The statements are closed before their connection.
      selectAllQuery.close();
      selectWorkerQuery.close();
      deleteWorkerQuery.close();
      con.close();
    }
    catch(Exception e)
    {
    }
  }
}
