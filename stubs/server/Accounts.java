package server;

import android.core.compat.bean.UnreadBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.bean.VersionRecordBean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static android.core.compat.constant.ResponseCode.*;
import static server.BackendServer.*;

/**
 * Part of the backend stand-in: users and sessions (register, login, check email, reset, change
 * password and email, disable, delete), the own profile, unread counters and the version record.
 */
class Accounts {
    /** Fields a client may not set through register or sync. */
    private static final Set<String> KEPT = new HashSet<>(Arrays.asList("sessionid", "usercode", "email", "password",
            "isgold", "ncoins", "endtime", "memberships", "verifystate", "id", "createtime", "headimage", "newheadimg", "headimgstate",
            "facebookid", "facebooktoken", "googleid", "googletoken"));

    private final BackendServer backend;
    /** usercode to user, in sign-up order; the bean keeps email, password and sessionid. */
    final Map<String, UserBasicBean> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    final Set<String> disabled = new HashSet<>();
    private final Map<String, UnreadBean> unread = new HashMap<>();
    private int next = 1000;

    Accounts(BackendServer backend) {
        this.backend = backend;
        backend.open("register.do", this::register);
        backend.open("login.do", this::login);
        backend.open("fblogin.do", r -> status(facebookInvalid));
        backend.open("googlelogin.do", r -> status(googleInvalid));
        backend.open("checkemail.do", r -> byEmail(r.str("email")) != null ? status(EMAIL_EXISTS)
                : r.str("email").contains("@") ? ok(null) : status(FAIL));
        backend.open("resetpw.do", this::resetPassword);
        backend.signedIn("changedpassword.do", this::changePassword);
        backend.signedIn("changedemail.do", this::changeEmail);
        backend.signedIn("v1/disable.do", r -> {
            disabled.add(r.user.getUsercode());
            sessions.remove(r.user.getSessionid());
            return ok(null);
        });
        backend.signedIn("v1/delete.do", r -> {
            delete(r.user);
            return ok(null);
        });
        backend.signedIn("getuserinfo.do", r -> r.str("usercode").isEmpty() ? ok(own(r.user)) : backend.people.userInfo(r));
        backend.signedIn("syncuserinfo.do", r -> ok(own(apply(r.user, r.form))));
        backend.signedIn("gameover.do", r -> ok(own(r.user)));
        backend.signedIn("getunread.do", r -> ok(Collections.singletonList(unread(r.user.getUsercode()))));
        backend.signedIn("loadversion.do", r -> {
            if (backend.release != null) {
                return ok(backend.release);
            }
            VersionRecordBean v = new VersionRecordBean();
            v.setCode(1);
            v.setName("1.0");
            return ok(v);
        });
    }

    UserBasicBean bySession(String sessionid) {
        String code = sessions.get(sessionid);
        return code == null ? null : users.get(code);
    }

    UserBasicBean byEmail(String email) {
        for (UserBasicBean u : users.values()) {
            if (u.getEmail().equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    /** Users others may see: not disabled. */
    List<UserBasicBean> active() {
        List<UserBasicBean> l = new ArrayList<>();
        for (UserBasicBean u : users.values()) {
            if (!disabled.contains(u.getUsercode())) {
                l.add(u);
            }
        }
        return l;
    }

    boolean online(String usercode) {
        return sessions.containsValue(usercode);
    }

    /** The counters of a user; the other parts add to them. */
    UnreadBean unread(String usercode) {
        UnreadBean u = unread.get(usercode);
        if (u == null) {
            unread.put(usercode, u = new UnreadBean());
            u.setMatchnum(0);
            u.setLikemenum(0);
            u.setMomentnum(0);
            u.setPrinum(0);
            u.setViewmenum(0);
            u.setFeedbacknum(0);
        }
        backend.people.totals(usercode, u);
        return u;
    }

    /** The own user as sent to its owner: everything but the password. */
    static UserBasicBean own(UserBasicBean u) {
        UserBasicBean c = as(u, UserBasicBean.class);
        c.setPassword(null);
        return c;
    }

    /** The user with the client's fields put over it (all but KEPT), stored in place of the old bean. */
    private UserBasicBean apply(UserBasicBean u, Map<String, String> form) {
        JSONObject merged = (JSONObject) JSON.toJSON(u);
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (!KEPT.contains(e.getKey())) {
                merged.put(e.getKey(), e.getValue());
            }
        }
        UserBasicBean n = merged.toJavaObject(UserBasicBean.class);
        users.put(n.getUsercode(), n);
        return n;
    }

    private Answer register(Req r) {
        String email = r.str("email").trim();
        if (!email.contains("@") || r.str("password").length() < 6) {
            return status(FAIL);
        }
        if (byEmail(email) != null) {
            return status(EMAIL_EXISTS);
        }
        UserBasicBean n = new UserBasicBean();
        n.setEmail(email);
        n.setPassword(r.str("password"));
        n.setUsercode("u" + (next++));
        n.setId(next);
        n.setCreatetime(new Date());
        n.setHeadimage(r.form.get("newheadimg"));
        UserBasicBean u = apply(n, r.form);
        if (u.getMaxage() == 0) {
            u.setMinage(18);
            u.setMaxage(66);
        }
        if (u.getLookfor() == 0) {
            u.setLookfor(1 | 2 | 4);
        }
        backend.im(x -> x.create(u.getUsercode(), u.getPassword()));
        return ok(own(signIn(u)));
    }

    private UserBasicBean signIn(UserBasicBean u) {
        sessions.remove(u.getSessionid());
        u.setSessionid(UUID.randomUUID().toString());
        sessions.put(u.getSessionid(), u.getUsercode());
        disabled.remove(u.getUsercode());
        return u;
    }

    private Answer login(Req r) {
        UserBasicBean u = byEmail(r.str("email"));
        if (u == null) {
            return status(ACCOUNT_NOT_FOUND);
        }
        if (!u.getPassword().equals(r.str("password"))) {
            return status(PASSWORD_ERROR);
        }
        return ok(own(signIn(u)));
    }

    private Answer resetPassword(Req r) {
        UserBasicBean u = byEmail(r.str("email"));
        if (u == null) {
            return status(ACCOUNT_NOT_FOUND);
        }
        u.setPassword(UUID.randomUUID().toString().substring(0, 8));
        backend.im(x -> x.changePassword(u.getUsercode(), u.getPassword()));
        System.out.println("[backend] mail to " + u.getEmail() + ": your new password is " + u.getPassword());
        return ok(null);
    }

    private Answer changePassword(Req r) {
        if (!r.user.getPassword().equals(r.str("oldpassword"))) {
            return status(PASSWORD_ERROR);
        }
        if (r.str("password").length() < 6) {
            return status(FAIL);
        }
        r.user.setPassword(r.str("password"));
        backend.im(x -> x.changePassword(r.user.getUsercode(), r.user.getPassword()));
        return ok(null);
    }

    private Answer changeEmail(Req r) {
        if (!r.user.getPassword().equals(r.str("password"))) {
            return status(PASSWORD_ERROR);
        }
        UserBasicBean other = byEmail(r.str("email"));
        if (other != null && other != r.user) {
            return status(EMAIL_EXISTS);
        }
        if (!r.str("email").contains("@")) {
            return status(FAIL);
        }
        r.user.setEmail(r.str("email").trim());
        return ok(null);
    }

    private void delete(UserBasicBean u) {
        users.remove(u.getUsercode());
        sessions.remove(u.getSessionid());
        backend.im(x -> x.delete(u.getUsercode()));
    }
}
