package android.core.compat.signal;

/**
 * Integer signal codes. Call control uses 200–210 and the gifts use 280–284, one code per gift.
 * value() returns the code itself.
 */
public enum SignalType {
    CALL_IN(200),//来电
    CANCEL(201),//主叫方取消
    REQUEST_VIDEO(202),//请求视频
    OPEN_VIDEO(203),//请求方开启视频成功  -视频通话开始
    REJECTED_VIDEO(204),//被请求者拒绝视频通话
    ACCEPT(205),//被请求者接听视频
    VIOLATION(206),//违规
    INTERRUPT(207),
    SPEND_COINS(208),//已经扣费
    LACK_COINS(209),//余额不足
    STOP(210),//通话结束
    GIFT_1(280),//发送礼物1
    GIFT_2(281),//发送礼物2
    GIFT_3(282),//发送礼物3
    GIFT_4(283),//发送礼物4
    GIFT_5(284);//发送礼物5

    private int value;

    private SignalType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
