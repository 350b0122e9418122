/*
 * Holds a card war: each player has a draw pile, an acquired pile and a row of table cards.
 * putCard moves a random draw-pile card to the table, refilling from the acquired pile when
 * needed. isWar and hasBetterCard judge the table for players 0 and 1, and giveCardsOnTableTo
 * sweeps every table row into one player's acquired pile.
 */
import java.util.ArrayList;

public class GameState
{
	private ArrayList[] playersCards;
	private ArrayList[] playersCardsOnTable;
	private ArrayList[] playersAquiredCards;

	public int getWinner()
	{
		int i;
		// Stops at the first player holding the whole deck across both piles; -1 means nobody does
		// yet.
		for (i = 0; i < getPlayersCount() && getPlayerCardsCount(i) < Card.colors.length * Card.values.length; i++);
		return i < getPlayersCount() ? i : -1;
	}

	public int cardsOnTableCount()
	{
		return playersCardsOnTable[0].size() + playersCardsOnTable[1].size();
	}

	public boolean isWar()
	{
		if (cardsOnTableCount() == 0 || cardsOnTableCount() % 2 == 1) return false;
		// Compares the highest even index not above size-1: with 3 cards each, (3-1)/2*2 = 2; with
		// 2 cards, index 0, so a tie found at index 0 still counts as war after one more card
		// each.
		int cardNum = (int)Math.floor((playersCardsOnTable[0].size() - 1) / 2) * 2;
		Card LastCard1 = (Card)(playersCardsOnTable[0].get(cardNum));
		Card LastCard2 = (Card)(playersCardsOnTable[1].get(cardNum));
		if (LastCard1 == null || LastCard2 == null) return false;
		if (LastCard1.equalsByValue(LastCard2))
			return true;

		return false;
	}
	
	public void reloadCards(int playerNo)
	{
		ArrayList temp = playersCards[playerNo];
		playersCards[playerNo] = playersAquiredCards[playerNo];
		playersAquiredCards[playerNo] = temp;
	}

	public void giveCardsOnTableTo(int playerNo)
	{
		for (int i = 0; i < playersCardsOnTable.length; i++)
		{
			playersAquiredCards[playerNo].addAll(playersCardsOnTable[i]);
			playersCardsOnTable[i].clear();
		}
	}

	public int hasBetterCard()
	{
		// Ties go to player 1, since player 0 wins only with a strictly greater value.
		return ((Card)(playersCardsOnTable[0].get(playersCardsOnTable[0].size() - 1))).getValue() > 
			((Card)(playersCardsOnTable[1].get(playersCardsOnTable[1].size() - 1))).getValue() ? 0 : 1;
	}

	public int getPlayerCardsCount(int playerNo)
	{
		return playersCards[playerNo].size() + playersAquiredCards[playerNo].size();
	}

	public void putCard(int playerNo)
	{
		if (getPlayerCardsCount(playerNo) > 0)
		{
			// When the draw pile is empty, the two piles are swapped.
			if (getPlayerCards(playerNo).size() == 0)
				reloadCards(playerNo);
			
			playersCardsOnTable[playerNo].add(Cards.getRandomCards(playersCards[playerNo], 1).get(0));
		}
	}

	public int getPlayersCount()
	{
		return playersCards.length;
	}

	public ArrayList getPlayerCards(int playerNo)
	{
		return new ArrayList(playersCards[playerNo]);
	}

	public ArrayList getPlayerAquiredCards(int playerNo)
	{
		return new ArrayList(playersAquiredCards[playerNo]);
	}

	public ArrayList getPlayerCardsOnTable(int playerNo)
	{
		return new ArrayList(playersCardsOnTable[playerNo]);
	}

	public GameState(int playersCount)
	{
		ArrayList allCards = Cards.getAllCards();
		// Integer division: leftover cards stay in allCards and are never dealt, e.g. 25 cards for
		// 2 players gives 12 each.
		int cardsPerPlayer = allCards.size() / playersCount;

		playersCards = new ArrayList[playersCount];
		playersCardsOnTable = new ArrayList[playersCount];
		playersAquiredCards = new ArrayList[playersCount];
		for (int i = 0; i < playersCount; i++)
		{
			playersCards[i] = new ArrayList(Cards.getRandomCards(allCards, cardsPerPlayer));
			playersCardsOnTable[i] = new ArrayList();
			playersAquiredCards[i] = new ArrayList();
		}
	}
}
