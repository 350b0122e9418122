/*
 * Quiz state that reads questions and options from a "properties" file in the working directory
 * under keys n, na, nb and nanswer, and counts correct answers over ten questions before showing
 * the score.
 */
package orto.logic;

import java.io.FileInputStream;
import java.util.Properties;

public class OrtoBean {
	private int questionNumber = 1;
	private int correctAnswers = 0;
	private int answerToken;
	private boolean showResults = false;	
	
	Properties questions = new Properties();
	
	public OrtoBean() throws Exception
	{
	  try (FileInputStream in = new FileInputStream("properties"))
	  {
	    questions.load(in);
	  }
	}
	
	public String getQuestionNumber()
	{
		return Integer.toString(questionNumber);
	}
	
	public String getQuestion()
	{
		return questions.getProperty(Integer.toString(questionNumber));
	}
	
	public String getAnswer(String which)
	{
		return questions.getProperty(Integer.toString(questionNumber) + which);
	}

	public void setAnswerToken(String token)
	{
		// Set this before setAnswer. An answer counts only when its token equals the current
		// question number, so a resubmitted stale form is ignored.
		if (token != null) answerToken = Integer.parseInt(token);
	}
	
	public void setAnswer(String option)
	{
		// Any setAnswer call after the score was shown starts a new round at zero.
		if (showResults)
		{
			showResults = false;
      correctAnswers = 0;
		}
		
		if (option != null && answerToken == questionNumber)
		{
		  if (questions.getProperty(Integer.toString(questionNumber) + "answer").equalsIgnoreCase(option))
        correctAnswers++;
			
      questionNumber++;
      // After question 10, wraps to 1 and reveals the score.
      if (questionNumber > 10)
      {
        questionNumber = 1;
        showResults = true;
      }
		}
	}
	
	public String getCorrect()
	{
		return showResults ? Integer.toString(correctAnswers) : "";
	}
	
	public String getAnswerA()
	{
		return getAnswer("a");
	}
	
	public String getAnswerB()
	{
		return getAnswer("b");
	}
	
	public String getToken()
	{
		return getQuestionNumber();
	}
	
	public String getResultsVisibility()
	{
		return showResults ? "visible" : "hidden";
	}
	
	public String getDialogVisibility()
	{
		return showResults ? "hidden" : "visible";
	}
}
