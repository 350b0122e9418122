/*
 * Checks OrtoBean's ten-question quiz. Answers go in through the token setter and then the answer
 * setter. The tests cover scoring, hiding the dialog once results show, ignoring a resent token
 * and restarting after the results.
 */
package orto.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class OrtoBeanTest {
	/** Odpowiada na bieżące pytanie tak, jak strona: najpierw token, potem odpowiedź. */
	private static void odpowiedz(OrtoBean bean, boolean dobrze) {
		String poprawna = bean.questions.getProperty(bean.getQuestionNumber() + "answer");
		bean.setAnswerToken(bean.getToken());
		// Sends "a" when answering correctly and "a" is right, and otherwise "b". A wrong answer
		// is therefore "b" when "a" is correct, and "a" otherwise.
		bean.setAnswer(dobrze == poprawna.equals("a") ? "a" : "b");
	}

	@Test
	public void dziesiecPytanIWynik() throws Exception {
		OrtoBean bean = new OrtoBean();
		for (int i = 1; i <= 10; i++) {
			assertEquals(Integer.toString(i), bean.getQuestionNumber());
			assertNotNull(bean.getQuestion());
			assertNotNull(bean.getAnswerA());
			assertNotNull(bean.getAnswerB());
			assertEquals("visible", bean.getDialogVisibility());
			assertEquals("", bean.getCorrect());
			// Questions 3, 6 and 9 are answered wrong, leaving 7 correct.
			odpowiedz(bean, i % 3 != 0);
		}
		assertEquals("7", bean.getCorrect());
		assertEquals("visible", bean.getResultsVisibility());
		assertEquals("hidden", bean.getDialogVisibility());
	}

	@Test
	public void ponownieWyslanyTokenNieLiczySie() throws Exception {
		OrtoBean bean = new OrtoBean();
		odpowiedz(bean, true);
		// formularz pytania 1 wysłany drugi raz
		bean.setAnswerToken("1");
		// The stale token 1 no longer matches, so even question 2's correct answer is not counted
		// and the question number stays at 2. Only question 1 ends up scored.
		bean.setAnswer(bean.questions.getProperty("2answer"));
		assertEquals("2", bean.getQuestionNumber());
		for (int i = 2; i <= 10; i++)
			odpowiedz(bean, false);
		assertEquals("1", bean.getCorrect());
	}

	@Test
	public void odpowiedzPoWynikuZaczynaOdNowa() throws Exception {
		OrtoBean bean = new OrtoBean();
		for (int i = 1; i <= 10; i++)
			odpowiedz(bean, true);
		assertEquals("10", bean.getCorrect());
		// "Jeszcze raz" wysyła odpowiedź bez tokenu
		bean.setAnswer("a");
		assertEquals("hidden", bean.getResultsVisibility());
		assertEquals("1", bean.getQuestionNumber());
		for (int i = 1; i <= 10; i++)
			odpowiedz(bean, false);
		assertEquals("0", bean.getCorrect());
	}
}
