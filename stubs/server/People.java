/*
 * Keeps per-user sets (likes, passes, blocks, viewers) and album requests in memory, keyed by
 * usercode. set() creates each set on first use, in insertion order, and reversed() turns that
 * into newest-first lists. The search lists narrow others() to active, unblocked users, then
 * searched() applies the viewer's filter and candidates() drops anyone already liked or passed.
 * near() adds viewer-specific flags to each user: online, my like, blocked by them and request
 * sent. images() shows a private photo (mediatype 6) only once the owner has set the request to 2.
 * A like with status 1 raises the other user's like count, and a mutual like also raises their
 * match count and returns LIKE_SUCCESS. Type 1 of connections keeps only mutual likes.
 */
package server;

import android.core.compat.bean.MediaBean;
import android.core.compat.bean.NearUserBean;
import android.core.compat.bean.NearUserMediaBean;
import android.core.compat.bean.PrivateAlbumRequestBean;
import android.core.compat.bean.SuggestedProfileBean;
import android.core.compat.bean.UnreadBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.bean.im.MessageResultBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.core.compat.constant.ResponseCode.*;
import static server.BackendServer.*;

/**
 * Part of the backend stand-in: other users' profiles, the search lists (suggested, sign pick, browse,
 * hookups, connections), likes and matches, passes, views, blocks, reports, my photos, chat uploads
 * and the private album requests.
 */
class People {
    private final BackendServer backend;
    /** usercode to the set of usercodes it likes / passed / blocked / was viewed by (newest last). */
    private final Map<String, Set<String>> likes = new HashMap<>(), passes = new HashMap<>(),
            blocks = new HashMap<>(), viewers = new HashMap<>();
    /** owner to (requester to permissions: 1 pending, 2 granted, 3 denied). */
    private final Map<String, Map<String, Integer>> albumRequests = new HashMap<>();
    private final Map<String, Set<String>> unreadRequests = new HashMap<>();
    final Map<String, List<MediaBean>> media = new HashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();
    private int mediaCount;

    People(BackendServer backend) {
        this.backend = backend;
        backend.signedIn("getuserprofile.do", this::profile);
        backend.signedIn("profilesuggested.do", r -> photoFirst(r, suggested(r.user, candidates(r.user, false), r.num("page"))));
        backend.signedIn("cupidchat.do", this::signPick);
        backend.signedIn("gethookups.do", r -> photoFirst(r, suggested(r.user, candidates(r.user, true), r.num("page"))));
        backend.signedIn("getnearuserbybrowse.do", r -> photoFirst(r, near(r.user, page(searched(r.user), r.num("page")))));
        backend.signedIn("getconnection.do", this::connections);
        backend.signedIn("v1/matchuser.do", this::like);
        backend.signedIn("viewuser.do", r -> ok(near(r.user, users(reversed(set(viewers, r.user.getUsercode()))))));
        backend.signedIn("browseuser.do", r -> {
            for (String code : r.str("usercode").split(",")) {
                view(r.user, code.trim());
            }
            return ok(null);
        });
        backend.signedIn("postblockuser.do", r -> {
            set(blocks, r.user.getUsercode()).add(r.str("usercode"));
            return ok(null);
        });
        backend.signedIn("removeblockuser.do", r -> {
            set(blocks, r.user.getUsercode()).remove(r.str("usercode"));
            return ok(null);
        });
        backend.signedIn("getblockusers.do", r -> ok(near(r.user, page(users(reversed(set(blocks, r.user.getUsercode()))), r.num("page")))));
        backend.signedIn("v1/reports.do", r -> {
            Map<String, String> report = new LinkedHashMap<>(r.form);
            report.remove("sessionid");
            report.put("from", r.user.getUsercode());
            reports.add(report);
            System.out.println("[backend] report " + report);
            return ok(null);
        });
        backend.signedIn("uploadimage.do", this::upload);
        backend.open("uploadimagetemp.do", r -> r.files("file").isEmpty() ? status(FAIL) : ok(r.files("file").get(0)));
        backend.signedIn("uploadmessageimage.do", r -> r.files("file").isEmpty() ? status(FAIL) : ok(String.join(",", r.files("file"))));
        backend.signedIn("uploadmessagevideo.do", r -> {
            if (r.files("file").isEmpty() || r.files("icon").isEmpty()) {
                return status(FAIL);
            }
            MessageResultBean b = new MessageResultBean();
            b.setIconurl(r.files("icon").get(0));
            b.setSoureurl(r.files("file").get(0));
            return ok(b);
        });
        backend.signedIn("getmymedia.do", r -> ok(mediaOf(r.user.getUsercode())));
        backend.signedIn("v1/deleusermedia.do", r -> {
            for (MediaBean m : mediaOf(r.user.getUsercode())) {
                if (m.getMediacode().equals(r.str("mediacode"))) {
                    mediaOf(r.user.getUsercode()).remove(m);
                    return ok(null);
                }
            }
            return status(FAIL);
        });
        backend.signedIn("uploadverify.do", r -> {
            if (r.files("file").isEmpty()) {
                return status(FAIL);
            }
            r.user.setVerifystate(1);
            return ok(null);
        });
        backend.signedIn("requestprialbum.do", r -> {
            if (backend.accounts.users.get(r.str("usercode")) == null) {
                return status(FAIL);
            }
            requests(r.str("usercode")).put(r.user.getUsercode(), 1);
            set(unreadRequests, r.str("usercode")).add(r.user.getUsercode());
            return ok(null);
        });
        backend.signedIn("getprialbumrequest.do", this::albumRequests);
        backend.signedIn("withprialbumrequest.do", r -> {
            Map<String, Integer> m = requests(r.user.getUsercode());
            if (!m.containsKey(r.str("usercode"))) {
                return status(FAIL);
            }
            m.put(r.str("usercode"), r.num("permissions"));
            return ok(null);
        });
    }

