/*
 * Carries one user profile as listed among nearby users: personal details as strings or int codes,
 * a BigDecimal position, nested lists of media, moments and suggested profiles, and gift
 * summaries. Each getter and setter returns or stores its value as is, with no validation. Being
 * Serializable lets an instance be written with Java serialization, but that only succeeds at
 * runtime when every nested object and list it references is serializable too.
 */
package android.core.compat.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class NearUserBean implements Serializable {
    private String aboutme;
    /**
     * Numeric profile attributes are plain ints, so any that were never set or were missing from
     * parsed input read as 0, which callers cannot tell apart from a real 0 value.
     */
    private int age;
    private int boostme;
    private int bloodtype;
    private String birthday;
    private int drinking;
    private int anymessage;
    private int bodytype;
    private int charm;
    private int smoker;
    private int hivtest;
    private int isgold;
    private int safesex;
    private int height;
    private int ethnicity;
    /**
     * BigDecimal keeps the coordinate's decimal digits exactly. When no position was supplied
     * these stay null, so code that computes with them must check first.
     */
    private BigDecimal latitude;
    private BigDecimal longitude;
    private int gender;
    private int sexual;
    private String nickname;
    private int lookfor;
    private int wealth;
    /**
     * Starts at 0 explicitly, the same value an unset int would have; setType is the only way it
     * changes.
     */
    private int type = 0;
    /**
     * The accessors for these two flags are isViewed/setViewed and isSelected/setSelected, so
     * under JavaBeans naming the properties are viewed and selected. A mapper that follows
     * accessors uses those shorter keys.
     */
    private boolean isViewed = false;
    private boolean isSelected = false;
    private int ncoins;
    private int marital;
    private int mylike;
    private int seq;
    /**
     * Names starting with two capitals keep their case under the JavaBeans decapitalization rule,
     * so getRTimages yields the property RTimages rather than rTimages.
     */
    private List<NearUserMediaBean> RTimages;
    /**
     * A single nested object rather than a list. Like the lists it stays null until set, and its
     * getter returns the same object the setter was given.
     */
    private GiftNumberBean RTgiftnumber;
    private UserGiftTopBean RTtoponeuser;
    private List<MomentsBean> RTmoments;
    private String showvideo;
    private String showvideoimg;
    private List<SuggestedProfileBean> suggestedProfileBeans;
    private String country,city,state,role,job;
    private int mediacount;
    private int haircolor;
    private int eyecolor;
    private int verifystate;
    /**
     * A boolean rather than an int code, so unlike the other flag-like fields it reads false, not
     * 0, when unset, and its getter is isByblocked.
     */
    private boolean byblocked;
    private int memberships;
    private int isread;
    private int highestscore;
    private int isonline;
    private int isrequest;
    private String usercode;
    private String headimage;//用户头像原图
    private int sumgiftvalue;
    private int isrecent;

    public String getAboutme() {
        return aboutme;
    }

    public int getAge() {
        return age;
    }

    public int getAnymessage() {
        return anymessage;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBloodtype() {
        return bloodtype;
    }

    public int getBodytype() {
        return bodytype;
    }

    public int getBoostme() {
        return boostme;
    }

    public int getCharm() {
        return charm;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getDrinking() {
        return drinking;
    }

    public int getEthnicity() {
        return ethnicity;
    }

    public int getEyecolor() {
        return eyecolor;
    }

    public int getGender() {
        return gender;
    }

    public int getHaircolor() {
        return haircolor;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getHeight() {
        return height;
    }

    public int getHighestscore() {
        return highestscore;
    }

    public int getHivtest() {
        return hivtest;
    }

    public int getIsgold() {
        return isgold;
    }

    public int getIsonline() {
        return isonline;
    }

    public int getIsread() {
        return isread;
    }

    public int getIsrecent() {
        return isrecent;
    }

    public int getIsrequest() {
        return isrequest;
    }

    public String getJob() {
        return job;
    }

    public BigDecimal getLatitude() {
        return latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public int getLookfor() {
        return lookfor;
    }

    public int getMarital() {
        return marital;
    }

    public int getMediacount() {
        return mediacount;
    }

    public int getMemberships() {
        return memberships;
    }

    public int getMylike() {
        return mylike;
    }

    public int getNcoins() {
        return ncoins;
    }

    public String getNickname() {
        return nickname;
    }

    public GiftNumberBean getRTgiftnumber() {
        return RTgiftnumber;
    }

    /**
     * Returns the stored list reference itself, so a caller that adds to or clears it changes this
     * bean's contents; null when nothing was set.
     */
    public List<NearUserMediaBean> getRTimages() {
        return RTimages;
    }

    public List<MomentsBean> getRTmoments() {
        return RTmoments;
    }

    public UserGiftTopBean getRTtoponeuser() {
        return RTtoponeuser;
    }

    public String getRole() {
        return role;
    }

    public int getSafesex() {
        return safesex;
    }

    public int getSeq() {
        return seq;
    }

    public int getSexual() {
        return sexual;
    }

    public String getShowvideo() {
        return showvideo;
    }

    public String getShowvideoimg() {
        return showvideoimg;
    }

    public int getSmoker() {
        return smoker;
    }

    public String getState() {
        return state;
    }

    /**
     * Like the other list getters, this returns the held reference or null.
     */
    public List<SuggestedProfileBean> getSuggestedProfileBeans() {
        return suggestedProfileBeans;
    }

    public int getSumgiftvalue() {
        return sumgiftvalue;
    }

    public int getType() {
        return type;
    }

    public String getUsercode() {
        return usercode;
    }

    public int getVerifystate() {
        return verifystate;
    }

    /**
     * Reads the want field, which is declared at the end of the class rather than with the other
     * ints; its position has no effect on behaviour.
     */
    public int getWant() {
        return want;
    }

    public int getWealth() {
        return wealth;
    }

    public boolean isByblocked() {
        return byblocked;
    }

    /**
     * Boolean getter named isSelected without a get prefix; together with setSelected it forms the
     * property selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public boolean isViewed() {
        return isViewed;
    }

    public void setAboutme(String aboutme) {
        this.aboutme = aboutme;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAnymessage(int anymessage) {
        this.anymessage = anymessage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBloodtype(int bloodtype) {
        this.bloodtype = bloodtype;
    }

    public void setBodytype(int bodytype) {
        this.bodytype = bodytype;
    }

    public void setBoostme(int boostme) {
        this.boostme = boostme;
    }

    public void setByblocked(boolean byblocked) {
        this.byblocked = byblocked;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDrinking(int drinking) {
        this.drinking = drinking;
    }

    public void setEthnicity(int ethnicity) {
        this.ethnicity = ethnicity;
    }

    public void setEyecolor(int eyecolor) {
        this.eyecolor = eyecolor;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHaircolor(int haircolor) {
        this.haircolor = haircolor;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setHighestscore(int highestscore) {
        this.highestscore = highestscore;
    }

    public void setHivtest(int hivtest) {
        this.hivtest = hivtest;
    }

    public void setIsgold(int isgold) {
        this.isgold = isgold;
    }

    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public void setIsrecent(int isrecent) {
        this.isrecent = isrecent;
    }

    public void setIsrequest(int isrequest) {
        this.isrequest = isrequest;
    }

    public void setJob(String job) {
        this.job = job;
    }

    /**
     * Stores the instance given. Since BigDecimal is immutable, the shared instance cannot change
     * under this bean.
     */
    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }

    public void setLookfor(int lookfor) {
        this.lookfor = lookfor;
    }

    public void setMarital(int marital) {
        this.marital = marital;
    }

    public void setMediacount(int mediacount) {
        this.mediacount = mediacount;
    }

    public void setMemberships(int memberships) {
        this.memberships = memberships;
    }

    public void setMylike(int mylike) {
        this.mylike = mylike;
    }

    public void setNcoins(int ncoins) {
        this.ncoins = ncoins;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRTgiftnumber(GiftNumberBean RTgiftnumber) {
        this.RTgiftnumber = RTgiftnumber;
    }

    /**
     * Stores the caller's list directly, so later changes the caller makes to that list show
     * through this bean. The parameter name differs from the field only in case.
     */
    public void setRTimages(List<NearUserMediaBean> rTimages) {
        RTimages = rTimages;
    }

    public void setRTmoments(List<MomentsBean> rTmoments) {
        RTmoments = rTmoments;
    }

    public void setRTtoponeuser(UserGiftTopBean RTtoponeuser) {
        this.RTtoponeuser = RTtoponeuser;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSafesex(int safesex) {
        this.safesex = safesex;
    }

    /**
     * Writes isSelected; the parameter is named selected, so the assignment needs no this prefix.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setSexual(int sexual) {
        this.sexual = sexual;
    }

    public void setShowvideo(String showvideo) {
        this.showvideo = showvideo;
    }

    public void setShowvideoimg(String showvideoimg) {
        this.showvideoimg = showvideoimg;
    }

    public void setSmoker(int smoker) {
        this.smoker = smoker;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setSuggestedProfileBeans(List<SuggestedProfileBean> suggestedProfileBeans) {
        this.suggestedProfileBeans = suggestedProfileBeans;
    }

    public void setSumgiftvalue(int sumgiftvalue) {
        this.sumgiftvalue = sumgiftvalue;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsercode(String usercode) {
        this.usercode = usercode;
    }

    public void setVerifystate(int verifystate) {
        this.verifystate = verifystate;
    }

    /**
     * Writes isViewed the same way setSelected writes isSelected.
     */
    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }

    public void setWant(int want) {
        this.want = want;
    }

    public void setWealth(int wealth) {
        this.wealth = wealth;
    }

    /**
     * Defaults to 0; its getter and setter sit above, next to those for wealth.
     */
    private int want;

}
