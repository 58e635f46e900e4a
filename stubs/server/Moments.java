/*
 * Holds moments and feedback in memory, with handlers registered in the constructor. One counter
 * numbers both moment codes ("mt" plus the count) and feedback ids. A moment is shown through
 * shown(), which copies the author's current profile and adds the like data. Likes are kept as
 * sets per mtcode through People.set. The first like on a moment by someone other than its author
 * queues a notice and raises the author's unread moment count. Reading notices returns copies as
 * stored, then sets isread to 0 on the kept ones. Feedback is owned by the sender's usercode, or
 * by the given email for a guest. Only a matching usercode can list it, open it or reply to it.
 */
package server;

import android.core.compat.bean.FeedbackBean;
import android.core.compat.bean.FeedbackReplyBean;
import android.core.compat.bean.MomentNoticeBean;
import android.core.compat.bean.MomentsBean;
import android.core.compat.bean.MomentsPraisesBean;
import android.core.compat.bean.UnreadBean;
import android.core.compat.bean.UserBasicBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static android.core.compat.constant.ResponseCode.*;
import static server.BackendServer.*;

/**
 * Part of the backend stand-in: moments (post with images, lists, likes, notices, delete) and the
 * feedback threads with their replies.
 */
class Moments {
    private final BackendServer backend;
    /** Newest first. */
    private final List<MomentsBean> moments = new ArrayList<>();
    private final Map<String, Set<String>> praises = new HashMap<>();
    private final Map<String, List<MomentNoticeBean>> notices = new HashMap<>();
    private final List<FeedbackBean> feedback = new ArrayList<>();
    private final Map<Integer, String> feedbackOwner = new HashMap<>();
    private int count;

    Moments(BackendServer backend) {
        this.backend = backend;
        backend.signedIn("postmoment.do", this::post);
        backend.signedIn("getmoments.do", r -> ok(of(r.user, null, r.num("page"))));
        backend.signedIn("getusermoments.do", r -> ok(of(r.user, r.str("usercode"), r.num("page"))));
        backend.signedIn("getmymoments.do", r -> ok(of(r.user, r.user.getUsercode(), r.num("page"))));
        backend.signedIn("getmomentbycode.do", r -> {
            MomentsBean m = find(r.str("mtcode"));
            if (m == null) {
                return status(FAIL);
            }
            return ok(shown(r.user, m));
        });
        backend.signedIn("getmomentpraises.do", r -> {
            MomentsBean m = find(r.str("mtcode"));
            return m == null ? status(FAIL) : ok(praisers(r.user, m, r.num("page")));
        });
        backend.signedIn("delemymoment.do", r -> {
            MomentsBean m = find(r.str("mtcode"));
            if (m == null || !m.getUsercode().equals(r.user.getUsercode())) {
                return status(FAIL);
            }
            moments.remove(m);
            return ok(null);
        });
        backend.signedIn("postpraise.do", this::praise);
        backend.signedIn("getmymomentsnotice.do", r -> {
            List<MomentNoticeBean> all = list(notices, r.user.getUsercode());
            List<MomentNoticeBean> l = page(all, r.num("page"));
            List<MomentNoticeBean> copy = new ArrayList<>();
            for (MomentNoticeBean n : l) {
                copy.add(as(n, MomentNoticeBean.class));
                n.setIsread(0);
            }
            backend.accounts.unread(r.user.getUsercode()).setMomentnum(0);
            return ok(copy);
        });
        backend.open("postfeedback.do", r -> {
            FeedbackBean f = new FeedbackBean();
            f.setId(++count);
            f.setTitle(r.str("title"));
            f.setContent(r.str("content"));
            f.setUrl(String.join(",", r.files("file")));
            f.setCreatetime(new Date());
            f.setRTreplys(new ArrayList<FeedbackReplyBean>());
            feedback.add(0, f);
            // a guest's ("Contact us" before signing up) is kept with the email it came with
            feedbackOwner.put(f.getId(), r.user == null ? r.str("email") : r.user.getUsercode());
            System.out.println("[backend] feedback from " + r.str("email") + " (" + r.str("devicename") + ", "
                    + r.str("versionname") + "): " + f.getTitle());
            return ok(null);
        });
        backend.signedIn("getfeedbacks.do", r -> {
            List<FeedbackBean> mine = new ArrayList<>();
            for (FeedbackBean f : feedback) {
                if (r.user.getUsercode().equals(feedbackOwner.get(f.getId()))) {
                    mine.add(f);
                }
            }
            backend.accounts.unread(r.user.getUsercode()).setFeedbacknum(0);
            return ok(page(mine, r.num("page")));
        });
        backend.signedIn("getfeedbackbyid.do", r -> {
            FeedbackBean f = feedback(r);
            if (f == null) {
                return status(FAIL);
            }
            f.setIsread(0);
            return ok(f);
        });
        backend.signedIn("postfeedbackreply.do", r -> {
            FeedbackBean f = feedback(r);
            if (f == null) {
                return status(FAIL);
            }
            FeedbackReplyBean reply = new FeedbackReplyBean();
            reply.setFeedbackid(f.getId());
            reply.setUserid(r.user.getId());
            reply.setNickname(r.user.getNickname());
            reply.setContent(r.str("content"));
            reply.setCreatetime(new Date());
            f.getRTreplys().add(reply);
            return ok(null);
        });
    }

