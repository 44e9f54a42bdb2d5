/*
 * Provides typed access to the current Parse user's profile, contact, payout and device fields.
 * Several getters switch on KotlinUtils.Companion.isNEXON(). When it is true, the screen name and
 * phone number come from KmmIdentityManager instead of the stored row, and the profile image rules
 * change. Missing flags read as false, a missing role as business and a missing privilege as 0.
 * isBusiness and getPrivilege feed into getProfileImageURL.
 */
package io.lorralor.android.model;

import android.text.TextUtils;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import io.lorralor.android.util.KotlinUtils;
import io.lorralor.sharedmodule.manager.KmmIdentityManager;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ParseClassName("_User")
public class User extends ParseUser implements Serializable {

    /**
     * Casts ParseUser.getCurrentUser to this subclass, which holds only when the _User class is
     * bound to User.
     */
    public static User getCurrentUser() {
        return (User)ParseUser.getCurrentUser();
    }

    public List getCarrierInfo( ) { return this.getList("carrierInfo"); }
    public List<Object> getDevices( ) { return this.getList("devices"); }
    public List getDeviceInfo( ) { return this.getList("deviceInfo"); }

    /**
     * When isNEXON() is true, the stored screenName is ignored and the un-hashed value held by
     * KmmIdentityManager is returned.
     */
    public String getScreenName() {
        if (KotlinUtils.Companion.isNEXON()) {
            return KmmIdentityManager.INSTANCE.getUnHashedScreenName();
        } else {
            return this.getString("screenName");
        }
    }
    /**
     * Also stores a lowercase copy in screenName_lower, using the default locale. For a null or
     * empty name that copy is not written, so an earlier screenName_lower stays.
     */
    public void setScreenName(String screenName) {
        this.put("screenName", screenName);
        if (!TextUtils.isEmpty(screenName)) {
            this.put("screenName_lower", screenName.toLowerCase());
        }
    }
    public String getNexonId() {
        return this.getString("nexonId");
    }
    public String getAdditionalLogin() { return this.getString("additionalLogin"); }
    public List getAdditionalLogins() { return this.getList("additionalLogins"); }

    public String getImageURL() { return this.getString("imageURL"); }
    public boolean getBasicProfileSetup() { return this.has("basicProfileSetup") && this.getBoolean("basicProfileSetup"); }

    /**
     * A missing key yields "business". A key holding null yields null, which isBusiness also
     * treats as business.
     */
    public String getInitialRole() { return this.has("initialRole") ? this.getString("initialRole") : "business";}
    public ParseFile getProfileImage() { return this.getParseFile("profileImage"); }
    public boolean isBusiness() {
        String initialRole = this.getInitialRole();
        return initialRole == null || initialRole.equals("business");
    }

    public int getPrivilege() { return this.has("privilege") ? this.getInt("privilege") : 0; }

    /**
     * Picks an image source in order. First, a business account gets the literal
     * "thinker_app_icon": under isNEXON() any business account, otherwise only one with privilege
     * 10. Then it tries the profileImage file URL, then imageURL, then, outside isNEXON(), a
     * Facebook Graph picture URL built from facebookId, and finally null. For example, a
     * non-business user with only facebookId gets the Graph URL, but gets null when isNEXON() is
     * true.
     */
    public String getProfileImageURL() {
        if (KotlinUtils.Companion.isNEXON()) {
            if (this.isBusiness()) {
                return "thinker_app_icon";
            } else {
                if (this.has("profileImage")) {
                    return this.getProfileImage().getUrl();
                } else if (this.has("imageURL")) {
                    return this.getImageURL();
                } else {
                    return null;
                }
            }
        } else {
            if (this.isBusiness() && this.getPrivilege() == 10) {
                return "thinker_app_icon";
            } else {
                if (this.has("profileImage")) {
                    return this.getProfileImage().getUrl();
                } else if (this.has("imageURL")) {
                    return this.getImageURL();
                } else if (this.has("facebookId")) {
                    return "https://graph.facebook.com/facebook_id/picture?type=normal".replace("facebook_id", this.getFacebookId());
                } else {
                    return null;
                }
            }
        }
    }

    public ParseGeoPoint getLocation() {
        if (this.has("location")) {
            return this.getParseGeoPoint("location");
        } else {
            return null;
        }
    }
    public String getAmazonEmail() {
        return this.getString("amazonEmail");
    }
    /**
     * A missing verification flag reads as false, as in isPaypalEmailVerified below.
     */
    public boolean isAmazonEmailVerified() {
       if ( this.has("isAmazonEmailVerified") ) {
           return this.getBoolean("isAmazonEmailVerified");
       } else {
           return false;
       }
    }
    public boolean isPaypalEmailVerified() {
        if ( this.has("isPaypalEmailVerified") ) {
            return this.getBoolean("isPaypalEmailVerified");
        } else {
            return false;
        }
    }
    public String getPaypalEmail() {return this.getString("paypalEmail");}
    public Map getBankInfo() {return this.getMap("bankInfo");}

    public String getFacebookId() { return this.getString("facebookId"); }

    public List<String> getOperatingSystems() { return this.getList("operatingSystems"); }
    public String getDeviceLocale() { return this.getString("deviceLocale"); }
    public String getPhoneNumber() {
        if (KotlinUtils.Companion.isNEXON()) {
            return KmmIdentityManager.INSTANCE.getUnHashedPhoneNumber();
        } else {
            return this.getString("phoneNumber");
        }
    }
    public String getConvertType() { return this.getString("convertType"); }
    /**
     * Counts as anonymous only when linked through ParseAnonymousUtils and convertType is unset;
     * any stored convertType makes this false.
     */
    public boolean isAnonymousUser() { return ParseAnonymousUtils.isLinked(this) && this.getConvertType() == null; }

    public String getGoogleId() { return this.getString("googleId");}


}
