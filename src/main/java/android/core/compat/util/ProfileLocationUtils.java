/*
 * Builds location lines for three kinds of user bean from city, state and country. The country is
 * left out when it is empty or matches the current user's, ignoring case, and the joined text is
 * tidied with CommaListUtils.trimTrailingSeparators. The current user's avatar URL is also chosen
 * here.
 */
package android.core.compat.util;

import android.core.compat.app.App;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.format.TemplateLoader;
import android.text.TextUtils;

/**
 * 个人中心工具类
 */
public class ProfileLocationUtils {

    public static String getMomentsLocation(MomentsBean userBean){
        StringBuilder location = new StringBuilder();

        int gender = userBean.getGender();
        TemplateLoader.getTemplateValue(1001, gender + "");
        int age = userBean.getAge();
        // Age comes first as "25. "; since the trim strips every space, a result reads like
        // "25.City,State".
        location.append(age +"" + ". ");

        String city = TextUtils.isEmpty(userBean.getCity()) ? ("") : (userBean.getCity() + ",");
        String state = TextUtils.isEmpty(userBean.getState()) ? ("") : (userBean.getState() + ",");
        // The current user is read only when the bean has a country, and must then be non-null.
        String country = (!TextUtils.isEmpty(userBean.getCountry()) && userBean.getCountry().equalsIgnoreCase(App.getCurrentUser().getCountry())) || TextUtils.isEmpty(userBean.getCountry()) ? ("") : userBean.getCountry();

        // The separator spaces only serve the building; trimTrailingSeparators removes every
        // space, including those inside names, and then the trailing commas.
        location.append(city).append(" ").append(state).append(" ").append(country);
        return CommaListUtils.trimTrailingSeparators(location.toString());
    }

    public static synchronized String getNearUserLocation(NearUserBean userBean) {
        StringBuilder location = new StringBuilder();
        int gender = userBean.getGender();
        TemplateLoader.getTemplateValue(1001, gender + "");

        // These ", " separators end up as plain commas after the trim, the same as in the other
        // two methods.
        String city = TextUtils.isEmpty(userBean.getCity()) ? ("") : (userBean.getCity() + ", ");
        String state = TextUtils.isEmpty(userBean.getState()) ? ("") : (userBean.getState() + ", ");
        String country = (!TextUtils.isEmpty(userBean.getCountry()) && userBean.getCountry().equalsIgnoreCase(App.getCurrentUser().getCountry())) || TextUtils.isEmpty(userBean.getCountry()) ? ("") : userBean.getCountry();

        location.append(city).append(" ").append(state).append(" ").append(country);
        return CommaListUtils.trimTrailingSeparators(location.toString());

    }

    public static String getSuggestedLocation(SuggestedProfileBean userBean) {
        StringBuilder location = new StringBuilder();
        String city = TextUtils.isEmpty(userBean.getCity()) ? ("") : (userBean.getCity() + ",");
        String state = TextUtils.isEmpty(userBean.getState()) ? ("") : (userBean.getState() + ",");
        String country = (!TextUtils.isEmpty(userBean.getCountry()) && userBean.getCountry().equalsIgnoreCase(App.getCurrentUser().getCountry())) || TextUtils.isEmpty(userBean.getCountry()) ? ("") : userBean.getCountry();

        // Without this check the joined text would be two spaces, which the trim would also reduce
        // to an empty string.
        if (TextUtils.isEmpty(city) && TextUtils.isEmpty(state) && TextUtils.isEmpty(country)) {//地区都显示为空的时候 就不显示
            return "";
        }
        location.append(city).append(" ").append(state).append(" ").append(country);
        return CommaListUtils.trimTrailingSeparators(location.toString());
    }

    public static String getAvatarUrl(){
        String avatarUrl = "";

        if(App.getCurrentUser() == null){
            return avatarUrl;
        }
        // The new head image wins when present; otherwise the older head image field is returned
        // as is.
        if(TextUtils.isEmpty(App.getCurrentUser().getNewheadimg())){
            avatarUrl = App.getCurrentUser().getHeadimage();
        }else {
            avatarUrl = App.getCurrentUser().getNewheadimg();
        }
        return avatarUrl;
    }

}
