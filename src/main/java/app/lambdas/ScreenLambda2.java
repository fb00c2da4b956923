/*
 * Provides one Function2 for three composable bodies that each take an object, a boolean, a third
 * value and an int key: the shelf root wrapper, a chat bubble and a pro offer card. invoke casts
 * the shared fields to the chosen target's types and appends the caller's Composer and int.
 */
package app.lambdas;

import androidx.compose.runtime.Composer;

import com.lannodor.nas.MainActivityKt;
import com.lannodor.nas.billing.ProOffer;
import com.lannodor.nas.data.ChatMessage;
import com.lannodor.nas.ui.screens.ChatScreenKt;
import com.lannodor.nas.ui.screens.ProScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ScreenLambda2 implements Function2 {
    public final int kind;
    /**
     * Holds a ShelfViewModel for kind 0, a ChatMessage for kind 1 and a ProOffer for any other
     * kind.
     */
    public final Object model;
    public final boolean enabled;
    /**
     * Holds the MutableStateFlow for kind 0 and the Function0 click callback for other kinds.
     */
    public final Object flow;
    public final int key;

    // Chat message or pro offer with a flag and a callback; kind selects the target.
    public ScreenLambda2(Object model, boolean enabled, Function0 onClick, int key, int kind) {
        this.kind = kind;

        this.model = model;
        this.enabled = enabled;
        this.flow = onClick;
        this.key = key;
    }

    /**
     * Always sets kind 0, so only the first constructor can reach bubbleWithArgs and proOfferCard.
     */
    public ScreenLambda2(ShelfViewModel shelfViewModel, MutableStateFlow _serverState, boolean darkTheme, int key) {
        this.kind = 0;
        this.model = shelfViewModel;
        this.flow = _serverState;
        this.enabled = darkTheme;
        this.key = key;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (kind) {
            case 0: {
                Composer $composer3 = (Composer) first;
                int any3 = (Integer) second;
                return MainActivityKt.shelfRootWrapper((ShelfViewModel) model, (MutableStateFlow) flow, enabled, key, $composer3, any3);
            }
            case 1: {
                Composer $composer = (Composer) first;
                int any = (Integer) second;
                return ChatScreenKt.bubbleWithArgs((ChatMessage) model, enabled, (Function0) flow, key, $composer, any);
            }
            default: {
                Composer $composer2 = (Composer) first;
                int any2 = (Integer) second;
                return ProScreenKt.proOfferCard((ProOffer) model, enabled, (Function0) flow, key, $composer2, any2);
            }
        }
    }
}
