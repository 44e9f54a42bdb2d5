/*
 * Shows a floating panel that walks a participant through a mobile UX test: first an instruction
 * pager, then one pager page per task, with start, complete, unable-to-complete, stop and end
 * controls. The shared state is the status kept on the HoverService context as currentStatus and
 * prevStatus. Click handlers and onPageSelected change that status, and setView then redraws the
 * arrows, buttons, labels and progress bar from it and from currentPosition. Completing a task, or
 * marking it unable, sends a report through KmmMobileUXManager in a coroutine, stores the task id
 * and, on success, moves the pager one page on. Once the last task is passed the status becomes
 * FINISH, and the main button then sends the overall completion; the host can also swap the pager
 * to a force-finish page and back.
 */
package io.lorralor.android.ui.mobileux.hover.widget

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import io.lorralor.android.R
import io.lorralor.android.ui.mobileux.hover.HoverService
import io.lorralor.android.ui.mobileux.hover.adapter.MobileUxTaskAdapter
import io.lorralor.android.ui.mobileux.hover.listener.HoverPopupListener
import io.lorralor.android.ui.mobileux.hover.type.Status
import io.lorralor.android.util.Util
import io.lorralor.sdk.common.custom.widget.MTKRoundCornerLayout
import io.lorralor.sdk.common.manager.PreferenceManager
import io.lorralor.sharedmodule.manager.KmmIdentityManager
import io.lorralor.sharedmodule.manager.KmmMobileUXManager
import io.lorralor.sharedmodule.manager.KmmUserCodeManager
import io.lorralor.sharedmodule.model.KmmMobileUX
import io.lorralor.sharedmodule.model.KmmMobileUXTask
import io.lorralor.sharedmodule.utils.showErrorSnackBar

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Must be built with a HoverService as its context. The popup is itself a LinearLayout that wraps
 * the inflated layout and listens to page changes of its own pager.
 */
