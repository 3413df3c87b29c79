// Stand-in for androidx.databinding.adapters.TextViewBindingAdapter (data-binding adapters, not
// served by Maven Central). Only setText, which skips the update when the text is unchanged.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence oldText = view.getText();
        if (text == oldText || (text == null && oldText.length() == 0)) {
            return;
        }
        // Spanned text is compared here by its characters only; the library compares Spanned text
        // with equals.
        if (text != null && TextUtils.equals(text, oldText)) {
            return;
        }
        view.setText(text);
    }
}
