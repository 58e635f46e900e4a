package android.core.compat.im.model;

/**
 * Delivery states of a chat message, each paired with a fixed integer code read through value().
 */
public enum MessageStatus {

	Invalid(0),
	Sending(1),
	SendSucc(2),
	SendFail(3),
	HasDeleted(4),
	NotSend(5),
	;
	
	private int value = 0;
	MessageStatus(int value) {  
        this.value = value;  
    }  
    public int value() {  
        return this.value;  
    }  
}
