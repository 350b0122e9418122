/*
 * Collects captured images with their descriptions and writes them out as a report. The report is
 * an XML index file plus a sibling folder named after it with a _pliki suffix. That folder holds
 * one PNG per snapshot and an XSLT stylesheet, which the XML links to so it can be rendered as an
 * HTML table. addSnapshot only appends in memory, and outputHTML does all of the file work and
 * reports success as a boolean.
 */
package src.logical;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class Raport {
	/**
	 * Raw list of Snapshot objects in insertion order; the position of each one sets its image
	 * file number.
	 */
	private ArrayList  snapshoty = new ArrayList();
	
	public void addSnapshot(BufferedImage img, String description) {
		Snapshot newSnapshot = new Snapshot(img, description);
		snapshoty.add(newSnapshot);
	}

	/**
	 * For /tmp/wyniki.xml the images go to /tmp/wyniki.xml_pliki/0.png, 1.png and so on, and the
	 * XML refers to them by the relative path wyniki.xml_pliki/0.png. Any exception yields false.
	 */
	public boolean outputHTML(File outFile) {
		try (OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(outFile), "UTF-8")) {

			out
					.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><?xml-stylesheet type=\"text/xsl\" href=\""
							+ outFile.getName() + "_pliki/raport.xsl\"?>");
			out.write("<profil>");

			for (int i = 0; i < snapshoty.size(); i++) {
				Snapshot sn = (Snapshot) snapshoty.get(i);

				try {
					File file = new File(outFile.getParent() + "/"
							+ outFile.getName() + "_pliki/" + i + ".png");
					// Creates the _pliki folder before the first image is written into it.
					file.getParentFile().mkdirs();
					ImageIO.write(sn.img, "png", file);
				} catch (IOException e) {
					// A failed image write stops the report here; the try block still closes the
					// writer, leaving the XML unfinished.
					return false;
				}

				// opis podaje użytkownik, więc znaki specjalne XML są zamieniane na encje
				String description = String.valueOf(sn.description)
						.replace("&", "&amp;").replace("<", "&lt;")
						.replace(">", "&gt;");

				out.write("<snapshot>");
				out.write("<description>" + description + "</description>");
				out.write("<image>" + outFile.getName() + "_pliki/" + i
						+ ".png" + "</image>");
				out.write("</snapshot>");
			}

			out.write("</profil>");
			out.close();

			// Wypisujemy plik XSLT; folder powstaje tu także dla raportu bez snapshotów
			new File(outFile.getParent() + "/" + outFile.getName() + "_pliki").mkdirs();
			// The stylesheet is written with writeBytes, which keeps only the low byte of each
			// char; its text is plain ASCII.
			DataOutputStream out2 = new DataOutputStream(
					new BufferedOutputStream(new FileOutputStream(outFile
							.getParent()
							+ "/" + outFile.getName() + "_pliki/raport.xsl")));
			out2
					.writeBytes("<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?>"
							+ "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
							+ "<xsl:template match=\"/\">"
							+ "<html><head><title>Raport </title>"
							+ "<style type=\"text/css\">"
							+ "* {font-family: verdana, sans-serif;font-size: 10px} "
							+ "h1 {font-size: 24px;} "
							+ "h2 {font-size: 16px;} "
							+ "img {border: 1px solid #e0e0e0} "
							+ "</style></head>"
							+ "<body style=\"text-align: center\">"
							+ "<h1 style=\"color: red\">StressVisualizator: Raport</h1>"
							+ "<h2>Snapshoty</h2>"
							+ "<table style=\"width: 700px\"><tbody>"
							+ "<xsl:for-each select=\"profil/snapshot\">"
							+ "<tr><td style=\"text-align: center\">"
							+ "<img><xsl:attribute name=\"src\"><xsl:value-of select=\"image\"/>"
							+ "</xsl:attribute></img></td></tr>"
							+ "<tr><td style=\"text-align: center\"><xsl:value-of select=\"description\"/></td></tr>"
							+ "<tr><td> </td></tr>" + "</xsl:for-each>"
							+ "</tbody></table>" + "</body></html>"
							+ "</xsl:template></xsl:stylesheet>");

			out2.close();

			return true;
		} catch (Exception e) {
		}
		return false;
	}
}