    static Set<String> set(Map<String, Set<String>> m, String key) {
        Set<String> v = m.get(key);
        if (v == null) {
            m.put(key, v = new LinkedHashSet<>());
        }
        return v;
    }

    private static <T> List<T> reversed(Set<T> set) {
        List<T> l = new ArrayList<>(set);
        Collections.reverse(l);
        return l;
    }

    private Map<String, Integer> requests(String owner) {
        Map<String, Integer> m = albumRequests.get(owner);
        if (m == null) {
            albumRequests.put(owner, m = new LinkedHashMap<>());
        }
        return m;
    }

    List<MediaBean> mediaOf(String usercode) {
        List<MediaBean> l = media.get(usercode);
        if (l == null) {
            media.put(usercode, l = new ArrayList<>());
        }
        return l;
    }

    /** Whether either user blocks the other. */
    boolean blocked(String a, String b) {
        return set(blocks, a).contains(b) || set(blocks, b).contains(a);
    }

    /** Active users other than me, newest first, with blocks either way left out. */
    List<UserBasicBean> others(UserBasicBean me) {
        List<UserBasicBean> l = new ArrayList<>();
        for (UserBasicBean u : backend.accounts.active()) {
            if (!u.getUsercode().equals(me.getUsercode()) && !blocked(me.getUsercode(), u.getUsercode())) {
                l.add(0, u);
            }
        }
        return l;
    }

    /**
     * Others that my saved search filter takes: a gender in lookfor (bits 1 man, 2 woman, 4 couple), an age in
     * minage..maxage (a maxage over 65 is FilterActivity's "65+": no top) and, where lookcodepath is set, a place
     * (codepath) within it.
     */
    private List<UserBasicBean> searched(UserBasicBean me) {
        List<UserBasicBean> l = new ArrayList<>();
        String area = me.getLookcodepath() == null ? "" : me.getLookcodepath();
        for (UserBasicBean u : others(me)) {
            if ((me.getLookfor() & u.getGender()) != 0 && u.getAge() >= me.getMinage()
                    && (me.getMaxage() > 65 || u.getAge() <= me.getMaxage())
                    && (u.getCodepath() == null ? "" : u.getCodepath()).startsWith(area)) {
                l.add(u);
            }
        }
        return l;
    }

    /** Active users for these usercodes, in the given order. */
    private List<UserBasicBean> users(List<String> codes) {
        List<UserBasicBean> l = new ArrayList<>();
        for (String c : codes) {
            UserBasicBean u = backend.accounts.users.get(c);
            if (u != null && !backend.accounts.disabled.contains(c)) {
                l.add(u);
            }
        }
        return l;
    }

