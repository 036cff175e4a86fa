/*
 * Runs one timed multiple-choice word quiz screen on top of the shared QuizSession singleton.
 * bindQuestion pulls the next word and its choices, startTimer counts down through
 * TimerTickRunnable, and a tap or a timeout goes through checkAnswer, which scores the word and
 * has advanceQuestion schedule either the next question or the result screen on delayHandler.
 * questionTimer and delayHandler are the two timers that every stop, pause and resume path handles
 * together. A pause overlay, opened by the back button or back key, freezes both timers and offers
 * continue, retry, back and home, while screen on and off notifications from NotificationCenter
 * pause and resume them too. Word audio is played by question index through AudioPlayer, whose
 * listener maps that index to a word id.
 */
package com.ko.toeic.categoryword.root.quiz.running;

import ads.AdManager;
import manager.SoundEffectPlayer;

import app.product.ProductManager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.ads.BannerAdManager;
import com.ko.android.ads.LoggingAdListener;
import com.ko.android.customui.CircleGraphView;
import com.ko.android.customui.FavoriteStarButton;
import com.ko.android.debug.Logger;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.StudyState;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.RootActivity;
import com.ko.toeic.categoryword.root.ScreenReceiver;
import com.ko.toeic.categoryword.root.quiz.result.QuizResultActivity;

import util.AutoRollTimer;
import util.CountdownTimer;
import util.EventLogger;
import util.ThemeColors;

import data.QuizSession;
import data.WordData.WordEntry;

import core.NotificationCenter;

import audio.AudioPlayer;
import audio.AudioPlayer.PlaybackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Registered for three screen broadcasts in onCreate and unregistered in onDestroy; they arrive
 * through onNotified.
 */
