/*
 * Checks under Robolectric that the application starts with a database handle, maps the
 * CIPRoutePlugin name to its plugin class, and builds a page prefix URL with the expected suffix.
 * It then checks that the login screen launches with its password field and button label.
 */
package com.iflytek.ahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.iflytek.ahxf.activity.LoginActivity;
import com.iflytek.ahxf.application.RootApplication;
import com.iflytek.mobilex.hybrid.ConfigParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationAndLauncherStart() {
        RootApplication app = (RootApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.db.getDb());
        assertEquals("com.iflytek.ahxf.plugins.CIPRoutePlugin", ConfigParser.getPluginClassName("CIPRoutePlugin"));
        assertTrue(RootApplication.prefixUrl.endsWith("/zhyl/public/flydemo/1.0.0/page/"));

        // setupActivity runs create, start and resume, so a failure while inflating the login
        // layout fails here, before any view lookup.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertNotNull((EditText) login.findViewById(R.id.login_password));
        assertEquals("登录", ((Button) login.findViewById(R.id.login_btn)).getText().toString());
    }
}
