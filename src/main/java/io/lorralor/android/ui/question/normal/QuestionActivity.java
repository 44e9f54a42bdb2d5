/*
 * Runs one question pack as a swipe-less pager: each question in `questions` gets a fragment from
 * `QuestionAdapter`, and answers gather in `answerMap` keyed by question object id. Pressing
 * submit validates the current fragment and then moves on in one of three ways: by the question's
 * next-question id, by its sequence-logic JSON, or to the next index. The last question sends the
 * whole map to the server. `currentFragmentIndex`, `sequenceLogicCache` and `removeTarget` are
 * shared by the forward path and by prev, so that going back undoes a jump and drops answers left
 * on an abandoned branch. For check-in packs each submitted answer is also copied into
 * preferences, and a sliding panel lets an open-ended answer switch between text, voice and video.
 */
package io.lorralor.android.ui.question.normal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import io.lorralor.android.R;
import io.lorralor.android.base.BaseActivity;
import io.lorralor.android.manager.AnalyticsManager;
import io.lorralor.android.manager.CloudCallManager;
import io.lorralor.android.model.ParentQuestion;
import io.lorralor.android.model.ProfilingQuestion;
import io.lorralor.android.model.ProfilingQuestionPackCompletion;
import io.lorralor.android.model.Recording;
import io.lorralor.android.model.User;
import io.lorralor.android.model.UserImageUpload;
import io.lorralor.android.ui.question.normal.adapter.QuestionAdapter;
import io.lorralor.android.ui.question.normal.dialog.QuestionGuidePopupDialog;
import io.lorralor.android.ui.question.normal.fragment.BaseQuestionFragment;
import io.lorralor.android.util.QuestionUtil;
import io.lorralor.android.util.Util;
import io.lorralor.android.util.VariableTypeUtil;
import io.lorralor.sdk.common.manager.PreferenceManager;
import io.lorralor.sharedmodule.utils.KmmUtilityKt;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the sliding panel itself so that opening or closing the replace-answer panel also
 * locks or unlocks the back button and the current fragment's inputs.
 */
public class QuestionActivity extends BaseActivity implements SlidingUpPanelLayout.PanelSlideListener {

    private final static String TAG = "QuestionActivity";

    /**
     * Taken from the "type" extra. 10 and 20 only change the title. 30 swaps in a dialog theme. 40
     * turns on check-in caching. Only 20 makes `initQuestion` and `sendAnswerToServer` call the
     * server.
     */
    private int questionPackType;
    /**
     * True only for type 40. When set, `submit` writes each answered value into preferences under
     * "cache_survey_answer", keyed by question object id.
     */
    private boolean isCheckIn = false;

    /**
     * Static, so all instances share one map. `onCreate` replaces it with an empty map and
     * `onDestroy` sets it to null, so any reader must allow for null.
     */
    public static HashMap<String, Object> cache;
    /**
     * Required for type 20: an empty value finishes the activity before any fetch. It is passed to
     * both server calls and handed back in the result intent.
     */
    private String profilingQuestionPackId;
    /**
     * Question object id to that question's answer values. Callers read index 0 as the main
     * answer. Prev, skip and the final send remove entries. The same map is given to the adapter
     * and sent to the server as it stands.
     */
    private HashMap<String, ArrayList<Object>> answerMap;
    /**
     * Times in seconds as doubles: "packStart" is set once in `onCreate`, "packEnd" is overwritten
     * on every submit, and "questionDurations" holds one map per question id.
     */
    private HashMap<String, Object> answerDurations;
    private HashMap<String, List<UserImageUpload>> hashUserImageUploads;
    /**
     * Page order of the pager; `currentFragmentIndex` and each `onPageSelected` position index
     * into this list.
     */
    private ArrayList<ParentQuestion> questions;
    private QuestionAdapter adapter;
    /**
     * The activity's own record of the current page. `onPageSelected` never writes it, so every
     * move must set it and call `viewPager.setCurrentItem` with the same value.
     */
    private int currentFragmentIndex = 0;
    /**
     * Holds ids of questions that prev left after a recorded jump. A question leaves the list when
     * it is submitted again, and any id still here at the final send has its answer removed first.
     */
    public ArrayList<String> removeTarget; // for move previous page when do sequence logic
    /**
     * Source question id to the id it jumped to, filled by both jump routes in `handleQuestion`.
     * Prev looks up the current id among the values to find where to go back to, and deletes the
     * entry it used.
     */
    public HashMap<String, String> sequenceLogicCache;

    /**
     * Folders under the external cache dir; both stay null when that dir is unavailable.
     */
    private File audioDir, videoDir;

    /**
     * ButterKnife fills these fields in `ButterKnife.bind`, so they are null until that point in
     * `onCreate`.
     */
    @BindView(R.id.prev) Button prev;
    @BindView(R.id.skip) Button skip;
    @BindView(R.id.submit) Button submit;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    @BindView(R.id.force_skip) Button forceSkip;
    @BindView(R.id.view_pager) ViewPager viewPager;
    @BindView(R.id.sliding_layout) SlidingUpPanelLayout slidingUpPanelLayout;

    /**
     * Rows in the sliding panel offering the other answer modes. Tapping one calls
     * `changeReplaceCondition` with the matching string.
     */
    @BindView(R.id.replace_to_text_container) ConstraintLayout replaceToTextContainer;
    @BindView(R.id.replace_to_voice_container) ConstraintLayout replaceToVoiceContainer;
    @BindView(R.id.replace_to_video_container) ConstraintLayout replaceToVideoContainer;

    @BindView(R.id.replace_text_answer) TextView replaceTextAnswer;
    @BindView(R.id.replace_voice_answer) TextView replaceVoiceAnswer;
    @BindView(R.id.replace_video_answer) TextView replaceVideoAnswer;

    @BindView(R.id.text_icon) ImageView textIcon;
    @BindView(R.id.voice_icon) ImageView voiceIcon;
    @BindView(R.id.video_icon) ImageView videoIcon;

