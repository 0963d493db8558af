package com.app.core;

public final class R$id {
    public static final int txt_toast_message = 2131234560;

    private R$id() {
    }
}
