/*
 * A plain View with only the context constructor, so it can be created only from code, not
 * inflated from XML.
 */
package com.iflytek.ahxf.customview.slideScroll;

import android.content.Context;
import android.view.View;

public class XCMoveView extends View {

    public XCMoveView(Context context) {
        super(context);
    }
}
