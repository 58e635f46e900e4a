package android.core.compat.event;

import android.core.compat.im.state.LoginState;

/**
 * Wraps a LoginState, fixed at construction. A null state is kept as null.
 */
public class LevelEvent {   private LoginState loginState;
    public LevelEvent(LoginState loginState) {
        this.loginState=loginState;
     }
     public LoginState getLoginState()
     {return loginState;}
}
