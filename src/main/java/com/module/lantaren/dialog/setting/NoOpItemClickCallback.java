/*
 * Default item-click callback for the settings dialog. invoke checks that the entry is not null,
 * does nothing else and returns Unit. The single shared INSTANCE serves every dialog that has not
 * set its own callback.
 */
package com.module.lantaren.dialog.setting;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

import roomitem.FamilyRoomView;

public final class NoOpItemClickCallback extends Lambda<Unit> implements Function1<FamilyRoomView, Unit> {
    public static final NoOpItemClickCallback INSTANCE = new NoOpItemClickCallback();

    public NoOpItemClickCallback() {
        super(1);
    }

    @Override
    public Unit invoke(FamilyRoomView item) {
        onItemSelected(item);
        return Unit.INSTANCE;
    }

    public final void onItemSelected(@NotNull FamilyRoomView item) {
        Intrinsics.checkNotNullParameter(item, "item");
    }
}
