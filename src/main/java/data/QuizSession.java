/*
 * Runs a multiple-choice quiz as one shared object. Callers load words with setQuizEntries or
 * setUnit and call restart, because loading does not reset the index or results. For each question
 * they call nextWord to draw choices, markQuestionShown once it is visible, and addCorrect or
 * addWrong with the outcome; each recorded answer also goes to WordRepository. Score, rank, rank
 * text, colour and image all come from the results and correct lists.
 */
package data;

import android.content.Context;

import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEApplication;

import config.AppPreferences;
import data.WordData.WordEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The one quiz state: the words asked, the choices of the current question and the answers given.
 */
public class QuizSession {

	public enum QuizType { QuizTypeCustom, QuizTypeUnit }

	public enum QuestionMode { QuestionModeNormal, QuestionModeSpell, QuestionModeChallenge }

	/** Eiwa asks with the word (choices are meanings); Waei asks with the meaning (choices are words). */
	public enum QuestionType { QuestionTypeEiwa, QuestionTypeWaei }

	private static final QuizSession instance = new QuizSession();

	private QuizType quizType = QuizType.QuizTypeCustom;
	private QuestionMode questionMode = QuestionMode.QuestionModeNormal;
	private QuestionType questionType = QuestionType.QuestionTypeEiwa;
	private int unit;
	private int categoryId = -1;
	private final List<WordEntry> entries = new ArrayList<>();
	private final List<WordEntry> questions = new ArrayList<>();
	private final List<WordEntry> results = new ArrayList<>();
	private final List<WordEntry> correctAnswers = new ArrayList<>();
	private final List<WordEntry> mistakes = new ArrayList<>();
	private int currentIndex = -1;
	private String[] choices = new String[0];
	private int correctIndex = -1;
	private boolean shown;

	public static QuizSession getInstance() {
		return instance;
	}

	public void setQuizEntries(List<WordEntry> list) {
		entries.clear();
		entries.addAll(list);
		resetQuestions();
	}

	/**
	 * Replaces only the asked words; entries stay, so resetQuestions can bring the full list back.
	 */
	public void setQuestions(List list) {
		questions.clear();
		questions.addAll(list);
	}

	public void resetQuestions() {
		setQuestions(entries);
	}

	/** A unit quiz: the words of that unit. */
	public void setUnit(int unit, int categoryId) {
		this.unit = unit;
		this.categoryId = categoryId;
		quizType = QuizType.QuizTypeUnit;
		setQuizEntries(WordRepository.getInstance().getUnitEntries(unit, categoryId));
	}

	/** The unit after the current one, or null after the last. */
	public Integer getNextUnit() {
		List<Integer> units = WordRepository.getInstance().getUnits(categoryId);
		int i = units.indexOf(unit);
		// Example: units [1, 2, 5] and current 2 give 5; current 5, or a unit not in the list,
		// gives null.
		return i >= 0 && i + 1 < units.size() ? units.get(i + 1) : null;
	}

	public void moveToNextUnit() {
		setUnit(getNextUnit(), categoryId);
	}

	public List getWords() {
		return questions;
	}

	public void restart() {
		currentIndex = -1;
		results.clear();
		correctAnswers.clear();
		mistakes.clear();
		shown = false;
	}

	/** Moves to the next question and draws its choices; null when none is left. */
	public WordEntry nextWord() {
		if (currentIndex + 1 >= questions.size()) {
			return null;
		}
		WordEntry word = questions.get(++currentIndex);
		List<String> answers = new ArrayList<>();
		answers.add(answerOf(word));
		// Eight choices in challenge mode, four otherwise. Wrong choices come first from this
		// quiz's own words, shuffled, then from all words, shuffled, skipping any text already
		// present. With words A, B, C in normal mode, the answer A is joined by B, C and one other
		// word, then all four are shuffled. With too few distinct texts there are fewer choices.
		int count = questionMode == QuestionMode.QuestionModeChallenge ? 8 : 4;
		List<WordEntry> others = new ArrayList<>(questions);
		Collections.shuffle(others);
		List<WordEntry> more = new ArrayList<>(WordRepository.getInstance().getAllEntries());
		Collections.shuffle(more);
		others.addAll(more);
		for (WordEntry e : others) {
			if (answers.size() == count) {
				break;
			}
			if (!answers.contains(answerOf(e))) {
				answers.add(answerOf(e));
			}
		}
		Collections.shuffle(answers);
		choices = answers.toArray(new String[0]);
		// Found after the shuffle, so it points at the correct text; no other choice can share
		// that text, so the index is unique.
		correctIndex = answers.indexOf(answerOf(word));
		// Closed until markQuestionShown, so an answer given before the question is visible is not
		// recorded.
		shown = false;
		return word;
	}

