// The backend's Parse classes and the fields that the cloud code queries, sorts or includes (PostgreSQL needs a column
// before a query names it). Written as "name:Type" ("name:>Class" for a pointer); parse-server creates them at start.
const classes = {
  _User: 'email:String screenName:String imageURL:String profileImage:File basicProfileSetup:Boolean initialRole:String '
    + 'convertType:String hasPassword:Boolean googleId:String facebookId:String appleId:String nexonId:String npSN:String '
    + 'deviceLocale:String operatingSystems:Array phoneNumber:String paypalEmail:String amazonEmail:String '
    + 'isPaypalEmailVerified:Boolean isAmazonEmailVerified:Boolean bankInfo:Object connectedBank:>BankInfo '
    + 'totalEarning:Number privilege:Number nexonPhoneAuth:Object pushPolicy:Object timeZone:String location:GeoPoint',
  _Installation: 'user:>_User',
  Campaign: 'isActive:Boolean isDeleted:Boolean creator:>_User campaignName:String campaignNote:String startDate:Date '
    + 'endDate:Date tasks:Object localizedName:Object localizedDescription:Object requiredProfilePacks:Array members:Array '
    + 'admins:Array teamMembers:Array payoutType:String NDAType:String NDAUrl:String gateType:String',
  CampaignParticipant: 'user:>_User campaign:>Campaign signature:>Signature screenName:String status:String '
    + 'canSeeProject:Boolean isValid:Boolean removedFromCampaign:Boolean announcementChecked:Array surveyCompleted:Array '
    + 'forumNickName:String forumEmoji:String completedRequiredTasks:Array completedOptionalTasks:Array tags:Array '
    + 'features:Array testUserCode:String isPaid:Boolean janusRoomMobileUx:>JanusRoom pin:String',
  CampaignGig: 'campaign:>Campaign user:>_User surveyPack:>SurveyPack title:String gigDesc:String isVisible:Boolean '
    + 'isDeleted:Boolean isInternal:Boolean internalGigTargetUsers:Array recruitType:String targetDevice:String '
    + 'mobileDeviceType:String startAvailable:Date endDate:Date locales:Array inventory:Number',
  TaskApplication: 'user:>_User campaign:>Campaign campaignGig:>CampaignGig campaignParticipant:>CampaignParticipant '
    + 'isQualified:Boolean isCanceled:Boolean deviceType:String essay:String fraudData:Object completedScreenerId:String '
    + 'surveyCompletionId:String invitedUser:>InvitedUser',
  SharedTask: 'gig:>CampaignGig user:>_User invitationURL:String',
  CampaignItem: 'campaign:>Campaign itemType:String title:String descriptions:String startAvailable:Date endAvailable:Date '
    + 'imageAssetIds:Array isVisible:Boolean isDeleted:Boolean isSuspended:Boolean toParticipants:Array availableForAll:Boolean',
  ImageAsset: 'image:File imageThumb:File mediaType:String size:Array videoURL:String sequence:Number',
  CampaignNDA: 'campaign:>Campaign NDAType:String NDAUrl:String NDAString:String',
  Signature: 'user:>_User campaign:>Campaign fullName:String image:File',
  AppTestBuildSetting: 'campaign:>Campaign isDeleted:Boolean',
  MobileUX: 'campaign:>Campaign isDeleted:Boolean preSurvey:>SurveyPack postSurvey:>SurveyPack',
  MobileUXTask: 'mobileUx:>MobileUX isDeleted:Boolean sequence:Number taskDescription:String',
  MobileUXTaskComplete: 'participant:>CampaignParticipant mobileUx:>MobileUX completedTaskIds:Array taskStatus:Object '
    + 'sessions:Array isMobileUxEnd:Boolean sIdArr:Array',
  SurveyPack: 'campaign:>Campaign packType:String profilePackType:String isLive:Boolean isDeleted:Boolean sequence:Number '
    + 'availableForAll:Boolean toParticipants:Array blockRedo:Boolean unlockBySessionTime:Boolean unlockDuration:Number',
  SurveySection: 'surveyPack:>SurveyPack sectionSequence:Number sectionLayout:Array nextSectionId:String',
  SurveyQuestion: 'section:>SurveySection surveyPack:>SurveyPack questionType:String',
  SectionAsset: 'section:>SurveySection',
  SurveyCompletion: 'user:>_User surveyPack:>SurveyPack campaignParticipant:>CampaignParticipant isFinished:Boolean '
    + 'nextSectionId:String answers:Object sectionDurations:Object device:String',
  ProfilingQuestionPack: 'name:String sequence:Number isDeleted:Boolean localizedName:Object localizedDescription:Object',
  ProfilingQuestion: 'profilingQuestionPack:>ProfilingQuestionPack parentQuestion:>ProfilingQuestion sequence:Number '
    + 'isSkippable:Boolean questionType:String',
  ProfilingQuestionPackCompletion: 'user:>_User profilingQuestionPack:>ProfilingQuestionPack answers:Object locale:String '
    + 'completedAt:Date',
  InterviewQuestion: 'questionType:String',
  Recording: 'user:>_User question:>SurveyQuestion url:String',
  UserImageUpload: 'user:>_User question:>SurveyQuestion url:String',
  ChatSession: 'business:>_User customer:>_User campaign:>Campaign lastChatObject:>ChatObject '
    + 'interviewRequest:>InterviewRequest focusGroup:>InterviewRequest customers:Array businesses:Array type:String '
    + 'lastChatDate:Date lastChatCheck:Object customerLastCheck:Date businessLastCheck:Date',
  ChatObject: 'chatSession:>ChatSession fromUser:>_User room:String text:String token:String mediaType:String '
    + 'originalCreatedAt:Date mediaURL:String',
  ForumSection: 'campaign:>Campaign sectionName:String sectionDesc:String isPrivate:Boolean isSuspended:Boolean '
    + 'postCount:Number sequence:Number toParticipants:Array isDeleted:Boolean',
  ForumPost: 'campaign:>Campaign section:>ForumSection participant:>CampaignParticipant creator:>_User postTitle:String '
    + 'postText:String priority:Number commentCount:Number likedUsers:Array medias:Array isDeleted:Boolean',
  ForumComment: 'post:>ForumPost participant:>CampaignParticipant toComment:>ForumComment creator:>_User '
    + 'commentText:String likedUsers:Array medias:Array isDeleted:Boolean flaggedInappropriate:Boolean',
  InterviewRequest: 'campaign:>Campaign campaignParticipant:>CampaignParticipant inviteSetting:>InviteSetting '
    + 'business:>_User customer:>_User participants:Array businesses:Array customers:Array startTime:Date endTime:Date '
    + 'status:String interviewType:String participantsStatus:Object isArchived:Boolean',
  InviteSetting: 'campaign:>Campaign interviewRequest:>InterviewRequest invitedParticipant:>CampaignParticipant '
    + 'creator:>_User nexonConsented:Boolean moderators:Array information:Object invitedUserName:String scheduleSlots:Array',
  Review: 'user:>_User interviewRequest:>InterviewRequest campaign:>Campaign rating:Number',
  JanusRoom: 'user:>_User participant:>CampaignParticipant campaign:>Campaign archive:>JanusArchive janusRoomId:Number '
    + 'pin:String roomType:String videoType:String roomToken:String region:String activeDevices:Object',
  JanusArchive: 'user:>_User janusRoomId:Number videoType:String',
  Mountpoint: 'user:>_User interviewRequest:>InterviewRequest mountpointId:Number isActive:Boolean rtpForward:Object',
  BookMark: 'user:>_User archive:>JanusArchive interviewRequest:>InterviewRequest screenShot:>ScreenShot '
    + 'surveyQuestion:>SurveyQuestion type:String bookMarkString:String',
  ScreenShot: 'user:>_User url:String interviewRequest:String archiveId:String campaignId:String isShared:Boolean',
  InvitedUser: 'campaign:>Campaign campaignGig:>CampaignGig surveyPack:>SurveyPack interviewRequest:>InterviewRequest '
    + 'inviteSetting:>InviteSetting creator:>_User campaignParticipant:>CampaignParticipant completedUser:>_User '
    + 'inviteCode:String invitationType:String allowCodeLogin:Boolean email:String status:String',
  EmailVerificationCode: 'email:String code:String expiresAt:Date used:Boolean',
  ReferralCode: 'user:>_User customerCode:String',
  SharedReferral: 'user:>_User referralCode:>ReferralCode shortUrl:String customerCode:String os:String',
  ReferralCodeRedemption: 'user:>_User codeOwner:>_User referralCode:>ReferralCode bonus:Number currency:String isPaid:Boolean',
  BankInfo: 'bankName:String bankLogoImage:File locale:String',
  NEXONCashTransaction: 'nexonId:String transactionType:String transactionDate:Date amount:Number usageAmount:Number',
  NEXONMSSubscription: 'nexonId:String isSubscription:Number phoneNumber:String',
  PushPolicyTransaction: 'user:>_User type:String enable:Boolean',
  PhoneVerification: 'user:>_User phoneNumber:String code:String expiresAt:Date verified:Boolean',
  PasswordReset: 'user:>_User token:String expiresAt:Date',
  EmailLog: 'user:>_User type:String to:String',
  PayoutEmailVerification: 'user:>_User payoutType:String email:String code:String',
  Payout: 'user:>_User title:String method:String amount:Number currency:String date:Date isPaid:Boolean error:String',
};

