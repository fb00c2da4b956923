/*
 * Forwards a captured text, flag, action and int, with the two call arguments, to
 * FilesScreenKt.crumb or ProScreenKt.proOptionRow. The target is fixed by which constructor ran,
 * since neither takes a variant number.
 */
package app.screens.deferred;

import M.m_2;

import com.lannodor.nas.ui.screens.FilesScreenKt;
import com.lannodor.nas.ui.screens.ProScreenKt;

import y3.a_2;
import y3.n_2;

/** Composable content taking a composer and change flags; variant 0 renders a crumb, variant 1 a pro screen row. */
public final class FilesFlagInvoker implements n_2 {
    public final int variant;

    public final String text;
    public final boolean enabled;
    public final a_2 content;
    public final int flags;

    /**
     * Taking the String first selects variant 0; Java overload resolution on parameter order is
     * the only thing that tells the two constructors apart.
     */
    public FilesFlagInvoker(String text, boolean enabled, a_2 content, int flags) {
        this.variant = 0;
        this.text = text;
        this.enabled = enabled;
        this.content = content;
        this.flags = flags;
    }

    /**
     * Taking the boolean first selects variant 1; the fields hold the same kinds of value as in
     * the other constructor, and only the variant differs.
     */
    public FilesFlagInvoker(boolean enabled, String text, a_2 content, int flags) {
        this.variant = 1;
        this.enabled = enabled;
        this.text = text;
        this.content = content;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Both targets get the four captured values in the same order, followed by p1 cast to m_2
        // and p2 cast to Integer.
        switch (variant) {
            case 0:
                return FilesScreenKt.crumb(this.text, this.enabled, this.content, this.flags, (m_2) p1, (Integer) p2);
            default:
                return ProScreenKt.proOptionRow(this.text, this.enabled, this.content, this.flags, (m_2) p1, (Integer) p2);
        }
    }
}