    /** Others of my search I have neither liked nor passed, only those in hookup mode if asked. */
    private List<UserBasicBean> candidates(UserBasicBean me, boolean hookup) {
        List<UserBasicBean> l = new ArrayList<>();
        for (UserBasicBean u : searched(me)) {
            if (!set(likes, me.getUsercode()).contains(u.getUsercode()) && !set(passes, me.getUsercode()).contains(u.getUsercode())
                    && (!hookup || u.getIshookup() == 1)) {
                l.add(u);
            }
        }
        return l;
    }

    /** Search lists need a head photo of my own first. */
    private static Answer photoFirst(Req r, Object list) {
        boolean photo = r.user.getHeadimage() != null && !r.user.getHeadimage().isEmpty();
        return photo ? ok(list) : status(NEED_UPLOAD_PHOTO);
    }

    private List<SuggestedProfileBean> suggested(UserBasicBean me, List<UserBasicBean> all, int page) {
        List<SuggestedProfileBean> l = new ArrayList<>();
        for (UserBasicBean u : page(all, page)) {
            SuggestedProfileBean b = as(u, SuggestedProfileBean.class);
            b.setRTimages(images(me, u));
            b.setIsonline(backend.accounts.online(u.getUsercode()) ? 1 : 0);
            b.setMylike(set(likes, me.getUsercode()).contains(u.getUsercode()) ? 1 : 0);
            l.add(b);
        }
        return l;
    }

    private Answer signPick(Req r) {
        List<UserBasicBean> l = new ArrayList<>();
        for (UserBasicBean u : candidates(r.user, false)) {
            if ((r.num("online") == 0 || backend.accounts.online(u.getUsercode())) && (r.num("verified") == 0 || u.getVerifystate() == 2)) {
                l.add(u);
            }
        }
        return photoFirst(r, suggested(r.user, l, 0));
    }

    NearUserBean near(UserBasicBean me, UserBasicBean u) {
        NearUserBean b = as(u, NearUserBean.class);
        b.setRTimages(images(me, u));
        b.setMediacount(b.getRTimages().size());
        b.setIsonline(backend.accounts.online(u.getUsercode()) ? 1 : 0);
        b.setMylike(set(likes, me.getUsercode()).contains(u.getUsercode()) ? 1 : 0);
        b.setByblocked(set(blocks, u.getUsercode()).contains(me.getUsercode()));
        b.setIsrequest(requests(u.getUsercode()).containsKey(me.getUsercode()) ? 1 : 0);
        return b;
    }

    private List<NearUserBean> near(UserBasicBean me, List<UserBasicBean> users) {
        List<NearUserBean> l = new ArrayList<>();
        for (UserBasicBean u : users) {
            l.add(near(me, u));
        }
        return l;
    }

    /** u's photos as me sees them: private ones (mediatype 6) open only with u's permission. */
    private List<NearUserMediaBean> images(UserBasicBean me, UserBasicBean u) {
        boolean granted = Integer.valueOf(2).equals(requests(u.getUsercode()).get(me.getUsercode()));
        List<NearUserMediaBean> l = new ArrayList<>();
        for (MediaBean m : mediaOf(u.getUsercode())) {
            NearUserMediaBean b = as(m, NearUserMediaBean.class);
            b.setCanmedia(m.getMediatype() != 6 || granted ? 2 : 0);
            l.add(b);
        }
        return l;
    }

    /** getuserinfo.do with a usercode: another user's basic data. */
    Answer userInfo(Req r) {
        UserBasicBean u = backend.accounts.users.get(r.str("usercode"));
        if (u == null) {
            return status(ACCOUNT_NOT_FOUND);
        }
        NearUserBean b = near(r.user, u);
        return new Answer(b.isByblocked() ? BLOCKED : SUCCESS, b);
    }

    private Answer profile(Req r) {
        UserBasicBean u = backend.accounts.users.get(r.str("usercode"));
        if (u == null || backend.accounts.disabled.contains(u.getUsercode())) {
            return status(ACCOUNT_NOT_FOUND);
        }
        NearUserBean b = near(r.user, u);
        if (b.isByblocked()) {
            return new Answer(BLOCKED, b);
        }
        b.setRTmoments(backend.moments.of(r.user, u.getUsercode(), 0));
        return ok(b);
    }

