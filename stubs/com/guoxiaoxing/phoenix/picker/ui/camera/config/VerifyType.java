// Stand-in for the Phoenix camera's VerifyType: the poses a verification selfie asks for.
package com.guoxiaoxing.phoenix.picker.ui.camera.config;

public enum VerifyType {
    MALE_HI(1), MALE_OK(2), FEMALE_OK(3), FEMALE_GOOD(4), FEMALE_HISS(5);

    private final int value;

    VerifyType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
