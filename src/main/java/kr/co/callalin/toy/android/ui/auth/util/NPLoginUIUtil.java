/*
 * Maps integer login types to what the login UI shows for them: icons, button backgrounds,
 * localized names, button labels and "signed in as" user-name text. It also gives display-priority
 * numbers for two environments, filters and sorts lists of login-type integers, and adjusts the
 * reported screen orientation. Each lookup converts the int with
 * NXToyLoginType.convertIntLoginTypeToEnumLoginType and switches on the enum; types without a case
 * fall through to -1 or an empty string. Text comes from the NXToyLocaleManager singleton. The
 * NXArena texts also depend on two values read from NXToyCommonPreferenceController. The list
 * helpers change the caller's list in place.
 */
package kr.co.callalin.toy.android.ui.auth.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * ui 관련 util
 */
public class NPLoginUIUtil {

	/**
	 * 로그인 타입에 따른 icon 이미지 변경
	 */
	public static int loginIconType(int loginType) {

		// All four NX variants share one icon, Naver and NaverChannel share one, and PlayNow
		// shares the guest icon; Kakao, MapleId, PlayPark and the other unlisted types fall
		// through to the -1 below.
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
		case LoginTypeFaceBook:
			//facebook
			return R.drawable.ic_account_facebook;
		case LoginTypeGoogle:
			//google
			return R.drawable.ic_account_google;
		case LoginTypeTwitter:
			//twitter(or X)
			return R.drawable.ic_account_x;
		case LoginTypeNXCom:
		case LoginTypeNXNet:
		case LoginTypeNXArena:
		case LoginTypeNXJapan:
			//nexon id
			return R.drawable.ic_account_nexon;
		case LoginTypeNaver:
		case LoginTypeNaverChannel:
			//naver
			return R.drawable.ic_account_naver;
		case LoginTypeEmail:
			//email
			return R.drawable.ic_account_email;
		case LoginTypePlayNow:
		case LoginTypeGuest:
			//playnow
			return R.drawable.ic_account_guest;
		case LoginTypeGameCenter:
			//play game
			return R.drawable.ic_account_playgame;
		case LoginTypeApple:
			//apple id
			return R.drawable.ic_account_apple;
		case LoginTypeLine:
			//line id
			return R.drawable.ic_account_line;
		case LoginTypeBeanfun:
			//beanfun
			return R.drawable.ic_account_gamania;
		}