    @BindView(R.id.bottom_container) LinearLayout bottomContainer;

    /**
     * Made visible only on rankOrder pages by `onPageSelected`. Its click always opens the
     * rankOrder guide.
     */
    @BindView(R.id.question_guide_button) ImageButton questionGuideButton;
    @BindView(R.id.policy_text_view) TextView policyTextView;

    /**
     * Hidden by the close_notice_button click.
     */
    @BindView(R.id.notice) LinearLayout notice;

    /**
     * Kept as a field so `setAdapter` can call `onPageSelected` by hand for the first page.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener;

    /**
     * Sets up state and views, hooks page changes, then starts loading the questions. The pager
     * receives its adapter later, in the fetch callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `getExternalCacheDir` returns null when shared storage is not available, and then both
        // folder fields stay null.
        if (getExternalCacheDir() != null) {
            audioDir = new File(getExternalCacheDir().getAbsolutePath(), "AudioCache");
            videoDir = new File(getExternalCacheDir().getAbsolutePath(), "VideoCache");
        }
        // Read before `setContentView` because `setTheme` only affects views inflated after it.
        questionPackType = getIntent().getIntExtra("type", 0);
        if(questionPackType == 30) {
            setTheme(R.style.QuestionDialogTheme);
        }
        setContentView(R.layout.activity_question);
        saveCurrentActivity(this);
        // Must run before any bound view field is touched, including inside
        // `initReplaceConditionPanel`.
        ButterKnife.bind(this);
        cache = new HashMap<>();
        sequenceLogicCache = new HashMap<>();
        removeTarget = new ArrayList<>();
        hashUserImageUploads = new HashMap<>();
        answerDurations = new HashMap<>();
        // Milliseconds divided by 1000 as a double, so 5,250 ms becomes 5.25 seconds.
        // `sendAnswerToServer` later truncates it to whole seconds.
        double packStartDate = ((double) (new Date()).getTime() / 1000);
        answerDurations.put("packStart", packStartDate);
        TextView questionTitle = findViewById(R.id.question_type);
        questionPackType = getIntent().getIntExtra("type", 0);
        // The title depends on the type: 20 and 40 take it from intent extras, and 10 and 30 use
        // fixed strings.
        if(questionPackType == 10) {
            questionTitle.setText(getString(R.string.common_text_screener));
        } else if(questionPackType == 20) {
            questionTitle.setText(getIntent().getStringExtra("packName"));
        } else if(questionPackType == 30) {
            questionTitle.setText(getString(R.string.common_text_question));
        } else if(questionPackType == 40) {
            questionTitle.setText(getIntent().getStringExtra("checkInName"));
            boolean hasContinueSurveyPack = getIntent().getBooleanExtra("hasContinueSurveyPack", false);
            isCheckIn = true;
            // Without a survey pack to continue, recordings left from earlier runs are deleted
            // from both cache folders so this check-in starts empty.
            if(!hasContinueSurveyPack) {
                if(audioDir.exists()) {
                    Util.deleteFilesInDir(audioDir);
                }
                if(videoDir.exists()) {
                    Util.deleteFilesInDir(videoDir);
                }
                // Builds new path objects for the same two folders; deleting their contents does
                // not remove the folders.
                audioDir = new File(getExternalCacheDir().getAbsolutePath(), "AudioCache");
                videoDir = new File(getExternalCacheDir().getAbsolutePath(), "VideoCache");
            }
        }
        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // Refreshes all page-dependent UI. Fires on every move made by `setCurrentItem`, and
            // once by hand for the first page from `setAdapter`.
            @Override
            public void onPageSelected(int position) {
                // Submit disables the buttons before its work. Arriving on a new page is what
                // re-enables them after a successful move.
                changeStateAllActionButton(true);
                Util.hideProgressBar(QuestionActivity.this);

                ParentQuestion question = questions.get(position);
                // The first page has nothing behind it, so prev is hidden there.
                if (position == 0)
                    prev.setVisibility(View.GONE);
                else
                    prev.setVisibility(View.VISIBLE);
                if(question != null) {
                    // Tags crash reports with the question on screen.
                    FirebaseCrashlytics.getInstance().setCustomKey("questionId", question.getObjectId());
                    FirebaseCrashlytics.getInstance().setCustomKey("questionType", question.getQuestionType());
                }
                BaseQuestionFragment baseQuestionFragment = (BaseQuestionFragment) adapter.getItem(position);

                // Passes the stored answer list, or null when none exists, so a revisited page can
                // restore what was entered.
                baseQuestionFragment.init(answerMap.get(question.getObjectId()));
                Util.printParseObject("******", question);
                // Info pages hide skip. No branch here shows skip again; that is left to
                // `toggleSkipButton`.
                if(question.getQuestionType().equals("info")) {
                    closeNotice();
                    questionGuideButton.setVisibility(View.GONE);
                    skip.setVisibility(View.GONE);
                } else if(question.getQuestionType().equals("rankOrder")) {
                    closeNotice();
                    questionGuideButton.setVisibility(View.VISIBLE);
                    // The rankOrder guide opens automatically only once. The flag is saved right
                    // after the popup starts, so later rankOrder pages rely on the guide button
                    // instead.
                    if(!PreferenceManager.getInstance(QuestionActivity.this).isRankOrderGuideShown()) {
                        Intent guideIntent = new Intent(QuestionActivity.this, QuestionGuidePopupDialog.class);
                        guideIntent.putExtra("question_type", "rankOrder");
                        startActivity(guideIntent);
                        PreferenceManager.getInstance(QuestionActivity.this).setRankOrderGuideShown(true);
                    }
                } else {
                    closeNotice();
                    questionGuideButton.setVisibility(View.GONE);
                }
                // The last page labels submit "done", because submitting there sends the pack
                // instead of moving on.
                if(adapter.getCount() == position + 1) {
                    submit.setText(getString(R.string.common_text_done));
                } else {
                    submit.setText(getString(R.string.common_text_next));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };
        viewPager.addOnPageChangeListener(onPageChangeListener);

        // Needs the bound panel views, so it has to come after `ButterKnife.bind`.
        initReplaceConditionPanel();

        // Both maps are created before `initQuestion`, because its callback appends to `questions`
        // and hands `answerMap` to the adapter.
        answerMap = new HashMap<>();
        questions = new ArrayList<>();
        initQuestion(questionPackType);

        slidingUpPanelLayout.addPanelSlideListener(this);
        // The listener removes itself on its first layout pass and does no other work.
        bottomContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                bottomContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Releases fragments, detaches the adapter and clears the views. The posted runnable in
     * `setAdapter` checks `viewPager` for null because of this.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(adapter != null) {
            adapter.destroyAll();
        }
        if(viewPager != null) {
            viewPager.setAdapter(null);
            viewPager = null;
        }
        adapter = null;
        progressBar = null;
        cache = null;
    }

    /**
     * Only openEnd questions change which panel rows are shown. Both text and voice rows are shown
     * first, then the row just picked is hidden. For example, "replaceToVoice" leaves only the
     * text row, and "replaceToVideo" leaves both. Every type then forwards the condition to the
     * current fragment.
     */
    private void changeReplaceCondition(String replaceCondition) {
        BaseQuestionFragment baseQuestionFragment = (BaseQuestionFragment) adapter.getItem(currentFragmentIndex);
        if(questions.get(currentFragmentIndex).getQuestionType().equals("openEnd")) {
            showReplaceToTextContainer(true);
            showReplaceToVoiceContainer(true);
            if(replaceCondition.equals("replaceToVoice")) {
                showReplaceToVoiceContainer(false);
            } else if(replaceCondition.equals("replaceToText")) {
                showReplaceToTextContainer(false);
            }
        }
        baseQuestionFragment.replaceAnswer(replaceCondition);
    }

