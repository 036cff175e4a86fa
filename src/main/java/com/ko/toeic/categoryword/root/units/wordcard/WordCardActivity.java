/*
 * Shows the word cards for an array of word ids from the launching intent as a paging view,
 * loading each entry from the word repository the first time its page is bound. Each page change
 * stops any running audio or recording, updates the header, can auto-play the word and example
 * pronunciation when a product or ad permits it, and sets the next button's state. An auto-roll
 * timer moves to the next page and is paused by audio, recording, contrast playback, the settings
 * popup, the dictionary and the quiz alert; resumeAutoRollIfIdle restarts it once all of them are
 * idle. A settings popup edits values kept in AppPreferences, and a quiz alert can start a quiz
 * over all the ids, offered automatically once after first reaching the last card. Recording asks
 * for RECORD_AUDIO through EasyPermissions, whose results come back to the callbacks this class
 * implements.
 */
package com.ko.toeic.categoryword.root.units.wordcard;

import ads.AdManager;
import config.AppPreferences;

import schedule.TaskScheduler;

import app.product.ProductManager;
import app.tutorial.TutorialHelper;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.ko.android.ads.AdController;
import com.ko.android.ads.RewardAdLoader;
import com.ko.android.common.AutoPagingScrollView;
import com.ko.android.customui.AlertView;
import com.ko.android.customui.FavoriteStarButton;
import com.ko.android.customui.SlideUpView;
import com.ko.android.debug.DebugFlags;
import com.ko.android.debug.DebugLog;
import com.ko.toeic.categoryword.R;
import com.ko.toeic.categoryword.common.TEActivity;
import com.ko.toeic.categoryword.root.quiz.start.QuizStartActivity;
import com.ko.toeic.categoryword.root.units.wordcard.dict.DictView;
import com.ko.toeic.categoryword.root.units.wordcard.sharememo.ComposeMemoActivity;

import record.ContrastPlayer;
import record.RecordController;

import util.AnimationHelper;
import util.AutoRollTimer;
import util.EventLogger;
import utils.Logger;
import util.SpeechHelper;
import util.ThemeColors;
import util.UiHelper;

import java.util.ArrayList;
import java.util.List;

import data.QuizSession;
import data.WordData;
import data.WordRepository;

import progress.ProgressTracker;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import audio.AudioPlayer;

/**
 * Implements EasyPermissions.PermissionCallbacks so the permission library can report grant or
 * denial for the audio-recording request made in startRecordAndCheckPermissionsIfNeeds.
 */
