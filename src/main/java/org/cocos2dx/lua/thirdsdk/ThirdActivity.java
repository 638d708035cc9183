/*
 * Bridges the game's Lua layer to the QuickSDK channel SDK and a crash reporter. Lua calls the
 * static entry points with strings that ParseParamString splits on ";" into a key table. The entry
 * points register notifiers, start login, start payment and report role data. SDK results come
 * back through the notifier fields: they build a JSON reply into a static field, then post a
 * message to handler with a 500 ms delay. handleMessage sends that reply to Lua with
 * LuaCallJavaInterface.SendMessage, together with the params string saved from the matching Lua
 * call. onCreate must run before any entry point or notifier, because it sets mActivity, mContext
 * and handler. Lifecycle callbacks are passed on to Sdk.
 */
package org.cocos2dx.lua.thirdsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.tencent.bugly.crashreport.CrashReport;
import com.util.luajava.LuaCallJavaInterface;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.cocos2dx.lua.BaseActivity;
import org.cocos2dx.lua.tools.ParseParamString;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方对接主类
 */
public class ThirdActivity extends BaseActivity {
    /**
     * Hold the most recent instance created. All static entry points act through it, and it is set
     * in onCreate.
     */
    private static Activity mActivity ;
    private static Context mContext ;          //添加实例对象

    public static final String[] FIXED_SHARE_IMGS = {"brand.png"};
    //是否从三方回到游戏
    public static boolean hasReturnedToApp = false;
    //广播接收 lua变量地址
    public static int shareResultCallBackId = -1;
    //大厅包名
    public static String hostPackageName = "";
    //应用ID
    private static  String Appid = "";
    //应用key
    private static  String Appkey = "";
    private static  String Productcode = "";
    private static  String Md5key = "";
    private static  final int REQUEST_PERMISSION_CODE = 123;
    public static  String LoginTime = "";

    /**
     * Created in onCreate. Notifier callbacks post to it, so they depend on onCreate having run.
     */
    private static Handler handler;
    //回调消息类型
    private static int MESSAGE_LOGIN_RESULT = 1001;
    private static int MESSAGE_PAY_RESULT = 1002;
    private static int MESSAGE_LOGOUT_RESULT = 1003;
    private static int MESSAGE_PRODUCTDETAILS_RESULT = 1005;
    private static String TAG = "ThirdActivity";