class LorralorHoverPopup : LinearLayout, ViewPager.OnPageChangeListener,
        CoroutineScope {

    /**
     * Every read returns a new Job plus the Default dispatcher. So each launch below runs on a
     * background thread under its own Job, and nothing in this class cancels those jobs.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.Default

    /**
     * Mode codes handed to MobileUxTaskAdapter, one for each kind of pager content this class
     * installs.
     */
    companion object {
        private const val EVENT_OPEN_VIEW_PAGER_INSTRUCTION = 1
        private const val EVENT_OPEN_VIEW_PAGER_TASKS = 2
        private const val EVENT_OPEN_VIEW_PAGER_TASKS_FORCE = 3
        private const val EVENT_OPEN_VIEW_PAGER_UNABLE_TO_COMPLETE = 4
    }

    /**
     * The bound views stay null until init binds them against the inflated root. Most uses unwrap
     * them with !!, so none may be touched before init has run.
     */
    @BindView(R.id.iv_left_arrow)
    @JvmField
    var ivLeftArrow: ImageView? = null
    @BindView(R.id.view_pager)
    @JvmField
    var viewPager: ViewPager? = null
    @BindView(R.id.iv_right_arrow)
    @JvmField
    var ivRightArrow: ImageView? = null
    @BindView(R.id.ll_progress_bar)
    @JvmField
    var llProgressBar: LinearLayout? = null
    @BindView(R.id.ll_main)
    @JvmField
    var llMain: LinearLayout? = null
    @BindView(R.id.btn_action)
    @JvmField
    var btnAction: MTKRoundCornerLayout? = null
    @BindView(R.id.btn_action_text)
    @JvmField
    var btnActionText: TextView? = null
    @BindView(R.id.stop_btn)
    @JvmField
    var stopBtn: ImageButton? = null
    @BindView(R.id.btn_unable_to_complete)
    @JvmField
    var btnUnableToComplete: Button? = null

    /**
     * Holds currentStatus and prevStatus, which every handler here reads and writes. It is the
     * same object as the context passed to the constructor.
     */
    private val hoverService: HoverService?
    private val mobileUX: KmmMobileUX?
    private val mobileUXTasks: List<KmmMobileUXTask>?
    private val participantId: String
    /**
     * Passed unchanged into each task completion report.
     */
    private val sId: String
    /**
     * The instruction and unable-to-complete adapters are built once in init. taskAdapter is built
     * on the first start, or on a restore from force-finish.
     */
    private var instructionAdapter: MobileUxTaskAdapter? = null
    private var taskAdapter: MobileUxTaskAdapter? = null
    private var unableToCompleteAdapter: MobileUxTaskAdapter? = null
    private val listener: HoverPopupListener?
    private var startTimeLog: Long = 0
    /**
     * Ids of tasks reported as done or as unable. setView checks this list so that a reported task
     * cannot be started again.
     */
    private val completeTaskList = ArrayList<String>()
    /**
     * Index of the last page seen by onPageSelected. In the task pager it doubles as the index of
     * the current task in mobileUXTasks and mobileUX.tasks.
     */
    private var currentPosition : Int = 0
    /**
     * One image per progress segment, rebuilt by setProgressBar on every setView so the tint loop
     * can index it by task.
     */
    private val progressImageList = ArrayList<ImageView>()

    constructor(context: Context, listener: HoverPopupListener?, sId: String, participantId: String, mobileUX: KmmMobileUX?, mobileUXTasks: List<KmmMobileUXTask>?) : super(context) {
        // The context is cast to HoverService here, so a context of any other class throws a
        // ClassCastException during construction.
        hoverService = context as HoverService?
        this.listener = listener
        this.sId = sId
        this.participantId = participantId
        this.mobileUX = mobileUX
        this.mobileUXTasks = mobileUXTasks

        // Runs last because it reads hoverService and needs every field above to be set.
        init(context)

    }

    private fun init(context: Context) {
        val inflater = LayoutInflater.from(context)
        // The layout is inflated with no parent, so its layout params are set by hand below before
        // it is added to this view.
        val rootView = inflater.inflate(R.layout.layout_lorralor_hover_popup, null)
        // Binding must happen before any view field is read, including the click handlers that
        // ButterKnife wires up.
        ButterKnife.bind(this, rootView)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        rootView.layoutParams = layoutParams
        // Puts the wrapped content at the top end corner of this layout.
        this.gravity = Gravity.END or Gravity.TOP
        this.addView(rootView)

        instructionAdapter = MobileUxTaskAdapter(context, EVENT_OPEN_VIEW_PAGER_INSTRUCTION, null)
        unableToCompleteAdapter = MobileUxTaskAdapter(context, EVENT_OPEN_VIEW_PAGER_UNABLE_TO_COMPLETE, null)

        // The popup receives its own page events, so every change of page goes through
        // onPageSelected.
        viewPager!!.addOnPageChangeListener(this)
        // The offscreen limit equals the page count, so every page of the adapter stays alive
        // while the user swipes.
        viewPager!!.offscreenPageLimit = instructionAdapter!!.count
        viewPager!!.adapter = instructionAdapter

        // Both statuses must be set before setView, because setView picks the layout from
        // currentStatus. prevStatus is what showTaskContentContainer restores later.
        hoverService!!.prevStatus = Status.INSTRUCTION
        hoverService.currentStatus = Status.INSTRUCTION

        setView()
    }

    /**
     * Moves the pager back one page. The status change and the redraw come from onPageSelected,
     * not from this handler.
     */
    @OnClick(R.id.iv_left_arrow)
    fun onClickLeftButton(view: View) {
        viewPager!!.currentItem = currentPosition - 1
    }

    /**
     * Moves the pager forward one page. ViewPager clamps the index to its page range, and
     * onPageSelected then updates the status.
     */
    @OnClick(R.id.iv_right_arrow)
    fun onClickRightButton(view: View) {
        viewPager!!.currentItem = currentPosition + 1
    }

    /**
     * Acts only while a task is running. It swaps to the unable-to-complete pages but keeps
     * currentPosition, because the main button later uses it as the index of the task to report.
     */
    @OnClick(R.id.btn_unable_to_complete)
    fun onClickUnableToComplete(view: View) {
        if (hoverService!!.currentStatus == Status.TASK_WORKING) {
            viewPager!!.offscreenPageLimit = unableToCompleteAdapter!!.count
            viewPager!!.adapter = unableToCompleteAdapter

            hoverService.prevStatus = Status.UNABLE_TO_COMPLETE
            hoverService.currentStatus = Status.UNABLE_TO_COMPLETE

            setView()
        }
    }

    /**
     * What the main button does depends on currentStatus. The branches advance a single run
     * through the statuses INSTRUCTION, TASK_READY, TASK_WORKING, then the next task or FINISH.
     * UNABLE_TO_COMPLETE and FORCE_FINISH are side paths.
     */
    @OnClick(R.id.btn_action)
    fun onClickMainButton(view: View) {
        if (hoverService!!.currentStatus == Status.INSTRUCTION) {
            currentPosition = 0
            // The old adapter is detached first, and the position is reset to 0, so the new task
            // adapter starts at the first task.
            viewPager!!.adapter = null

            taskAdapter = MobileUxTaskAdapter(this.context, EVENT_OPEN_VIEW_PAGER_TASKS, mobileUXTasks)
            viewPager!!.offscreenPageLimit = taskAdapter!!.count
            viewPager!!.adapter = taskAdapter

            hoverService.prevStatus = Status.TASK_READY
            hoverService.currentStatus = Status.TASK_READY

            setView()

            if(mobileUX != null) {
                when(mobileUX.testAppSetting?.android?.type) {
                    "store" -> {
                    }
                    "upload" -> {
                    }
                    "mobileWeb" -> {
                    }
                }
            }
        }
        else if (hoverService.currentStatus == Status.TASK_READY) {
            // The status is set before setView so that the label becomes complete and the
            // unable-to-complete button appears.
            hoverService.prevStatus = Status.TASK_WORKING
            hoverService.currentStatus = Status.TASK_WORKING

            setView()
            listener!!.startTask()

            // The start time is taken after the listener has been told. It is sent as startTime
            // when this task is later reported.
            startTimeLog = getGMTUnixTimestamp()
        }
        else if (hoverService.currentStatus == Status.TASK_WORKING) {
            // The listener is told the task has ended before the report is sent, even if the
            // report then fails.
            listener!!.finishTask()
            // If mobileUXTasks is null nothing is reported, and the buttons stay as they are.
            mobileUXTasks?.get(currentPosition)?.let { mobileUxTask ->
                btnAction?.showLoadingIndicator()
                // All controls are locked while the report is in flight, so the same task cannot
                // be sent twice or skipped past.
                enableAllButtons(false)

                // This runs on Dispatchers.Default; the views change on the main thread once the
                // report is stored. On failure the loading indicator is hidden and the buttons are
                // enabled again on the main thread.
                launch {
                    val mobileUxTaskId = mobileUxTask.objectId

                    try {
                        KmmMobileUXManager.mobileUXTaskCompletion(mobileUxId = mobileUX?.objectId!!,
                                mobileUxTaskId = mobileUxTaskId!!,
                                participantId = participantId!!, sId = sId!!,
                                startTime = startTimeLog, endTime = getGMTUnixTimestamp(),
                                isTaskCompletion = true,
                                userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(context)) ?: "")

                        // The id is stored before the page moves. The setView run that
                        // onPageSelected triggers then treats this task as done.
                        mobileUxTaskId?.let{ completeTaskList.add(it) }
                        post { btnAction?.hideLoadingIndicator(); enableAllButtons(true); viewPager?.currentItem = currentPosition + 1 }
                    } catch (t: Throwable) {
                        post { btnAction?.hideLoadingIndicator(); enableAllButtons(true) }
                        (context as? Activity)?.let { activity ->
                            activity.showErrorSnackBar(t, true, null)
                        }
                    }
                }
            }

            mobileUX?.tasks?.get(currentPosition)
        }
        else if (hoverService.currentStatus == Status.FINISH) {
            // FINISH branch: reports the whole session once, using the session ids stored for this
            // participant.
            val preferenceManager = PreferenceManager.getInstance(context)
            btnAction?.showLoadingIndicator()

            // The stored value is read under the mobile_ux_sid_arr key and participantId, and Util
            // turns it into a list.
            val sIdList = Util.convertStringToStringArrayList(preferenceManager.getString("mobile_ux_sid_arr", participantId, ""))

            launch {
                try {
                    KmmMobileUXManager.mobileUxCompletion(mobileUxId = mobileUX?.objectId!!, participantId = participantId!!, sIdArr = sIdList, userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(context)) ?: "")
                    // The stored ids are removed only after the completion call returns without
                    // throwing. A failed attempt keeps them for a retry.
                    preferenceManager.remove("mobile_ux_sid_arr", participantId)

                    // These listener calls run on the Default dispatcher thread. They are not
                    // posted to the main thread.
                    listener?.openApp()
                    listener?.finish()
                } catch (t: Throwable) {
                    post { btnAction?.hideLoadingIndicator() }
                    (context as? Activity)?.let { activity ->
                        activity.showErrorSnackBar(t, true, null)
                    }
                }
            }
        }
        else if (hoverService.currentStatus == Status.FORCE_FINISH) {
            // After a forced finish, the main button only hands control back to the host. Nothing
            // is reported.
            listener!!.openApp()
            listener.finish()
        }
        else if (hoverService.currentStatus == Status.UNABLE_TO_COMPLETE) {
            // The task pages are put back before reporting, so the page move after a success lands
            // in the task pager.
            viewPager!!.offscreenPageLimit = taskAdapter!!.count
            viewPager!!.adapter = taskAdapter

            listener!!.finishTask()

            // Here the id comes from mobileUX.tasks at currentPosition, not from mobileUXTasks.
            // That is the same list setView checks against completeTaskList.
            val mobileUxTaskId = mobileUX?.tasks?.get(currentPosition)

            if (mobileUxTaskId != null) {
                btnAction?.showLoadingIndicator()
                enableAllButtons(false)

                launch {
                    try {
                        // Sent with isTaskCompletion false, so the task is reported as not
                        // completed.
                        KmmMobileUXManager.mobileUXTaskCompletion(mobileUxId = mobileUX.objectId!!,
                                mobileUxTaskId = mobileUxTaskId!!,
                                participantId = participantId!!, sId = sId!!,
                                startTime = startTimeLog, endTime = getGMTUnixTimestamp(),
                                isTaskCompletion = false,
                                userCode = KmmUserCodeManager.getEncryptedUserCode(KmmIdentityManager.getAppTestUserCode(context)) ?: "")
                        // Added to completeTaskList even though the task was not completed.
                        // Navigation treats it as finished, and it cannot be started again.
                        completeTaskList.add(mobileUxTaskId)
                        post { btnAction?.hideLoadingIndicator(); enableAllButtons(true); viewPager?.currentItem = currentPosition + 1 }
                    } catch (t: Throwable) {
                        post { btnAction?.hideLoadingIndicator(); enableAllButtons(true) }
                        (context as? Activity)?.let { activity ->
                            activity.showErrorSnackBar(t, true, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The stop button only forwards to the listener. Status and views are left to the host.
     */
    @OnClick(R.id.stop_btn)
    fun onClickStopButton(view: View) {
        listener?.stopMobileUX()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Turns a page change into a status. Going back marks a page for review (PRE_TASK). Going
     * forward in the task pager gives TASK_READY, or FINISH one page past the last task. A
     * reselect of the same position keeps the status.
     */
    override fun onPageSelected(position: Int) {
        // While force-finished, page events change nothing, not even currentPosition.
        if (hoverService!!.currentStatus == Status.FORCE_FINISH) return

        if (hoverService.currentStatus == Status.INSTRUCTION) {
            // In the instruction pager, any forward swipe leaves INSTRUCTION for PRE_TASK. From
            // then on, the else branch below handles the following swipes.
            if (position < currentPosition) {
                hoverService.prevStatus = Status.INSTRUCTION
                hoverService.currentStatus = Status.INSTRUCTION
            } else if (position > currentPosition) {
                hoverService.prevStatus = Status.PRE_TASK
                hoverService.currentStatus = Status.PRE_TASK
            }
        } else {
            if (position < currentPosition) {
                hoverService.prevStatus = Status.PRE_TASK
                hoverService.currentStatus = Status.PRE_TASK
            } else if (position > currentPosition) {
                // With 3 tasks, finishing the task at index 2 moves the pager to 3. That equals
                // tasks.size, so the status becomes FINISH. Moving to 1 or 2 gives TASK_READY.
                if (position == (mobileUX!!.tasks?.size ?: 0)) {
                    hoverService.prevStatus = Status.FINISH
                    hoverService.currentStatus = Status.FINISH
                } else {
                    hoverService.prevStatus = Status.TASK_READY
                    hoverService.currentStatus = Status.TASK_READY
                }
            }
        }

        // Updated only after the direction has been judged, because the checks above compare
        // against the old position.
        currentPosition = position
        setView()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }


    /**
     * Redraws everything from currentStatus and currentPosition. It runs after every status
     * change, and the progress bar is rebuilt first.
     */
    private fun setView() {
        setProgressBar()
        if (hoverService!!.currentStatus == Status.INSTRUCTION) {
            // Arguments to setButtonVisibility are, in order: stop, unable-to-complete, main
            // button.
            llProgressBar!!.visibility = View.INVISIBLE

            ivLeftArrow!!.visibility = View.INVISIBLE
            ivRightArrow!!.visibility = View.INVISIBLE
            btnActionText?.text = context.getString(R.string.common_text_start_recording)
            setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE)
        }
        else if (hoverService.currentStatus == Status.TASK_READY) {
            llProgressBar!!.visibility = View.VISIBLE
            ivLeftArrow!!.visibility = View.VISIBLE
            ivLeftArrow!!.isEnabled = true
            ivRightArrow!!.visibility = View.VISIBLE
            ivRightArrow!!.isEnabled = false
            btnActionText?.text = context.getString(R.string.common_text_start)
            setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE)
        } else if (hoverService.currentStatus == Status.TASK_WORKING) {
            llProgressBar!!.visibility = View.VISIBLE
            ivLeftArrow!!.visibility = View.VISIBLE
            ivLeftArrow!!.isEnabled = false
            ivRightArrow!!.visibility = View.VISIBLE
            ivRightArrow!!.isEnabled = false
            btnActionText?.text = context.getString(R.string.common_text_complete)
            setButtonVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE)
        } else if (hoverService.currentStatus == Status.PRE_TASK) {
            llProgressBar!!.visibility = View.VISIBLE
            ivLeftArrow!!.visibility = View.VISIBLE
            ivRightArrow!!.visibility = View.VISIBLE
            ivRightArrow!!.isEnabled = true
            setButtonVisibility(View.VISIBLE, View.GONE, View.GONE)
        } else if (hoverService.currentStatus == Status.FINISH) {
            llProgressBar!!.visibility = View.VISIBLE
            ivLeftArrow!!.visibility = View.INVISIBLE
            ivRightArrow!!.visibility = View.INVISIBLE
            btnActionText?.text = context.getString(R.string.common_text_end_test)
            setButtonVisibility(View.GONE, View.GONE, View.VISIBLE)

        } else if (hoverService.currentStatus == Status.FORCE_FINISH) {
            llProgressBar!!.visibility = View.INVISIBLE
            ivLeftArrow!!.visibility = View.INVISIBLE
            ivRightArrow!!.visibility = View.INVISIBLE
            btnActionText?.text = context.getString(R.string.common_text_end_session)
            setButtonVisibility(View.GONE, View.GONE, View.VISIBLE)
        } else if (hoverService.currentStatus == Status.UNABLE_TO_COMPLETE) {
            llProgressBar!!.visibility = View.INVISIBLE
            ivLeftArrow!!.visibility = View.INVISIBLE
            ivRightArrow!!.visibility = View.INVISIBLE
            btnActionText?.text = context.getString(R.string.common_text_done)
            setButtonVisibility(View.VISIBLE, View.GONE, View.VISIBLE)
        }

        // On the first page there is nothing to go back to, whatever the branch above chose.
        if (currentPosition == 0) {
            ivLeftArrow!!.visibility = View.INVISIBLE
        }

        // Override for a task that was already reported: the user may only move forward. The start
        // and unable buttons are hidden, and the stop button stays.
        if (hoverService.currentStatus == Status.TASK_READY || hoverService.currentStatus == Status.TASK_WORKING
                || hoverService.currentStatus == Status.PRE_TASK) {
            mobileUX?.tasks?.get(currentPosition)?.let {
                if (checkTaskCompleted(it)) {
                    ivRightArrow!!.visibility = View.VISIBLE
                    ivRightArrow!!.isEnabled = true
                    btnAction!!.visibility = View.GONE
                    btnUnableToComplete!!.visibility = View.GONE
                    setButtonVisibility(View.VISIBLE, View.GONE, View.GONE)
                }
            }
        }
    }

    /**
     * Applies three visibility values in the order stop, unable-to-complete, main. Null views are
     * skipped.
     */
    private fun setButtonVisibility(stopButtonVisibilityIndex: Int, unableToCompleteButtonVisibilityIndex: Int, mainButtonVisibilityIndex: Int) {
        stopBtn?.visibility = stopButtonVisibilityIndex
        btnUnableToComplete?.visibility = unableToCompleteButtonVisibilityIndex
        btnAction?.visibility = mainButtonVisibilityIndex
    }

    /**
     * Rebuilds the progress bar from scratch, with one segment per task in mobileUX.tasks.
     * Segments before currentPosition are tinted as passed.
     */
    private fun setProgressBar() {
        this.mobileUX?.apply {
            // return leaves setProgressBar itself, because apply is inline. With no tasks, the bar
            // is not rebuilt.
            if ((this.tasks?.size ?: 0) <= 0) return
            llProgressBar!!.removeAllViews()
            progressImageList.clear()

            val marginPixels = Util.convertDpToPixel(context, 1f)
            // Each segment gets weight 1/n of the row. With 4 tasks, each segment takes a quarter.
            val params = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f / this.tasks!!.size)
            params.marginStart = marginPixels.toInt()
            params.marginEnd = marginPixels.toInt()

            val params2 = LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            params.marginStart = marginPixels.toInt()
            params.marginEnd = marginPixels.toInt()

            val ivLeft = ImageView(context)
            ivLeft.scaleType = ImageView.ScaleType.FIT_XY
            ivLeft.setImageResource(R.drawable.mtk_app_ic_mobile_ux_left_progress_bar)
            ivLeft.layoutParams = params

            val ivRight = ImageView(context)
            ivRight.scaleType = ImageView.ScaleType.FIT_XY
            ivRight.setImageResource(R.drawable.mtk_app_ic_mobile_ux_right_progress_bar)
            ivRight.layoutParams = params

            // One task gives a single centre segment, and two tasks give left and right ends.
            // Three or more give a left end, n minus 2 centre pieces and a right end, so there are
            // always n segments.
            if (this.tasks!!.size == 1) {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.setImageResource(R.drawable.mtk_app_ic_mobile_ux_center_progress_bar)
                imageView.layoutParams = params2
                llProgressBar!!.addView(imageView)
                progressImageList.add(imageView)
            } else if (this.tasks!!.size == 2) {
                llProgressBar!!.addView(ivLeft)
                llProgressBar!!.addView(ivRight)

                progressImageList.add(ivLeft)
                progressImageList.add(ivRight)
            } else {
                llProgressBar!!.addView(ivLeft)
                progressImageList.add(ivLeft)
                // With 5 tasks this adds 3 centre segments between the two ends.
                for (index in 0 until this.tasks!!.size - 2) {
                    val imageView = ImageView(context)
                    imageView.scaleType = ImageView.ScaleType.FIT_XY
                    imageView.setImageResource(R.drawable.mtk_app_ic_mobile_ux_center_progress_bar)
                    imageView.layoutParams = params
                    llProgressBar!!.addView(imageView)
                    progressImageList.add(imageView)
                }
                llProgressBar!!.addView(ivRight)
                progressImageList.add(ivRight)
            }

            // Tints the first currentPosition segments. In FINISH with 3 tasks, currentPosition is
            // 3, so all three are tinted. Under FORCE_FINISH none is tinted.
            for (index in 0 until currentPosition) {
                if (hoverService!!.currentStatus == Status.FORCE_FINISH) {

                } else {
                    val image = progressImageList[index]
                    image.setColorFilter(ContextCompat.getColor(context, R.color.pale_lime))
                }
            }
        }
    }

    /**
     * Brings back the pager content after a force-finish screen. currentStatus is restored from
     * prevStatus, which showTaskForceFinishContainer leaves untouched.
     */
    fun showTaskContentContainer() {
        viewPager!!.adapter = null

        hoverService!!.currentStatus = hoverService.prevStatus
        if (hoverService.prevStatus == Status.INSTRUCTION) {
            viewPager!!.offscreenPageLimit = instructionAdapter!!.count
            viewPager!!.adapter = instructionAdapter
        } else if (hoverService.prevStatus == Status.TASK_READY
                || hoverService.prevStatus == Status.TASK_WORKING
                || hoverService.prevStatus == Status.PRE_TASK
                || hoverService.prevStatus == Status.FINISH) {
            // A first restore before any task adapter exists builds one with the force mode code.
            if (taskAdapter == null) {
                taskAdapter = MobileUxTaskAdapter(this.context, EVENT_OPEN_VIEW_PAGER_TASKS_FORCE, mobileUXTasks)
            }

            viewPager!!.offscreenPageLimit = taskAdapter!!.count
            viewPager!!.adapter = taskAdapter
        } else if (hoverService.prevStatus == Status.UNABLE_TO_COMPLETE) {
            viewPager!!.offscreenPageLimit = unableToCompleteAdapter!!.count
            viewPager!!.adapter = unableToCompleteAdapter
        }

        // Returns to the page the user was on. onPageSelected, if it fires for this, sees the same
        // position and keeps the restored status.
        if (currentPosition != 0) {
            viewPager!!.setCurrentItem(currentPosition, true)
        }

        setView()
    }

    /**
     * Replaces the pager with a single force-finish page. Only currentStatus changes, so
     * prevStatus still holds the state to return to.
     */
    fun showTaskForceFinishContainer() {
        viewPager!!.adapter = null

        viewPager!!.offscreenPageLimit = 1
        viewPager!!.adapter = MobileUxTaskAdapter(this.context, EVENT_OPEN_VIEW_PAGER_TASKS_FORCE, null)

        hoverService!!.currentStatus = Status.FORCE_FINISH

        setView()
    }

    /**
     * Enables or disables every control. Re-enabling sets all of them true whatever setView had
     * chosen. After a successful report, the page move then calls setView again.
     */
    private fun enableAllButtons(isEnable: Boolean) {
        btnAction!!.isEnabled = isEnable
        ivLeftArrow!!.isEnabled = isEnable
        ivRightArrow!!.isEnabled = isEnable
        btnAction?.isEnabled = isEnable
        btnUnableToComplete?.isEnabled = isEnable
    }

    /**
     * Linear search over the stored ids. Duplicates are harmless because only membership is
     * checked.
     */
    private fun checkTaskCompleted(mobileUxTaskId: String): Boolean {
        return completeTaskList.contains(mobileUxTaskId)
    }

    /**
     * Formats the current instant as GMT wall-clock text, then parses that text back in GMT
     * with a format that carries no zone. The result is the epoch time in milliseconds,
     * truncated to whole seconds. If parsing throws, it returns 0.
     */
    private fun getGMTUnixTimestamp(): Long {
        val f = SimpleDateFormat("dd:MM:yyyy HH:mm:ss")
        f.timeZone = TimeZone.getTimeZone("GMT")
        val f2 = SimpleDateFormat("dd:MM:yyyy HH:mm:ss")
        f2.timeZone = TimeZone.getTimeZone("GMT")
        // New formatters are built on each call, so calls from the background coroutines share no
        // formatter state. For example, a current time of 1_700_000_000_123 ms comes back as
        // 1_700_000_000_000.
        val time = f2.format(Date(System.currentTimeMillis()))

        var timestamp: Long = 0

        try {
            timestamp = f.parse(time).time
        } catch (e: ParseException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return timestamp
    }
}
