/*
 * Holds five separate gift counts as ints with getters and setters. It implements Serializable
 * without a serialVersionUID, so the JVM derives one from the class shape, and adding or removing
 * a field stops older serialized copies from being read.
 */
package android.core.compat.bean;

import java.io.Serializable;

/**
 * Gift counts of a user, as the server sends them.
 */
public class GiftNumberBean implements Serializable {
    /**
     * No range check: a negative count is kept as given, and an unset count reads 0.
     */
    private int gift1;
    private int gift2;
    private int gift3;
    private int gift4;
    private int gift5;

    public int getGift1() {
        return gift1;
    }

    public void setGift1(int gift1) {
        this.gift1 = gift1;
    }

    public int getGift2() {
        return gift2;
    }

    public void setGift2(int gift2) {
        this.gift2 = gift2;
    }

    public int getGift3() {
        return gift3;
    }

    public void setGift3(int gift3) {
        this.gift3 = gift3;
    }

    public int getGift4() {
        return gift4;
    }

    public void setGift4(int gift4) {
        this.gift4 = gift4;
    }

    public int getGift5() {
        return gift5;
    }

    public void setGift5(int gift5) {
        this.gift5 = gift5;
    }
}