    /** Type 1 matches, 2 my likes, 3 likes me, 4 viewed me; non-premium users get 3 and 4 as a teaser. */
    private Answer connections(Req r) {
        String me = r.user.getUsercode();
        int type = r.num("type");
        List<String> codes = new ArrayList<>();
        for (String c : reversed(type == 4 ? set(viewers, me) : type == 2 || type == 1 ? set(likes, me) : likers(me))) {
            if (type != 1 || set(likes, c).contains(me)) {
                codes.add(c);
            }
        }
        List<UserBasicBean> all = users(codes);
        all.retainAll(others(r.user));
        List<NearUserBean> list = near(r.user, page(all, r.num("page")));
        UnreadBean unread = backend.accounts.unread(me);
        if (type == 1) {
            unread.setMatchnum(0);
        } else if (type == 3) {
            unread.setLikemenum(0);
        } else if (type == 4) {
            unread.setViewmenum(0);
        }
        if (r.user.getIsgold() != 1 && (type == 3 || type == 4)) {
            String view = r.str("list");
            return new Answer(view.equals("like") ? NEED_UPGRADE : view.equals("top") ? LIST_SUCCESS : VIEW_LIST, list);
        }
        return ok(list);
    }

    private Set<String> likers(String me) {
        Set<String> l = new LinkedHashSet<>();
        for (Map.Entry<String, Set<String>> e : likes.entrySet()) {
            if (e.getValue().contains(me)) {
                l.add(e.getKey());
            }
        }
        return l;
    }

    /** status 1 like (LIKE_SUCCESS when it makes a match), 2 pass, 0 take the like back. */
    private Answer like(Req r) {
        String me = r.user.getUsercode(), other = r.str("usercode");
        if (backend.accounts.users.get(other) == null || other.equals(me)) {
            return status(FAIL);
        }
        if (r.num("status") == 0) {
            set(likes, me).remove(other);
            return ok(null);
        }
        if (r.num("status") == 2) {
            set(likes, me).remove(other);
            set(passes, me).add(other);
            return ok(null);
        }
        set(passes, me).remove(other);
        if (!set(likes, me).add(other)) {
            return ok(null);
        }
        UnreadBean theirs = backend.accounts.unread(other);
        theirs.setLikemenum(theirs.getLikemenum() + 1);
        if (set(likes, other).contains(me)) {
            theirs.setMatchnum(theirs.getMatchnum() + 1);
            return status(LIKE_SUCCESS);
        }
        return ok(null);
    }

    private void view(UserBasicBean me, String usercode) {
        if (backend.accounts.users.get(usercode) == null || usercode.equals(me.getUsercode())) {
            return;
        }
        Set<String> v = set(viewers, usercode);
        v.remove(me.getUsercode());
        v.add(me.getUsercode());
        UnreadBean theirs = backend.accounts.unread(usercode);
        theirs.setViewmenum(theirs.getViewmenum() + 1);
    }

    /** The totals of a user's lists, for the unread counters. */
    void totals(String me, UnreadBean u) {
        int matches = 0;
        for (String c : set(likes, me)) {
            matches += set(likes, c).contains(me) ? 1 : 0;
        }
        u.setMatchnums(matches);
        u.setMylikenums(set(likes, me).size());
        u.setLikemenums(likers(me).size());
        u.setViewmenums(set(viewers, me).size());
        u.setPrinum(set(unreadRequests, me).size());
    }

    private Answer upload(Req r) {
        if (r.files("file").isEmpty()) {
            return status(FAIL);
        }
        String url = r.files("file").get(0);
        int type = r.num("mediatype");
        if (type == 4) {
            r.user.setHeadimage(url);
            r.user.setNewheadimg(url);
        } else {
            MediaBean m = new MediaBean();
            m.setMediacode("m" + (++mediaCount));
            m.setId(mediaCount);
            m.setUserid(r.user.getId());
            m.setMediatype(type);
            m.setUrl(url);
            m.setIconurl(url);
            mediaOf(r.user.getUsercode()).add(m);
        }
        return ok(url);
    }

    private Answer albumRequests(Req r) {
        String me = r.user.getUsercode();
        List<PrivateAlbumRequestBean> l = new ArrayList<>();
        for (Map.Entry<String, Integer> e : requests(me).entrySet()) {
            UserBasicBean u = backend.accounts.users.get(e.getKey());
            if (u != null) {
                PrivateAlbumRequestBean b = as(u, PrivateAlbumRequestBean.class);
                b.setPermissions(e.getValue());
                b.setIsread(set(unreadRequests, me).contains(e.getKey()) ? 1 : 0);
                l.add(0, b);
            }
        }
        set(unreadRequests, me).clear();
        return ok(page(l, r.num("page")));
    }
}
