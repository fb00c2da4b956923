package com.lannodor.nas;

import w1.A_2;

import y3.a_2;

public final class TabLambda implements a_2 {
    public final int kind;
    public final Tab tab;
    public final A_2 state;

    public TabLambda(final Tab tab, final A_2 state, final int kind) {
        this.kind = kind;
        this.tab = tab;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> MainActivityKt.navigateToTab(this.tab, this.state);
            default -> MainActivityKt.openTab(this.tab, this.state);
        };
    }
}
