package cn.dallevan.ftimpl.init.sysconfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import cn.dallevan.base.task.ActivityTask;
import cn.dallevan.base.utils.GsonUtil;
import cn.dallevan.ftimpl.init.popupWindow.PopupWindowBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The popup step of init shows the H5 popup that the server's config (system.config.check) lists.
 */
@RunWith(RobolectricTestRunner.class)
public class InitPopupTest {

    @Test
    public void popupListedInTheServerConfigShowsAtInit() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(new SysConfigResponse().parseData(GsonUtil.toJsonObject(
                "{\"popupConfigList\":[{\"configId\":\"p1\",\"configUrl\":\"https://localhost/popup.html\",\"dispayTimes\":1}]}")));

        PopupWindowBuilder.build(activity).run();
        ShadowLooper.idleMainLooper();

        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertTrue(popup.isShowing());

        // the model is process-wide: later inits in this JVM show no popup
        popup.dismiss();
        new SysConfigResponse().parseData(GsonUtil.toJsonObject(
                "{\"popupConfigList\":[{\"configId\":\"p1\",\"configUrl\":\"https://localhost/popup.html\",\"dispayTimes\":0}]}"));

        // an init step with nothing to show can still be released
        ShadowLooper.idleMainLooper();
        ActivityTask nothing = PopupWindowBuilder.build(activity);
        nothing.run();
        nothing.dismiss();
    }
}