// Class-level permissions: user, installation and chat rows are guarded by their ACLs; the private classes only the cloud
// code (master key) reads and writes; every other class is read-only for the app (its rows are the projects' content).
const everyone = { '*': true };
const open = { get: everyone, find: everyone, count: everyone, create: everyone, update: everyone, delete: everyone };
const readOnly = { get: everyone, find: everyone, count: everyone, create: {}, update: {}, delete: {} };
const masterOnly = { get: {}, find: {}, count: {}, create: {}, update: {}, delete: {} };
const clps = {
  _User: open, _Installation: open, ChatSession: readOnly, ChatObject: readOnly,
  Recording: Object.assign({}, masterOnly, { create: { requiresAuthentication: true } }),
};
['PasswordReset', 'EmailLog', 'PayoutEmailVerification', 'EmailVerificationCode', 'PhoneVerification', 'InvitedUser',
  'ReferralCode', 'SharedReferral', 'ReferralCodeRedemption', 'NEXONCashTransaction', 'NEXONMSSubscription',
  'PushPolicyTransaction', 'JanusRoom', 'JanusArchive', 'Mountpoint', 'TaskApplication', 'SurveyCompletion',
  'ProfilingQuestionPackCompletion', 'CampaignParticipant', 'Signature', 'Review', 'UserImageUpload', 'Payout']
  .forEach((className) => { clps[className] = masterOnly; });

module.exports = Object.entries(classes).map(([className, spec]) => ({
  className,
  fields: Object.fromEntries(spec.split(/\s+/).filter(Boolean).map((field) => {
    const [name, type] = field.split(':');
    return [name, type.startsWith('>') ? { type: 'Pointer', targetClass: type.slice(1) } : { type }];
  })),
  classLevelPermissions: clps[className] || readOnly,
}));
