/*
 * Holds eleven values captured at construction and, when invoked with three arguments, passes all
 * of them together with those arguments to FilesScreenKt.filesScreenSection. Every field is final
 * and set once, so each call reuses the same captured set.
 */
package app.screens.deferred;

import M.e0_2;
import M.m_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.vm.ShelfViewModel;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import t.W_2;
import y3.a_2;
import y3.o_2;

/**
 * Composable files screen section with all of its captured states.
 */
public final class FilesAllInvoker implements o_2 {

    public final e0_2 first;
    public final ShelfViewModel viewModel;
    public final e0_2 second;
    public final e0_2 third;
    public final e0_2 fourth;
    public final e0_2 fifth;
    public final e0_2 sixth;
    public final CoroutineScope scope;
    public final a_2 action;
    public final List items;
    public final e0_2 last;

    /**
     * Parameters are stored under the same names and forwarded to the target in this same order,
     * so adding a capture means changing the constructor, the fields and the call together.
     */
    public FilesAllInvoker(e0_2 first, ShelfViewModel viewModel, e0_2 second, e0_2 third, e0_2 fourth, e0_2 fifth, e0_2 sixth, CoroutineScope scope, a_2 action, List items, e0_2 last) {
        this.first = first;
        this.viewModel = viewModel;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.scope = scope;
        this.action = action;
        this.items = items;
        this.last = last;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // The call arguments are cast in order to W_2, m_2 and Integer, and a value of another
        // type throws ClassCastException before the target runs. The trailing 0 is passed on every
        // call and never comes from a field.
        return FilesScreenKt.filesScreenSection(this.first, this.viewModel, this.second, this.third, this.fourth, this.fifth, this.sixth, this.scope, this.action, this.items, this.last, (W_2) p1, (m_2) p2, (Integer) p3, 0);
    }
}
