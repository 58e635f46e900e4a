package android.core.compat.im.model;

/**
 * Kinds of chat message, each with a fixed integer code read through value(); content kinds take 0
 * to 11, signaling kinds count down from 999 to 995.
 */
public enum MessageType {
	Invalid(0),
	Text(1),
	Image(2),
	Sound(3),
	Location(4),
	Custom(5),
	Face(6),
	Video(7),
	Match(8),
	RequestAlbum(9), // 请求画廊
	AcceptAlbum(10), // 接受画廊
	Gift(11), // 礼物

	GameSignaling(999),
	OnlineSignaling(998),// 在线信令
	MatchSignaling(997),// 匹配信令
	MeetSignaling(996),
	PaySuccessSignaling(995),// 支付成功信令
	;
	
	private int value = 0;
	MessageType(int value) {  
        this.value = value;  
    }  
    public int value() {  
        return this.value;  
    }  
}