    /**
     * Skipped when `onDestroy` has already cleared the pager, which can happen if the fetch
     * returns late.
     */
    private void setAdapter() {
        if(viewPager != null) {
            viewPager.setAdapter(adapter);
            // Keeps one page on each side alive, so a neighbouring fragment exists before the user
            // moves to it.
            viewPager.setOffscreenPageLimit(1);

            // Progress for the first page. With 3 questions, 1/3*100 rounds to 33.
            int progress = Math.round(((float)1 / (float)questions.size()) * 100);
            progressBar.setProgress(progress);

            // ViewPager does not report the initial page as a selection, so page set-up for index
            // 0 is triggered by hand once the pager has laid out.
            viewPager.post(new Runnable() {

                public void run() {
                    if(viewPager != null) {
                        onPageChangeListener.onPageSelected(viewPager.getCurrentItem());
                    }
                }

            });
        }
    }

    /**
     * The progress bar is shown for every type, but only type 20 sends a request; its callback
     * hides the bar.
     */
    private void initQuestion(int type) {
        Util.showProgressBar(this);
        if(type == 20) {
            profilingQuestionPackId = getIntent().getStringExtra("profilingQuestionPackId");
            if (TextUtils.isEmpty(profilingQuestionPackId)) {
                finish();
                return;
            }
            CloudCallManager.getInstance().getProfilingQuestions(User.getCurrentUser().getObjectId(), profilingQuestionPackId, new FunctionCallback<ArrayList<ProfilingQuestion>>() {
                @Override
                public void done(ArrayList<ProfilingQuestion> objects, ParseException e) {
                    Util.hideProgressBar(QuestionActivity.this);
                    if (e == null) {
                        for (ProfilingQuestion question : objects) {
                            // Voice, video and imageUpload questions are dropped from profiling
                            // packs, so page indexes count only the remaining types.
                            if(question.getQuestionType().equals("voice") || question.getQuestionType().equals("video") || question.getQuestionType().equals("imageUpload")) {
                                continue;
                            }
                            questions.add(question);
                        }
                        // The adapter is built only here. On error it stays null, and `submit`
                        // returns at once.
                        adapter = new QuestionAdapter(getSupportFragmentManager(), QuestionActivity.this, questions, 20, answerMap);
                        setAdapter();
                    } else {
                        e.printStackTrace();
                        KmmUtilityKt.showErrorSnackBar(QuestionActivity.this, e, true, null);
                    }
                }
            });
        }
    }

    /**
     * Whatever `show` says, skip is hidden on the last page, where skipping would submit.
     */
    public void toggleSkipButton(boolean show) {
        Log.e(TAG, "toggleSkipButton() : " + show);
        if(show) {
            skip.setVisibility(View.VISIBLE);
        } else {
            skip.setVisibility(View.GONE);
        }
        if(currentFragmentIndex == questions.size() - 1){
            skip.setVisibility(View.GONE);
        }
    }

    /**
     * Skipping drops any saved answer and advances by exactly one index, ignoring next-question
     * and sequence logic. On the last page it submits instead, which still runs validation.
     */
    public void skipQuestion(String questionObjectId) {
        if(currentFragmentIndex < questions.size() -1) {
            answerMap.remove(questionObjectId);
            // The pre-increment updates the field and passes the new index in one step.
            viewPager.setCurrentItem(++currentFragmentIndex);
            handleProgress();
            Log.e(TAG, "set fragment index : " + currentFragmentIndex);
        } else {
            submit();
        }
        Log.e(TAG, "remove question id : " + questionObjectId);
        Log.e(TAG, "answerMap after remove : " + answerMap);
    }

