// Stand-in for androidx.databinding.library.R (data-binding runtime resources, not served by Maven
// Central): the view-tag key under which a root view keeps its binding. Package byte 0x7e so it
// cannot meet an id of the app (0x7f) or of the framework (0x01).
package androidx.databinding.library;

public final class R {
    public static final class id {
        public static final int dataBinding = 0x7e0b0001;
    }
}
