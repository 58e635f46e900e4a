package android.core.compat.event;

import android.core.compat.im.state.LoginState;

/**
 * Wraps a LoginState, fixed at construction. A null level is kept as null.
 */
public class LevelEvent {   private LoginState Level;
    public LevelEvent(LoginState level) {
        Level=level;
     }
     public LoginState getLevel()
     {return Level;}
}
