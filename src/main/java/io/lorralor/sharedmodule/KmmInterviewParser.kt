/*
 * Works out what an interview request should look like to one user right now, and which on-screen
 * content goes with that state. parseInterviewStatus reads the request's status strings, the
 * no-show and rating lists and its epoch times, and compares them with the current clock to pick a
 * KmmInterviewStatus. That result is meant to be passed to contentsForInterviewStatus, which
 * builds a map of localization keys and button descriptors and calls setBottomContents for the
 * shared footer entries. It can also go to interviewStatusGroup, which folds it into the coarser
 * KmmInterviewStatusType. The only state is the companion lists, but the parse depends on the
 * time, so repeated calls can give different results.
 */
package io.lorralor.sharedmodule

import io.lorralor.sharedmodule.datetime.Clock
import io.lorralor.sharedmodule.enum_.KmmInterviewStatus
import io.lorralor.sharedmodule.enum_.KmmInterviewStatusType
import io.lorralor.sharedmodule.model.KmmInterviewRequest

/**
 * Holds no instance state, so one instance can serve any number of calls, and calls can come in
 * any order.
 */
class KmmInterviewParser {
  // ================================================================ //
  //                          Interview Status
  // ================================================================ //

  fun parseInterviewStatus(
    interviewRequest: KmmInterviewRequest?, participantId: String?, userId: String
  ): KmmInterviewStatus {
    // Do not parse status if interview request is null
    if (interviewRequest == null) {
      // Elsewhere in this class, this value reaches the else branch of contentsForInterviewStatus,
      // which shows select-schedule content, and the else branch of interviewStatusGroup, which
      // maps it to expired.
      return KmmInterviewStatus.INTERVIEW_UNKNOWN_STATUS
    }

    // No-show is matched on userId, while rating is matched on participantId. A null list makes
    // either flag false through the == true check.
    val noShow = interviewRequest.noShowUserIds?.contains(userId) == true
    val isGivenRating = interviewRequest.participantsGivenRating?.contains(participantId) == true
    // A missing time becomes 0, so every "time + offset < now" check passes. For example, an
    // "asked" request with no startTime gives 0 + 900 < now and expires at once.
    val startTime = interviewRequest.startTime?.epoch ?: 0L
    val endTime = interviewRequest.endTime?.epoch ?: 0L
    // Stays nullable: the deadline applies only when it exists and enableAcceptDeadline is also
    // true.
    val deadline = interviewRequest.acceptDeadline?.epoch
    val deadlineExist = interviewRequest.enableAcceptDeadline
    // Request epochs are compared directly with this value in seconds, so 600, 900, 1800 and 3600
    // mean 10, 15, 30 and 60 minutes.
    val currentTime = Clock.System.now().epochSeconds

    // Focus groups are decided by this participant's own entry in participantsStatus, except when
    // the whole request was cancelled by the business.
    if (interviewRequest.interviewType == "focus group") {
      // Status for FocusGroup Interview request
      if (interviewRequest.status == "businessCancelled") {
        // A cancelled group with no session status counts as never held (expired); if a session
        // status exists, it counts as past.
        return if (interviewRequest.interviewSessionStatus == null) {
          KmmInterviewStatus.INTERVIEW_EXPIRED
        } else {
          KmmInterviewStatus.INTERVIEW_PAST
        }
      }

      // A null participantId, a null map or a missing entry all give null here, which falls to the
      // else branch and expires.
      return when (participantId?.let { interviewRequest.participantsStatus?.get(it) }) {
        "businessCancelled" -> {
          // Cancelled Status
          KmmInterviewStatus.INTERVIEW_EXPIRED
        }

        "confirmed" -> {
          when (interviewRequest.interviewSessionStatus) {
            "ended", "explicitly ended by business" -> {
              // End Status, But handle noShow Status first
              if (noShow) {
                KmmInterviewStatus.INTERVIEW_EXPIRED
              } else if (isGivenRating) {
                KmmInterviewStatus.INTERVIEW_PAST
              } else {
                // The order matters. No-show wins first, then an existing rating, then the session
                // data: no session object means expired, a session without a startTime means past,
                // and only a started session asks for a rating.
                if (interviewRequest.interviewSession == null) {
                  KmmInterviewStatus.INTERVIEW_EXPIRED
                } else {
                  if (interviewRequest.interviewSession!!.startTime == null) {
                    KmmInterviewStatus.INTERVIEW_PAST
                  } else {
                    KmmInterviewStatus.INTERVIEW_UNRATED
                  }
                }
              }
            }

            else -> {
              // In case of still ongoing
              if (noShow) {
                // No-show is checked before any time test. With endTime 10000 and now 13700, 13600
                // < 13700 gives past. With startTime 20000 and now 19500, 20000 < 20100 allows
                // joining.
                KmmInterviewStatus.INTERVIEW_EXPIRED
              } else if (endTime + 3600 < currentTime) {
                // If current time is 1 hour after endTime, go to past
                KmmInterviewStatus.INTERVIEW_PAST
              } else if (startTime < currentTime + 600) {
                // If current time is 10 mins before startTime, user can join now
                KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
              } else {
                KmmInterviewStatus.INTERVIEW_UPCOMING
              }
            }
          }
        }

        "asked" -> {
          // The deadline wins over the start-time rule. With deadline 5000, now 5001 and the flag
          // set, the invite expires even if the start is hours away.
          if (deadline != null && (deadline < currentTime) && deadlineExist) {
            // Deadline passed
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else if (startTime + 900 < currentTime) {
            // If current time is 15 mins after startTime
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else {
            // Else, show accept/reject btn
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
          }
        }

        "declined" -> {
          KmmInterviewStatus.INTERVIEW_EXPIRED
        }

        "confirmRevision" -> {
          // In focus groups a revision expires 15 minutes after the start and ignores actionBy,
          // unlike the one-to-one branch below, which waits until one hour after the end.
          if (startTime + 900 < currentTime) {
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else {
            // Else, show accept/reject btn
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
          }
        }

        else -> {
          KmmInterviewStatus.INTERVIEW_EXPIRED
        }
      }
    } else {
      // One-to-one interviews use the request-level status. Any status not listed here falls to
      // the final else and becomes past, not expired as in the focus group branch.
      return when (interviewRequest.status) {
        "businessCancelled" -> {
          // Even a business-cancelled request reaches past or unrated if its session had ended.
          // Any other session state expires.
          when (interviewRequest.interviewSessionStatus) {
            "ended", "explicitly ended by business" -> {
              if (noShow) {
                KmmInterviewStatus.INTERVIEW_EXPIRED
              } else if (isGivenRating) {
                KmmInterviewStatus.INTERVIEW_PAST
              } else {
                if (interviewRequest.interviewSession == null) {
                  KmmInterviewStatus.INTERVIEW_EXPIRED
                } else {
                  if (interviewRequest.interviewSession!!.startTime == null) {
                    KmmInterviewStatus.INTERVIEW_PAST
                  } else {
                    KmmInterviewStatus.INTERVIEW_UNRATED
                  }
                }
              }
            }

            else -> KmmInterviewStatus.INTERVIEW_EXPIRED
          }
        }

        "negotiating" -> {
          // Reschedule requested
          if (endTime + 3600 < currentTime) {
            // If current time is 1 hour after endTime, expire
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else {
            // Any actionBy other than "biz", including null, gives the need-accept status.
            if (interviewRequest.actionBy == "biz") {
              KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
            } else {
              KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
            }
          }
        }

        "customerCancelled" -> {
          KmmInterviewStatus.INTERVIEW_EXPIRED
        }

        "confirmed" -> {
          // Unlike focus groups, this list also accepts a customer-ended session, and it skips the
          // session-object checks, so an unrated result does not need a started session.
          when (interviewRequest.interviewSessionStatus) {
            "explicitly ended by business", "ended", "explicitly ended by customer" -> {
              // When user ends Interview
              // Go to Finished interview
              if (noShow) {
                KmmInterviewStatus.INTERVIEW_EXPIRED
              } else if (isGivenRating) {
                KmmInterviewStatus.INTERVIEW_PAST
              } else {
                KmmInterviewStatus.INTERVIEW_UNRATED
              }
            }

            else -> {
              // In case of still ongoing
              if (endTime + 1800 < currentTime) { // If current time is 30min after endTime
                KmmInterviewStatus.INTERVIEW_EXPIRED
              } else {
                if (startTime < currentTime + 10 * 60) {
                  // If current time is 10 mins before startTime
                  KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW
                } else {
                  KmmInterviewStatus.INTERVIEW_UPCOMING
                }
              }
            }
          }
        }

        "asked" -> {
          if (deadline != null && deadline < currentTime && deadlineExist) {
            // Deadline passed
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else if (startTime + 900 < currentTime) {
            // If current time is 15 mins after startTime
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else {
            // Else, show accept/reject btn
            KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT
          }
        }

        "confirmRevision" -> {
          // Accept/waiting btn
          if (endTime + 3600 < currentTime) {
            // If current time is 1 hour after endTime, expire
            KmmInterviewStatus.INTERVIEW_EXPIRED
          } else {
            if (interviewRequest.actionBy == "biz") {
              KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION
            } else {
              KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT
            }
          }
        }

        else -> KmmInterviewStatus.INTERVIEW_PAST
      }
    }
  }

  // ================================================================ //
  //                          BottomInfo
  // ================================================================ //

  fun contentsForInterviewStatus(
    interview: KmmInterviewRequest?,
    status: KmmInterviewStatus?
  ): HashMap<String, Any> {
    // Values are either plain localization-key strings or maps with title, enabled, bgColor and
    // textColor. A missing key means that element is absent, so callers must treat firstAction,
    // secondAction, hasRejectAction and the bottom keys as optional.
    val hashMap = HashMap<String, Any>()
    // A null interview leaves both values null, so the desktop and focus group checks below fail
    // and the default text is used.
    val interviewType = interview?.interviewType
    val deviceType = interview?.deviceType
    when (status) {
      KmmInterviewStatus.INTERVIEW_UPCOMING -> {
        if (deviceType == "desktop") {
          hashMap["actionString"] = "common_msg_join_interview_using_desktop"
        } else {
          hashMap["actionString"] = "common_msg_waiting_for_interview_start"
        }
        // Only this title goes through Platform.getOSPrefix. All other titles are raw keys.
        hashMap["firstAction"] = mapOf(
          "title" to Platform.getOSPrefix("text_starts_in"),
          "enabled" to false,
          "bgColor" to "base2GrayColor",
          "textColor" to "baseTextColor",
        )
        hashMap["hasRejectAction"] = true
        setBottomContents(hashMap, isUpcoming = true, showPrecall = true)
      }

      KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION -> {
        hashMap["actionString"] = "common_msg_waiting_for_reschedule_request"
        hashMap["firstAction"] = mapOf(
          "title" to "common_text_reschedule",
          "enabled" to true,
          "bgColor" to "baseTextColor",
          "textColor" to "reverseTextColor",
        )
        hashMap["hasRejectAction"] = true
        setBottomContents(hashMap, isUpcoming = true, showPrecall = true)
      }

      KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT -> {
        // A focus group invitation gets no reschedule action, only accept and reject.
        if (interviewType == "focus group") {
          hashMap["actionString"] = "common_msg_invited_to_focus_group"
        } else {
          hashMap["actionString"] = "common_msg_invited_to_interview"
          hashMap["firstAction"] = mapOf(
            "title" to "common_text_reschedule",
            "enabled" to true,
            "bgColor" to "baseTextColor",
            "textColor" to "reverseTextColor",
          )
        }
        hashMap["secondAction"] = mapOf(
          "title" to "common_text_accept",
          "enabled" to true,
          "bgColor" to "primaryColor",
          "textColor" to "whiteColor"
        )
        hashMap["hasRejectAction"] = true
        setBottomContents(hashMap, isUpcoming = true, showPrecall = false)
      }

      KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT -> {
        hashMap["actionString"] = "common_msg_confirm_revised_schedule"
        // Null or any value other than "focus group" gets the reschedule action. An empty string
        // passes both clauses.
        if ((interviewType != null && interviewType.isEmpty()) || interviewType != "focus group") {
          hashMap["firstAction"] = mapOf(
            "title" to "common_text_reschedule",
            "enabled" to true,
            "bgColor" to "baseTextColor",
            "textColor" to "reverseTextColor",
          )
        }
        hashMap["secondAction"] = mapOf(
          "title" to "common_text_accept",
          "enabled" to true,
          "bgColor" to "primaryColor",
          "textColor" to "whiteColor"
        )
        hashMap["hasRejectAction"] = true
        setBottomContents(hashMap, isUpcoming = true, showPrecall = true)
      }

      KmmInterviewStatus.INTERVIEW_UNRATED -> {
        hashMap["actionString"] = "common_msg_interview_ended"
        hashMap["firstAction"] = mapOf(
          "title" to "common_text_rate_your_experience",
          "enabled" to true,
          "bgColor" to "baseTextColor",
          "textColor" to "reverseTextColor",
        )
        setBottomContents(hashMap, isUpcoming = false, showPrecall = false)
      }

      // Joining offers no reject action, since hasRejectAction is never set here.
      KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> {
        if (deviceType == "desktop") {
          hashMap["actionString"] = "common_msg_join_interview_using_desktop"
        } else {
          hashMap["actionString"] = "common_msg_you_can_join_interview_now"
        }
        hashMap["firstAction"] = mapOf(
          "title" to "common_text_join_interview",
          "enabled" to true,
          "bgColor" to "primaryColor",
          "textColor" to "whiteColor",
        )
        setBottomContents(hashMap, isUpcoming = true, showPrecall = false)
      }

      KmmInterviewStatus.INTERVIEW_EXPIRED -> {
        hashMap["actionString"] = "common_msg_interview_invitation_expired"
        setBottomContents(hashMap, isUpcoming = false, showPrecall = false)
      }

      KmmInterviewStatus.INTERVIEW_PAST -> {
        hashMap["actionString"] = "common_msg_interview_ended"
        setBottomContents(hashMap, isUpcoming = false, showPrecall = false)
      }

      else -> {
        // Reached for a null status and for INTERVIEW_UNKNOWN_STATUS, which this when does not
        // list.
        hashMap["actionString"] = "common_msg_invited_to_interview"
        hashMap["firstAction"] = mapOf(
          "title" to "common_text_select_schedule",
          "enabled" to true,
          "bgColor" to "primaryColor",
          "textColor" to "whiteColor",
        )
        hashMap["hasRejectAction"] = true
        setBottomContents(hashMap, isUpcoming = true, showPrecall = false)
      }
    }

    return hashMap
  }

  /**
   * Mutates the caller's map in place and only adds bottom* keys, so it must run after the
   * status-specific keys are set. It does not remove anything.
   */
  private fun setBottomContents(
    hashMap: HashMap<String, Any>, isUpcoming: Boolean, showPrecall: Boolean
  ) {
    if (isUpcoming) {
      hashMap["bottomTitle"] = "common_msg_get_ready_for_video_interview"

      // Android fills slots 1 and 2 and never offers the pre-call test. Other platforms keep slot
      // 1 for the pre-call test and put how-to and details in slots 2 and 3, so with showPrecall
      // false, bottomDesc1 is absent while bottomDesc2 and bottomDesc3 are present.
      if (Platform.isAndroid()) {
        hashMap["bottomDesc1"] = "common_msg_how_to_interview"
        hashMap["bottomFirstAction"] = "common_text_how_to_interview"
        hashMap["bottomDesc2"] = "common_msg_check_project_details"
        hashMap["bottomSecondAction"] = "common_text_check_project_details"
      } else {
        if (showPrecall) {
          hashMap["bottomDesc1"] = "common_msg_check_camera_mic_pre_call"
          hashMap["bottomFirstAction"] = "common_text_start_precall_test"
        }
        hashMap["bottomDesc2"] = "common_msg_how_to_interview"
        hashMap["bottomSecondAction"] = "common_text_how_to_interview"
        hashMap["bottomDesc3"] = "common_msg_check_project_details"
        hashMap["bottomThirdAction"] = "common_text_check_project_details"
      }
    } else {
      // Statuses that are not upcoming get a single project-details entry under the details title.
      hashMap["bottomTitle"] = "common_text_check_project_details"
      hashMap["bottomDesc1"] = "common_msg_check_project_details"
      hashMap["bottomFirstAction"] = "common_text_check_project_details"
    }
  }

  // ================================================================ //
  //                       InterviewAction Group
  // ================================================================ //

  fun interviewStatusGroup(status: KmmInterviewStatus): KmmInterviewStatusType {
    // All five upcoming variants fold into one type. Any status not listed, such as
    // INTERVIEW_UNKNOWN_STATUS, counts as expired.
    return when (status) {
      KmmInterviewStatus.INTERVIEW_UPCOMING,
      KmmInterviewStatus.INTERVIEW_UPCOMING_WAITING_FOR_CONFIRMATION,
      KmmInterviewStatus.INTERVIEW_UPCOMING_NEED_ACCEPT,
      KmmInterviewStatus.INTERVIEW_UPCOMING_NEGOTIATION_NEED_ACCEPT,
      KmmInterviewStatus.INTERVIEW_UPCOMING_JOIN_INTERVIEW -> KmmInterviewStatusType.INTERVIEW_UPCOMING

      KmmInterviewStatus.INTERVIEW_EXPIRED -> KmmInterviewStatusType.INTERVIEW_EXPIRED
      KmmInterviewStatus.INTERVIEW_PAST -> KmmInterviewStatusType.INTERVIEW_PAST
      KmmInterviewStatus.INTERVIEW_UNRATED -> KmmInterviewStatusType.INTERVIEW_UNRATED
      else -> KmmInterviewStatusType.INTERVIEW_EXPIRED
    }
  }

  // ================================================================ //
  //                        ReasonInfo for Decline
  // ================================================================ //

  companion object {
    /**
     * Matches declineReasonLocalizedKeys by index: each holds five entries in the same order, so
     * adding or reordering a reason means changing both lists together.
     */
    val declineReasonKeys: List<String> = listOf("ScheduleNotWork", "CompensationNotEnough", "FaceShows", "LongSession", "Other")
    val declineReasonLocalizedKeys: List<String> = listOf(
      "common_msg_interview_decline_schedule",
      "common_msg_interview_decline_compensation",
      "common_msg_interview_decline_face",
      "common_msg_interview_decline_long",
      "common_msg_interview_decline_other",
    )
  }
}