    private FeedbackBean feedback(Req r) {
        int id = r.num(r.form.containsKey("id") ? "id" : "feedbackid");
        for (FeedbackBean f : feedback) {
            if (f.getId() == id && r.user.getUsercode().equals(feedbackOwner.get(id))) {
                return f;
            }
        }
        return null;
    }

    private static <T> List<T> list(Map<String, List<T>> m, String key) {
        List<T> l = m.get(key);
        if (l == null) {
            m.put(key, l = new ArrayList<>());
        }
        return l;
    }

    private MomentsBean find(String mtcode) {
        for (MomentsBean m : moments) {
            if (m.getMtcode().equals(mtcode)) {
                return m;
            }
        }
        return null;
    }

    /** A moment as a viewer sees it: the author's current data, like count, own like and the first likers. */
    private MomentsBean shown(UserBasicBean me, MomentsBean m) {
        UserBasicBean author = backend.accounts.users.get(m.getUsercode());
        MomentsBean b = as(author, MomentsBean.class);
        b.setMtcode(m.getMtcode());
        b.setMtcontent(m.getMtcontent());
        b.setMtimage(m.getMtimage());
        b.setMticons(m.getMticons());
        b.setCreatetime(m.getCreatetime());
        Set<String> p = People.set(praises, m.getMtcode());
        b.setPraise(p.size());
        b.setPraised(p.contains(me.getUsercode()) ? 1 : 0);
        b.setRTpraises(praisers(me, m, 0));
        return b;
    }

    /** A page of moments, of one author or of everyone, leaving out gone and blocked authors. */
    List<MomentsBean> of(UserBasicBean me, String usercode, int page) {
        List<MomentsBean> l = new ArrayList<>();
        for (MomentsBean m : moments) {
            String author = m.getUsercode();
            if ((usercode == null || usercode.equals(author)) && backend.accounts.users.containsKey(author)
                    && !backend.accounts.disabled.contains(author) && !backend.people.blocked(me.getUsercode(), author)) {
                l.add(m);
            }
        }
        List<MomentsBean> shown = new ArrayList<>();
        for (MomentsBean m : page(l, page)) {
            shown.add(shown(me, m));
        }
        return shown;
    }

    private List<MomentsPraisesBean> praisers(UserBasicBean me, MomentsBean m, int page) {
        List<MomentsPraisesBean> l = new ArrayList<>();
        for (String code : People.set(praises, m.getMtcode())) {
            UserBasicBean u = backend.accounts.users.get(code);
            if (u != null) {
                l.add(0, as(backend.people.near(me, u), MomentsPraisesBean.class));
            }
        }
        return page(l, page);
    }

    private Answer post(Req r) {
        List<String> images = r.files("image"), icons = r.files("icon");
        if (r.str("mtcontent").trim().isEmpty() && images.isEmpty()) {
            return status(FAIL);
        }
        MomentsBean m = new MomentsBean();
        m.setMtcode("mt" + (++count));
        m.setUsercode(r.user.getUsercode());
        m.setMtcontent(r.str("mtcontent"));
        m.setMtimage(String.join(",", images));
        m.setMticons(String.join(",", icons.isEmpty() ? images : icons));
        m.setCreatetime(new Date());
        moments.add(0, m);
        return ok(null);
    }

    private Answer praise(Req r) {
        MomentsBean m = find(r.str("mtcode"));
        if (m == null) {
            return status(FAIL);
        }
        if (People.set(praises, m.getMtcode()).add(r.user.getUsercode()) && !m.getUsercode().equals(r.user.getUsercode())) {
            MomentNoticeBean n = as(r.user, MomentNoticeBean.class);
            n.setMtcode(m.getMtcode());
            n.setMtcontent(m.getMtcontent());
            n.setMticons(m.getMticons());
            n.setMttype(2);
            n.setIsread(1);
            n.setTime(new Date());
            list(notices, m.getUsercode()).add(0, n);
            UnreadBean u = backend.accounts.unread(m.getUsercode());
            u.setMomentnum(u.getMomentnum() + 1);
        }
        return ok(null);
    }
}
