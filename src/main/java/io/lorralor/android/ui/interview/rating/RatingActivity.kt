/*
 * Collects a review of an interview (a 1–5 star rating, a set of trait tags and an optional text
 * comment) and sends it to the cloud review call. onCreate reads the interview id from the intent
 * and fetches the interview request; the views are built in initView only after that fetch
 * succeeds. The screen has two steps tracked in currentViewType: STAR shows the stars, the first
 * submit press switches to TRAITS, and the next press sends the review. The star rating decides
 * both the wording of the trait buttons and whether a tapped trait goes into goodTraits or
 * badTraits, stored as US-English text through traitTextMap. The comment comes back from
 * RatingFeedbackActivity through onActivityResult.
 */
package io.lorralor.android.ui.interview.rating

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.base.BaseActivity
import io.lorralor.android.custom.CircleImageView
import io.lorralor.android.custom.widget.LorralorButton
import io.lorralor.android.util.KotlinUtils
import io.lorralor.sdk.common.custom.widget.MTKConfirmButton
import io.lorralor.sdk.common.util.Util
import io.lorralor.sharedmodule.manager.KmmParseCloud
import io.lorralor.sharedmodule.manager.KmmThinkerDataManager
import io.lorralor.sharedmodule.model.KmmInterviewRequest
import io.lorralor.sharedmodule.utils.KmmCommonUtil
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RatingActivity : BaseActivity(), CoroutineScope {

    companion object {
        private val TAG = RatingActivity::class.java.simpleName
        /**
         * Request code used when starting RatingFeedbackActivity, and matched in onActivityResult
         * to accept its result.
         */
        private const val REQUEST_FEEDBACK = 400
        /**
         * The two arrays are paired by index as opposites (good connection/bad connection,
         * punctual/late, organized/unorganized, clear/unclear communication); they are read only
         * by initTraitTextMap.
         */
        private val GOOD_TRAIT_TEXT_STRING_IDS = intArrayOf(R.string.common_text_good_connection, R.string.common_text_punctual, R.string.common_text_organized, R.string.common_text_clear_communication)
        private val BAD_TRAIT_TEXT_STRING_IDS = intArrayOf(R.string.common_text_bad_connection, R.string.common_text_late, R.string.common_text_unorganized, R.string.common_text_unclear_communication)

        /**
         * The extra keys must match the ones onCreate reads. A null interviewId makes the new
         * screen finish at once. FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance and removes
         * activities above it.
         */
        fun getIntent(context: Context, interviewId: String?, participantId: String?): Intent {
            val intent = Intent(context, RatingActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("EXTRA_INTERVIEW_ID", interviewId)
            intent.putExtra("EXTRA_PARTICIPANT_ID", participantId)
            return intent
        }
    }

    /**
     * Each access pairs the Default dispatcher with a new Job, so each launch call gets its own
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + Job()

    @BindView(R.id.rating)
    lateinit var rating: TextView
    @BindView(R.id.stars_container)
    lateinit var starsContainer: LinearLayout
    @BindView(R.id.traits_container)
    lateinit var traitsContainer: LinearLayout
    @BindView(R.id.submit_button)
    lateinit var submitButton: MTKConfirmButton
    @BindView(R.id.rate_mention)
    lateinit var rateMention: TextView
    @BindView(R.id.punctual)
    lateinit var punctual: LorralorButton
    @BindView(R.id.organized)
    lateinit var organized: LorralorButton
    @BindView(R.id.clear_communication)
    lateinit var clearCommunication: LorralorButton
    @BindView(R.id.check_mark_button)
    lateinit var checkMarkButton: ImageButton
    @BindView(R.id.good_connection)
    lateinit var goodConnection: LorralorButton
    @BindView(R.id.feedback_image)
    lateinit var feedbackImage: ImageView
    @BindView(R.id.feedback_container)
    lateinit var feedbackContainer: LinearLayout

    /**
     * Filled in initView so that index i holds the star whose tag is i + 1.
     */
    private lateinit var stars: ArrayList<ImageButton>
    /**
     * Stays null until the fetch in onCreate returns; initView and submit dereference its
     * business, campaign and objectId with !!.
     */
    internal var interviewRequest: KmmInterviewRequest? = null
    /**
     * Hold the US-English texts of the selected traits. The list a tap goes to depends on
     * currentRating at the moment of the tap.
     */
    private lateinit var goodTraits: ArrayList<String?>
    private lateinit var badTraits: ArrayList<String?>
    /**
     * 0 means no star has been tapped yet; onClickFeedbackContainer refuses to open the comment
     * screen in that case.
     */
    private var currentRating = 0
    private var participantId: String? = null

    /**
     * Maps each trait view id to its button; each button's tag holds a Boolean selected flag.
     */
    private lateinit var traits: LinkedHashMap<Int, LorralorButton>

    // Localized trait text -> the same trait text in US English
    private lateinit var traitTextMap: HashMap<String?, String>

    /**
     * Null when there is no comment; submit adds the "comment" field only when it is non-null.
     */
    private var feedbackStr: String? = null

    private enum class ViewType {
        STAR, TRAITS
    }

    /**
     * The order of starIds fixes the tag values 1 to 5 that initView gives the stars.
     */
    private val starIds = intArrayOf(R.id.star_0, R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4)
    private val traitIds = intArrayOf(R.id.punctual, R.id.good_connection, R.id.organized, R.id.clear_communication)

    private var currentViewType: ViewType = ViewType.STAR

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate)
        saveCurrentActivity(this)
        ButterKnife.bind(this)
        val interviewId = intent.getStringExtra("EXTRA_INTERVIEW_ID")
        participantId = intent.getStringExtra("EXTRA_PARTICIPANT_ID")
        if (interviewId == null) {
            finish()
            return
        }
        // The fetch looks the request up by objectId. An error finishes the screen, a result
        // stores it and builds the views, and if both are null nothing happens.
        launch {
            KmmParseCloud.getInterviewRequestObject(HashMap<String, Any>().apply {
                put("objectId", interviewId)
            }) { interviewRequest, error ->
                if (error != null)
                    finish()
                else if (interviewRequest != null) {
                    this@RatingActivity.interviewRequest = interviewRequest
                    initView()
                }
            }
        }
    }

    internal fun initView() {
        initTraitTextMap()
        val ivProfile = findViewById<CircleImageView>(R.id.profile_image)
        val kotlinUtils = KotlinUtils
        // Throws if the fetched request has no business.
        kotlinUtils.setProfileImage(this, interviewRequest?.business!!, ivProfile)
        val tvScreenName = findViewById<TextView>(R.id.screen_name)
        // The screen name comes from the first moderator's chat user and keeps its layout text
        // when no user is found.
        val user = KmmThinkerDataManager.getChatUser(interviewRequest?.moderators?.get(0))
        if (user != null) {
            tvScreenName.text = KmmCommonUtil.screenNameOf(this, user, kotlinUtils.isNEXON())
        }

        stars = ArrayList()
        for (starId in starIds) {
            val star = findViewById<View>(starId) as ImageButton
            // The tag is read before add, so star_0 gets 1 and star_4 gets 5; onClickStars uses
            // this tag as the rating.
            star.tag = stars.size + 1
            stars.add(star)
        }

        traits = LinkedHashMap()
        for (traitId in traitIds) {
            val trait = findViewById<LorralorButton>(traitId)
            // Every trait starts unselected; handleSelectedTraitItem flips this flag.
            trait.tag = false
            traits[traitId] = trait
        }

        goodTraits = ArrayList()
        badTraits = ArrayList()

        // Starts on the star step; the submit button stays hidden until a star is tapped.
        changeViewType(ViewType.STAR)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FEEDBACK && resultCode == Activity.RESULT_OK) {
            // On RESULT_OK the data intent is assumed non-null.
            val feedback = data!!.getStringExtra("feedback")
            // A null or empty comment clears feedbackStr and restores the dimmed icon and the
            // label, so clearing the text on the feedback screen removes the comment.
            if (!TextUtils.isEmpty(feedback)) {
                this.feedbackStr = feedback
                feedbackImage.alpha = 1.0f
                findViewById<View>(R.id.feedback_word).visibility = View.INVISIBLE
                feedbackImage.setImageResource(R.drawable.mtk_app_ic_question_openended_blue)
            } else {
                this.feedbackStr = null
                feedbackImage.alpha = 0.54f
                findViewById<View>(R.id.feedback_word).visibility = View.VISIBLE
                feedbackImage.setImageResource(R.drawable.mtk_app_ic_question_openended)
            }
        }
    }

    /**
     * Builds a lookup from each trait string in the current locale to the same resource resolved
     * in a configuration copy set to Locale.US. For example, under a non-English locale the key is
     * the translated "Punctual" and the value is the English text. This lets
     * handleSelectedTraitItem turn a button's visible text into English. Two resources with the
     * same localized text would share one key, and the later one wins.
     */
    private fun initTraitTextMap() {
        traitTextMap = HashMap()
        val conf = Configuration(resources.configuration)
        val locale = Locale.US
        conf.setLocale(locale)
        for (traitStringId in GOOD_TRAIT_TEXT_STRING_IDS) {
            val key = getString(traitStringId)
            val value = createConfigurationContext(conf).resources.getString(traitStringId)
            traitTextMap[key] = value
        }
        for (traitStringId in BAD_TRAIT_TEXT_STRING_IDS) {
            val key = getString(traitStringId)
            val value = createConfigurationContext(conf).resources.getString(traitStringId)
            traitTextMap[key] = value
        }
    }

    /**
     * STAR clears the mention text and hides submit until handleRating shows it again; TRAITS
     * relabels submit with the complete text and hides the stars.
     */
    private fun changeViewType(viewType: ViewType) {
        currentViewType = viewType
        if (viewType === ViewType.STAR) {
            rateMention.text = ""
            checkMarkButton.visibility = View.GONE
            starsContainer.visibility = View.VISIBLE
            traitsContainer.visibility = View.GONE
            submitButton.visibility = View.GONE
        } else if (viewType === ViewType.TRAITS) {
            checkMarkButton.visibility = View.GONE
            val completeStr = getString(R.string.common_text_complete)
            submitButton.setText(completeStr)
            starsContainer.visibility = View.GONE
            traitsContainer.visibility = View.VISIBLE
            submitButton.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the rating as text, for example "4.0", and paints stars whose index is below the
     * rating as full. For rating 3, rating - 1 is 2, so indices 0 to 2 are full and indices 3 and
     * 4 are empty.
     */
    private fun handleRating(rating: Int) {
        submitButton.visibility = View.VISIBLE
        this.rating.text = "$rating.0"
        currentRating = rating
        val fullFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(resources.getColor(R.color.mtk_common_baseYellowColor, theme), BlendModeCompat.SRC_ATOP)
        val emptyFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(resources.getColor(R.color.mtk_common_base2TextColor, theme), BlendModeCompat.SRC_ATOP)
        for (i in stars.indices) {
            val star = stars[i]
            if (rating - 1 < i) {
                star.setImageResource(R.drawable.mtk_app_ic_star_empty)
                star.colorFilter = emptyFilter
            } else {
                star.setImageResource(R.drawable.mtk_app_ic_star_full)
                star.colorFilter = fullFilter
            }
        }
        // The trait wording is set here, before the traits step is shown.
        changeDefaultTraitText(rating)
    }

    private fun changeDefaultTraitText(rating: Int) {
        // Ratings 1 and 2 get the negative wording and ratings 3 to 5 the positive one; the same <
        // 3 split is used in handleSelectedTraitItem and submit.
        if (rating < 3) {
            punctual.text = getString(R.string.common_text_late)
            goodConnection.text = getString(R.string.common_text_bad_connection)
            organized.text = getString(R.string.common_text_unorganized)
            clearCommunication.text = getString(R.string.common_text_unclear_communication)
        } else {
            punctual.text = getString(R.string.common_text_punctual)
            goodConnection.text = getString(R.string.common_text_good_connection)
            organized.text = getString(R.string.common_text_organized)
            clearCommunication.text = getString(R.string.common_text_clear_communication)
        }
    }

    /**
     * Toggles one trait. Its visible text is turned into English through traitTextMap, and that
     * value is added to or removed from the list that matches currentRating. The contains checks
     * keep each value in a list at most once.
     */
    private fun handleSelectedTraitItem(traitId: Int) {
        submitButton.visibility = View.VISIBLE
        val traitItem = traits[traitId]
        var isSelected = traitItem!!.tag as Boolean
        // A text missing from traitTextMap gives null, and that null would be stored in the list.
        val value = traitTextMap[traitItem.text.toString()]
        if (isSelected) {
            traitItem.setTextColor(resources.getColor(R.color.mtk_common_base3TextColor, theme))
            traitItem.background = AppCompatResources.getDrawable(this, R.drawable.very_light_blue_rounded_border_white_background)
            if (currentRating < 3) {
                if (badTraits.contains(value)) badTraits.removeAt(badTraits.indexOf(value))
            } else {
                if (goodTraits.contains(value)) goodTraits.removeAt(goodTraits.indexOf(value))
            }
        } else {
            traitItem.setTextColor(resources.getColor(R.color.mtk_common_primaryColor, theme))
            traitItem.background = AppCompatResources.getDrawable(this, R.drawable.cornflower_rounded_border_white_background)
            if (currentRating < 3) {
                if (!badTraits.contains(value)) badTraits.add(value)
            } else {
                if (!goodTraits.contains(value)) goodTraits.add(value)
            }

        }
        // The flag is flipped only after the list update, because the branch above reads the old
        // state.
        isSelected = !isSelected
        traitItem.tag = isSelected
    }

    @OnClick(R.id.feedback_container)
    fun onClickFeedbackContainer() {
        Util.addHaptic(window.decorView.rootView)
        // The comment screen needs a rating first, so a Toast warns when currentRating is still 0.
        if (currentRating == 0) {
            val warnStr = (getString(R.string.common_msg_review_before_feedback))
            Toast.makeText(this, warnStr, Toast.LENGTH_LONG).show()
        } else {
            val intent = Intent(this, RatingFeedbackActivity::class.java)
            // Passes the rating, the moderator's screen name if found, and the current comment;
            // the result comes back under REQUEST_FEEDBACK.
            intent.putExtra("rating", currentRating)
            val user = KmmThinkerDataManager.getChatUser(interviewRequest?.moderators?.get(0))
            if (user != null) {
            intent.putExtra("screen_name", KmmCommonUtil.screenNameOf(this, user, KotlinUtils.isNEXON()))
            }
            intent.putExtra("feedback", feedbackStr)
            startActivityForResult(intent, REQUEST_FEEDBACK)
        }
    }

    @OnClick(R.id.star_0, R.id.star_1, R.id.star_2, R.id.star_3, R.id.star_4)
    fun onClickStars(view: View?) {
        // A star without a tag is ignored; initView sets the tags from 1 to 5.
        if (view == null || view.tag == null) return
        Util.addHaptic(view)
        handleRating(view.tag as Int)
        // Each rating value from 1 to 5 picks its own mention text.
        when (view.tag as Int) {
            1 -> rateMention.text = this.getString(R.string.common_msg_not_good_at_all)
            2 -> rateMention.text = this.getString(R.string.common_text_poor_quality)
            3 -> rateMention.text = this.getString(R.string.common_text_it_was_ok)
            4 -> rateMention.text = this.getString(R.string.common_text_it_was_great)
            5 -> rateMention.text = this.getString(R.string.common_text_supurb_quality)
        }
    }

    /**
     * The view id is the key into the traits map.
     */
    @OnClick(R.id.punctual, R.id.good_connection, R.id.organized, R.id.clear_communication)
    fun onClickTraits(view: View) {
        Util.addHaptic(view)
        handleSelectedTraitItem(view.id)
    }

    @OnClick(R.id.submit_button)
    fun submit() {
        Util.addHaptic(window.decorView.rootView)
        if (currentViewType === ViewType.STAR) {
            changeViewType(ViewType.TRAITS)
        } else if (currentViewType === ViewType.TRAITS) {
            submitButton.showLoadingSpinner()
            Log.e(TAG, "good traits : $goodTraits")
            Log.e(TAG, "bad traits : $badTraits")
            Log.e(TAG, "rating : $currentRating")

            // Only the list that matches the rating is sent: rating 2 sends badTraits under
            // "badTraits", and rating 4 sends goodTraits under "goodTraits".
            val traits = if (currentRating < 3) badTraits else goodTraits
            val reviewData = LinkedHashMap<String, Any>()
            reviewData["type"] = "interview"
            // Each !! here throws if the participant id or the needed request field is missing.
            reviewData["participantId"] = participantId!!
            reviewData["toUserId"] = interviewRequest?.business?.objectId!!
            reviewData["campaignId"] = interviewRequest?.campaign?.objectId!!
            reviewData["interviewRequestId"] = interviewRequest?.objectId!!
            reviewData["rating"] = currentRating
            reviewData["isParticipantRating"] = false
            if (currentRating < 3) {
                reviewData["badTraits"] = traits
            } else {
                reviewData["goodTraits"] = traits
            }
            if (feedbackStr != null) reviewData["comment"] = feedbackStr!!
            launch {
                // On success the screen returns RESULT_OK and finishes; on error a snackbar shows
                // and the screen stays open.
                KmmParseCloud.review(reviewData) { result, error ->
                    if (error != null) {
                        this@RatingActivity.showErrorSnackBar(error, true, null)
                    } else if (result != null) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }
}
