/*
 * Keeps calls and orders in memory, registering each handler with the backend in the constructor.
 * call and matchCall take room numbers counting up from 100, store both usercodes and push a
 * CALL_IN signal to the side being rung. relay forwards later signals to whichever side did not
 * send them, and drops the room on cancel or stop. order appends a map with codes o1, o2 and so
 * on. It answers with fixed WeChat fields when wechat is 1, and with a query-string body
 * otherwise.
 */
package server;

import android.core.compat.bean.CreateOrderBean;
import android.core.compat.bean.MatchUserBean;
import android.core.compat.bean.OnlineCallBean;
import android.core.compat.bean.SignalingBean;
import android.core.compat.bean.UserBasicBean;
import android.core.compat.im.entity.MessageRecord;
import android.core.compat.im.model.MessageType;
import android.core.compat.signal.SignalType;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static android.core.compat.constant.ResponseCode.*;
import static server.BackendServer.*;

/**
 * Part of the backend stand-in: 1-to-1 calls and match calls (rooms, signaling relayed to the other
 * side over XMPP) and payment orders. An order is only recorded: nothing here ever marks a user gold
 * or adds coins.
 */
class Calls {
    /** The video engine's application id handed to both sides of a call. */
    static final int APP_ID = 1;

    private final BackendServer backend;
    /** roomid to the two usercodes, caller first. */
    private final Map<Integer, String[]> rooms = new HashMap<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    private int nextRoom = 100;

    Calls(BackendServer backend) {
        this.backend = backend;
        backend.signedIn("calluser.do", this::call);
        backend.signedIn("callcanceluser.do", r -> relay(r, MessageType.OnlineSignaling, SignalType.CANCEL.value()));
        backend.signedIn("calluserevent.do", r -> relay(r, MessageType.OnlineSignaling, r.num("signalingtype")));
        backend.signedIn("matchcallcanceluseroffline.do", r -> relay(r, MessageType.MatchSignaling, SignalType.CANCEL.value()));
        backend.signedIn("matchcalluserevent.do", r -> relay(r, MessageType.MatchSignaling, r.num("signalingtype")));
        backend.signedIn("getmatchusers.do", this::matchCall);
        backend.signedIn("create_alipay_wechat_order.do", this::order);
    }

    private static String sign(int room, String usercode) {
        return room + "-" + usercode + "-" + UUID.randomUUID();
    }

    /** Sends a signal of a room from one side to the other, as a MessageRecord over XMPP. */
    private void signal(MessageType type, int signalingType, int room, UserBasicBean from, String to) {
        SignalingBean b = new SignalingBean();
        b.setSignalingType(signalingType);
        b.setUserCode(from.getUsercode());
        b.setUserName(from.getNickname());
        b.setHeadImageUrl(from.getHeadimage());
        b.setUserSign(sign(room, to));
        b.setCallRoomId(room);
        b.setAppId(APP_ID);
        MessageRecord record = new MessageRecord();
        record.setMessageId(UUID.randomUUID().toString());
        record.setSenderId(from.getUsercode());
        record.setReceiverId(to);
        record.setBody("");
        record.setType(type.value());
        record.setTime(System.currentTimeMillis());
        record.setSignaling(JSON.toJSONString(b));
        backend.im(x -> x.sendNormal(to, JSON.toJSONString(record)));
    }

    private Answer call(Req r) {
        UserBasicBean callee = backend.accounts.users.get(r.str("usercode"));
        if (callee == null || backend.accounts.disabled.contains(callee.getUsercode())) {
            return status(ACCOUNT_NOT_FOUND);
        }
        if (backend.people.blocked(r.user.getUsercode(), callee.getUsercode())) {
            return status(BLOCKED);
        }
        int room = nextRoom++;
        rooms.put(room, new String[]{r.user.getUsercode(), callee.getUsercode()});
        signal(MessageType.OnlineSignaling, SignalType.CALL_IN.value(), room, r.user, callee.getUsercode());
        OnlineCallBean b = new OnlineCallBean();
        b.setAppid(APP_ID);
        b.setRoomid(room);
        b.setUsersign(sign(room, r.user.getUsercode()));
        return ok(b);
    }

    /** Passes a signal of a room on to the other side; cancel and stop close the room. */
    private Answer relay(Req r, MessageType type, int signalingType) {
        int room = r.num("roomid");
        String[] sides = rooms.get(room);
        String me = r.user.getUsercode();
        if (sides == null || !(me.equals(sides[0]) || me.equals(sides[1]))) {
            return status(FAIL);
        }
        signal(type, signalingType, room, r.user, me.equals(sides[0]) ? sides[1] : sides[0]);
        if (signalingType == SignalType.CANCEL.value() || signalingType == SignalType.STOP.value()) {
            rooms.remove(room);
        }
        return ok(null);
    }

    /** A match call: another user, picked at random, rings me in a new room. */
    private Answer matchCall(Req r) {
        List<UserBasicBean> others = backend.people.others(r.user);
        if (others.isEmpty()) {
            return status(FAIL);
        }
        UserBasicBean partner = others.get((int) (Math.random() * others.size()));
        int room = nextRoom++;
        rooms.put(room, new String[]{partner.getUsercode(), r.user.getUsercode()});
        signal(MessageType.MatchSignaling, SignalType.CALL_IN.value(), room, partner, r.user.getUsercode());
        MatchUserBean b = as(partner, MatchUserBean.class);
        b.setRoomid(room);
        return ok(b);
    }

    private Answer order(Req r) {
        Map<String, Object> o = new HashMap<>();
        String code = "o" + (orders.size() + 1);
        o.put("code", code);
        o.put("usercode", r.user.getUsercode());
        o.put("paytype", r.num("paytype"));
        o.put("wechat", r.num("wechat"));
        o.put("paid", false);
        orders.add(o);
        CreateOrderBean b = new CreateOrderBean();
        b.setCode(code);
        b.setState_code(0);
        if (r.num("wechat") == 1) {
            b.setAppid("wx-stand-in");
            b.setPartnerid("stand-in");
            b.setPrepayid(code);
            b.setNoncestr(UUID.randomUUID().toString().replace("-", ""));
            b.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
            b.setPackagevalue("Sign=WXPay");
            b.setSign("unsigned");
        } else {
            b.setBody("out_trade_no=" + code + "&total_amount=0&subject=premium&sign=unsigned");
        }
        return ok(b);
    }
}