    /**
     * Handles one submit press on the current page. Either it moves on through `handleQuestion`,
     * or it re-enables the buttons so the user can correct the answer.
     */
    private void submit() {
        if (adapter == null) return;
        BaseQuestionFragment fragment = (BaseQuestionFragment) adapter.getItem(currentFragmentIndex);
        ParentQuestion question = questions.get(currentFragmentIndex);
        String questionType = question.getQuestionType();
        // Stores this question's "end" time and then overwrites "packEnd", so the pack's end is
        // the time of the last submit.
        putQuestionStartOrEndDateTime(question.getObjectId(), "end", new Date().getTime());
        Log.e(TAG, "questionDurations : " + answerDurations.get("questionDurations"));
        double packEndDate = ((double) (new Date()).getTime() / 1000);
        answerDurations.put("packEnd", packEndDate);
        // An open-ended question not in text state holds a recording, which must be uploaded
        // before the answer exists.
        if(question.getQuestionType().equals("openEnd") && !fragment.isTextAnswerState()) {

            if(fragment.validate()) {
                // The state is read again after `validate`. If it now reports text, the answer
                // moves on as text without an upload.
                if(fragment.isTextAnswerState()) {
                    Log.e(TAG, "replaced text answer");
                    fragment.hideKeyboard();
                    handleQuestion(question);
                } else {
                    if (questionType.equals("openEnd") && !fragment.isTextAnswerState()) {
                        Util.showProgressBar(QuestionActivity.this);
                        // The upload is asynchronous, so moving on happens inside the callback and
                        // not in the code after this call.
                        fragment.saveParseFile(new BaseQuestionFragment.SaveCallbackWithObject() {
                            @Override
                            public void done(@Nullable ParseObject object, ParseException e) {
                                Util.hideProgressBar(QuestionActivity.this);
                                if (e == null) {
                                    changeStateAllActionButton(true);
                                    ArrayList<Object> savedRecording = new ArrayList<>();
                                    Recording recordingFile = (Recording) object;
                                    String questionAnswerPlaceHolder;
                                    // Builds the stored text for a recording. A positive duration
                                    // appends the formatted time; otherwise the upper-cased type
                                    // is used, so "video" gives "(NO VIDEO)".
                                    if(recordingFile.getDuration() > 0) {
                                        questionAnswerPlaceHolder = "NO TRANSCRIPTION AVAILABLE " + Util.timeFormatted(recordingFile.getDuration());
                                    } else {
                                        questionAnswerPlaceHolder = "NO TRANSCRIPTION AVAILABLE (NO " + recordingFile.getType().toUpperCase() + ")";
                                    }
                                    savedRecording.add(questionAnswerPlaceHolder);
                                    savedRecording.add(recordingFile.getObjectId());
                                    // A media answer is always two entries: the placeholder text,
                                    // then the recording's object id.
                                    answerMap.put(question.getObjectId(), savedRecording);
                                    handleQuestion(question);
                                    if(isCheckIn) {
                                        // The array has length 2, matching the two entries added
                                        // just above.
                                        String[] voiceIdArray = new String[savedRecording.size()];
                                        voiceIdArray[0] = questionAnswerPlaceHolder;
                                        voiceIdArray[1] =  recordingFile.getObjectId();
                                        PreferenceManager.getInstance(QuestionActivity.this).putStringArray("cache_survey_answer", question.getObjectId(), voiceIdArray);
                                    }
                                } else {
                                    Log.e(TAG, "saveParseFile() function error occured in Question");
                                    changeStateAllActionButton(true);
                                }
                            }
                        });
                    }
                }
            } else {
                changeStateAllActionButton(true);
                Util.hideProgressBar(QuestionActivity.this);
            }
            Log.e(TAG, "ccheck answer map after submit1 : " + answerMap);
        } else {
            // Only these types take typed text, so only they need the keyboard closed before
            // moving.
            if (question.getQuestionType().equals("multipleChoice") || question.getQuestionType().equals("openEnd")) {
                fragment.hideKeyboard();
            }
            if (fragment.validate()) {
                handleQuestion(question);
            } else {
                Log.e(TAG, "clicked submit, validate fail");
                changeStateAllActionButton(true);
                Util.hideProgressBar(QuestionActivity.this);
            }
        }
        Log.e(TAG, "ccheck answer map after submit2 : " + answerMap);
        // Runs right after the branches above. For a recording this is before the upload callback
        // has stored anything, which is why that callback caches its own copy.
        if(answerMap.get(question.getObjectId()) != null) {
            if(isCheckIn) {
                String[] cacheAnswer = new String[answerMap.get(question.getObjectId()).size()];
                // A rankOrder answer holds one map from label to rank. It is saved as two parallel
                // string arrays under ":key" and ":value", plus an empty array under the plain id.
                // Both arrays come from the same map, so position i in one pairs with position i
                // in the other.
                if(question.getQuestionType().equals("rankOrder")) {
                    ArrayList<Object> rankAnswers = answerMap.get(question.getObjectId());
                    String[] keyStringArray = ((HashMap<String, Integer>) rankAnswers.get(0)).keySet().toArray(new String[0]);
                    String[] valueStringArray = VariableTypeUtil.intAryTostrAry(((HashMap<String, Integer>) rankAnswers.get(0)).values().toArray(new Integer[0]));
                    PreferenceManager.getInstance(QuestionActivity.this).putStringArray("cache_survey_answer", question.getObjectId() + ":key", keyStringArray);
                    PreferenceManager.getInstance(QuestionActivity.this).putStringArray("cache_survey_answer", question.getObjectId() + ":value", valueStringArray);
                    PreferenceManager.getInstance(QuestionActivity.this).putStringArray("cache_survey_answer", question.getObjectId(), new String[0]);
                } else {
                    // Other types store each answer value as `String.valueOf`, so an Integer 3 is
                    // saved as "3".
                    for (int i = 0; i < answerMap.get(question.getObjectId()).size(); i++) {
                        Object replyItem = answerMap.get(question.getObjectId()).get(i);
                        cacheAnswer[i] = String.valueOf(replyItem);
                    }
                    PreferenceManager.getInstance(QuestionActivity.this).putStringArray("cache_survey_answer", question.getObjectId(), cacheAnswer);
                }
            }
        }
    }