	private String answerOf(WordEntry e) {
		return questionType == QuestionType.QuestionTypeEiwa ? e.getMeaning() : e.getWord();
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public String[] getChoices() {
		return choices;
	}

	public int getCorrectIndex() {
		return correctIndex;
	}

	/** -1 is a time out and never right. */
	public boolean isCorrect(int selection) {
		return selection != -1 && selection == correctIndex;
	}

	/** The question is on screen: its one answer may now be recorded. */
	public void markQuestionShown() {
		shown = true;
	}

	public void addCorrect(WordEntry word) {
		if (record(word, true)) {
			correctAnswers.add(word);
		}
	}

	public void addWrong(WordEntry word) {
		if (record(word, false)) {
			mistakes.add(word);
		}
	}

	/**
	 * Records at most one answer per shown question: the first call closes the gate, so a second
	 * call for the same question is ignored and nothing reaches WordRepository twice.
	 */
	private boolean record(WordEntry word, boolean correct) {
		if (!shown) {
			return false;
		}
		shown = false;
		results.add(word);
		WordRepository.getInstance().addTest(word, correct);
		return true;
	}

	/**
	 * The lists are returned live, not copied, and change as answers are recorded.
	 */
	public List getResults() {
		return results;
	}

	public List getCorrectAnswers() {
		return correctAnswers;
	}

	public List getMistakes() {
		return mistakes;
	}

	public int getPercent() {
		// Integer division rounds down: 7 right of 9 gives 77.
		return results.isEmpty() ? 0 : correctAnswers.size() * 100 / results.size();
	}

	private int rank() {
		int p = getPercent();
		// Index 0 only at 100, 1 from 70, 2 from 40, else 3; 77 gives 1. quiz_ranks needs at least
		// four entries, as the colour and image arrays have.
		return p == 100 ? 0 : p >= 70 ? 1 : p >= 40 ? 2 : 3;
	}

	public String getRankText() {
		Context c = TEApplication.ApplicationContext;
		return c.getResources().getStringArray(R.array.quiz_ranks)[rank()];
	}

	public int getRankColor() {
		return new int[] {R.color.rank_1, R.color.rank_2, R.color.rank_3, R.color.rank_4}[rank()];
	}

	public int getRankImage() {
		return new int[] {R.drawable.rank_1, R.drawable.rank_2, R.drawable.rank_3, R.drawable.rank_4}[rank()];
	}

	/** Milliseconds for one question. */
	public int getTimeLimit() {
		return 10000;
	}

	/** Milliseconds between an answer and the next question. */
	public long getNextDelay() {
		return 1000;
	}

	/** The word is spoken when its question shows, if the card setting says so and the word is not the answer. */
	public boolean isAutoPlay() {
		return questionType == QuestionType.QuestionTypeEiwa && AppPreferences.getInstance().isAutoPronWord();
	}

	public QuizType getQuizType() {
		return quizType;
	}

	public void setQuizType(QuizType type) {
		quizType = type;
	}

	public QuestionMode getQuestionMode() {
		return questionMode;
	}

	public void setQuestionMode(QuestionMode mode) {
		questionMode = mode;
	}

	public QuestionType getQuestionType() {
		return questionType;
	}

	public void setQuestionType(QuestionType type) {
		questionType = type;
	}
}
