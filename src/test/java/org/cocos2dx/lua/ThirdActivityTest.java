package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.lua.thirdsdk.ThirdActivity;
import org.junit.Test;

public class ThirdActivityTest extends AppCase {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void init() {
        ThirdActivity.initThirdSdk("APP_ID=1;APP_KEY=k;PRODUCT_CODE=p;MD5_KEY=m");
        idle();
    }

    @Test
    public void payAnswersWithRequestPaymentHalfSecondLater() {
        init();
        String request = "wareId=7;wareName=gem;price=6;tranFerData=t;orderId=o1;playerId=p1;notifyUrl=u;payment=wx";
        ThirdActivity.on_pay_third(request);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer(request));
        idle();
        assertEquals("{\"Payment\":\"wx\",\"ErrCode\":\"1\",\"Result\":\"未知状态\"}", answer(request));
    }

    @Test
    public void switchAccountIsHeardAsLogout() {
        init();
        String logout = "extraIntent=activeLogout";
        ThirdActivity.extra_interface_with_callback(logout);
        ThirdActivity.thirdSwitchAccount();
        idle();
        assertEquals("{}", answer(logout));
    }
}
