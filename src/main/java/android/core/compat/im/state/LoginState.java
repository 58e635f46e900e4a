/*
 * Login outcomes posted over EventBus; toString returns the lowercase name given to each constant.
 */
package android.core.compat.im.state;

public enum LoginState {
    START("start"),
    SUCCESS("success"),
    FAIL("fail"),
    CONFLICT("conflict");

    private String name;

    LoginState(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
