package android.core.compat.bean;

/**
 * A tag of the profile tag cloud: icon, text, and whether it is the star sign (shown first).
 */
public class UserDetailBean {
    private int image;
    private String text;
    private boolean signPick;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSignPick() {
        return signPick;
    }

    public void setSignPick(boolean signPick) {
        this.signPick = signPick;
    }
}
