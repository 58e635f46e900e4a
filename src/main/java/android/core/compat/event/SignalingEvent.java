/*
 * Wraps one SignalingBean fixed at construction and returned by getSignaling. A null bean is
 * stored as null.
 */
package android.core.compat.event;

import android.core.compat.bean.SignalingBean;

public class SignalingEvent {   private SignalingBean signaling;
    public SignalingEvent(SignalingBean signaling) {
        this.signaling=signaling;
     }
     public SignalingBean getSignaling()
     {return this.signaling;}
}
