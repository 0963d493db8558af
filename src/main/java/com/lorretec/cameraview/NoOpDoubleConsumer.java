/*
 * A singleton Kotlin one-argument function that unboxes its argument as a double and ignores it;
 * CameraxView passes it to FrameAnalyzer as its listener.
 */
package com.lorretec.cameraview;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

// Listener handed to the frame analyzer; ignores every value.
public final class NoOpDoubleConsumer extends Lambda implements Function1 {
    public static final NoOpDoubleConsumer INSTANCE = new NoOpDoubleConsumer();

    @Override
    public Object invoke(Object value) {
        // A non-Number argument throws ClassCastException, and null throws NullPointerException.
        this.onValue(((Number) value).doubleValue());
        return Unit.INSTANCE;
    }

    public NoOpDoubleConsumer() {
        // Arity 1 for Lambda.
        super(1);
    }

    public final void onValue(double it) {
    }
}