    /**
     * Sends `answerMap` for type 20. For other types this method only shows the progress bar.
     */
    private void sendAnswerToServer() {
        Util.showProgressBar(this);
        if(questionPackType == 20) {
            CloudCallManager.getInstance().finishProfilingQuestionPack(User.getCurrentUser().getObjectId(), profilingQuestionPackId, answerMap, new FunctionCallback<ProfilingQuestionPackCompletion>() {
                @Override
                public void done(ProfilingQuestionPackCompletion object, ParseException e) {
                    Util.hideProgressBar(QuestionActivity.this);
                    if (e == null) {
                        Toast.makeText(QuestionActivity.this, getString(R.string.common_msg_great_job_updated_profile_question), Toast.LENGTH_SHORT).show();
                        double profilingStartTime = (double) answerDurations.get("packStart");
                        double profilingEndTime = (double) answerDurations.get("packEnd");
                        // Each time is truncated before subtracting, so a start of 100.9 and an
                        // end of 130.2 give 130 - 100 = 30 seconds.
                        int duration = (int) profilingEndTime - (int) profilingStartTime;
                        AnalyticsManager.getInstance(QuestionActivity.this).completeProfiling(profilingQuestionPackId, duration);
                        Intent i = new Intent();
                        i.putExtra("profilingQuestionPackId", profilingQuestionPackId);
                        // Returns the pack id to the caller with RESULT_OK, then closes.
                        setResult(RESULT_OK, i);
                        finish();
                    } else {
                        KmmUtilityKt.showErrorSnackBar(QuestionActivity.this, e, true, null);
                        // A message starting with "409" points to one question. After every "409"
                        // is removed, the first single digit is read as a 1-based position among
                        // non-skippable questions. For example, "409: question 3 missing" gives
                        // index 2. The pager then jumps to that question's real index in
                        // `questions`.
                        if(e.getMessage().startsWith("409")) {
                            String errorMessage = e.getMessage().replace("409", "");
                            Pattern p = Pattern.compile("\\d");
                            Matcher m = p.matcher(errorMessage);
                            int questionIndex = -1;
                            if (m.find()) {
                                questionIndex = Integer.parseInt(m.group(0)) - 1;
                            }
                            if (questionIndex > -1) {
                                ArrayList<ParentQuestion> copyQuestion = new ArrayList<>();
                                for (ParentQuestion question : questions) {
                                    if (question.isSkippable()) {
                                        continue;
                                    }
                                    copyQuestion.add(question);
                                }
                                ParentQuestion question = copyQuestion.get(questionIndex);
                                int index = questions.indexOf(question);
                                currentFragmentIndex = index;
                                viewPager.setCurrentItem(currentFragmentIndex);
                                handleProgress();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Moves forward after a valid answer, trying the next-question id first, then sequence logic,
     * then the next index. Both jump routes record their jump in `sequenceLogicCache` so prev can
     * undo it.
     */
    private void handleQuestion(ParentQuestion question) {
        // This question is being answered again along the current path, so its answer must not be
        // dropped at the final send.
        if(removeTarget.contains(question.getObjectId())) {
            Log.e(TAG, "remove target 111 : " + removeTarget);
            Log.e(TAG, "remove item in remove target" + question.getObjectId());
            removeTarget.remove(question.getObjectId());
        }
        if(!TextUtils.isEmpty(question.getNextQuestionId())) {
            // Jump to the question set as the next one
            String currentQuestionObjectId = questions.get(currentFragmentIndex).getObjectId();
            // Reads the source id before `currentFragmentIndex` is replaced, so the cache maps
            // source to target.
            currentFragmentIndex = QuestionUtil.getIndexWithQuestionObjectIdFromQuestions(questions, question.getNextQuestionId());
            String nextQuestionObjectId = questions.get(currentFragmentIndex).getObjectId();
            sequenceLogicCache.put(currentQuestionObjectId, nextQuestionObjectId);
            viewPager.setCurrentItem(currentFragmentIndex);
            handleProgress();
        } else if(question.getSequenceLogic() != null) {
            Log.e(TAG, "handleQuestion() - sequenceLogic is not null");
            try {
                // Sequence logic maps a key string to a target question id. A range answer uses
                // its integer value as the key, so 7 looks up "7". Multi-select items are handled
                // below. Otherwise the key is the 1-based position of the chosen choice.
                JSONObject seq = question.getSequenceLogic();
                String key = null;
                ArrayList<Object> answers = answerMap.get(question.getObjectId());
                if(answers.get(0) instanceof Integer) {
                    Log.e(TAG, "this is integer;");
                } else if(answerMap.get(question.getObjectId()).get(0) instanceof String) {
                    Log.e(TAG, "this is String;");
                }
                Log.e(TAG, "seq : " + question.getSequenceLogic().toString());
                if(question.getQuestionType().equals("range")) {
                    key = String.valueOf(((Integer) answerMap.get(question.getObjectId()).get(0)).intValue());
                } else if(question.isAllowMultipleSelection() && seq.optJSONArray("items") != null && seq.has("condition") && seq.has("true") && seq.has("false")) {
                    JSONArray items = seq.getJSONArray("items");
                    ArrayList<String> itemList = new ArrayList<>();
                    for(int i=0; i<items.length(); i++) {
                        String item = (String) items.get(i);
                        itemList.add(item);
                    }
                    String condition = seq.getString("condition");
                    String trueTarget = seq.getString("true");
                    String falseTarget = seq.getString("false");

                    ArrayList<Object> selected = answerMap.get(question.getObjectId());
                    ArrayList<String> trueAry = new ArrayList<>();
                    String resultTarget = null;
                    for(Object obj:itemList) {
                        if(selected.contains(obj.toString())) {
                            trueAry.add(obj.toString());
                        }
                    }
                    if(condition.equals("and")) {
                        if(itemList.size() == trueAry.size()) {
                            resultTarget = trueTarget;
                        } else {
                            resultTarget = falseTarget;
                        }
                    } else if(condition.equals("or")) {
                        if(trueAry.size() > 0) {
                            resultTarget = trueTarget;
                        } else {
                            resultTarget = falseTarget;
                        }
                    }

                    // Find Index
                    int index = 0;
                    // The loop keeps the last match. Index 0 doubles as "not found", so the first
                    // question can never be a jump target.
                    for(int i=0; i<questions.size(); i++) {
                        if(questions.get(i).getObjectId().equals(resultTarget)) {
                            index = i;
                        }
                    }

                    // When no target is found, currentFragmentIndex is left unchanged, so the user
                    // stays on this page, with the buttons enabled again.
                    if(index == 0) {
                        Log.e(TAG, "sequence logic not found move index");
                        changeStateAllActionButton(true);
                    } else {
                        Log.e(TAG, "move index : " + index);
                        // Cache Sequence Logic Result for Moving Previous Page
                        String currentQuestionObjectId = questions.get(currentFragmentIndex).getObjectId();
                        currentFragmentIndex = index;
                        String nextQuestionObjectId = questions.get(currentFragmentIndex).getObjectId();
                        sequenceLogicCache.put(currentQuestionObjectId, nextQuestionObjectId);
                        // Go to Next Fragment
                        viewPager.setCurrentItem(currentFragmentIndex);
                        handleProgress();
                    }
                    // The multi-select route is complete here and must not reach the key-based
                    // lookup below.
                    return ;
                } else {
                    Log.e(TAG, " test : " + answerMap.get(question.getObjectId()).get(0));
                    // Converts the first answer to text so it can be compared with the choice
                    // strings.
                    String keyString = answerMap.get(question.getObjectId()).get(0) instanceof String ? (String) answerMap.get(question.getObjectId()).get(0) : String.valueOf(answerMap.get(question.getObjectId()).get(0));

                    if(answerMap.get(question.getObjectId()).get(0) instanceof Integer) {
                        key = String.valueOf(answerMap.get(question.getObjectId()).get(0));
                    } else {
                        // Matches the answer text against each choice. With choices ["Red","Blue"]
                        // and answer "Blue", the key is "2".
                        for(int i=0; i<question.getChoices().length(); i++) {
                            if(keyString.equals(question.getChoices().getString(i))) {
                                key = String.valueOf(i + 1);
                            }
                        }
                        // Text that matches no choice counts as the last choice when free-text
                        // entry is allowed. With 4 choices the key is "4".
                        if(key == null && question.isAllowLastTextEntry()) {
                            key = String.valueOf(question.getChoices().length());
                        }
                    }
                }

                // With no key, nothing moves and the user stays on the current page, with the
                // buttons enabled again.
                if(key == null) {
                    Log.e(TAG, "handleQuestion() - sequence logic error");
                    changeStateAllActionButton(true);
                } else {
                    // seq.getString throws a JSONException when the key has no entry. That
                    // exception is caught below, the page does not change and the buttons are
                    // enabled again.
                    String target = seq.getString(key);
                    // Find Index
                    int index = 0;
                    for(int i=0; i<questions.size(); i++) {
                        if(questions.get(i).getObjectId().equals(target)) {
                            index = i;
                        }
                    }
                    if(index == 0) {
                        Log.e(TAG, "sequence logic not found move index");
                        changeStateAllActionButton(true);
                    } else {
                        Log.e(TAG, "move index : " + index);
                        // Cache Sequence Logic Result for Moving Previous Page
                        String currentQuestionObjectId = questions.get(currentFragmentIndex).getObjectId();
                        currentFragmentIndex = index;
                        String nextQuestionObjectId = questions.get(currentFragmentIndex).getObjectId();
                        sequenceLogicCache.put(currentQuestionObjectId, nextQuestionObjectId);
                        // Go to Next Fragment
                        viewPager.setCurrentItem(currentFragmentIndex);
                        handleProgress();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                changeStateAllActionButton(true);
            }
        } else {
            Log.e(TAG, "handleQuestion() - sequenceLogic is null");
            // With no logic, advance one index. On the last question the pack is sent instead.
            if(currentFragmentIndex < questions.size() -1) {
                currentFragmentIndex++;
                Log.e(TAG, "next question to " + currentFragmentIndex + "//" + questions.get(currentFragmentIndex).getText());
                viewPager.setCurrentItem(currentFragmentIndex);
                handleProgress();
            } else {
                Log.e(TAG, "remove target : " + removeTarget);
                // Drops answers for questions the user backed out of after a jump, so only the
                // path finally taken reaches the server.
                for(String objectId : removeTarget) {
                    answerMap.remove(objectId);
                }
                sendAnswerToServer();
                Log.e(TAG, "final : " + answerMap);
                Log.e(TAG, "todo submit to parse server");
            }
        }
    }

    /**
     * Progress for the current index. Index 1 of 3 gives (1+1)/3*100 = 66.67, which rounds to 67.
     */
    private void handleProgress() {
        int progress = Math.round((((float) currentFragmentIndex + 1) / (float) questions.size()) * 100);
        progressBar.setProgress(progress);
    }

    /**
     * While the panel is open, the back button and every input in the current fragment are turned
     * off, so the answer cannot change under the panel.
     */
    public void expandReplaceConditionPanel() {
        Log.e(TAG, "expandReplaceConditionPanel");
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        findViewById(R.id.back_button).setEnabled(false);
        ((BaseQuestionFragment) adapter.getItem(currentFragmentIndex)).setAllChildViewState(false);
    }

    /**
     * Undoes `expandReplaceConditionPanel`. It is reached both from the panel listener and
     * directly from the close and replace clicks.
     */
    public void collapseReplaceConditionPanel() {
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        findViewById(R.id.back_button).setEnabled(true);
        ((BaseQuestionFragment) adapter.getItem(currentFragmentIndex)).setAllChildViewState(true);
    }

    /**
     * Runs whatever click listener is attached to the notice_close view, by simulating a click on
     * it.
     */
    public void closeNotice() {
        Log.e(TAG, "close NoticE!");
        ImageButton imageButton = findViewById(R.id.notice_close);
        imageButton.performClick();
    }

    /**
     * Colour and enabled state always change together for all three buttons. Submit disables them,
     * and they are enabled again either by a failure path or by the next `onPageSelected`.
     */
    public void changeStateAllActionButton(boolean enable) {
        if(enable) {
            prev.setTextColor(getResources().getColor(R.color.mtk_common_cornflower));
            skip.setTextColor(getResources().getColor(R.color.charcoal_grey_87));
            submit.setTextColor(getResources().getColor(R.color.mtk_common_cornflower));
        } else {
            prev.setTextColor(getResources().getColor(R.color.mtk_common_pale_grey_two));
            skip.setTextColor(getResources().getColor(R.color.mtk_common_pale_grey_two));
            submit.setTextColor(getResources().getColor(R.color.mtk_common_pale_grey_two));
        }
        prev.setEnabled(enable);
        skip.setEnabled(enable);
        submit.setEnabled(enable);
    }

    public void showReplaceToTextContainer(boolean visible) {
        if(visible) {
            replaceToTextContainer.setVisibility(View.VISIBLE);
        } else {
            replaceToTextContainer.setVisibility(View.GONE);
        }
    }

    public void showReplaceToVoiceContainer(boolean visible) {
        if(visible) {
            replaceToVoiceContainer.setVisibility(View.VISIBLE);
        } else {
            replaceToVoiceContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Gives each replace row pressed-state feedback by hand: the row gets a blue fill, white text
     * and a full-alpha icon on down. Up and cancel both restore the normal look with the icon at
     * 0.54 alpha.
     */
    private void initReplaceConditionPanel() {
        replaceToTextContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // Down
                    view.setBackgroundColor(getResources().getColor(R.color.mtk_common_faded_blue));
                    replaceTextAnswer.setTextColor(getResources().getColor(R.color.mtk_common_white));
                    textIcon.setImageResource(R.drawable.mtk_app_ic_question_openended_white);
                    textIcon.setAlpha((float) 1);
                } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) { // Up
                    view.setBackgroundColor(getResources().getColor(R.color.mtk_common_white));
                    replaceTextAnswer.setTextColor(getResources().getColor(R.color.mtk_common_charcoal_grey));
                    textIcon.setImageResource(R.drawable.mtk_app_ic_question_openended);
                    textIcon.setAlpha((float) .54);
                } else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundColor(getResources().getColor(R.color.mtk_common_white));
                    replaceTextAnswer.setTextColor(getResources().getColor(R.color.mtk_common_charcoal_grey));
                    textIcon.setImageResource(R.drawable.mtk_app_ic_question_openended);
                    textIcon.setAlpha((float) .54);
                }
                // Returning false leaves the event unconsumed, so the row's click binding still
                // fires.
                return false;
            }
        });

        replaceToVoiceContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // Down
                    view.setBackgroundColor(getResources().getColor(R.color.mtk_common_faded_blue));
                    replaceVoiceAnswer.setTextColor(getResources().getColor(R.color.mtk_common_white));
                    voiceIcon.setImageResource(R.drawable.mtk_app_ic_video_interview_voice_active_white);
                    voiceIcon.setAlpha((float) 1);
                } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) { // Up
                    view.setBackgroundColor(getResources().getColor(R.color.mtk_common_white));
                    replaceVoiceAnswer.setTextColor(getResources().getColor(R.color.mtk_common_charcoal_grey));
                    voiceIcon.setImageResource(R.drawable.mtk_app_ic_video_interview_voice_active);
                    voiceIcon.setAlpha((float) .54);
                } else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    view.setBackgroundColor(getResources().getColor(R.color.mtk_common_white));
                    replaceVoiceAnswer.setTextColor(getResources().getColor(R.color.mtk_common_charcoal_grey));
                    voiceIcon.setImageResource(R.drawable.mtk_app_ic_video_interview_voice_active);
                    voiceIcon.setAlpha((float) .54);
                }
                return false;
            }
        });
        replaceToVideoContainer.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // Down
                view.setBackgroundColor(getResources().getColor(R.color.mtk_common_faded_blue));
                replaceVideoAnswer.setTextColor(getResources().getColor(R.color.mtk_common_white));
                videoIcon.setImageResource(R.drawable.mtk_app_ic_video_interview_video_active_white);
                videoIcon.setAlpha((float) 1);
            } else if(motionEvent.getAction() == MotionEvent.ACTION_UP) { // Up
                view.setBackgroundColor(getResources().getColor(R.color.mtk_common_white));
                replaceVideoAnswer.setTextColor(getResources().getColor(R.color.mtk_common_charcoal_grey));
                videoIcon.setImageResource(R.drawable.mtk_app_ic_video_interview_video_active);
                videoIcon.setAlpha((float) .54);
            } else if(motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                view.setBackgroundColor(getResources().getColor(R.color.mtk_common_white));
                replaceVideoAnswer.setTextColor(getResources().getColor(R.color.mtk_common_charcoal_grey));
                videoIcon.setImageResource(R.drawable.mtk_app_ic_video_interview_video_active);
                videoIcon.setAlpha((float) .54);
            }
            return false;
        });
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Compares state names without regard to case; states other than collapsed and expanded
        // are ignored.
        if(newState.name().toString().equalsIgnoreCase("Collapsed")) {
            collapseReplaceConditionPanel();
        } else if(newState.name().equalsIgnoreCase("Expanded")) {
            expandReplaceConditionPanel();
        }
    }

    /**
     * System back follows the on-screen controls: on the first page it runs the back button, which
     * finishes the activity; elsewhere it runs prev with its jump-undo logic.
     */
    @Override
    public void onBackPressed() {
        if(currentFragmentIndex == 0) {
            findViewById(R.id.back_button).performClick();
        } else {
            prev.performClick();
        }
    }

    /**
     * Buttons are disabled before `submit` runs, so further taps are ignored until a move or a
     * failure path enables them again.
     */
    @OnClick(R.id.submit) void submit(View view) {
        io.lorralor.sdk.common.util.Util.INSTANCE.addHaptic(view);
        changeStateAllActionButton(false);
        submit();
    }

    @OnClick(R.id.skip) void skip(View view) {
        io.lorralor.sdk.common.util.Util.INSTANCE.addHaptic(view);
        // Skip uses the same keyboard rule as submit before leaving the page.
        BaseQuestionFragment fragment = (BaseQuestionFragment) adapter.getItem(currentFragmentIndex);
        ParentQuestion question = questions.get(currentFragmentIndex);
        if (question.getQuestionType().equals("multipleChoice") || question.getQuestionType().equals("openEnd")) {
            fragment.hideKeyboard();
        }
        skipQuestion(questions.get(currentFragmentIndex).getObjectId());
    }

    /**
     * Goes back one step and discards the current page's answer. If the current question was
     * reached by a recorded jump, prev returns to the jump's source instead. Otherwise it moves
     * back one index.
     */
    @OnClick(R.id.prev) void prev(View view) {
        io.lorralor.sdk.common.util.Util.INSTANCE.addHaptic(view);
        if(currentFragmentIndex > 0) {
            ParentQuestion parentQuestion = questions.get(currentFragmentIndex);
            // Remove answer when go to previous question
            answerMap.remove(parentQuestion.getObjectId());
            // Check whether sequence logic led to this question
            Iterator iterator = sequenceLogicCache.keySet().iterator();
            while(iterator.hasNext()) {
                String key = (String) iterator.next();
                if(parentQuestion.getObjectId().equals(sequenceLogicCache.get(key))) {
                    for(int i=0; i<questions.size(); i++) {
                        if(questions.get(i).getObjectId().equals(key)) {
                            // Save Question Object Id for Validating incorrect result on sequence logic
                            removeTarget.add(parentQuestion.getObjectId());
                            // Find Index
                            currentFragmentIndex = i;
                            viewPager.setCurrentItem(i);
                            handleProgress();
                            // Clear when moving success
                            sequenceLogicCache.remove(key);
                            // The entry is removed just before returning, so the iterator is never
                            // advanced after the map changes.
                            return ;
                        }
                    }
                }
            }

            // Without sequence logic
            currentFragmentIndex--;

            // Find parent question
            ParentQuestion nextParentQuestion = questions.get(currentFragmentIndex);
            // If the previous question has a parent whose answer list has exactly one entry, prev
            // goes to that parent instead of the index just before. For example, stepping from
            // index 5 to 4, where 4's parent sits at index 2 with one answer, lands on index 2.
            ParseObject parentQuestionObj = nextParentQuestion.getParentQuestion();
            if(parentQuestionObj != null) {
                ArrayList<Object> previousParentAns = answerMap.get(parentQuestionObj.getObjectId());
                if(previousParentAns != null && previousParentAns.size() == 1) {
                    for(int i=0; i<questions.size(); i++) {
                        if(questions.get(i).getObjectId().equals(parentQuestionObj.getObjectId())) {
                            currentFragmentIndex = i;
                            break;
                        }
                    }
                }
            }

            viewPager.setCurrentItem(currentFragmentIndex);
            handleProgress();
        }
        Log.e(TAG, "answerMap last : " + answerMap);
    }

    /**
     * Closes the pack without sending; answers collected so far are not saved by this activity.
     */
    @OnClick(R.id.back_button) void onBackButton(View view) {
        io.lorralor.sdk.common.util.Util.INSTANCE.addHaptic(view);
        finish();
    }

    @OnClick(R.id.close_notice_button) void closeNotice(View view) {
        io.lorralor.sdk.common.util.Util.INSTANCE.addHaptic(view);
        notice.setVisibility(View.GONE);
    }

    @OnClick(R.id.close_sliding_panel_button) void closeSlidingPanel(View view) {
        Log.e(TAG, "close_sliding_panel clicked");
        collapseReplaceConditionPanel();
    }

    /**
     * Each replace row applies its mode to the current fragment, then closes the panel.
     */
    @OnClick(R.id.replace_to_text_container) void replaceToText(View view) {
        Log.e(TAG, "clicked replace_to_text");
        changeReplaceCondition("replaceToText");
        collapseReplaceConditionPanel();
    }

    @OnClick(R.id.replace_to_voice_container) void replaceToVoice(View view) {
        Log.e(TAG, "clicked replace_to_voice");
        changeReplaceCondition("replaceToVoice");
        collapseReplaceConditionPanel();
    }

    @OnClick(R.id.replace_to_video_container) void replaceToVideo(View view) {
        Log.e(TAG, "clicked replace_to_video");
        changeReplaceCondition("replaceToVideo");
        collapseReplaceConditionPanel();
    }

    @OnClick(R.id.question_guide_button) void showQuestionGuide(View view) {
        io.lorralor.sdk.common.util.Util.INSTANCE.addHaptic(view);
        Intent guideIntent = new Intent(this, QuestionGuidePopupDialog.class);
        guideIntent.putExtra("question_type", "rankOrder");
        startActivity(guideIntent);
    }

    /**
     * Stores `timeStamp` in seconds under `key` for one question, creating the nested maps on
     * first use. For example, ("q1", "end", 12500) stores 12.5 under "q1" then "end". A later call
     * with the same question and key overwrites the earlier value.
     */
    public void putQuestionStartOrEndDateTime(String questionId, String key, long timeStamp) {
        double temp = (double)timeStamp / 1000;
        HashMap<String, HashMap<String, Double>> questionDuration;
        if(answerDurations.containsKey("questionDurations")) {
            questionDuration = (HashMap<String, HashMap<String, Double>>) answerDurations.get("questionDurations");
        } else {
            questionDuration = new HashMap<>();
        }
        if(!questionDuration.containsKey(questionId)) {
            questionDuration.put(questionId, new HashMap<>());
        }
        HashMap<String, Double> questionDurations = questionDuration.get(questionId);
        questionDurations.put(key, temp);
        questionDuration.put(questionId, questionDurations);
        // Putting the map back matters only on the first call, when "questionDurations" does not
        // exist yet.
        answerDurations.put("questionDurations", questionDuration);
    }
}