		// -1 is not a drawable id, so a caller must check for it before using the result as an
		// image resource.
		return -1;
	}

	/**
	 * login type에 따른 이름 반환
	 * 
	 * @return String name
	 */
	public static String getNameFromLoginType(int loginType) {
		// The locale manager is fetched once before the switch, so every branch reads its string
		// from the same manager's current locale.
		NXToyLocaleManager locale = NXToyLocaleManager.getInstance();

		// PlayNow has no case here, so it gets the empty string even though loginIconType gives it
		// the guest icon.
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
		case LoginTypeFaceBook:
			//name: facebook
			return locale.getString(R.string.nplogin_type_facebook_btn);
		case LoginTypeGoogle:
			//name: google
			return locale.getString(R.string.nplogin_type_gplus_btn);
		case LoginTypeTwitter:
			//name: twitter(or X)
			return locale.getString(R.string.nplogin_type_twitter_btn);
		case LoginTypeNXCom:
		case LoginTypeNXNet:
		case LoginTypeNXArena:
		case LoginTypeNXJapan:
			//name: nexon id
			return locale.getString(R.string.nplogin_type_nexon_btn);
		case LoginTypeNaver:
		case LoginTypeNaverChannel:
			//name: naver
			return locale.getString(R.string.nplogin_type_naver_btn);
		case LoginTypeEmail:
			//name: email
			return locale.getString(R.string.nplogin_type_email_btn);
		case LoginTypeGuest:
			//name: guest
			return locale.getString(R.string.nplogin_type_guest_btn);
		case LoginTypeGameCenter:
			return locale.getString(R.string.nplogin_type_gamecenter_btn);
		case LoginTypeApple:
			return locale.getString(R.string.nplogin_type_apple_signin_btn);
		case LoginTypeLine:
			//name: line id
			return locale.getString(R.string.nplogin_type_line_btn);
		case LoginTypeBeanfun:
			//name: beanfun
			return locale.getString(R.string.nplogin_type_beanfun_btn);
		case LoginTypeKakao:
			//name: kakao
			return locale.getString(R.string.nplogin_type_kakao_btn);
		case LoginTypeMapleId:
			//name: mapleid
			return locale.getString(R.string.nplogin_type_mapleid_btn);
		case LoginTypePlayPark:
			//name: playpark
			return locale.getString(R.string.nplogin_type_playpark_btn);
		// These types are listed only to end in the empty-string result below.
		case LoginTypeDefault:
		case LoginTypeJapan:
		case LoginTypeMoimSearch:
		case LoginTypeNXGlobal:
		case LoginTypeRenewalAccount:
		case LoginTypeSRCard:
			break;
		}

		// An empty string means the type has no display name; PlayNow and any other type missing
		// from the switch also end here.
		return "";

	}

	/**
	 * 로그인 버튼 resource get
	 * 
	 * @return 버튼 select bg resource 객체
	 */
	public static int getLoginSelectorResourceId(int loginType) {
		// PlayNow, Kakao, MapleId and PlayPark have no background here and fall through to -1,
		// though getLoginButtonDisplayText still gives Kakao, MapleId and PlayPark a label.
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
		case LoginTypeFaceBook:
			return R.drawable.bg_signin_facebook_light;
		case LoginTypeGoogle:
			return R.drawable.bg_signin_google_light;
		case LoginTypeTwitter:
			return R.drawable.bg_signin_x_light;
		case LoginTypeNXCom:
		case LoginTypeNXNet:
		case LoginTypeNXArena:
		case LoginTypeNXJapan:
			return R.drawable.bg_signin_nexon_light;
		case LoginTypeNaver:
		case LoginTypeNaverChannel:
			return R.drawable.bg_signin_naver_light;
		case LoginTypeEmail:
			return R.drawable.bg_signin_email_light;
		case LoginTypeGuest:
			return R.drawable.bg_signin_guest_light;
		case LoginTypeGameCenter:
			return R.drawable.bg_signin_playgame_light;
		case LoginTypeApple:
			return R.drawable.bg_signin_apple_light;
		case LoginTypeLine:
			return R.drawable.bg_signin_line_light;
		case LoginTypeBeanfun:
			return R.drawable.bg_signin_gamania_light;
		}

		return -1;
	}

	/**
	 * 로그인 타입에 대한 버튼 text get
	 * 
	 * @return 버튼 text
	 */
	public static String getLoginButtonDisplayText(int loginType) {

		NXToyLocaleManager locale = NXToyLocaleManager.getInstance();


		// Kakao, MapleId and PlayPark further down reuse the nplogin_type_*_btn name strings that
		// getNameFromLoginType returns, since they have no npres_sign_in_* entry here.
		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
		case LoginTypeFaceBook:
			//name: facebook
			return locale.getString(R.string.npres_sign_in_facebook);
		case LoginTypeGoogle:
			//name: google
			return locale.getString(R.string.npres_sign_in_google);
		case LoginTypeTwitter:
			//name: twitter(or X)
			return locale.getString(R.string.npres_sign_in_twitter);
		case LoginTypeNXCom:
		case LoginTypeNXNet:
		case LoginTypeNXJapan:
			//name: nexon id
			return locale.getString(R.string.npres_sign_in_nexon);
		// The Japanese Arena label is used only when the overseas Arena CS flag is true and the
		// init country is exactly "JP"; for example, flag true with country "KR" falls back to the
		// generic nexon label. Calling equals on the literal also handles a null country code.
		case LoginTypeNXArena: {
			NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();
			boolean isArenaCsSetInOverseas = commonPref.getUseArenaCSByRegion();
			String curRegion = commonPref.getInitCountryFlag();

			if (isArenaCsSetInOverseas && "JP".equals(curRegion)) {
				return locale.getString(R.string.npres_sign_in_arena_jp);
			} else {
				return locale.getString(R.string.npres_sign_in_nexon);
			}

		}
		case LoginTypeNaver:
		case LoginTypeNaverChannel:
			//name: naver
			return locale.getString(R.string.npres_sign_in_naver);
		case LoginTypeEmail:
			//name: email
			return locale.getString(R.string.npres_sign_in_email);
		case LoginTypeGuest:
			//name: guest
			return locale.getString(R.string.npres_sign_in_guest);
		case LoginTypeGameCenter:
			return  locale.getString(R.string.npres_sign_in_gamecenter);
		case LoginTypeApple:
			//name: apple id
			return locale.getString(R.string.npres_sign_in_apple);
		case LoginTypeLine:
			//name: line id
			return locale.getString(R.string.npres_sign_in_line);
		case LoginTypeBeanfun:
			//name: beanfun
			return locale.getString(R.string.npres_sign_in_gamania);
		case LoginTypeKakao:
			//name: kakao
			return locale.getString(R.string.nplogin_type_kakao_btn);
		case LoginTypeMapleId:
			//name: mapleid
			return locale.getString(R.string.nplogin_type_mapleid_btn);
		case LoginTypePlayPark:
			//name: playpark
			return locale.getString(R.string.nplogin_type_playpark_btn);
		case LoginTypeDefault:
		case LoginTypeJapan:
		case LoginTypeMoimSearch:
		case LoginTypeNXGlobal:
		case LoginTypeRenewalAccount:
		case LoginTypeSRCard:
			break;
		}

		// An empty string means no button text; callers get this for every type not handled above.
		return "";
	}

	/**
	 * 일반 환경의 통합계정 표시 우선순위 get
	 *
	 * @param loginType NXLOGIN_TYPE
	 *
	 * @return 표시 우선순위 (0일수록 높음)
	 */
	public static int getDisplayPriorityForIntegrationAccount(int loginType) {
		// Lower numbers are shown first; for example, [Guest, Email, Facebook] ordered ascending
		// by these values becomes Facebook (0), Email (11), Guest (9999). Priority 9 is not used,
		// and unlisted types such as NXNet reach the default.
		int priority;

		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeFaceBook:
				priority = 0;
				break;
			case LoginTypeGoogle:
				priority = 1;
				break;
			case LoginTypeNaver:
				priority = 2;
				break;
			case LoginTypeApple:
				priority = 3;
				break;
			case LoginTypeTwitter:
				priority = 4;
				break;
			case LoginTypeLine:
				priority = 5;
				break;
			case LoginTypeNXCom:
				priority = 6;
				break;
			case LoginTypeNXArena:
				priority = 7;
				break;
			case LoginTypeNXJapan:
				priority = 8;
				break;
			case LoginTypeNaverChannel:
				priority = 10;
				break;
			case LoginTypeEmail:
				priority = 11;
				break;
			case LoginTypeGameCenter:
				//playgame id는 Guest id보다도 후순위 이므로 super low priority 설정
				priority = 9998;
				break;
			case LoginTypeGuest:
				//guest를 super low 우선순위로 설정 (가장 하단에 guest가 오도록 함)
				priority = 9999;
				break;
			case LoginTypeDefault:
			case LoginTypeMoimSearch:
			case LoginTypeRenewalAccount:
			case LoginTypePlayNow:
			case LoginTypeSRCard:
			case LoginTypeMapleId:
			case LoginTypeKakao:
			case LoginTypeNXGlobal:
			case LoginTypeJapan:
			case LoginTypePlayPark:
			case LoginTypeBeanfun:
			// The default of 100 puts unranked types after Email (11) but before GameCenter (9998)
			// and Guest (9999).
			default:
				priority = 100;
				break;
		}

		return priority;

	}

	/**
	 * 한국 비수교국, 비자유지역 및 대만(롤) 등의 환경의 Gamania 표시 우선순위 get
	 *
	 * @param loginType NXLOGIN_TYPE
	 * @return 표시 우선순위 (0일수록 높음)
	 */
	public static int getDisplayPriorityForGamaniaEnvironment(int loginType) {
		// Only Beanfun, Apple, Google and Facebook are ranked (0 to 3) in this environment; Guest
		// is forced last with 9999, and every other type shares 100 between them.
		int priority;

		switch (NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType)) {
			case LoginTypeBeanfun:					// 감마니아
				priority = 0;
				break;
			case LoginTypeApple:					// 애플 아이디
				priority = 1;
				break;
			case LoginTypeGoogle:					// 구글 아이디
				priority = 2;
				break;
			case LoginTypeFaceBook:					// 페이스북 아이디
				priority = 3;
				break;
			case LoginTypeGuest:					// 게스트 아이디
				priority = 9999;					// 가장 하단에 두기 위해 super low priority를 설정
				break;
			case LoginTypeDefault:
			case LoginTypeMoimSearch:
			case LoginTypeRenewalAccount:
			case LoginTypeSRCard:
			case LoginTypeMapleId:
			case LoginTypeKakao:
			case LoginTypeLine:
			case LoginTypeNXCom:
			case LoginTypeNXArena:
			case LoginTypeNXGlobal:
			case LoginTypeNXJapan:
			case LoginTypeNaver:
			case LoginTypeNaverChannel:
			case LoginTypePlayPark:
			case LoginTypeTwitter:
			case LoginTypeEmail:
			case LoginTypeNXNet:
			case LoginTypeGameCenter:
			case LoginTypeJapan:
			case LoginTypePlayNow:
			default:
				priority = 100;
				break;
		}

		return priority;
	}

	/**
	 * 로그인 타입에 따른 유저명 반환
	 *
	 * @param userName locale을 사용할 경우 국문인 region의 id 형태가 아닌 값이 들어올 경우 포맷 처리가 실패(probability of snsNM)함
	 * @param serviceCountryLocale send2075 후 해당 id의 locale 정보를 별도로 건네줄 경우
	 */
	public static String getUserNameAsLoginTypeText(@NonNull NXToyLoginType loginType, @NonNull String userName, @Nullable NXLocale.LOCALE serviceCountryLocale) {
		// The locale manager is checked for null before any string lookup, and an empty string is
		// returned if it is missing.
		NXToyLocaleManager locManager = NXToyLocaleManager.getInstance();
		String formattedUserName = "";

		if(locManager == null) {
			return "";
		}

		String locale;
		// A locale passed by the caller wins over the manager's current locale, and every string
		// below is fetched in that locale code.
		if(serviceCountryLocale != null ) {
			locale = serviceCountryLocale.getLocaleCode();
		} else {
			locale = locManager.getLocale().getLocaleCode();
		}
		// Unlike the two-argument overload, this switch has no Beanfun case, so Beanfun gets an
		// empty string. LoginTypeJapan shares the nxcom message, and userName is used as given
		// with no null normalization.
		switch (loginType) {
			case LoginTypeFaceBook: /* * Facebook 계정으로  */
				//name: facebook
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_facebook, locale), userName);

				break;
			case LoginTypeGoogle: /* * Google 계정으로  */
				//name: google
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_google, locale), userName);
				break;
			case LoginTypeNXCom: /* * N+ 계정으로 */
			case LoginTypeJapan:
			case LoginTypeNXJapan:
				//name: nexon id
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_nxcom, locale), userName);
				break;
			case LoginTypeNaver: /* * Naver 계정으로 */
			case LoginTypeNaverChannel: /* * Naver channel */
				//name: naver
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_naver, locale), userName);
				break;
			case LoginTypeTwitter: /* * Twitter 계정으로  */
				//name: twitter(or X)
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_twitter, locale), userName);
				break;
			case LoginTypeEmail: /* Email 계정으로 */
				//name: email
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_email, locale), userName);
				break;
			case LoginTypePlayNow:
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_playnow, locale), userName);
				break;
			// The guest message is used as is without String.format, so userName is ignored for
			// guests.
			case LoginTypeGuest: /* * 게스트 계정으로  */
				//name: guest
				formattedUserName = locManager.getString(R.string.nplogin_login_text_msg_guest, locale);
				break;
		    case LoginTypeGameCenter:/* * playgaem 계정으로  */
		    	formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_gamecenter, locale), userName);
		    	break;
		    case LoginTypeMapleId:    /** 메이플 아이디로 */
		        formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_mapleuniverse, locale), userName);
		        break;
		    case LoginTypeApple:	/** Apple id */
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_apple, locale), userName);
				break;
			case LoginTypeLine:		/** LINE id */
				formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_line, locale), userName);
				break;
			// Arena follows the same rule as the button label: the Japanese message only when the
			// overseas Arena CS flag is true and the init country is "JP", otherwise the nxcom
			// message.
			case LoginTypeNXArena:
				NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();

				boolean isArenaCsSetInOverseas = commonPref.getUseArenaCSByRegion();
				String curRegionCountryCode = commonPref.getInitCountryFlag();

				if(isArenaCsSetInOverseas && "JP".equals(curRegionCountryCode)) {
					formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_arena_jp, locale), userName);
				} else {
					formattedUserName = String.format(locManager.getString(R.string.nplogin_login_text_msg_nxcom, locale), userName);
				}
				break;
			default:
				break;
				
		}
		
		
		// Types with no case, such as Beanfun, Kakao and PlayPark, return the empty string set at
		// the start.
		return formattedUserName;

	}

	/**
	 * 로그인 타입에 따른 유저명 반환
	 *
	 * @param userName locale을 사용할 경우 국문인 region의 id 형태가 아닌 값이 들어올 경우 포맷 처리가 실패(probability of snsNM)함
	 */
	public static String getUserNameAsLoginTypeText(NXToyLoginType loginType, String userName) {

		// This overload always reads strings in the manager's current locale, with no per-call
		// override.
		NXToyLocaleManager locManager = NXToyLocaleManager.getInstance();
		
		if(locManager == null) {
			return "";
		}
		
		String formattedUserName = "";

		// A userName that NXStringUtil.isNull reports as null is replaced with "" before
		// formatting, so the message gets an empty name.
		if (NXStringUtil.isNull(userName)) {
			userName = "";
		}


		switch (loginType) {
		case LoginTypeFaceBook: /* * Facebook 계정으로  */
			//name: facebook
			formattedUserName = String.format(
					locManager.getString(R.string.nplogin_login_text_msg_facebook),userName);
			
			break;
		case LoginTypeGoogle: /* * Google 계정으로  */
			//name: google
			formattedUserName = String.format(
					locManager.getString(R.string.nplogin_login_text_msg_google),userName);

			break;
		// The braces keep commonPref and the other Arena locals scoped to this case, so they
		// cannot clash with names in other cases.
		case LoginTypeNXArena: {
            /** N+ Arena id */
            NXToyCommonPreferenceController commonPref = NXToyCommonPreferenceController.getInstance();

            boolean isArenaCsSetInOverseas = commonPref.getUseArenaCSByRegion();
            String curRegionCountryCode = commonPref.getInitCountryFlag();

            if(isArenaCsSetInOverseas && "JP".equals(curRegionCountryCode)) {
                formattedUserName = String.format(
                        locManager.getString(R.string.nplogin_login_text_msg_arena_jp),userName);
            } else {
                formattedUserName = String.format(
                        locManager.getString(R.string.nplogin_login_text_msg_nxcom),userName);
            }
		    break;
        }
		case LoginTypeJapan: /* * jp platform */
		case LoginTypeNXCom: /* * N+ 계정으로 */
		case LoginTypeNXJapan: {
		    formattedUserName = String.format(
	                locManager.getString(R.string.nplogin_login_text_msg_nxcom),userName);
		    break;
		}
		case LoginTypeNaver: /* * Naver 계정으로 */
        case LoginTypeNaverChannel: /* * Naver channel */
            //name: naver
            formattedUserName = String.format(
            	locManager.getString(R.string.nplogin_login_text_msg_naver),userName);
            break;
        case LoginTypeTwitter: /* * Twitter 계정으로  */
            //name: twitter(or X)
        	formattedUserName = String.format(
                	locManager.getString(R.string.nplogin_login_text_msg_twitter),userName);
            break;
        case LoginTypeEmail: /* Email 계정으로 */
            //name: email
        	formattedUserName = String.format(
            		locManager.getString(R.string.nplogin_login_text_msg_email),userName);
            break;
        case LoginTypePlayNow:
        	formattedUserName = String.format(
        			locManager.getString(R.string.nplogin_login_text_msg_playnow),userName);
        	break;
		case LoginTypeGuest: /* * 게스트 계정으로  */
            //name: guest
        	formattedUserName = locManager.getString(R.string.nplogin_login_text_msg_guest);
            break;
        case LoginTypeGameCenter:/* * playgaem 계정으로  */

        	formattedUserName = String.format(
                    		    locManager.getString(R.string.nplogin_login_text_msg_gamecenter),userName);
        	break;
        // Beanfun is handled here but not in the locale-override overload, so the two overloads
        // give different results for it.
        case LoginTypeBeanfun: /* * gamania 계정으로  */

			formattedUserName = String.format(
					locManager.getString(R.string.nplogin_login_text_msg_beanfun),userName);
			break;
        case LoginTypeMapleId:
	        formattedUserName = String.format(
			        locManager.getString(R.string.nplogin_login_text_msg_mapleuniverse),userName);
	        break;
        case LoginTypeApple:    /** Apple id */
            formattedUserName = String.format(
                    locManager.getString(R.string.nplogin_login_text_msg_apple),userName);
            break;
		case LoginTypeLine: /** Line id */
			formattedUserName = String.format(
					locManager.getString(R.string.nplogin_login_text_msg_line),userName);
	        break;
		default:
			break;
			
		}
		
		// Empty for types with no case, such as Kakao and PlayPark.
		return formattedUserName;

	}


	/**
	 * 로그인 타입의 표시 순서 정렬
	 */
	public static void sortDisplayPriority(List<Integer> membershipList, Comparator<Integer> comparator) {
		
		// The list is logged before the null check, so a null list is logged as "null" before the
		// method returns.
		ToyLog.d("setMembershipList :" + membershipList);
		
		if (membershipList == null) {
			ToyLog.d("membershipList is null");
			return;
		}
		
		// A list with zero or one item is already in order, so the sort is skipped.
		if (membershipList.size() < 2) { // 1개일 경우는 sort할 필요가 없음
			return;
		}
		
		// Sorts in place with the caller's comparator, so the list must be mutable.
		// Collections.sort is stable, so items the comparator ranks equal, such as several types
		// at priority 100, keep their relative order.
		Collections.sort(membershipList, comparator);
		
	}


	/**
	 * 로그인 버튼으로 노출할 수 없는 membership list object 제거
	 */
	public static List<Integer> filterDisplayableMembershipList(List<Integer> membershipList) {
		
		//아래 list에 있는 것 외에는 전부 필터링
		List<Integer> filterIntegerList = Arrays.asList(NXToyLoginType.LoginTypeFaceBook.getValue(),
						NXToyLoginType.LoginTypeGoogle.getValue(),
						NXToyLoginType.LoginTypeNaver.getValue(),
						NXToyLoginType.LoginTypeApple.getValue(),
						NXToyLoginType.LoginTypeNXCom.getValue(),
						NXToyLoginType.LoginTypeNXArena.getValue(),
						NXToyLoginType.LoginTypeTwitter.getValue(),
						NXToyLoginType.LoginTypeNaverChannel.getValue(),
						NXToyLoginType.LoginTypeEmail.getValue(),
						NXToyLoginType.LoginTypeGameCenter.getValue(),
						NXToyLoginType.LoginTypeGuest.getValue(),
						NXToyLoginType.LoginTypeNXJapan.getValue(),
						NXToyLoginType.LoginTypeLine.getValue(),
						NXToyLoginType.LoginTypeBeanfun.getValue());
						
		// retainAll removes every item not in the allowed list, directly from the caller's list,
		// keeping order and duplicates. For example, [Facebook, Kakao, Guest] becomes [Facebook,
		// Guest]. PlayNow, Kakao, MapleId, PlayPark and NXNet are removed even where other methods
		// give them resources. Unlike sortDisplayPriority there is no null check, so the list must
		// be non-null and must support removal.
		membershipList.retainAll(filterIntegerList);
		
		// The returned list is the same object that was passed in, not a copy.
		return membershipList;
		
	}
	
	/**
	 * 로그인 세레머니 화면의 orientation을 정상적으로 가져오기 위한 추가 로직
	 */
	public static int getOrientation(Context context) {
		// The configured orientation is returned unless the width check below overrides it.
		final int orientation = context.getResources().getConfiguration().orientation;

		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The threshold is twice the login button width; for example, with a 300px button the
		// threshold is 600px, so a 540px-wide screen reports portrait even if the configuration
		// says landscape.
		int login_button_width = context.getResources().getDimensionPixelSize(R.dimen.login_selector_login_button_width) * 2;
		
		if(width < login_button_width) {
			return Configuration.ORIENTATION_PORTRAIT;
		}
		// When two buttons fit side by side, the configured orientation is returned unchanged.
		return orientation;
		
	}
}
