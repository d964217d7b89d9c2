// Stand-in for the base library's activity (working replacement): setContentView(int) injects @ViewInject fields.
package com.iflytek.android.framework.base;

import android.app.Activity;
import android.view.View;

import com.iflytek.android.framework.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends Activity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectViews();
    }

    private void injectViews() {
        for (Class<?> c = getClass(); c != BaseActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                View view = findViewById(inject.id());
                try {
                    field.setAccessible(true);
                    field.set(this, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                if ("onClick".equals(inject.listenerName())) {
                    view.setOnClickListener(new MethodClickListener(inject.methodName()));
                }
            }
        }
    }

    private class MethodClickListener implements View.OnClickListener {
        private final Method method;

        MethodClickListener(String methodName) {
            try {
                method = BaseActivity.this.getClass().getMethod(methodName, View.class);
            } catch (NoSuchMethodException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(BaseActivity.this, v);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }
}
