// Working replacement for appcompat's AppCompatButton: a plain Button.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * No appcompat tinting is applied, unlike the library's button.
 */
public class AppCompatButton extends Button {

    public AppCompatButton(Context context) {
        super(context);
    }

    public AppCompatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
