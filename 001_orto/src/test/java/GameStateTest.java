/*
 * Drives GameState through the card game of war with hands set up by reflection. Each test
 * overwrites the private hand and acquired-card lists, then checks putting cards, war detection,
 * which player wins a trick, collecting the table and the overall winner. The helpers build a
 * two-player state and reach into its fields by name, so they depend on those names and on each
 * field being an array of lists indexed by player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;

public class GameStateTest
{
	/** Ustawia karty gracza (ręka "playersCards" albo zdobyte "playersAquiredCards") o podanych wartościach. */
	private static void ustaw(GameState g, String pole, int player, int... wartosci) throws Exception
	{
		Field f = GameState.class.getDeclaredField(pole);
		f.setAccessible(true);
		// Each field holds one list per player, and this list is cleared and refilled in place, so
		// the game goes on using the same list object.
		ArrayList karty = ((ArrayList[]) f.get(g))[player];
		karty.clear();
		for (int i = 0; i < wartosci.length; i++)
			karty.add(new Card(i % Card.colors.length, wartosci[i]));
	}

	private static Card ostatnia(GameState g, int player)
	{
		ArrayList cards = g.getPlayerCardsOnTable(player);
		return (Card) cards.get(cards.size() - 1);
	}

	private static GameState stan(int[] reka0, int[] zdobyte0, int[] reka1, int[] zdobyte1) throws Exception
	{
		GameState g = new GameState(2);
		ustaw(g, "playersCards", 0, reka0);
		ustaw(g, "playersAquiredCards", 0, zdobyte0);
		ustaw(g, "playersCards", 1, reka1);
		ustaw(g, "playersAquiredCards", 1, zdobyte1);
		return g;
	}

	@Test
	public void wojnaPrzyRownychKartachRozstrzygaKolejnaKarta() throws Exception
	{
		// Both hands hold a single 5, so the first pair ties. The next cards come from the
		// acquired piles once the hands are empty, ending with 2 against 9, which player 1 wins,
		// collecting all six cards.
		GameState g = stan(new int[] { 5 }, new int[] { 2, 2 }, new int[] { 5 }, new int[] { 9, 9 });
		g.putCard(0);
		g.putCard(1);
		assertTrue(g.isWar());
		// karty zakryte: wojna trwa, stół nie jest zbierany
		g.putCard(0);
		g.putCard(1);
		assertTrue(g.isWar());
		g.putCard(0);
		g.putCard(1);
		assertFalse(g.isWar());
		assertEquals(1, g.hasBetterCard());
		g.giveCardsOnTableTo(1);
		assertEquals(0, g.cardsOnTableCount());
		assertEquals(6, g.getPlayerAquiredCards(1).size());
		assertEquals(0, g.getPlayerCardsCount(0));
	}

	@Test
	public void zbieraWlascicielWyzszejKarty() throws Exception
	{
		GameState g = stan(new int[] { 12 }, new int[0], new int[] { 11 }, new int[0]);
		g.putCard(0);
		g.putCard(1);
		assertFalse(g.isWar());
		assertEquals(0, g.hasBetterCard());
		g.giveCardsOnTableTo(g.hasBetterCard());
		assertEquals(2, g.getPlayerCardsCount(0));
		assertEquals(0, g.getPlayerCardsCount(1));

		// Value index 0 is the 2 and index 1 is the 3, so player 1 holds the higher card here.
		g = stan(new int[] { 0 }, new int[0], new int[] { 1 }, new int[0]);
		g.putCard(0);
		g.putCard(1);
		assertEquals(1, g.hasBetterCard());
	}

	@Test
	public void pustaRekaBierzeZdobyteKarty() throws Exception
	{
		GameState g = stan(new int[0], new int[] { 7 }, new int[] { 3 }, new int[0]);
		// The count includes acquired cards, so an empty hand with one acquired card counts 1.
		assertEquals(1, g.getPlayerCardsCount(0));
		g.putCard(0);
		assertEquals(7, ostatnia(g, 0).getValue());
		assertEquals(0, g.getPlayerCardsCount(0));
		assertEquals(0, g.getPlayerAquiredCards(0).size());
	}

	@Test
	public void wygrywaTenKtoMaCalaTalie() throws Exception
	{
		GameState g = new GameState(2);
		// -1 means no winner yet, and after one trick the deck is still split between the players.
		assertEquals(-1, g.getWinner());
		g.putCard(0);
		g.putCard(1);
		g.giveCardsOnTableTo(1);
		assertEquals(-1, g.getWinner());

		ustaw(g, "playersCards", 0);
		// Player 1 now holds 4 × 13 = 52 cards and player 0 none, which getWinner reports as
		// player 1.
		ustaw(g, "playersCards", 1, new int[Card.colors.length * Card.values.length]);
		ustaw(g, "playersAquiredCards", 1);
		assertEquals(1, g.getWinner());
	}
}
