package com.ko.toeic.categoryword.root.quiz.running;
import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.ViewGroup;
import android.speech.tts.TextToSpeech;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.root.quiz.running.QuizRunningActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import java.time.Duration;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
  @Test public void t() {
    data.QuizSession.getInstance().setQuizEntries(data.WordRepository.getInstance().getAllEntries().subList(0,2));
    QuizRunningActivity a = Robolectric.buildActivity(QuizRunningActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    System.out.println("DBG r0 " + a.questionTimer.isRunning());
    a.findViewById(R.id.back).performClick();
    System.out.println("DBG r1 " + a.questionTimer.isRunning());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
    System.out.println("DBG r2 " + a.questionTimer.isRunning());
    a.findViewById(R.id.continueButton).performClick();
    System.out.println("DBG r3 " + a.questionTimer.isRunning());
    System.out.println("DBG after continue: " + a.findViewById(R.id.continueButton));
    for (int k = 0; k < 5; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
    System.out.println("DBG text=" + ((android.widget.TextView)a.findViewById(R.id.progressText)).getText() + " res=" + data.QuizSession.getInstance().getResults().size() + " rem=" + a.questionTimer.getRemaining()); }
  }
}