    /**
     * The params strings from the Lua calls, passed back as the first argument of SendMessage.
     * realNameParams, logoutParams and detailParams are set through extra_interface_with_callback.
     */
    private static String loginParams = null;
    private static String payParams = null;
    private static String logoutParams = null;
    private static String realNameParams = null;
    private static String detailParams = null;
    /**
     * Result JSON written by loginResult and PayResult just before they post their message.
     * handleMessage reads it when the message arrives.
     */
    private static String loginParam="";
    private static String detailParam="";
    private static String payParam="";
    /**
     * Set from the "payment" key on each on_pay_third call and copied into the next PayResult
     * reply.
     */
    private static String payment = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // Rebuilt on each onCreate, so messages go to the newest instance.
        handler = new MyHandler(mActivity);
        Sdk.getInstance().onCreate(mActivity);
    }

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep it alive. Messages
     * that arrive after the activity has been collected are dropped.
     */
    static class MyHandler extends Handler{
        private WeakReference<Activity> activityReference;
        MyHandler(Activity activity) {
            activityReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ThirdActivity activity = (ThirdActivity) activityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Runs on the handler's thread. The logout code always sends "{}", and codes it does not know
     * are ignored.
     */
    private void handleMessage(Message msg){
        int what = msg.what;
        if (what == MESSAGE_LOGIN_RESULT){
            LuaCallJavaInterface.SendMessage(loginParams,loginParam);
        } else  if (what == MESSAGE_PAY_RESULT){
            LuaCallJavaInterface.SendMessage(payParams,payParam);
        } else  if (what == MESSAGE_LOGOUT_RESULT){
            LuaCallJavaInterface.SendMessage(logoutParams,"{}");
        } else  if (what == MESSAGE_PRODUCTDETAILS_RESULT){
            LuaCallJavaInterface.SendMessage(detailParams,detailParam);
        }
    }

    /*
     * 初始化SDK并注册登录、支付等回调
     */
    public static void initThirdSdk(final String params){
        initLoginInfo();
        // Null or empty params skip all SDK setup, as does a table that fails to parse. Missing
        // keys leave the matching fields null.
        if (params != null && !params.equals("")) {
            Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
            if (hashtable == null){
                return;
            }

            Appid =hashtable.get("APP_ID");
            Appkey = hashtable.get("APP_KEY");
            Productcode = hashtable.get("PRODUCT_CODE");
            Md5key = hashtable.get("MD5_KEY");
            // Orientation and notifiers are set before Sdk.init, which is then posted to the UI
            // thread.
            QuickSDK.getInstance().setIsLandScape(true);
            QuickSDK.getInstance().setInitNotifier(mInitNotifier)
                    .setLoginNotifier(mLoginNotifier)
                    .setLogoutNotifier(mLogoutNotifier)
                    .setSwitchAccountNotifier(mSwitchAccountNotifier)
                    .setPayNotifier(mPayNotifier)
                    .setExitNotifier(new ExitNotifier() {
                        @Override
                        public void onSuccess() {
                            // Called after the SDK's exit flow succeeds, and ends the process.
                            System.exit(0);
                            mActivity.finish();
                        }

                        @Override
                        public void onFailed(String code, String message) {

                        }
                    });

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Sdk.getInstance().init(mActivity,Productcode,Appid);
                }
            });

        }
   }

    public static InitNotifier mInitNotifier = new InitNotifier() {
        @Override
        public void onSuccess() {
            Log.i(TAG, "init success");
        }

        @Override
        public void onFailed(String code, String message) {
            Log.i(TAG, "init failed");
        }
    };

    public static LoginNotifier mLoginNotifier = new LoginNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            // Seconds since the epoch. The statistics calls later pass it as the role creation
            // time.
            LoginTime = String.valueOf(System.currentTimeMillis()/1000);
            // Result codes sent to Lua: "0" success, "1" cancel, "-2" failure.
            loginResult(userInfo.getUID(),userInfo.getToken(),"0","成功");
        }

        @Override
        public void onCancel() {
            loginResult("","","1","取消登录");
        }

        @Override
        public void onFailed(String code, String message) {
            loginResult("","","-2","登录失败");
        }
    };

    public static LogoutNotifier mLogoutNotifier = new LogoutNotifier() {
        @Override
        public void onSuccess() {
            // The same logout message is used for a switch of account below, so Lua handles both
            // the same way.
            Message msg = new Message();
            msg.what = MESSAGE_LOGOUT_RESULT;
            handler.sendMessageDelayed(msg, 500);
        }

        @Override
        public void onFailed(String code, String message) {
        }
    };

    public static SwitchAccountNotifier mSwitchAccountNotifier = new SwitchAccountNotifier() {
        @Override
        public void onSuccess(UserInfo userInfo) {
            Message msg = new Message();
            msg.what = MESSAGE_LOGOUT_RESULT;
            handler.sendMessageDelayed(msg, 500);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFailed(String code, String message) {
        }
    };

    public static PayNotifier mPayNotifier = new PayNotifier() {
        @Override
        public void onSuccess(String sdkOrderID, String cpOrderID, String extraParam) {
            // Maps the SDK outcome to a code that PayResult turns into text: "0" success, "-2"
            // cancel, "1" failure.
            PayResult("0");
        }

        @Override
        public void onCancel(String cpOrderID) {
            PayResult("-2");
        }

        @Override
        public void onFailed(String cpOrderID, String code, String message) {
            PayResult("1");
        }
    };

    /*
     * 调用登录SDK的登录
     */
    public static void thirdLogin(final String params){
        // Stored before the null check, so a null call clears the saved params string.
        loginParams = params;
        if (params == null){
            return;
        }
        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable == null){
            return;
        }

        // PLATFORM is only logged. Login always goes through the SDK's own login UI.
        String platform = hashtable.get("PLATFORM");
        Log.i(TAG,"PLATFORM:"+platform);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().login(mActivity);
            }
        });
    }

    public static void on_pay_third(final String params){
        payParams = params;
        Log.i(TAG,String.valueOf(params));
        if (params == null){
            return;
        }

        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable == null){
            return;
        }

        // Keys missing from the table come back as null.
        final String wareId = hashtable.get("wareId");
        final String wareName = hashtable.get("wareName");
        final String price = hashtable.get("price");
        final String tranFerData = hashtable.get("tranFerData");
        final String orderId = hashtable.get("orderId");
        final String playerId = hashtable.get("playerId");
        final String notifyUrl = hashtable.get("notifyUrl");
        payment = hashtable.get("payment");

        // Fixed placeholder values are used, except that the role name and ID both come from
        // playerId.
        final GameRoleInfo gameRoleInfo= new GameRoleInfo();
        gameRoleInfo.setServerID("1");
        gameRoleInfo.setServerName("1");
        gameRoleInfo.setGameRoleName(playerId);
        gameRoleInfo.setGameRoleID(playerId);
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setVipLevel("Vip1");
        gameRoleInfo.setGameBalance("1");
        gameRoleInfo.setPartyName("1");

        final OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(orderId);//订单号
        orderInfo.setGoodsName(wareName);//商品的名称
        orderInfo.setGoodsDesc(wareName);//商品描述
        // price fills both count and amount. For example, "6" gives count 6 and amount 6. A
        // missing or non-numeric price throws NumberFormatException here, before any pay call.
        orderInfo.setCount(Integer.parseInt(price));//购买商品的数量
        orderInfo.setAmount(Integer.parseInt(price));//总金额
        orderInfo.setGoodsID(wareId);//购买商品的ID
        orderInfo.setExtrasParams(tranFerData);//透传参数

        // The pay call is posted to the UI thread with the order and role built above.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
            }
        });
    }

    /*
     * 设置崩溃上报的用户信息
     */
    public static void extra_interface(final String params){
        // Null params or a table that fails to parse do nothing. Otherwise it sets the crash
        // report user ID and the "gitVersion" user data from playerId and gitCode.
        if (params == null){
            return;
        }
        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable ==null){
            return;
        }

        String playerId= hashtable.get("playerId");
        String gitCode = hashtable.get("gitCode");
        CrashReport.setUserId(playerId);
        CrashReport.putUserData(mContext, "gitVersion", gitCode);
    }

    public static void extra_interface_with_callback(final String params){
        if (params == null){
            return;
        }

        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable == null){
            return;
        }

        // realName saves params and replies "30" at once. activeLogout and getProductDetails only
        // save params for later replies. appsFlyerCustom and any other value do nothing.
        if (hashtable.containsKey("extraIntent")){
            String extraIntent = hashtable.get("extraIntent");
            if (extraIntent != null && extraIntent.equals("realName")){
                realNameParams = params;
                LuaCallJavaInterface.SendMessage(params,"30");
            } else if (extraIntent != null && extraIntent.equals("activeLogout")){
                logoutParams = params;
            } else if (extraIntent != null && extraIntent.equals("appsFlyerCustom")){

            } else if (extraIntent != null && extraIntent.equals("getProductDetails")){
                detailParams = params;
            }
        }
    }
    /*
     * 统计SDK
     */
    public static void thirdLoginStatistics(final String params){
        if (params == null){
            return;
        }

        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable == null){
            return;
        }

        // Same role data as thirdRegisterStatistics, except that the role name is playerId and the
        // last argument of setGameRoleInfo is false rather than true.
        String playerId= hashtable.get("playerId");
        GameRoleInfo gameRoleInfo= new GameRoleInfo();
        gameRoleInfo.setServerID("1");
        gameRoleInfo.setServerName("1");
        gameRoleInfo.setGameRoleName(playerId);
        gameRoleInfo.setGameRoleID(playerId);
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setVipLevel("1");
        gameRoleInfo.setGameBalance("1");
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setPartyName("1");
        // Empty until a login succeeds.
        gameRoleInfo.setRoleCreateTime(LoginTime);
        gameRoleInfo.setPartyId("1");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("1");
        gameRoleInfo.setPartyRoleId("1");
        gameRoleInfo.setPartyRoleName("1");
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("1");
        gameRoleInfo.setFriendlist("无");
        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
    }

    /*
     * 统计SDK
     */
    public static void thirdRegisterStatistics(final String params){
        if (params == null){
            return;
        }

        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable == null){
            return;
        }

        // The role name is the fixed "1" here, and the role ID is playerId.
        String playerId= hashtable.get("playerId");
        GameRoleInfo gameRoleInfo= new GameRoleInfo();
        gameRoleInfo.setServerID("1");
        gameRoleInfo.setServerName("1");
        gameRoleInfo.setGameRoleName("1");
        gameRoleInfo.setGameRoleID(playerId);
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setVipLevel("1");
        gameRoleInfo.setGameBalance("1");
        gameRoleInfo.setGameUserLevel("1");
        gameRoleInfo.setPartyName("1");
        gameRoleInfo.setRoleCreateTime(LoginTime);
        gameRoleInfo.setPartyId("1");
        gameRoleInfo.setGameRoleGender("男");
        gameRoleInfo.setGameRolePower("1");
        gameRoleInfo.setPartyRoleId("1");
        gameRoleInfo.setPartyRoleName("1");
        gameRoleInfo.setProfessionId("1");
        gameRoleInfo.setProfession("1");
        gameRoleInfo.setFriendlist("无");
        User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
    }
    /*
     * 统计SDK
     */
    public static void thirdPayStatistics(final String params){
        if(params == null){
            return;
        }
        Hashtable<String, String> hashtable = ParseParamString.parse(params,";");
        if (hashtable == null){
            return;
        }
        String orderId= hashtable.get("orderId");
        String prices = hashtable.get("prices");
        String userId = hashtable.get("userId");
        String payType = hashtable.get("pavType");
    }

    /*
     * ################################################ 以下为SDK生命周期接口代码，请勿修改！
     */

    @Override
    protected void onStart(){
        // Each lifecycle override calls super first and then the matching Sdk method.
        super.onStart();
        Sdk.getInstance().onStart(mActivity);
    }

    @Override
    protected void onResume(){
        super.onResume();
        Sdk.getInstance().onResume(mActivity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(mActivity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Sdk.getInstance().onPause(mActivity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Sdk.getInstance().onStop(mActivity);
    }

    @Override
    protected void onDestroy()  {
        super.onDestroy();
        Sdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Permission results go only to super and are not passed on to Sdk.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    /**
     * Builds the reply and posts it. For a cancel, openid and token are "", result is "1" and msg
     * is 取消登录. The reply waits 500 ms before handleMessage sends it, together with loginParams.
     */
    public static void loginResult(String openid,String token,String result,String msg) {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("openid",openid);
            jsonObject.put("token",token);
            jsonObject.put("result",result);
            jsonObject.put("msg",msg);
            loginParam=jsonObject.toString();
            Message msg1 = new Message();
            msg1.what = MESSAGE_LOGIN_RESULT;
            // The message carries no data, so it sends whatever loginParam holds at delivery time.
            handler.sendMessageDelayed(msg1, 500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void PayResult(String errorCode){
        String result = "未知状态";
        // Compares references, which matches here because mPayNotifier passes string literals, and
        // Java shares identical literals. "0" gives 支付成功, "-2" gives 支付取消, and "1" falls through
        // to 未知状态.
        if (errorCode == "0"){
            result = "支付成功";
        } else if(errorCode == "-2"){
            result = "支付取消";
        }

        JSONObject jsonObject=new JSONObject();
        try {
            // The payment of the latest pay request.
            jsonObject.put("Payment",payment);
            jsonObject.put("ErrCode",errorCode);
            jsonObject.put("Result",result);
            payParam=jsonObject.toString();
            Log.e(TAG,"支付结果:"+ payParam);
            Message msg1 = new Message();
            msg1.what = MESSAGE_PAY_RESULT;
            handler.sendMessageDelayed(msg1, 500);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void thirdSwitchAccount(){
        // The logout reaches Lua through mLogoutNotifier, so the player can sign in again.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread like the other SDK calls.
                User.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * When the SDK shows its own exit dialog, exit is called directly. Otherwise a local confirm
     * dialog calls exit only on 确定. In both cases the ExitNotifier registered in initThirdSdk ends
     * the process.
     */
    public static void thirdExitGame(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().isShowExitDialog()) {
                    Sdk.getInstance().exit(mActivity);
                } else {
                    new AlertDialog.Builder(mActivity)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton)
                                {
                                    Sdk.getInstance().exit(mActivity);
                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();
                    return;
                }
            }
        });
    }

    private static void CallBackForCocos2dx(String result ,int callBackId){

    }
}