public class QuizRunningActivity extends TEActivity implements NotificationCenter.Observer {
    ImageButton backButton;
    TextView progressText;
    TextView questionText;
    FavoriteStarButton favoriteButton;
    Button hintButton;
    Button choiceButton1;
    Button choiceButton2;
    Button choiceButton3;
    Button choiceButton4;
    ImageView resultImage;
    /**
     * Word on screen, set by bindQuestion and read when scoring, logging and building the title.
     */
    WordEntry currentWord;
    /**
     * Holds the four choice buttons in screen order; position i carries tag i, so a button's tag,
     * its index here and the selection given to checkAnswer all agree.
     */
    List choiceButtons = new ArrayList();
    TimerTickRunnable timerTickRunnable = new TimerTickRunnable();
    NextQuestionRunnable nextQuestionRunnable = new NextQuestionRunnable();
    /**
     * Counts down each question's time limit and drives TimerTickRunnable.
     */
    CountdownTimer questionTimer = new CountdownTimer();
    /**
     * Runs one delayed step at a time: the first question after onStart, the next question after
     * an answer, or the result screen after the last one.
     */
    AutoRollTimer delayHandler = new AutoRollTimer();
    CircleGraphView timerGraph = null;
    TextView timerCountText = null;
    protected View.OnClickListener choiceClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag is the button's 0-based index set in onCreate, passed straight to
            // checkAnswer as the selection.
            QuizRunningActivity.this.checkAnswer(Integer.parseInt(v.getTag().toString()));
        }
    };
    private View.OnClickListener hintClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Playback is gated by AdManager; when canUseFeature returns false the tap does
            // nothing.
            if (!AdManager.getInstance().canUseFeature(true, null)) {
                return;
            }

            // The hint button's tag holds the current question index set by bindQuestion;
            // AudioPlayer turns it into a word id through resolveWordId.
            QuizRunningActivity.this.wordPlayer.play(Integer.parseInt(v.getTag().toString()));
        }
    };
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    SoundEffectPlayer soundPlayer;
    AudioPlayer wordPlayer;
    private View pauseView;
    /**
     * True from showPauseView until dismissPause; the back key, onNotified and both pause methods
     * check it, so the overlay is never added twice.
     */
    private boolean pauseShowing;
    /**
     * Remembers whether the overlay was faded in, so dismissPause fades it out only in that case.
     */
    private boolean pauseAnimated;
    private AlphaAnimation pauseShowAnimation;
    private AlphaAnimation pauseHideAnimation;
    private PlaybackListener wordPlaybackListener = new PlaybackListener() {
        @Override
        public void onPlaybackStart(int curPosition) {
        }

        @Override
        public void onPlaybackEnd(int curPosition) {
        }

        @Override
        public int resolveWordId(int index) {
            // Rebuilds the id array from the session's word list on every call; index is a
            // question position, so 2 returns the id of the third word, and an index outside the
            // list throws ArrayIndexOutOfBoundsException.
            List list = QuizSession.getInstance().getWords();
            int[] ids = new int[list.size()];

            int i = 0;
            for (Iterator iter = list.iterator(); iter.hasNext(); ++i) {
                WordEntry word = (WordEntry) iter.next();
                ids[i] = word.getId();
            }

            return ids[index];
        }
    };

    protected void inflateContentView() {
        // Fills this.view, which onCreate reads every widget from; the layout is inflated without
        // a parent.
        this.view = View.inflate(this.getApplicationContext(), R.layout.test_done, null);
    }

    protected String navigationTitle() {
        // Shows the current word's number through the TitleWordNo format; before a question is
        // bound, currentWord is null and the base title is used.
        return this.currentWord != null ? this.getString(R.string.TitleWordNo, String.valueOf(this.currentWord.getNumber())) : super.navigationTitle();
    }

    protected void onCreate(Bundle savedInstanceState) {
        // Inflated first, ahead of super.onCreate; every lookup below reads from this.view.
        this.inflateContentView();
        super.onCreate(savedInstanceState);
        backButton = (ImageButton) view.findViewById(R.id.back);
        progressText = (TextView) view.findViewById(R.id.progressText);
        questionText = (TextView) view.findViewById(R.id.questionText);
        favoriteButton = (FavoriteStarButton) view.findViewById(R.id.favoriteButton);
        hintButton = (Button) view.findViewById(R.id.hint);
        choiceButton1 = (Button) view.findViewById(R.id.choice1Button);
        choiceButton2 = (Button) view.findViewById(R.id.choice2Button);
        choiceButton3 = (Button) view.findViewById(R.id.choice3Button);
        choiceButton4 = (Button) view.findViewById(R.id.choice4Button);
        resultImage = (ImageView) view.findViewById(R.id.resultImage);
        this.choiceButtons.add(this.choiceButton1);
        this.choiceButtons.add(this.choiceButton2);
        this.choiceButtons.add(this.choiceButton3);
        this.choiceButtons.add(this.choiceButton4);

        // Tags 0 to 3 let the shared choiceClickListener tell the buttons apart.
        for (int i = 0; i < this.choiceButtons.size(); ++i) {
            ((Button) this.choiceButtons.get(i)).setTag(Integer.valueOf(i));
            ((Button) this.choiceButtons.get(i)).setOnClickListener(this.choiceClickListener);
        }

        this.hintButton.setOnClickListener(this.hintClickListener);
        // The on-screen back button opens the pause overlay, just as the back key does.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                QuizRunningActivity.this.showPause();
            }
        });
        // Timer widgets are sized in dp: 40 dp square, so at density 2.0 the graph and its label
        // are each 80 px, with a 3 dp ring.
        float density = this.getResources().getDisplayMetrics().density;
        int timerSize = (int) (40.0F * density);
        if (timerGraph == null) {
            this.timerGraph = new CircleGraphView(this);
            timerGraph.setBgColor(ThemeColors.getColor(this.getApplicationContext(), R.color.blue_5f9bdc));
            timerGraph.addPart("Timer_Running_Part", 0, ThemeColors.getColor(this.getApplicationContext(), R.color.orange_fa6900));
            timerGraph.setCircleViewStyle(CircleGraphView.CircleViewStyle.CircleViewStyleRing);
            timerGraph.setRingWidth(3.0F * density);
            timerGraph.setBgColorShow(true);
            timerGraph.setBackgroundColor(ThemeColors.getColor(this.getApplicationContext(), R.color.white_ffffff));
        }

        // The count label is added after the graph at the same size, so it sits on top of the ring
        // inside frameTimer.
        RelativeLayout parent = (RelativeLayout) this.view.findViewById(R.id.frameTimer);
        parent.addView(this.timerGraph, timerSize, timerSize);
        this.timerCountText = new TextView(this);
        this.timerCountText.setTextColor(ThemeColors.getColor(this.getApplicationContext(), R.color.brown_843534));
        this.timerCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        this.timerCountText.setGravity(Gravity.CENTER);
        this.timerCountText.setBackgroundColor(ThemeColors.getColor(this.getApplicationContext(), R.color.white_ffffff));
        RelativeLayout.LayoutParams timerCountTextParams = new RelativeLayout.LayoutParams(timerSize, timerSize);
        parent.addView(this.timerCountText, timerCountTextParams);
        this.initAnimations();
        if (this.soundPlayer == null) {
            this.soundPlayer = new SoundEffectPlayer(this.getApplicationContext());
        }

        // The action string arrives as the msg argument of onNotified; all three registrations are
        // dropped together by removeObserver in onDestroy.
        NotificationCenter.getInstance().addObserver("android.intent.action.SCREEN_ON", this);
        NotificationCenter.getInstance().addObserver("android.intent.action.SCREEN_OFF", this);
        NotificationCenter.getInstance().addObserver("android.intent.action.USER_PRESENT", this);
        if (wordPlayer == null) {
            // Created with the session's word count; play calls pass a question index, which the
            // listener maps to a word id.
            this.wordPlayer = new AudioPlayer(this.getApplicationContext(), QuizSession.getInstance().getWords().size());
            this.wordPlayer.setListener(this.wordPlaybackListener);
        }

        this.autoResize((ViewGroup) view.findViewById(R.id.parentContainerLayout));
    }

    protected void onDestroy() {
        // Teardown drops view and listener references; the two timers are stopped before being
        // nulled and the audio player is released.
        backButton = null;
        progressText = null;
        questionText = null;
        favoriteButton = null;
        hintButton = null;
        choiceButton1 = null;
        choiceButton2 = null;
        choiceButton3 = null;
        choiceButton4 = null;
        resultImage = null;
        choiceButtons = null;
        currentWord = null;
        timerCountText = null;
        if (this.questionTimer != null) {
            if (this.questionTimer.isRunning()) {
                this.questionTimer.stop();
            }

            this.questionTimer = null;
        }

        timerTickRunnable = null;
        nextQuestionRunnable = null;
        if (this.delayHandler != null) {
            if (this.delayHandler.isRunning()) {
                this.delayHandler.stop();
            }

            this.delayHandler = null;
        }

        timerGraph = null;
        if (this.wordPlayer != null) {
            this.wordPlayer.release();
            wordPlayer = null;
        }

        wordPlaybackListener = null;
        fadeInAnimation = null;
        fadeOutAnimation = null;
        resultImage = null;
        soundPlayer = null;
        pauseView = null;
        pauseShowAnimation = null;
        pauseHideAnimation = null;
        choiceClickListener = null;
        hintClickListener = null;
        // Unregisters this instance from the three screen actions added in onCreate.
        NotificationCenter.getInstance().removeObserver(this);
        super.onDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the pause view is showing, back goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && pauseShowing == false) {
            this.showPause();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initAnimations() {
        // resultImage flashes for 500 ms in all: a 250 ms fade-in whose end starts a 250 ms
        // fade-out.
        this.fadeInAnimation = new AlphaAnimation(0.0F, 1.0F);
        this.fadeInAnimation.setDuration(250L);
        this.fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        this.fadeOutAnimation.setDuration(250L);
        // fillAfter keeps the image at alpha 0 after the fade-out, so it stays hidden until the
        // next showResultImage restarts the fade-in.
        this.fadeOutAnimation.setFillAfter(true);
        this.fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                resultImage.startAnimation(fadeOutAnimation);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        this.fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    protected void onStart() {
        super.onStart();
        // Every onStart, including a return from the background, restarts the session and binds a
        // question after a short delay rather than continuing the countdown stopped in onStop.
        resumeQuiz();
    }

    protected void onStop() {
        super.onStop();
        // Stops both the countdown and any pending delayed step; resumeQuiz in onStart sets them
        // going again.
        stopTimer();
    }

    private void startTimer() {
        Logger.info("start Test interval : .................." + QuizSession.getInstance().getTimeLimit());
        // The time limit is in milliseconds, as bindQuestion shows it divided by 1000; a limit of
        // 10000 gives a 10 second countdown.
        this.questionTimer.setDuration(QuizSession.getInstance().getTimeLimit());
        this.questionTimer.start(this.timerTickRunnable);
    }

    /**
     * Used on every path that ends a question or leaves the screen, so neither timer outlives it.
     */
    private void stopTimer() {
        this.questionTimer.stop();
        this.delayHandler.stop();
    }

    private void resumeQuiz() {
        this.stopTimer();
        QuizSession.getInstance().restart();
        // The first question is bound after a delay of 100 on delayHandler.
        this.delayHandler.setDelay(100);
        this.delayHandler.start(this.nextQuestionRunnable, true);
    }

    /**
     * Pauses both timers together, so a pending next-question step is frozen along with the
     * countdown.
     */
    private void pauseTimers() {
        this.questionTimer.pause();
        this.delayHandler.pause();
    }

    private void resumeTimers() {
        this.questionTimer.resume();
        this.delayHandler.resume();
    }

    private void checkAnswer(int selection) {
        // Stopped first so the countdown ends with the answer and cannot also report a timeout for
        // this question.
        this.stopTimer();
        this.questionText.setVisibility(View.VISIBLE);
        // The back button and all choices stay disabled until bindQuestion re-enables them, so no
        // second answer is taken during the delay.
        this.backButton.setEnabled(false);
        Iterator buttons = this.choiceButtons.iterator();

        while (buttons.hasNext()) {
            Button button = (Button) buttons.next();
            button.setEnabled(false);
        }

        Logger.debug("checkAnswer..remain:" + this.questionTimer.getRemaining());
        // Scoring is decided by the session; selection is the tapped index, or -1 on timeout.
        boolean correct = QuizSession.getInstance().isCorrect(selection);
        this.showResultImage(correct);
        if (correct) {
            ((Button) this.choiceButtons.get(selection)).setTextColor(Color.RED);
            this.soundPlayer.playEffect(1);
            QuizSession.getInstance().addCorrect(this.currentWord);
        } else {
            // -1 means the time ran out without a selection
            if (selection != -1) {
                ((Button) this.choiceButtons.get(selection)).setTextColor(Color.BLUE);
            }

            ((Button) this.choiceButtons.get(QuizSession.getInstance().getCorrectIndex())).setTextColor(Color.RED);
            // The correct choice is always shown in red, and a wrong pick is shown in blue.
            this.soundPlayer.playEffect(2);
            QuizSession.getInstance().addWrong(this.currentWord);
        }

        // Flags StudyState as updated after each scored word.
        StudyState.getInstance().setUpdated(true);
        // Schedules the next step before logging; the event still reads currentWord, which changes
        // only when the next question is bound.
        this.advanceQuestion();
        HashMap data = new HashMap();
        data.put("word", this.currentWord.getWord());
        data.put("answer_result", correct ? "correct" : "wrong");
        EventLogger.logParams("test_running_answered", data);
    }

    private void showResultImage(boolean result) {
        // Picks one drawable for a correct answer and another for a wrong one, then runs the
        // fade-in and fade-out flash.
        int imgID = result ? R.drawable.toicon_o00 : R.drawable.toicon_x00;
        this.resultImage.setImageResource(imgID);
        this.resultImage.setVisibility(View.VISIBLE);
        this.resultImage.startAnimation(this.fadeInAnimation);
    }

    private boolean dismissPause() {
        // Returns false when there is nothing to dismiss; true means the overlay was removed and
        // the timers resumed.
        if (this.pauseShowing == false) {
            return false;
        } else {
            this.pauseShowing = false;
            if (this.pauseView == null) {
                return false;
            } else {
                // Fades out only when showPauseView faded the overlay in.
                if (this.pauseAnimated) {
                    if (this.pauseHideAnimation == null) {
                        this.pauseHideAnimation = new AlphaAnimation(1.0F, 0.0F);
                        this.pauseHideAnimation.setDuration(300L);
                        this.pauseHideAnimation.setFillAfter(true);
                    }

                    this.pauseView.startAnimation(this.pauseHideAnimation);
                }

                ((ViewGroup) this.view).removeView(this.pauseView);
                // Resumes both timers paused by showPauseView; retry then stops them again before
                // restarting.
                this.resumeTimers();
                return true;
            }
        }
    }

    private void bindQuestion() {
        // Takes the session's next word; on null the method returns and the previous question
        // stays on screen.
        this.currentWord = QuizSession.getInstance().nextWord();
        if (this.currentWord == null) {
            return;
        } else {
            this.backButton.setEnabled(true);
            QuizSession.QuestionType questionType = QuizSession.getInstance().getQuestionType();
            Iterator buttons = this.choiceButtons.iterator();

            while (buttons.hasNext()) {
                Button button = (Button) buttons.next();
                button.setEnabled(true);
                // Resets every choice to enabled and brown, undoing the disabling and the red or
                // blue marks from checkAnswer.
                button.setTextColor(this.getResources().getColor(R.color.brown));
            }

            // For QuestionTypeEiwa the question shows the word; for any other type it shows the
            // meaning.
            boolean asksWithWord = questionType == QuizSession.QuestionType.QuestionTypeEiwa;
            this.timerGraph.setAllCount(QuizSession.getInstance().getTimeLimit());
            int wordCount = QuizSession.getInstance().getWords().size();
            // The index is 0-based, so with 20 words the first question reads 1/20 and the last
            // 20/20.
            int questionNumber = QuizSession.getInstance().getCurrentIndex() + 1;
            this.progressText.setText(questionNumber + "/" + wordCount);
            this.favoriteButton.setWord(this.currentWord);
            this.questionText.setText(asksWithWord ? this.currentWord.getWord() : this.currentWord.getMeaning());
            this.hintButton.setTag(Integer.valueOf(QuizSession.getInstance().getCurrentIndex()));
            // The label shows whole seconds: a 10000 limit shows 10 until a later whole-second
            // tick updates it.
            this.timerCountText.setText(String.valueOf(QuizSession.getInstance().getTimeLimit() / 1000));
            String[] choices = QuizSession.getInstance().getChoices();

            // Fills buttons in choice order, so choices[i] sits on the button tagged i.
            for (int i = 0; i < choices.length; ++i) {
                String c = choices[i];
                ((Button) this.choiceButtons.get(i)).setText(c);
            }

            ((TextView) this.view.findViewById(R.id.title)).setText(this.navigationTitle());
            // Hint audio is offered only when the word itself is shown.
            if (asksWithWord) {
                this.hintButton.setVisibility(View.VISIBLE);
            }

            // With auto-play on, the current word's audio starts as the question appears.
            if (QuizSession.getInstance().isAutoPlay()) {
                this.wordPlayer.play(QuizSession.getInstance().getCurrentIndex());
            }

            QuizSession.getInstance().markQuestionShown();
            EventLogger.logContent("test_running_showing", this.currentWord.getWord());
        }
    }

    private void showPause() {
        // The back key and the back button both open the overlay with its fade.
        this.showPauseView(true);
    }

    private void showPauseView(boolean animated) {
        // A second call while the overlay shows returns without pausing or adding it again.
        if (this.pauseShowing) {
            return;
        } else {
            this.pauseTimers();
            // Inflated and wired once, then reused for later pauses, so the ad below is requested
            // only on the first pause.
            if (this.pauseView == null) {
                this.pauseView = View.inflate(this.getApplicationContext(), R.layout.test_pause_water, null);
                Button continueButton = (Button) this.pauseView.findViewById(R.id.continueButton);
                Button retryButton = (Button) this.pauseView.findViewById(R.id.retryButton);
                Button backButton = (Button) this.pauseView.findViewById(R.id.backButton);
                Button homeButton = (Button) this.pauseView.findViewById(R.id.homeButton);
                // Retry: dismissPause resumes the timers, so they are stopped again before the
                // session is restarted, a question bound and a fresh countdown started.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        QuizRunningActivity.this.dismissPause();
                        QuizRunningActivity.this.stopTimer();
                        QuizSession.getInstance().restart();
                        QuizRunningActivity.this.bindQuestion();
                        QuizRunningActivity.this.startTimer();
                        EventLogger.logAction("test_running_pausing", "test_running_pausing_retry");
                    }
                });
                // Back stops both timers, then finishes this screen.
                backButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        QuizRunningActivity.this.stopTimer();
                        QuizRunningActivity.this.finish();
                        EventLogger.logAction("test_running_pausing", "test_running_pausing_back");
                    }
                });
                homeButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        QuizRunningActivity.this.stopTimer();
                        // Home stops both timers and returns to RootActivity through
                        // popToActivity.
                        QuizRunningActivity.this.popToActivity(RootActivity.class, false);
                        EventLogger.logAction("test_running_pausing", "test_running_pausing_back_top");
                    }
                });
                continueButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        QuizRunningActivity.this.dismissPause();
                        EventLogger.logAction("test_running_pausing", "test_running_pausing_continue");
                    }
                });
                // Any touch on the overlay counts as continue and returns true, so the event is
                // consumed and does not reach the quiz behind it.
                this.pauseView.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View v, MotionEvent event) {
                        QuizRunningActivity.this.dismissPause();
                        EventLogger.logAction("test_running_pausing", "test_running_pausing_continue");
                        return true;
                    }
                });
                // The medium rectangle ad is requested only when nothing is unlocked and ads are
                // enabled; its container stays invisible until onAdLoaded.
                if (!ProductManager.getInstance().hasAnyUnlocked()) {
                    if (AdManager.getInstance().isAdEnabled()) {
                        final RelativeLayout adContainer = (RelativeLayout) this.pauseView.findViewById(R.id.banner_container_pause);
                        adContainer.setVisibility(View.INVISIBLE);
                        BannerAdManager.getInstance().loadMediumRectangleAd(this, adContainer, new LoggingAdListener() {
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adContainer.setVisibility(View.VISIBLE);
                            }

                            public void onAdClicked() {
                                super.onAdClicked();
                                EventLogger.logAction("test_running_pausing", "test_running_pausing_ad_clicked");
                            }
                        });
                    }
                }
            }

            this.pauseShowing = true;
            this.pauseAnimated = animated;
            // 300 ms fade-in with fillAfter, so the overlay stays fully opaque once shown.
            if (animated) {
                if (this.pauseShowAnimation == null) {
                    this.pauseShowAnimation = new AlphaAnimation(0.0F, 1.0F);
                    this.pauseShowAnimation.setDuration(300L);
                    this.pauseShowAnimation.setFillAfter(true);
                }

                this.pauseView.startAnimation(this.pauseShowAnimation);
            }

            ((ViewGroup) this.view).addView(this.pauseView);
            EventLogger.logEvent("test_running_pause");
        }
    }

    /**
     * The broadcast action is compared against msg; the tag argument is not read.
     */
    public void onNotified(String tag, Object msg) {
        // USER_PRESENT resumes only when ScreenReceiver recorded that the screen had been off. While
        // the pause view shows, the timers stay paused until dismissPause resumes them.
        if ("android.intent.action.SCREEN_OFF".equals(msg)) {
            this.pauseTimers();
        } else if ("android.intent.action.SCREEN_ON".equals(msg) && !this.pauseShowing) {
            this.resumeTimers();
        } else if ("android.intent.action.USER_PRESENT".equals(msg) && ScreenReceiver.wasScreenOff && !this.pauseShowing) {
            this.resumeTimers();
        }
    }

    private void advanceQuestion() {
        // The last question is the one at index size - 1, such as index 19 of 20 words; it opens
        // the result screen after the same next delay instead of binding another question.
        if (QuizSession.getInstance().getCurrentIndex() == QuizSession.getInstance().getWords().size() - 1) {
            this.delayHandler.setDelay((int) QuizSession.getInstance().getNextDelay());
            this.delayHandler.start(new Runnable() {
                public void run() {
                    // This activity is not finished here, so it stays beneath QuizResultActivity.
                    Intent myIntent = new Intent(getApplicationContext(), QuizResultActivity.class);
                    QuizRunningActivity.this.startActivity(myIntent);
                    soundPlayer.playTransition(4);
                }
            }, true);
        } else {
            this.delayHandler.setDelay((int) QuizSession.getInstance().getNextDelay());
            this.delayHandler.start(this.nextQuestionRunnable, true);
        }

    }

    private class NextQuestionRunnable implements Runnable {
        private NextQuestionRunnable() {
        }

        public void run() {
                // Binding first sets the graph total and the labels before the countdown starts
                // ticking.
                QuizRunningActivity.this.bindQuestion();
                QuizRunningActivity.this.startTimer();
        }
    }

    private class TimerTickRunnable implements Runnable {
        private TimerTickRunnable() {
        }

        public void run() {
            int remain = QuizRunningActivity.this.questionTimer.getRemaining();
            // The ring fill is elapsed time: with duration 10000 and 4000 remaining, 6000 of the
            // 10000 set by setAllCount is filled.
            QuizRunningActivity.this.timerGraph.setPartValue("Timer_Running_Part", QuizRunningActivity.this.questionTimer.getDuration() - remain);
            QuizRunningActivity.this.timerGraph.invalidate();
            if (remain == 0) {
                // Zero remaining is a timeout, scored as selection -1; the label is then forced to
                // 0.
                QuizRunningActivity.this.checkAnswer(-1);
                QuizRunningActivity.this.timerCountText.setText(String.valueOf(0));
            } else if (remain > 0) {
                Logger.debug("running..remain:" + QuizRunningActivity.this.questionTimer.getRemaining());
                // With a 100 ms interval, remain 3000 gives 30 steps and 30 % 10 == 0, so the
                // label becomes 3 and the countdown sound plays; remain 2900 gives 29 and leaves
                // the label alone.
                int seconds = remain / QuizRunningActivity.this.questionTimer.getInterval();
                // refresh the seconds label only on whole-second ticks
                if (seconds % (1000 / QuizRunningActivity.this.questionTimer.getInterval()) == 0) {
                    seconds /= 1000 / QuizRunningActivity.this.questionTimer.getInterval();
                    QuizRunningActivity.this.timerCountText.setText(String.valueOf(seconds));
                    // Sound effect 3 plays on the last three whole seconds, 3, 2 and 1, and not on
                    // 0.
                    if (seconds <= 3 && seconds > 0) {
                        QuizRunningActivity.this.soundPlayer.playEffect(3);
                    }
                }

            }
        }
    }
}
