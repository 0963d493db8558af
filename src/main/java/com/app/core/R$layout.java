package com.app.core;

public final class R$layout {
    public static final int toast_msg = 2130906880;

    private R$layout() {
    }
}