public class WordCardActivity extends TEActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Card ids in page order, from the intent extra "KeyWord_Ids_Array"; its length is the page
     * count, sizes both audio players and the entry cache, and is read without a null check, so
     * the extra must be present.
     */
    private int[] wordIds;
    /**
     * Page to open first; a value saved in instance state overrides the one from the intent.
     */
    private int initWordIndex;
    private TextView wordText;
    private TextView meaningText;
    private FavoriteStarButton favoriteButton;
    private AutoPagingScrollView pagingView;
    private Button infoButton;
    private Button nextButton, recordButton, contrastButton, adButton;
    private ImageButton quizButton;
    /**
     * Entry of the page last reported shown; stays null until the first onPageShown and feeds
     * event logging, the memo composer log and the navigation title.
     */
    private WordData.WordEntry currentEntry;
    /**
     * Lazy cache parallel to wordIds, allocated on the first bindPage and filled slot by slot as
     * pages are bound.
     */
    private WordData.WordEntry[] wordEntries;
    /**
     * Index of the page last reported shown; both audio players are told to play this index rather
     * than the position a click came from.
     */
    private int showingIndex;
    /**
     * Auto-roll interval in milliseconds; the seek bar sets it in whole seconds from 1 to 60, so
     * values run from 1000 to 60000.
     */
    private int rollIntervalMs;
    private boolean repeatMode;   // Repeat mode
    private boolean autoPronWord, autoPronExample, hideTranslate;   // Auto pron word | example, hide translate
    AudioPlayer wordPlayer;
    AudioPlayer examplePlayer;
    RecordController recordController;
    ContrastPlayer contrastPlayer;
    private boolean playingWord;  // Playing word audio
    private boolean playingExample;  // Playing example audio
    private boolean autoRolling;  // Auto rolling
    /**
     * Set in onPageShown when the word player has already reported start, and consumed by the word
     * player's onPlaybackEnd.
     */
    private boolean pendingExampleAfterWord;  // Auto pron example after word when auto pron.
    private DictView dictView;
    /**
     * Non-null while a quiz prompt is posted and not yet run; quizPromptCount counts prompts that
     * actually ran, and the last-page prompt is scheduled only while that count is zero.
     */
    private Runnable quizPromptRunnable;
    private int quizPromptCount;
    private AlertView quizAlertView;
    /**
     * Created with no Looper argument, so it posts to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();
    private boolean settingsShowing;
    private View settingsPopup;
    /**
     * Remembers whether the popup was shown with a fade, so hiding uses a matching fade-out.
     */
    private boolean settingsAnimated;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    /**
     * Reset when a reward ad starts showing and set when its reward is granted; onRewardAdHide
     * reads it to decide whether to watch for the updated progress.
     */
    private boolean rewardEncouraged = false;      // Rewarded ad encouraged.

    /**
     * Removes a pending prompt and clears the reference, so the next scheduleQuizPrompt builds a
     * fresh runnable.
     */
    private void cancelQuizPrompt() {
        if(handler != null && quizPromptRunnable != null) {
            handler.removeCallbacks(quizPromptRunnable);
            quizPromptRunnable = null;
        }
    }

    /**
     * Reuses a still-pending runnable and removes it before posting again, so repeated calls
     * within two seconds restart the 2000 ms delay instead of queueing several prompts; when it
     * fires it shows the alert, clears the reference and bumps quizPromptCount.
     */
    private void scheduleQuizPrompt() {
        if(quizPromptRunnable == null) {
            quizPromptRunnable = new Runnable() {
                @Override
                public void run() {
                    showQuizAlert();
                    quizPromptRunnable = null;
                    quizPromptCount++;
                }
            };
        }
        if(handler != null) {
            handler.removeCallbacks(quizPromptRunnable);
            handler.postDelayed(quizPromptRunnable, 2000);
        }
    }

    /**
     * Supplies pages to the paging view: createPage builds an empty wrapper and bindPage fills it
     * with the entry for a position, fetching that entry from the repository on first use.
     */
    private AutoPagingScrollView.PageDataSource pageDataSource = new AutoPagingScrollView.PageDataSource() {

        @Override
        public View createPage() {
            return new WordCardViewWrapper(WordCardActivity.this.getApplicationContext());
        }

        @Override
        public void bindPage(View view, int position) {
            // The cache is sized from wordIds, so positions passed in by the paging view must stay
            // within 0 to wordIds.length - 1.
            if(wordEntries == null) {
                wordEntries = new WordData.WordEntry[wordIds.length];
            }
            // Each entry is fetched once and reused on later binds; a null result leaves the slot
            // empty, so it is fetched again on the next bind.
            if(wordEntries[position] == null) {
                final int wordId = wordIds[position];
                wordEntries[position] = WordRepository.getInstance().getEntry(wordId);
            }
            // The wrapper gets the position and the total count along with the word and wrapper
            // listeners, so its controls call back into this activity.
            WordData.WordEntry entry = wordEntries[position];
            ((WordCardViewWrapper) view).bind(entry, position, wordIds.length, wordViewListener, wrapperListener);
        }

    };

    /**
     * Runs each time the paging view reports a page as shown; this is where the current entry,
     * media files, button states, auto-play and the quiz prompt are all brought in line with the
     * new page.
     */
    private AutoPagingScrollView.PageListener pageListener = new AutoPagingScrollView.PageListener() {
        @Override
        public void onPageShown(int position) {
            DebugLog.log("didShowPage:" + position);
            // A show report can arrive before any page has been bound; without this return
            // wordEntries[position] would be read from a null array.
            if(wordEntries == null) {
                return;  // Page not binded.
            }
            // Media is stopped only when the position really changes; a repeated report for the
            // same page leaves recording and playback running.
            if(showingIndex != position) {
                contrastPlayer.stop();
                recordController.stopContrast();
                recordController.stopRecording();
                wordPlayer.stop();
                examplePlayer.stop();
            }
            showingIndex = position;
            WordData.WordEntry entry = wordEntries[position];

            currentEntry = entry;   // Update the current showing entry object.
            updateWordHeader(entry);
            int productId = entry.getProductId();
            // The bundled contrast file name is built from the word key number plus ".amr" through
            // a format string, and the user's own recording is named key number plus ".aac";
            // contrast is offered if either exists.
            contrastPlayer.setFile(getResources().getString(R.string.contrast_file_suffix, currentEntry.getWordKeyNo() + ".amr"));
            recordController.setFileName(currentEntry.getWordKeyNo().toString() + ".aac");
            contrastButton.setEnabled(recordController.hasRecord() || contrastPlayer.hasFile());
            // Auto pronunciation is allowed when the entry's product is unlocked or the ad manager
            // allows the feature without a prompt (false, null).
            boolean canAutoPlay = ProductManager.getInstance().isAvailable(productId) || AdManager.getInstance().canUseFeature(false, null);
            if(canAutoPlay) {
                if(autoPronWord) {  // Auto pron word
                    wordPlayer.play(showingIndex);
                    EventLogger.logWordEvent("card_pron_word_auto", currentEntry.getWordKey());
                }
                if(autoPronExample) {
                    // If the word player has already called onPlaybackStart, the example waits for
                    // the word's onPlaybackEnd; otherwise both are requested back to back.
                    if(playingWord) {   // Play example after the word finishes
                        pendingExampleAfterWord = true;
                    } else {  // Auto pron example
                        examplePlayer.play(showingIndex);
                        pendingExampleAfterWord = false;
                        EventLogger.logWordEvent("card_pron_example_auto", currentEntry.getWordKey());
                    }
                }
            }
            if(autoRolling && (playingWord || playingExample)) {  // Pause auto rolling while pronunciation plays.
                pauseAutoRoll();
            }
            WordRepository.getInstance().recordView(entry);
            // With 5 ids and repeat off, position 4 disables next and stops rolling, position 2
            // with nothing recording or contrasting enables it; with repeat on, position 4 falls
            // to the second branch and is enabled when idle.
            if(!repeatMode && showingIndex == wordIds.length - 1) {
                nextButton.setEnabled(false);
                stopAutoRoll();
            } else if(wordIds.length > 1 && !recordController.isRecording() && !recordController.isContrasting() && !contrastPlayer.isPlaying()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
            if(!repeatMode) {
                // In non-repeat mode with more than one card, the first arrival on the last card
                // posts the prompt, and any other page cancels a pending one, so swiping back
                // within two seconds prevents it; in repeat mode neither branch runs.
                if(wordIds.length > 1 && position == wordIds.length - 1 && quizPromptCount == 0) {
                    // 如果是最后一个单词且第一次到达最后的
                    scheduleQuizPrompt();
                } else {
                    cancelQuizPrompt();
                }
            }
            EventLogger.logWordEvent("learn_word", entry.getWordKey());  // Report learn word to log
        }

        // A touch restarts a running timer, so the full interval counts from the touch rather than
        // from the last automatic page change.
        @Override
        public void onPageTouched() {
            // Restart auto roll if it is running.
            restartAutoRollIfRunning();
        }
    };

    /**
     * Lets a card wrapper ask for a refresh of the paging view or open the memo composer for the
     * current word.
     */
    private WordCardViewWrapper.WrapperListener wrapperListener = new WordCardViewWrapper.WrapperListener() {

        @Override
        public void onWrapperRefresh() {
            if(pagingView != null) {
                pagingView.refresh();
            }
        }

        @Override
        public void onWrapperMemo() {
            openMemoComposer();
        }
    };

    /**
     * Handles speech taps on a card: a play allowed by the progress tracker goes straight through,
     * otherwise a paid product or the ad manager, which may prompt with this activity, must allow
     * it.
     */
    private WordCardView.WordViewListener wordViewListener = new WordCardView.WordViewListener() {

        @Override
        public void onWordSpeechClick(int position) {   // Try to play word audio, need check available status (ad or paid).
            // The clicked position is used for the allowance check, but playback uses
            // showingIndex; an allowed play here is not logged and does not call SpeechHelper.
            if(ProgressTracker.getInstance().checkWordPlayable(wordEntries[position])) {
                wordPlayer.play(showingIndex);
                return;
            }
            if(ProductManager.getInstance().hasPaidProduct()) {
                wordPlayer.play(showingIndex);
            } else if(AdManager.getInstance().canUseFeature(true, WordCardActivity.this)){
                wordPlayer.play(showingIndex);
                EventLogger.logWordEvent("card_pron_word", currentEntry.getWordKey());
                SpeechHelper.playSpeech();
            }
        }

        @Override
        public void onExampleSpeechClick(int position) {    // Try to play example audio, need check available status (ad, paid, subscribe).
            // Same order of checks as the word button, using the tracker's example allowance and
            // the example player.
            if(ProgressTracker.getInstance().checkExamplePlayable(wordEntries[position])) {
                examplePlayer.play(showingIndex);
                return;
            }
            if(ProductManager.getInstance().hasPaidProduct()) {
                examplePlayer.play(showingIndex);
            } else if(AdManager.getInstance().canUseFeature(true, WordCardActivity.this)){
                examplePlayer.play(showingIndex);
                EventLogger.logWordEvent("card_pron_example", currentEntry.getWordKey());
                SpeechHelper.playSpeech();
            }
        }

        @Override
        public void onDictLookup(String word) {
            showDict(word);
        }

    };

    /**
     * Tracks whether the word audio is playing and, when it ends, either starts the deferred
     * example or lets auto-roll resume.
     */
    private AudioPlayer.PlaybackListener wordPlaybackListener = new AudioPlayer.PlaybackListener() {

        @Override
        public void onPlaybackStart(int position) {
            playingWord = true;
        }

        @Override
        public void onPlaybackEnd(int position) {
            playingWord = false;
            // When the example is chained here, auto-roll stays paused until the example player's
            // own onPlaybackEnd calls resumeAutoRollIfIdle.
            if(pendingExampleAfterWord) {
                examplePlayer.play(showingIndex);
                EventLogger.logEvent("card_pron_example_auto");
                pendingExampleAfterWord = false;
            } else {
                resumeAutoRollIfIdle();
            }
        }

        @Override
        public int resolveWordId(int position) {
            return wordIds[position];
        }

    };

    /**
     * Tracks whether example audio is playing; its end is the point where auto-roll may resume
     * after a chained word and example.
     */
    private AudioPlayer.PlaybackListener examplePlaybackListener = new AudioPlayer.PlaybackListener() {

        @Override
        public void onPlaybackStart(int position) {
            playingExample = true;
        }

        @Override
        public void onPlaybackEnd(int position) {
            playingExample = false;
            resumeAutoRollIfIdle();
        }

        @Override
        public int resolveWordId(int position) {
            return wordIds[position];
        }
    };

    /**
     * The next button toggles auto-roll rather than stepping once; starting also advances a page
     * immediately through startAutoRoll.
     */
    private View.OnClickListener rollClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(autoRolling) {
                stopAutoRoll();
            } else {
                startAutoRoll();
                EventLogger.logEvent("card_roll");
            }
        }
    };

    private View.OnClickListener infoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showSettings();
            EventLogger.logEvent("card_info_show");
        }
    };

    /**
     * Recording is gated by the ad manager with prompting enabled; when refused, nothing else
     * happens, including no log entry.
     */
    private View.OnClickListener recordClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!AdManager.getInstance().canUseFeature(true, null)) {
                return;
            }

            // A tap while recording stops it and returns without logging, so each recording logs
            // once, at start.
            if (recordController.isRecording()) {
                recordController.stopRecording();
                return;
            }

            // When the controller reports it cannot record, the permission path either starts
            // recording directly if RECORD_AUDIO is already granted or asks for it.
            if (recordController.canRecord()) {
                recordController.startRecording();
                contrastPlayer.reset();
            } else {
                Logger.toast(R.string.record_unavailable);
                startRecordAndCheckPermissionsIfNeeds();
            }
            EventLogger.logWordEvent("card_record", currentEntry.getWordKey());
        }
    };

    /**
     * Toggles contrast playback of the user's recording; when no recording exists, the contrast
     * player's bundled file is toggled as well.
     */
    private View.OnClickListener contrastClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(recordController.isContrasting()) {
                recordController.stopContrast();
            } else {
                recordController.startContrast();
                EventLogger.logWordEvent("card_contrast", currentEntry.getWordKey());
            }
            if(!recordController.hasRecord()) {
                if(contrastPlayer.isPlaying()) {
                    contrastPlayer.stop();
                } else {
                    contrastPlayer.play();
                }
            }
        }
    };

    private View.OnClickListener adClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AdController.getInstance().showAd();
        }
    };

    /**
     * Shared by the record controller and the contrast player, so both drive the same button
     * states: while either is active, auto-roll is paused and the other controls are disabled.
     */
    private RecordController.RecorderListener recorderListener = new RecordController.RecorderListener() {

        @Override
        public void onContrastStart(String file) {
            pauseAutoRoll();
            contrastButton.setBackgroundResource(R.drawable.ic_action_refresh_disabled);
            nextButton.setEnabled(false);
            infoButton.setEnabled(false);
            recordButton.setEnabled(false);
            adButton.setEnabled(false);
        }

        @Override
        public void onContrastStop(String file) {
            resumeAutoRollIfIdle();
            contrastButton.setBackgroundResource(R.drawable.ic_action_contrast);
            // && binds tighter than ||: with 3 ids, repeat off and showingIndex 2 the result is
            // false; with repeat on it is true for any page because there is more than one card.
            nextButton.setEnabled(!repeatMode && showingIndex < wordIds.length - 1 || repeatMode && wordIds.length > 1);
            infoButton.setEnabled(true);
            recordButton.setEnabled(true);
            adButton.setEnabled(true);
        }

        @Override
        public void onRecordStart(String file) {
            pauseAutoRoll();
            recordButton.setBackgroundResource(R.drawable.ic_action_refresh_disabled);
            nextButton.setEnabled(false);
            infoButton.setEnabled(false);
            adButton.setEnabled(false);
            contrastButton.setEnabled(false);
            // Scrolling is blocked while recording, so the recording file name set in onPageShown
            // cannot change mid-recording.
            pagingView.setEnableScrolling(false);
        }

        @Override
        public void onRecordStop(String file) {
            resumeAutoRollIfIdle();
            recordButton.setBackgroundResource(R.drawable.ic_action_record);
            nextButton.setEnabled(!repeatMode && showingIndex < wordIds.length - 1 || repeatMode && wordIds.length > 1);
            infoButton.setEnabled(true);
            adButton.setEnabled(true);
            contrastButton.setEnabled(true);
            pagingView.setEnableScrolling(true);
        }
    };

    /**
     * The timer is handed rollTimerTask on every start; the task decides per tick whether to
     * advance or stop.
     */
    AutoRollTimer rollTimer = new AutoRollTimer();
    ShowNextTask rollTimerTask = new ShowNextTask();

    /**
     * The timer may call run off the UI thread, so the page change is posted with runOnUiThread
     * before touching views.
     */
    private class ShowNextTask implements Runnable {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // With 4 ids and showingIndex 3, repeat on advances and the looping paging
                    // view wraps to page 0, while repeat off stops auto-roll.
                    if(showingIndex < wordIds.length - 1) {
                        DebugLog.log("showNext>>>___runOnUiThread...showingWordIndex:" + showingIndex);
                        pagingView.showNextPage();
                    } else if(repeatMode) {
                        pagingView.showNextPage(); // Loops back to the first page
                    } else {
                        stopAutoRoll();
                    }
                }
            });
        }

    }

    public WordCardActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is inflated into the inherited view field before super.onCreate; the
        // overlays, the recorder and the settings popup later attach to this same root view.
        view = getLayoutInflater().inflate(R.layout.word_card_view, null);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        wordIds = extras.getIntArray("KeyWord_Ids_Array");
        initWordIndex = extras.getInt("KeyInit_Word_index");
        // onSaveInstanceState stores the current page under this same key, so a recreated activity
        // reopens on the last viewed card.
        if(savedInstanceState != null && savedInstanceState.containsKey("KeyInit_Word_index")) {
            initWordIndex = savedInstanceState.getInt("KeyInit_Word_index");
        }
        wordText = (TextView)findViewById(R.id.word_serial);
        meaningText = (TextView)findViewById(R.id.word_mean);
        favoriteButton = (FavoriteStarButton)findViewById(R.id.favorite_star);
        quizButton = new ImageButton(getApplicationContext());
        quizButton.setImageResource(R.drawable.ic_action_spell_check);
        quizButton.setBackgroundColor(getResources().getColor(R.color.color_white));
        quizButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A locked activity ignores the tap, so the quiz alert is not shown.
                if(isLockActivity()) {
                    return;
                }
                showQuizAlert();
            }
        });
        float scale = getResources().getDisplayMetrics().density;
        LinearLayout wordParentLayout = (LinearLayout)findViewById(R.id.word_parent_layout);
        // The 37 dp button size is converted to pixels with the display density, e.g. density 3.0
        // gives 111 px.
        int size = (int)(37 * scale);
        wordParentLayout.addView(quizButton, new LinearLayout.LayoutParams(size, size));

        infoButton = (Button)findViewById(R.id.btn_info);
        nextButton = (Button)findViewById(R.id.btn_next);
        recordButton = (Button)findViewById(R.id.btn_record);
        contrastButton = (Button)findViewById(R.id.btn_contrast);
        adButton = (Button)findViewById(R.id.btn_ad);

        nextButton.setOnClickListener(rollClickListener);
        infoButton.setOnClickListener(infoClickListener);
        recordButton.setOnClickListener(recordClickListener);
        contrastButton.setOnClickListener(contrastClickListener);
        adButton.setOnClickListener(adClickListener);

        // With fewer than two ids the next button starts disabled, so auto-roll cannot be started
        // from it.
        if(wordIds.length < 2) {
            nextButton.setEnabled(false);
        }
        rollIntervalMs = AppPreferences.getInstance().getRollIntervalMs();
        autoPronWord = AppPreferences.getInstance().isAutoPronWord();
        autoPronExample = AppPreferences.getInstance().isAutoPronExample();
        repeatMode = AppPreferences.getInstance().isRepeatMode();
        hideTranslate = AppPreferences.getInstance().isHideTranslate();

        pagingView = (AutoPagingScrollView)findViewById(R.id.paging_view);
        pagingView.setDataSource(pageDataSource);
        pagingView.setListener(pageListener);
        // Page count and starting page come from wordIds and initWordIndex, and loop mode follows
        // the saved repeat preference.
        pagingView.setPageCount(wordIds.length);
        pagingView.setCurPage(initWordIndex);
        pagingView.setLoopMode(repeatMode);
        // The null checks create each media object once per activity instance; all are released
        // and nulled in onDestroy.
        if(wordPlayer == null) {
            wordPlayer = new AudioPlayer(getApplicationContext(), wordIds.length);
            wordPlayer.setListener(wordPlaybackListener);
        }
        if(examplePlayer == null) {
            examplePlayer = new AudioPlayer(getApplicationContext(), wordIds.length);
            examplePlayer.setListener(examplePlaybackListener);
            examplePlayer.setResourceType(2);
        }
        if(recordController == null) {
            recordController = new RecordController(getApplicationContext());
            recordController.setListener(recorderListener);
            recordController.setRootView((ViewGroup)view);
            recordController.init();
        }
        if(contrastPlayer == null) {
            contrastPlayer = new ContrastPlayer(getApplicationContext());
            // The contrast player reports through the same recorderListener as the record
            // controller, so its start and stop update the same buttons.
            contrastPlayer.setListener(recorderListener);
            contrastPlayer.init();
        }
        
        // Rewarded ads are preloaded when no product is unlocked and ads are enabled.
        if(!ProductManager.getInstance().hasAnyUnlocked()) {
            if(AdManager.getInstance().isAdEnabled()) {
                RewardAdLoader.getInstance().loadAd(WordCardActivity.this);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to the activity refreshes the pages, so changes made elsewhere, such as a new
        // memo, show on the cards.
        if(pagingView != null) {
            pagingView.refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder, contrast player, both audio players, the roll timer and the
        // paging view, then drops view and listener references; later delayed callbacks rely on
        // the null checks in stopAutoRoll, setAdButtonVisible, showDict and showQuizAlert.
        if(recordController != null) {
            recordController.release();
            recordController = null;
        }
        if(contrastPlayer != null) {
            contrastPlayer.release();
            contrastPlayer = null;
        }
        wordText = null;
        meaningText = null;
        favoriteButton = null;
        infoButton = null;
        nextButton = null;
        recordButton = null;
        contrastButton = null;
        adButton = null;
        quizButton = null;
        infoClickListener = null;
        rollClickListener = null;
        recordClickListener = null;
        contrastClickListener = null;
        adClickListener = null;
        currentEntry = null;
        wordEntries = null;
        if(wordPlayer != null) {
            wordPlayer.release();
            wordPlayer = null;
        }
        wordPlaybackListener = null;
        if(examplePlayer != null) {
            examplePlayer.release();
            examplePlayer = null;
        }
        examplePlaybackListener = null;
        if(rollTimer != null) {
            rollTimer.stop();
            rollTimer = null;
        }
        rollTimerTask = null;
        recorderListener = null;
        if(pagingView != null) {
            pagingView.release();
            pagingView = null;
        }
        pageDataSource = null;
        pageListener = null;
        wordViewListener = null;
        wrapperListener = null;
        dictView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost overlay in the order settings, dictionary, quiz alert and
        // consumes the key; when none is showing it stops auto-roll and lets the default handling
        // run.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if(settingsShowing) {
                hideSettingsPopup();
                return true;
            }
            if(dictView != null && dictView.isShowing()) {
                dictView.dismiss();
                return true;
            }
            if(quizAlertView != null && quizAlertView.isShowing()) {
                quizAlertView.dismiss();
                return true;
            }
            stopAutoRoll();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // (Optional) Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings
        if (EasyPermissions.somePermissionPermanentlyDenied(this, permissions)) {
            // The settings dialog appears only when a permission was denied permanently; a plain
            // denial does nothing further.
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers the callbacks above and the annotated
        // method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Request code 0 here matches the annotation value, so after the grant the library calls this
     * method again and the hasPermissions branch starts recording.
     */
    @AfterPermissionGranted(0)
    private void startRecordAndCheckPermissionsIfNeeds() {
        String[] perms = { Manifest.permission.RECORD_AUDIO };
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permissions, do the thing!
            recordController.startRecording();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.record_permission_info),
                    0, perms);
        }
    }

    private void pauseAutoRoll() {
        if(rollTimer != null) {
            rollTimer.pause();
        }
    }

    /**
     * Stopping and starting a running timer restarts its interval from now; a paused or stopped
     * timer is left as is.
     */
    private void restartAutoRollIfRunning() {
        if(rollTimer != null && rollTimer.isRunning()) {
            rollTimer.stop();
            rollTimer.start(rollTimerTask);
        }
    }

    /**
     * The new interval is set even on a stopped timer and takes effect immediately on a running
     * one through the restart.
     */
    private void updateAutoRollInterval() {
        if(rollTimer != null) {
            rollTimer.setIntervalMs(rollIntervalMs);
            if(rollTimer.isRunning()) {
                rollTimer.stop();
                rollTimer.start(rollTimerTask);
            }
        }
    }

    /**
     * Resumes the timer when every pause source is idle: the settings popup, recording, recorder
     * contrast, contrast player, word audio, example audio, the quiz alert and the dictionary.
     */
    private void resumeAutoRollIfIdle() {
        if(!settingsShowing && !recordController.isRecording() && !recordController.isContrasting() && !contrastPlayer.isPlaying() && !playingWord && !playingExample 
                && (quizAlertView == null || (quizAlertView != null && !quizAlertView.isShowing())) 
                && (dictView == null || (dictView != null && !dictView.isShowing()))) {
            if(rollTimer != null) {
                rollTimer.resume();
            }
        }
    }

    /**
     * Tells the base class this screen wants rewarded video ads loaded.
     */
    @Override
    protected boolean needLoadRewardedVideoAds() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Volume is opened on start unless the debug flag is on; volume keys control media
        // playback while the activity is started.
        if(!DebugFlags.isEnabled()) {
            openVolume();
        }
        setVolumeControlMedia(true);
        if(AdManager.getInstance().isAdEnabled()) {
            setAdButtonVisible(AdController.getInstance().isAdVisible());
        } else {
            setAdButtonVisible(false);
        }
        // The dictionary tip is scheduled under the "DictTip" key through the task scheduler only
        // when the card tutorial did not show.
        if(!TutorialHelper.show(TutorialHelper.TutorialStep.Card, view, this)) {
            //  Show dict tip as less priority.
            TaskScheduler.getInstance().schedule("DictTip", new Runnable() {
                @Override
                public void run() {
                    showDict(null);
                }
            });
        }
    }
    
    @Override
    protected void onStop() {
        // Volume keys go back to default handling before the base class stops.
        setVolumeControlMedia(false);
        super.onStop();
    }
    
    /**
     * Guarded on view because it can run from a scheduled task after onDestroy has cleared fields.
     */
    protected void showDict(String word) {
        if(view == null) { // Because this method used in delayed thread.
            return;
        }
        // The dictionary view is created once and reused; its dismiss resumes auto-roll and clears
        // the lookup, and hiding it pauses the roll.
        if(dictView == null) {
            dictView = new DictView(getApplicationContext());
            dictView.setRootView((RelativeLayout)view);
            dictView.setListener(new SlideUpView.SlideListener() {

                @Override
                public void onDismissed() {
                    resumeAutoRollIfIdle();
                    dictView.clear();
                }

                @Override
                public void onHidden() {
                    pauseAutoRoll();
                }
            });
        }
        // A null word shows the tip instead of looking up a word, as the scheduled tip call in
        // onStart does.
        if(word == null) {
            dictView.showTip();
        } else {
            dictView.lookup(word);
        }
    }

    protected void showSettings() {
        showSettingsPopup(true);
    }

    /**
     * Pauses auto-roll and builds the popup and its listeners on first use; later calls reuse the
     * same view, so control states persist between openings.
     */
    private void showSettingsPopup(boolean needAnimation) {
        if(settingsShowing) {
            return;
        }
        pauseAutoRoll();

        if(settingsPopup == null) {
            settingsPopup = View.inflate(getApplicationContext(), R.layout.layout_card_bubble_popup, null);
            Switch autoPronHideTranslateSwitch = (Switch)settingsPopup.findViewById(R.id.auto_pron_hide_translate_switch);
            Switch autoPronWordSwitch = (Switch)settingsPopup.findViewById(R.id.auto_pron_word_switch);
            Switch autoPronSwitch = (Switch)settingsPopup.findViewById(R.id.auto_pron_switch);
            Switch repeatModeSwitch = (Switch)settingsPopup.findViewById(R.id.repeat_mode_switch);
            final SeekBar rollSpeedSeekBar = (SeekBar)settingsPopup.findViewById(R.id.roll_speed_seek_bar);

            TextView pronWordLabel = (TextView)settingsPopup.findViewById(R.id.pron_word_label);
            TextView pronSentenceLabel = (TextView)settingsPopup.findViewById(R.id.pron_sentence_label);
            TextView hideTranslateLabel = (TextView)settingsPopup.findViewById(R.id.hide_translate_label);

            pronWordLabel.setText(getString(R.string.auto_pron_word) + "\ud83d\udc51");
            pronSentenceLabel.setText(getString(R.string.auto_pron_sentence) + "\ud83d\udc51");
            hideTranslateLabel.setText(getString(R.string.hide_translate) + "\ud83d\udc51");

            autoPronHideTranslateSwitch.setChecked(hideTranslate);
            autoPronHideTranslateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Acts on real changes only; enabling without the feature reverts after 0.5 s,
                    // and the revert rewrites the preference and refreshes, while the switch log
                    // records the value at this moment.
                    if(hideTranslate != isChecked) {
                        hideTranslate = isChecked;
                        AppPreferences.getInstance().setHideTranslate(hideTranslate);
                        pagingView.refresh();
                        if(isChecked && !AdManager.getInstance().canUseFeature(true, null)) {
                            UiHelper.runDelayed(0.5f, new Runnable() {

                                @Override
                                public void run() {
                                    autoPronHideTranslateSwitch.setChecked(false);
                                    hideTranslate = false;
                                    AppPreferences.getInstance().setHideTranslate(hideTranslate);
                                    pagingView.refresh();
                                }
                            });
                        }
                        EventLogger.logSwitch("card_info_hidetranslate", hideTranslate);
                    }
                }
            });
            autoPronWordSwitch.setChecked(autoPronWord);
            autoPronWordSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The field is set before the gate; when the gate refuses, it stays true until
                    // the delayed setChecked(false) re-enters this listener, which stores false
                    // and logs it.
                    autoPronWord = isChecked;
                    if(isChecked) {
                        if(!AdManager.getInstance().canUseFeature(true, null)) {
                            UiHelper.runDelayed(0.5f, new Runnable() {

                                @Override
                                public void run() {
                                    autoPronWordSwitch.setChecked(false);
                                }
                            });
                            return;
                        }
                    }
                    AppPreferences.getInstance().setAutoPronWord(autoPronWord);
                    EventLogger.logSwitch("card_info_autopron_word", autoPronWord);
                }
            });
            autoPronSwitch.setChecked(autoPronExample);
            autoPronSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Same refusal path as the word switch, ending with autoPronExample stored as
                    // false.
                    autoPronExample = isChecked;
                    if(isChecked) {
                        if(!AdManager.getInstance().canUseFeature(true, null)) {
                            UiHelper.runDelayed(0.5f, new Runnable() {
                                @Override
                                public void run() {
                                    autoPronSwitch.setChecked(false);
                                }
                            });
                            return;
                        }
                    }
                    AppPreferences.getInstance().setAutoPronExample(autoPronExample);
                    EventLogger.logSwitch("card_info_autopron_example", autoPronExample);
                }
            });

            repeatModeSwitch.setChecked(repeatMode);
            repeatModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    // Only the field and preference change here; the paging view's loop mode is
                    // updated when the popup is hidden.
                    repeatMode = checked;
                    AppPreferences.getInstance().setRepeatMode(repeatMode);
                    EventLogger.logSwitch("card_info_repeat", repeatMode);
                }
            });
            // Progress 0 to 59 maps to 1 to 60 seconds: 5000 ms gives second 5 and progress 4, and
            // moving to progress 9 stores 10000 ms; integer division turns 2500 ms into 2 s.
            int second = rollIntervalMs / 1000;
            final TextView rollSpeedLabel  = (TextView)settingsPopup.findViewById(R.id.roll_speed_label);
            rollSpeedLabel.setText(getApplicationContext().getResources().getString(R.string.roll_speed_label, String.valueOf(second)));
            rollSpeedSeekBar.setMax(59);
            rollSpeedSeekBar.setProgress(second - 1);
            rollSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    EventLogger.logValue("card_info_rollspeed", String.valueOf(rollIntervalMs));
                }
                
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }
                
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    int second = progress + 1;
                    TextView rollSpeedLabel  = (TextView)settingsPopup.findViewById(R.id.roll_speed_label);
                    rollSpeedLabel.setText(getApplicationContext().getResources().getString(R.string.roll_speed_label, String.valueOf(second)));
                    // Each progress change is written to the preferences at once, while the
                    // running timer keeps its old interval until the popup hides.
                    rollIntervalMs = second * 1000;
                    AppPreferences.getInstance().setRollIntervalMs(rollIntervalMs);
                }
            });
            // A touch on the surrounding overlay hides the popup, while the inner background
            // consumes its touches so taps inside the panel do not close it.
            settingsPopup.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    hideSettingsPopup();
                    return true;
                }
            });
            View rootView = settingsPopup.findViewById(R.id.root_view_bg);
            rootView.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
        // State is set before the view is attached, and the fade-in is started only for animated
        // shows.
        settingsShowing = true;
        settingsAnimated = needAnimation;
        if(needAnimation) { 
            if(fadeInAnimation == null) {
                fadeInAnimation = new AlphaAnimation(0, 1);
                fadeInAnimation.setDuration(300);
                fadeInAnimation.setFillAfter(true);
            }
            settingsPopup.startAnimation(fadeInAnimation);
        }
        ((ViewGroup)view).addView(settingsPopup);
    }

    /**
     * Returns true when the popup was actually showing and is removed; after that it resumes
     * auto-roll, applies a changed interval and loop mode, and saves the preferences.
     */
    private boolean hideSettingsPopup() {
        if(!settingsShowing) {
            return false;
        }
        settingsShowing = false;
        if(settingsPopup == null) {
            return false;
        }
        if(settingsAnimated) {
            if(fadeOutAnimation == null) {
                fadeOutAnimation = new AlphaAnimation(1, 0);
                fadeOutAnimation.setDuration(300);
                fadeOutAnimation.setFillAfter(true);
            }
            settingsPopup.startAnimation(fadeOutAnimation);
        }
        ((ViewGroup)view).removeView(settingsPopup);
        resumeAutoRollIfIdle();
        // Interval changes are applied here, so a running timer restarts with the new value once,
        // after the user leaves the popup.
        if(rollIntervalMs != rollTimer.getIntervalMs()) {
            updateAutoRollInterval();
        }
        // The refresh after a loop mode change makes onPageShown re-evaluate the next button and
        // quiz prompt under the new mode.
        if(pagingView.isLoopMode() != repeatMode) {
            pagingView.setLoopMode(repeatMode);
            pagingView.refresh();         // Trigger for update view and update status.
        }
        // Persist the changed settings.
        AppPreferences.getInstance().save(this);
        return true;
    }

    /**
     * Passes the key number of the showing entry to the memo composer; a locked activity does
     * nothing.
     */
    private void openMemoComposer() {
        if (isLockActivity()) {
            return;
        }
        Intent intent = new Intent(getApplicationContext(), ComposeMemoActivity.class);
        intent.putExtra("word_key_serial_no", wordEntries[showingIndex].getWordKeyNo());
        startActivity(intent);
        EventLogger.logWordEvent("card_memo_add_cell", currentEntry.getWordKey());
    }

    /**
     * Sets the quiz type to custom and loads the repository entries for all card ids into the
     * shared quiz session before starting the quiz screen with new-task and clear-top flags.
     */
    private void startQuiz() {
        if (isLockActivity()) {
            return;
        }

        QuizSession.getInstance().setQuizType(QuizSession.QuizType.QuizTypeCustom);
        List<Integer> ids = new ArrayList<>();
        for(int i : wordIds) {
            ids.add(i);
        }
        List<WordData.WordEntry> entries = WordRepository.getInstance().findEntries(ids);
        QuizSession.getInstance().setQuizEntries(entries);
        Intent intent = new Intent(WordCardActivity.this, QuizStartActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Starting advances one page right away, then the timer, set to the current interval,
     * continues from there.
     */
    private void startAutoRoll() {
        autoRolling = true;
        pagingView.showNextPage();
        rollTimer.setIntervalMs(rollIntervalMs);
        rollTimer.start(rollTimerTask);   // start the timer
        nextButton.setBackgroundResource(R.drawable.ic_action_pause);
    }

    /**
     * Null checks let this run after onDestroy has cleared the timer and button.
     */
    private void stopAutoRoll() {
        autoRolling = false;
        if(rollTimer != null) {
            rollTimer.stop();
        }
        if(nextButton != null) {
            nextButton.setBackgroundResource(R.drawable.ic_action_play);
        }
    }

    /**
     * true shows the button and pulses it after one second if it still exists; false hides it with
     * GONE.
     */
    private void setAdButtonVisible(boolean useDelay) {
        if(adButton == null) {
            return;
        }
        if(useDelay) {
            adButton.setVisibility(View.VISIBLE);
            UiHelper.runDelayed(1.0f, new Runnable() {

                @Override
                public void run() {
                    if(adButton != null) {
                    	AnimationHelper.pulse(adButton);
                    }
                }
            });
        } else {
            adButton.setVisibility(View.GONE);
        }
    }

    /**
     * The instruction is shown only over a visible ad button.
     */
    protected void showRewardAdInstruction() {
        if(adButton == null || adButton.getVisibility() != View.VISIBLE) {
            return;
        }
        Logger.showMessage(adButton, getResources().getString(R.string.video_ad_available_info));
    }


    
    @Override
    protected String navigationTitle() {
        // The header shows the current entry's number in a format string; before the first page is
        // shown the base title is used.
        if(currentEntry != null) {
            return getResources().getString(R.string.card_activity_header, String.valueOf(currentEntry.getNumber()));
        }
        return super.navigationTitle();
    }

    @Override
    protected int getBottomNavigationBgColor() {
        return ThemeColors.getColor(getApplicationContext(), R.color.color_card_activity_header_bg);
    }
    
    /**
     * Fills the word, meaning and favorite star from the entry and updates the navigation title
     * text when the title view exists; a null entry changes nothing.
     */
    private void updateWordHeader(WordData.WordEntry data) {
        if(data == null) {
            return;
        }
        wordText.setText(String.valueOf(data.getWord()));
        meaningText.setText(String.valueOf(data.getMeaning()));
        favoriteButton.setWord(data);
        if(view != null && view.findViewById(R.id.navigation_title) != null && navigationTitle() != null) {
            ((TextView)view.findViewById(R.id.navigation_title)).setText(navigationTitle());
        }
    }

    @Override
    protected void onAdViewShow() {
        super.onAdViewShow();
        // Showing or hiding the ad changes the space left for cards, so the paging view is
        // refreshed to resize its pages.
        if(pagingView != null) {
            // Trigger for update page size.
            pagingView.refresh();
        }
    }

    @Override
    protected void onAdViewHide() {
        super.onAdViewHide();
        if(pagingView != null) {
            // Trigger for update page size.
            pagingView.refresh();
        }
    }

    @Override
    public void removeAd() {
        super.removeAd();
        // The dictionary is told about ad removal, and the reward-ad button is hidden once ads are
        // disabled.
        if(dictView != null) {
            dictView.onAdRemoved();
        }
        if(!AdManager.getInstance().isAdEnabled()) {
            setAdButtonVisible(false);
        }
    }

    /**
     * Guarded on view because a delayed prompt can fire after onDestroy; the alert is built once,
     * gets its text on every call and is shown if not already visible.
     */
    protected void showQuizAlert() {
        if(view == null) { // Because this method used in delayed thread.
            return;
        }
        if(quizAlertView == null) {
            quizAlertView = new AlertView(getApplicationContext());
            quizAlertView.setRootView((RelativeLayout)view);
            quizAlertView.setListener(new AlertView.AlertListener() {

                @Override
                public void onDismissed() {
                    resumeAutoRollIfIdle();
                }

                @Override
                public void onHidden() {
                    pauseAutoRoll();
                }

                @Override
                public void onNormalQuiz() {
                    // Both quiz choices set the question mode first, since startQuiz reads the
                    // shared session as it stands.
                    QuizSession.getInstance().setQuestionMode(QuizSession.QuestionMode.QuestionModeNormal);
                    startQuiz();
                    EventLogger.logEvent("DetailToTest");
                }

                @Override
                public void onSpellQuiz() {
                    QuizSession.getInstance().setQuestionMode(QuizSession.QuestionMode.QuestionModeSpell);
                    startQuiz();
                    EventLogger.logEvent("DetailToSpell");
                }

            });
        }
        String mean = getString(R.string.mean_label);
        String normalQuiz = getString(R.string.normal_quiz);
        String spellQuiz = getString(R.string.spell_quiz);
        String cancel = getString(R.string.cancel);
        quizAlertView.setContent(mean, normalQuiz, spellQuiz, cancel);
        stopAutoRoll();   // Ensure stop next.
        if(!quizAlertView.isShowing()) {
            quizAlertView.show();
        }
    }

    @Override
    protected boolean needCheckKilledRestart() {
        return false;
    }

    /**
     * Marks that this ad session granted a reward, for onRewardAdHide.
     */
    @Override
    protected void onRewardAdEncouraged() {
        super.onRewardAdEncouraged();
        rewardEncouraged = true;
        EventLogger.logEvent("card_rewardad_watched");
    }

    @Override
    protected void onRewardAdShow() {
        super.onRewardAdShow();
        // The ad button is hidden while the ad plays and the reward flag is cleared for this new
        // session.
        pauseAutoRoll();  // Pause the auto roll timer.
        setAdButtonVisible(false);
        rewardEncouraged = false;
    }

    @Override
    protected void onRewardAdHide() {
        super.onRewardAdHide();
        resumeAutoRollIfIdle();
        setAdButtonVisible(AdController.getInstance().isAdVisible());
        // After a rewarded view, a progress listener toasts the new remaining count from the
        // tracker and refreshes the current page.
        if(rewardEncouraged) {
            ProgressTracker.getInstance().addListener(new ProgressTracker.ProgressListener() {
                @Override
                public void onProgress(WordData.Progress progress) {
                    if(progress != null) {
                        Logger.toast(getResources().getString(R.string.increase_remain_info, String.valueOf(progress.getCount())));
                        pagingView.refresh();  // Refresh current page.
                        EventLogger.logValue("card_rewardad_encouraged", currentEntry.getId());   // Report with word id
                    }
                }
            });
        }
    }

    @Override
    protected void onRewardAdLoaded() {
        super.onRewardAdLoaded();
        // Ads may be disabled by the time the load completes, in which case the button is hidden
        // and no instruction is scheduled.
        if(!AdManager.getInstance().isAdEnabled()) {
            setAdButtonVisible(false);
            return;
        } else {
            setAdButtonVisible(true);
        }
        // Show the instruction after 1s unless another popup is showing.
        UiHelper.runDelayed(1.0f, new Runnable() {

            @Override
            public void run() {
                // The instruction is skipped when the quiz alert, the dictionary or the settings
                // popup is showing after the one-second delay.
                if((quizAlertView != null && quizAlertView.isShowing()) || (dictView != null && dictView.isShowing()) 
                        || settingsShowing) {
                    Logger.info("Cancel...showRewardedVideoAdInstruction..");
                    return;
                }
                showRewardAdInstruction();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the paging view's current page under the same key onCreate reads, so restoration
        // reopens that card.
        outState.putInt("KeyInit_Word_index", pagingView.getCurPage());
        super.onSaveInstanceState(outState);
    }

}
