/*
 * Builds the short instruction text shown with a survey question, choosing the message from the
 * question type and the rule objects attached to it. It also checks whether the current section
 * has a title or description. Both functions keep no state of their own: hasSectionInfo reads the
 * section held by KmmSurveyDataManager, and getGuideDescription reads only the question passed in.
 * Every message is resolved through KmmStrings.get or KmmStrings.format with the caller's context.
 */
package io.lorralor.sharedmodule.utils

import io.lorralor.sharedmodule.manager.KmmSurveyDataManager
import io.lorralor.sharedmodule.model.KmmSurveyQuestion

object KmmSurveyUtil {
    /**
     * A title or description counts only when it is non-empty and not the literal text "null", so
     * both "" and "null" are treated as missing. A null section returns false.
     */
    fun hasSectionInfo(): Boolean {
        KmmSurveyDataManager.section?.let { section ->
            val hasTitle = section.title?.let { it.length > 0 && it != "null" } ?: false
            val hasDesc = section.desc?.let { it.length > 0 && it != "null" } ?: false
            return hasTitle || hasDesc
        }
        return false
    }
    /**
     * The question is force-unwrapped, so passing null throws a NullPointerException. onStopCheck
     * starts false on each call, and each call runs at most one branch. The rankOrder, video and
     * voice branches read it afterwards to tell whether a rule-specific message was set or whether
     * their default text is needed.
     */
    fun getGuideDescription(context: Any?, question: KmmSurveyQuestion?): String {
        var desc = ""
        var onStopCheck = false
        question!!.questionType?.let { type ->
            when (type) {
                "range" -> {
                    desc = KmmStrings.get(context, "common_msg_move_head_to_rate")
                }
                "likert" -> {
                    desc = KmmStrings.get(context, "common_msg_tap_to_select")
                }
                "smiley" -> {
                    desc = KmmStrings.get(context, "common_msg_tap_to_select")
                }
                "multipleChoice" -> {
                    /**
                    @selectionRule: {"up to": maxNum, "at least": minNum}
                    a missing key counts as 0
                     */
                    val rule = question.question?.multipleChoiceRule
                    //multiple
                    if (rule != null && rule.allowMultipleSelection) {
                        val selection_rule = rule.selectionRule
                        print(selection_rule)
                        // A missing key and an explicit 0 are handled the same way by the check
                        // below.
                        val minChoice = selection_rule?.get("at least") ?: 0 //if not, define 0
                        val maxChoice = selection_rule?.get("up to") ?: 0 //if not, define 0

                        // Both bounds must be positive to get a numeric message. For example, {"at
                        // least": 2, "up to": 2} gives the exact-count text with "2", and {"at
                        // least": 1, "up to": 3} gives the at-least/up-to text with "1" and "3".
                        // If either bound is missing or 0, the generic select-all text is used.
                        if (minChoice > 0 && maxChoice > 0) {
                            desc = if (minChoice == maxChoice) {
                                KmmStrings.format(context, "android_msg_select_exact_num_answers", listOf(minChoice.toString()))
                            } else {
                                KmmStrings.format(context, "android_msg_select_atleast_upto_answers", listOf(minChoice.toString(), maxChoice.toString()))
                            }
                        } else {
                            desc = KmmStrings.get(context, "common_msg_select_all_that_apply")
                        }
                        print(desc)
                        //single
                    } else {
                        // Reached when there is no multipleChoiceRule or when it disallows
                        // multiple selection.
                        desc = KmmStrings.get(context, "common_text_select_one_answer")
                    }
                    onStopCheck = true
                }
                "openEnd" -> {
                    /**
                    warn message depend properties

                    [boolean] @question.question.openEndRule.isShortForm
                    [int] @property.minShortFormCount:
                    [int] @property.maxShortFormCount:
                    [String] @property.keyboardType: "email" for e-mail input
                    [boolean] @property.allowDuplicate: true(allow duplicate), false(do not allow duplicate)
                     */
                    val property = question.question?.openEndRule
                    if (property != null && property.isShortForm) {
                        var shortTitle = ""
                        // Missing counts become 0, which sends them to the final else branch
                        // below.
                        val min: Int = property.minShortFormCount ?: 0 //if not, defined 0
                        val max: Int = property.maxShortFormCount ?: 0 //if not, defined 0
                        val _max = property.numericMax
                        val _min = property.numericMin

                        val keyboadType = property.keyboardType
                        // Single field (min and max both 1). A numeric range takes priority, but
                        // only when numericMin and numericMax are both set. Next comes the email
                        // keyboard, then the plain single-line text.
                        if (min == 1 && max == 1) {
                            shortTitle = if (_max != null && _min != null) {
                                KmmStrings.format(context, "android_msg_single_line_answer_number_between", listOf(_min.toString(), _max.toString()))
                            } else {
                                if (keyboadType == "email") {
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                } else {
                                    KmmStrings.get(context, "common_msg_single_line_answer")
                                }
                            }
                        } else {
                            // Several fields: a numeric range again wins first. After that, min >
                            // 1 asks for at least min answers. Otherwise, for example when both
                            // counts were missing and defaulted to 0, the text asks for at least
                            // "1".
                            if (_max != null && _min != null) {
                                shortTitle = KmmStrings.format(context, "android_msg_single_line_answers_numbers_between", listOf(_min.toString(), _max.toString()))
                            } else if (min > 1) {
                                shortTitle = if (keyboadType == "email") {
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                } else {
                                    KmmStrings.format(context, "android_msg_enter_at_least_answers", listOf(min.toString()))
                                }
                            } else {
                                shortTitle = if (keyboadType == "email") {
                                    KmmStrings.get(context, "common_msg_enter_valid_email")
                                } else {
                                    KmmStrings.format(context, "android_msg_enter_at_least_answer", listOf("1"))
                                }
                            }
                        }

                        desc = shortTitle
                        // The no-duplicate line is appended after a newline only when duplicates
                        // are disallowed and more than one field is possible. For example, max 3
                        // with allowDuplicate false adds it, but max 1 does not.
                        if (!property.allowDuplicate && max > 1) {
                            desc += "\n" + KmmStrings.get(context, "common_msg_no_duplicate_allowed")
                        }
                    } else {
                        // Used when the question has no openEndRule or the rule is not short form.
                        desc = KmmStrings.get(context, "common_msg_type_your_answer")
                    }
                    onStopCheck = true
                }
                "grid" -> {
                    // gridRule is read from the question itself rather than from
                    // question.question. A null rule or flag gives the one-per-row text.
                    if (question.gridRule?.allowMultipleSelection == true)
                        desc = KmmStrings.get(context, "common_msg_select_all_per_row")
                    else
                        desc = KmmStrings.get(context, "common_msg_select_1_per_row")

                    onStopCheck = true
                }
                "fillBlank" -> {
                    val mode = question.question?.fillBlankRule?.answerType
                    if (mode == "decimal") {
                        val rate = question.question?.fillBlankRule?.totalNumber
                        desc = KmmStrings.format(context, "common_aos_msg_constant_sum", listOf((rate?.toDouble() ?: 0.0).toString()))
                    } else {
                        val rate = question.question?.fillBlankRule?.totalNumber
                        desc = KmmStrings.format(context, "common_aos_msg_constant_sum", listOf((rate?.toInt() ?: 0).toString()))
                    }
                    onStopCheck = true
                }
                "rankOrder", "imageRankOrder" -> {
                    question.question?.rankOrderRule?.let {
                        val max = it.partialRankMax
                        val min = it.partialRankMin

                        // Both partial-rank bounds are needed for a numeric message. For example,
                        // min 2 and max 4 gives the at-least/up-to text, while min 3 and max 3
                        // gives the exact-count text. If either bound is null, the tap-in-order
                        // text is used.
                        desc = if (max != null && min != null) {
                            if (max != min) {
                                KmmStrings.format(context, "android_msg_rank_atleast_upto", listOf(min.toString(), max.toString()))
                            } else {
                                KmmStrings.format(context, "android_msg_rank_exact_num", listOf(max.toString()))
                            }
                        } else
                            KmmStrings.get(context, "common_msg_tap_in_order")
                        onStopCheck = true
                    }
                    // Only runs when rankOrderRule is null, because the let block above is then
                    // skipped.
                    if (!onStopCheck) desc = KmmStrings.get(context, "common_msg_tap_in_order")
                }
                "imageUpload" -> desc = KmmStrings.get(context, "common_msg_upload_from_device")
                "video" -> {
                    question.question?.recordingRule?.let { rule ->
                        rule.length?.let {
                            // The recording length is passed through toInt. If there is no
                            // recordingRule or no length, the text falls back to "30" below.
                            desc = KmmStrings.format(context, "common_msg_video_record_response", listOf(it.toInt().toString()))
                            onStopCheck = true
                        }
                    }
                    if (!onStopCheck) desc = KmmStrings.format(context, "common_msg_video_record_response", listOf("30"))
                }
                "voice" -> {
                    question.question?.recordingRule?.let { rule ->
                        rule.length?.let {
                            // Same as the video branch, using the audio message and the same "30"
                            // fallback.
                            desc = KmmStrings.format(context, "common_msg_audio_record_response", listOf(it.toInt().toString()))
                            onStopCheck = true
                        }
                    }
                    if (!onStopCheck) desc = KmmStrings.format(context, "common_msg_audio_record_response", listOf("30"))
                }
            }
        }
        // Stays "" when questionType is null or matches none of the branches above.
        return desc
    }
}
