package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;

import util.AutoRollTimer;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void wrongAnswersGoToReviewAndTestedCountsWords() {
		WordRepository repository = WordRepository.getInstance();
		assertEquals(30, repository.getAllEntries().size());
		assertEquals(Arrays.asList(1, 2), repository.getUnits(1));
		WordData.WordEntry budget = repository.lookup("BUDGET");
		WordData.WordEntry fare = repository.lookup("fare");
		repository.addTest(budget, false);
		repository.addTest(budget, true);
		repository.addTest(fare, true);
		assertEquals(Arrays.asList(budget.getId()), Arrays.asList(repository.getReviewEntries().get(0).getId()));
		assertEquals(1, repository.getReviewEntries().size());
		assertEquals(2, repository.countTested());
		assertEquals(2, repository.countCorrect());
		repository.setMemo(fare.getWordKeyNo(), "  ");
		assertEquals(0, repository.countMemos());
	}

	@Test
	public void pausedTimerKeepsTheTimeLeft() {
		int[] runs = new int[1];
		AutoRollTimer timer = new AutoRollTimer(1000);
		timer.start(() -> runs[0]++, true);
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		timer.pause();
		ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
		assertEquals(0, runs[0]);
		timer.resume();
		ShadowLooper.idleMainLooper(599, TimeUnit.MILLISECONDS);
		assertEquals(0, runs[0]);
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(1, runs[0]);
		assertFalse(timer.isRunning());

		timer.start(() -> runs[0]++);
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(4, runs[0]);
		assertTrue(timer.isRunning());
		timer.stop();
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(4, runs[0]);
	}
}
