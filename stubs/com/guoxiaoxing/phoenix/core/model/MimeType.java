// Stand-in for the Phoenix library's MimeType: the kinds of media the picker offers.
package com.guoxiaoxing.phoenix.core.model;

public final class MimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
