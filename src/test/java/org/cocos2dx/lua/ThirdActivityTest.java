/*
 * Checks the ThirdActivity calls that Lua makes for the QuickSDK service: init, login, pay, exit,
 * account switch, statistics and the crash reporter's tags. Requests are semicolon-separated
 * key=value strings, and answers reach Unity keyed by the same string, read through answer. Login
 * and pay answer half a second after the SDK reports back. Tests therefore call idle, which moves
 * the main looper's clock on by 500 ms, while running only the tasks due now leaves the answer
 * unsent.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tencent.bugly.crashreport.CrashReport;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ThirdActivityTest extends AppCase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void init() {
        // Passes all four keys, so the SDK gets a product code and an app id; tests that need the
        // notifiers call this first.
        ThirdActivity.initThirdSdk("APP_ID=1;APP_KEY=k;PRODUCT_CODE=p;MD5_KEY=m");
        idle();
    }

    @Test
    public void initRunsOnlyWithParams() {
        // An empty request starts no init, so nothing is logged under ThirdActivity.
        ThirdActivity.initThirdSdk("");
        idle();
        assertEquals("[]", logs("ThirdActivity").toString());
        init();
        assertEquals("[init success]", logs("ThirdActivity").toString());
    }

    @Test
    public void loginAnswersRequestHalfSecondLater() throws Exception {
        init();
        ThirdActivity.thirdLogin("PLATFORM=android");
        shadowOf(Looper.getMainLooper()).idle();
        // Running only the tasks due now sends nothing yet.
        assertNull(answer("PLATFORM=android"));
        idle();
        JSONObject login = new JSONObject(answer("PLATFORM=android"));
        // Result 0 is success and comes with a non-empty openid and token.
        assertEquals("0", login.getString("result"));
        assertTrue(login.getString("openid").length() > 0 && login.getString("token").length() > 0);
    }

    @Test
    public void loginCancelAndFailureCodes() throws Exception {
        init();
        ThirdActivity.thirdLogin("PLATFORM=android");
        // The notifiers are static fields, so the test can play the SDK's side: cancel answers
        // result 1 and failure answers -2.
        ThirdActivity.mLoginNotifier.onCancel();
        idle();
        assertEquals("1", new JSONObject(answer("PLATFORM=android")).getString("result"));
        ThirdActivity.mLoginNotifier.onFailed("-1", "no");
        idle();
        assertEquals("-2", new JSONObject(answer("PLATFORM=android")).getString("result"));
    }

    @Test
    public void payAnswersWithRequestPaymentHalfSecondLater() {
        init();
        String request = "wareId=7;wareName=gem;price=6;tranFerData=t;orderId=o1;playerId=p1;notifyUrl=u;payment=wx";
        ThirdActivity.on_pay_third(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer(request));
        idle();
        // Here pay reports failure through onFailed, which gives ErrCode 1 with its result text
        // and the request's payment.
        assertEquals("{\"Payment\":\"wx\",\"ErrCode\":\"1\",\"Result\":\"未知状态\"}", answer(request));
    }

    @Test
    public void payNotifierCodesAndBadPrice() {
        init();
        String request = "price=6;orderId=o2;payment=ali";
        ThirdActivity.on_pay_third(request);
        // The order id matches the request's orderId; success gives ErrCode 0 and cancel gives -2,
        // each with its own result text.
        ThirdActivity.mPayNotifier.onSuccess("s", "o2", "");
        idle();
        assertEquals("{\"Payment\":\"ali\",\"ErrCode\":\"0\",\"Result\":\"支付成功\"}", answer(request));
        ThirdActivity.mPayNotifier.onCancel("o2");
        idle();
        assertEquals("{\"Payment\":\"ali\",\"ErrCode\":\"-2\",\"Result\":\"支付取消\"}", answer(request));
        int payments = logs("QuickSDK").size();
        // A price that is not a number throws before anything reaches QuickSDK, so no new QuickSDK
        // log appears.
        assertThrows(NumberFormatException.class, () -> ThirdActivity.on_pay_third("price=six;orderId=o3"));
        idle();
        assertEquals(payments, logs("QuickSDK").size());
    }

    @Test
    public void crashReportsTaggedWithPlayerAndGitCode() {
        // playerId becomes Bugly's user id, and gitCode becomes the gitVersion user data.
        ThirdActivity.extra_interface("playerId=p7;gitCode=abc123");
        assertEquals("p7", CrashReport.getUserId());
        assertEquals("abc123", CrashReport.getUserData(activity, "gitVersion"));
    }

    @Test
    public void realNameAnswersAtOnceOtherIntentsOnlyStore() {
        ThirdActivity.extra_interface_with_callback("extraIntent=realName;x=1");
        // realName is answered at once with 30.
        assertEquals("30", answer("extraIntent=realName;x=1"));
        ThirdActivity.extra_interface_with_callback("extraIntent=getProductDetails");
        // getProductDetails sends nothing, so only realName's message is there.
        assertEquals(1, logs("UnitySendMessage").size());
    }

    @Test
    public void statisticsHandRoleWithFlag() {
        ThirdActivity.thirdLoginStatistics("playerId=p9");
        ThirdActivity.thirdRegisterStatistics("playerId=p9");
        List<String> roles = logs("QuickSDK");
        String login = roles.get(roles.size() - 2);
        String register = roles.get(roles.size() - 1);
        // Login statistics use the player id as role name and end with false; register statistics
        // use 1 as name and end with true.
        assertTrue(login, login.contains("gameRoleID=p9, gameRoleName=p9") && login.endsWith(" false"));
        assertTrue(register, register.contains("gameRoleID=p9, gameRoleName=1") && register.endsWith(" true"));
    }

    @Test
    public void exitDialogCancelLeavesAppRunning() {
        init();
        ThirdActivity.thirdExitGame();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        // The negative button closes the exit dialog and leaves the activity running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchAccountIsHeardAsLogout() {
        init();
        String logout = "extraIntent=activeLogout";
        // activeLogout is stored first, so that the switch below is answered to this request with
        // {}.
        ThirdActivity.extra_interface_with_callback(logout);
        ThirdActivity.thirdSwitchAccount();
        idle();
        assertEquals("{}", answer(logout));
        // A switch that the SDK starts is heard the same way.
        ThirdActivity.mSwitchAccountNotifier.onSuccess(null);
        idle();
        assertEquals(2, logs("UnitySendMessage").size());
    }
}
