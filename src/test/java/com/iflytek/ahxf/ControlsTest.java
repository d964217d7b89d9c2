/*
 * Exercises the app's dialogs and custom views on a bare Activity under Robolectric, reading back
 * each shown window through ShadowDialog.getLatestDialog. The LoadingDialog tests cover back-key
 * handling in its three constructor forms, and its refusal to show for a finished activity or a
 * non-activity context. SmartXYProgressDialog is checked for tying its frame animation to its
 * visibility. The status view, folder popup and count button are checked for what they render and
 * what they report. JUnit makes a new instance for each test, so the backs counter starts at zero
 * every time.
 */
package com.iflytek.ahxf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.ahxf.activity.CameraFilmActivity;
import com.iflytek.ahxf.base.SmartXYProgressDialog;
import com.iflytek.ahxf.customview.CustomDataStatusView;
import com.iflytek.ahxf.customview.IndiTextView;
import com.iflytek.ahxf.customview.LoadingDialog;
import com.iflytek.ahxf.customview.SinglePopupWindow;
import com.iflytek.ahxf.domain.PhotoTypeBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {

    /**
     * Plain activity made fresh in setUp; it owns every dialog and view built in these tests.
     */
    private Activity act;
    /**
     * One-element array so the back-key lambda can count its calls from inside the lambda.
     */
    private final int[] backs = new int[1];

    @Before
    public void setUp() {
        act = Robolectric.setupActivity(Activity.class);
    }

    /**
     * Shows the dialog, takes the window Robolectric recorded as the latest, and sends it only a
     * back key-down. Callers then call isShowing on that window to learn whether back closed it.
     */
    private Dialog showAndBack(LoadingDialog d) {
        d.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return shown;
    }

    @Test
    public void loadingDialogBackKeys() {
        LoadingDialog request = new LoadingDialog(act, "加载中");
        // After both back presses below, the count must be exactly 1, so the callback runs for
        // only one of the two presses.
        request.setClickBack(() -> backs[0]++);
        request.setCancelable(false);
        assertTrue(showAndBack(request).isShowing());
        request.setCancelable(true);
        assertFalse(showAndBack(request).isShowing());
        assertEquals(1, backs[0]);

        // The form with a flag string as third argument must still let back close the dialog.
        assertFalse(showAndBack(new LoadingDialog(act, "", "actFlag")).isShowing());

        // With the activity as third argument, back both closes the dialog and finishes that
        // activity.
        assertFalse(showAndBack(new LoadingDialog(act, "", act)).isShowing());
        assertTrue(act.isFinishing());
    }

    @Test
    public void loadingDialogShowsOnlyForLiveActivity() {
        LoadingDialog d = new LoadingDialog(act, "加载中");
        // setText returns the dialog for chaining; the label still reads the constructor text
        // afterwards, so a blank text does not replace it.
        d.setText(" ").show();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("加载中", ((TextView) shown.findViewById(R.id.progressDialog_text)).getText().toString());
        // The owner is finished before dismiss, and dismiss must still leave isShow false.
        act.finish();
        d.dismiss();
        assertFalse(d.isShow());

        // reset clears the recorded latest dialog, so the null check below sees only the two show
        // calls that follow it.
        ShadowDialog.reset();
        // Neither an application context nor the activity finished above may produce a window.
        new LoadingDialog(act.getApplicationContext(), "x").show();
        new LoadingDialog(act, "x").show();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void progressDialogAnimatesWhileShownAndCanBeCancelled() {
        SmartXYProgressDialog d = new SmartXYProgressDialog(act, "正在下载图片");
        d.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The progress bar's background is an AnimationDrawable that must run while shown and stop
        // once dismissed.
        AnimationDrawable anim = (AnimationDrawable) shown.findViewById(R.id.progressbar).getBackground();
        assertTrue(anim.isRunning());
        d.dismiss();
        assertFalse(d.isShow());
        assertFalse(anim.isRunning());

        // After setCancelable, the window's onBackPressed must close the dialog and clear isShow.
        d.setCancelable();
        d.show();
        shown.onBackPressed();
        assertFalse(d.isShow());
    }

    @Test
    public void statusViewTakesImageAndTextsFromXml() {
        // buildAttributeSet supplies the custom attributes as a layout XML would. Only the image
        // and the first text are given, so the second text view is expected to be GONE.
        CustomDataStatusView v = new CustomDataStatusView(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.status_image, "@drawable/no_network")
                .addAttribute(R.attr.status_text1, "网络未连接").build());
        TextView one = (TextView) v.findViewById(R.id.tv_text_01);
        assertEquals("网络未连接", one.getText().toString());
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.tv_text_02).getVisibility());
        // getCreatedFromResId proves the drawable came from the no_network resource without
        // comparing pixels.
        assertEquals(R.drawable.no_network, shadowOf(
                ((ImageView) v.findViewById(R.id.iv_img)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void folderPopupReportsAndMarksTheTappedFolder() {
        // Each id is the name plus "-id", so the listener's output can be checked as
        // id|title|position.
        List<PhotoTypeBean> folders = new ArrayList<>();
        for (String name : new String[] {"全部图片", "Camera"}) {
            PhotoTypeBean b = new PhotoTypeBean();
            b.setId(name + "-id");
            b.setName(name);
            folders.add(b);
        }
        SinglePopupWindow popup = new SinglePopupWindow(folders, act);
        final String[] got = new String[1];
        popup.setOnItemSelectedListener((id, title, position) -> got[0] = id + "|" + title + "|" + position);
        // Marks folder 0 as current before the tap on row 1. Afterwards folder 1 must be selected
        // and folder 0 not, and the popup must dismiss itself.
        popup.updateCurrentItem("全部图片");
        popup.show(act.getWindow().getDecorView());
        assertTrue(popup.isShowing());

        ListView list = (ListView) popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds row 1 outside a layout pass; performItemClick with that row and position
        // 1 runs the item listener as a tap would.
        View row = list.getAdapter().getView(1, null, list);
        list.performItemClick(row, 1, 1);
        assertEquals("Camera-id|Camera|1", got[0]);
        assertTrue(row.findViewById(R.id.title).isSelected());
        assertTrue(folders.get(1).isSelected());
        assertFalse(folders.get(0).isSelected());
        assertFalse(popup.isShowing());
    }

    @Test
    public void countButtonShowsCountAndLocks() {
        // MAX_SIZE is static, so this value stays for later tests in the same JVM; setTitle(3)
        // then renders as 3 of 9.
        CameraFilmActivity.MAX_SIZE = 9;
        IndiTextView b = (IndiTextView) LayoutInflater.from(act).inflate(R.layout.choice_img_complete, null);
        b.setTitle(3);
        assertEquals("完成(3/9)", b.getText().toString());
        // Locking must clear both clickability and background, and setClickable must restore both.
        b.setUnClickable();
        assertFalse(b.isClickable());
        assertNull(b.getBackground());
        b.setClickable();
        assertTrue(b.isClickable());
        assertNotNull(b.getBackground());
    }
}
