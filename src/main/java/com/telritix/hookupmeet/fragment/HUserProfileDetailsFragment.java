/*
 * Profile details screen that extends the shared profile fragment with a zodiac entry and narrows
 * block-event handling. After the parent fills the profile tab data, a sign is derived from
 * userProfileBasic's birthday and paired with an icon. That entry is then placed first in
 * userDetailBeans.
 */
package com.telritix.hookupmeet.fragment;

import android.core.compat.bean.UserDetailBean;
import android.core.compat.event.BlockEvent;
import android.core.compat.fragment.UserProfileDetailsFragment;
import android.core.compat.util.ZodiacUtils;
import android.text.TextUtils;

import com.telritix.hookupmeet.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HUserProfileDetailsFragment extends UserProfileDetailsFragment{

    @Override
    public void initProfileTabData() {
        // The parent call must come first, because it fills userDetailBeans before the sign entry
        // is inserted ahead of its items.
        super.initProfileTabData();
        String zodiac = ZodiacUtils.getZodiac(userProfileBasic.getBirthday());
        // A null or empty result becomes the Capricorn string, so the text shown is never empty.
        if(TextUtils.isEmpty(zodiac))
            zodiac = getString(R.string.sign_capricorn);
        // The sign text is compared case-insensitively with the localized sign strings. If it
        // matches none of them, the entry keeps image 0.
        int img_res = 0;
        if (getString(R.string.sign_aquarius).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_aquarius;
        } else if (getString(R.string.sign_pisces).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_pisces;
        } else if (getString(R.string.sign_aries).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_aries;
        } else if (getString(R.string.sign_taurus).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_taurus;
        } else if (getString(R.string.sign_gemini).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_gemini;
        } else if (getString(R.string.sign_cancer).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_cancer;
        } else if (getString(R.string.sign_leo).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_leo;
        } else if (getString(R.string.sign_virgo).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_virgo;
        } else if (getString(R.string.sign_libra).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_libra;
        } else if (getString(R.string.sign_scorpio).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_scorpio;
        } else if (getString(R.string.sign_sagittarius).equalsIgnoreCase(zodiac)) {
            img_res = R.drawable.icon_sign_sagittarius;
        } else if (getString(R.string.sign_capricorn).equalsIgnoreCase(zodiac)){
            img_res = R.drawable.icon_sign_capricorn;
        }else if( TextUtils.isEmpty(zodiac) ){
            img_res = R.drawable.icon_sign_capricorn;
        }
        UserDetailBean userDetailBeanSign = new UserDetailBean();
        userDetailBeanSign.setImage(img_res);
        userDetailBeanSign.setText(zodiac);
        userDetailBeanSign.setSignPick(true);
        // Index 0 places the sign before every entry the parent added, e.g. ahead of items already
        // in the list.
        userDetailBeans.add(0, userDetailBeanSign);
    }

    /**
     * Replaces the parent handler. Only the blocked flag of a loaded profile is updated, and null
     * events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onRefreshUserProfileUI(BlockEvent blockEvent) {
        if (blockEvent != null && userProfileBasic != null) {
            userProfileBasic.setByblocked(blockEvent.isBlocked());
        }
    }
}
