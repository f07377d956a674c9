/*
 * Exercises NetWorks' real request signing and encryption against the shared backend replacement,
 * with no UI. setUp clears Config's key, user and login flag, so each test starts before the key
 * bootstrap. fetchClientKey must run before any signed call, and session calls need
 * Config.userBaseInfo and the dataStore flags taken from a login reply. call turns NetWorks'
 * callback API into a blocking call by idling the main looper. The tests cover a full register,
 * login, merchant and version round trip, tampered signatures both ways, and the codes for
 * missing, expired and unknown keys and sessions.
 */
package com.jf.kdbpro.threelib.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jf.kdbpro.common.base.NorroVanApplication;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.common.bean.FindNewestVersion;
import com.jf.kdbpro.common.bean.GetClientPrivateKeyBean;
import com.jf.kdbpro.common.bean.MerchantInformation;
import com.jf.kdbpro.common.bean.UserBaseInfo;
import com.jf.kdbpro.stub.backend.BackendServer;
import com.jf.kdbpro.stub.backend.SharedBackend;
import com.jf.kdbpro.threelib.retrofit.rsa.GsonUtil;
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.SystemToolUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

/** The request and response envelope between NetWorks and the backend replacement, both ways. */
@RunWith(RobolectricTestRunner.class)
public class NetWorksEnvelopeTest {

    /**
     * Shared between tests via SharedBackend.get, so any backend setting a test changes is
     * restored in a finally block.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = SharedBackend.get();
        Config.clientPrivateKey = null;
        Config.userBaseInfo = null;
        Config.isLogin = false;
    }

    private void device(String id) {
        // Writes ANDROID_ID into Robolectric's secure settings; each test sets its own id before
        // it fetches a key.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Subscribes through NetWorks and runs the main looper until the reply arrives (10 s at most). */
    private static <T> T call(Function<DisposableObserver<T>, Disposable> request) throws Exception {
        // A one-slot array because the observer cannot assign a local; onNext and onError both
        // fill it.
        Object[] got = new Object[1];
        request.apply(new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                got[0] = t;
            }

            @Override
            public void onError(Throwable e) {
                got[0] = e;
            }

            @Override
            public void onComplete() {
            }
        });
        // Idles the main looper every 5 ms until a reply or error arrives or 10 s pass.
        for (long end = System.currentTimeMillis() + 10000; got[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        if (got[0] instanceof Throwable) {
            // An error reply becomes an AssertionError carrying the cause; no reply at all fails
            // with "no reply".
            throw new AssertionError((Throwable) got[0]);
        }
        assertNotNull("no reply", got[0]);
        return (T) got[0];
    }

    private static CommonData post(Function<DisposableObserver<CommonData>, Disposable> request) throws Exception {
        // Fixes the type to CommonData so the request lambdas type-check.
        return call(request);
    }

    /** The key bootstrap as the login screen runs it: the client private key comes back SM4-encrypted under des_key. */
    private static void fetchClientKey() throws Exception {
        String deviceNo = SystemToolUtils.getDeviceNo(RuntimeEnvironment.getApplication());
        Map<String, String> params = new HashMap<>();
        params.put("deviceNo", deviceNo);
        // masterKey is the SM4 key under SM2, and sign is the device number SM4-encrypted with
        // that key; the reply's key is decrypted with the same SM4 key.
        params.put("masterKey", SMEncrypt.SM2Enc(Config.getSm4Key()));
        params.put("applicationType", "1");
        params.put("osType", "1");
        params.put("appVersion", SystemToolUtils.getAppVersion(RuntimeEnvironment.getApplication()));
        params.put("sign", SMEncrypt.SM4Enc(deviceNo, Config.getSm4Key()));
        GetClientPrivateKeyBean res = call(o -> NetWorks.GetClientPrivateKey(params, o));
        Config.clientPrivateKey = SMEncrypt.SM4Dec(res.getData().getKey(), Config.getSm4Key());
        // Kept both in Config and in dataStore under "client_value", where NetWorks can find it.
        NorroVanApplication.dataStore.put("client_value", Config.clientPrivateKey);
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new HashMap<>();
        // Alternating keys and values; an odd count throws, e.g. three arguments reach kv[3].
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    @Test
    public void registerLoginAndReadMerchant_roundTripThroughTheEnvelope() throws Exception {
        device("device-round-trip");
        fetchClientKey();
        String mobile = "13900000001";
        assertEquals(BackendServer.CODE_OK, post(o -> NetWorks.verifyCodeSend(map("mobile", mobile), o)).getCode());
        String code = server.lastVerifyCode(mobile);
        // Prefixing "x" makes a code that cannot match the one sent.
        assertEquals("验证码错误", post(o -> NetWorks.registerNew(map("mobile", mobile, "verifyCode", "x" + code, "password", "pw-1"), o)).getMessage());
        assertEquals(BackendServer.CODE_OK, post(o -> NetWorks.registerNew(map("mobile", mobile, "verifyCode", code, "password", "pw-1"), o)).getCode());
        assertEquals("pw-1", server.account(mobile).password);

        assertEquals("账号或密码错误", post(o -> NetWorks.LoginPost(map("loginCode", mobile, "password", "pw-2", "loginType", "1"), o)).getMessage());
        CommonData login = post(o -> NetWorks.LoginPost(map("loginCode", mobile, "password", "pw-1", "loginType", "1"), o));
        assertEquals(Config.successCode, login.getCode());
        Config.userBaseInfo = GsonUtil.gsonToObject(login, UserBaseInfo.class);
        // The session and login flag are stored as the app does, so Information with null params
        // goes out under this session.
        NorroVanApplication.dataStore.put("sessionid", Config.userBaseInfo);
        NorroVanApplication.dataStore.put("is_login", true);

        MerchantInformation merchant = GsonUtil.gsonToObject(post(o -> NetWorks.Information(null, o)), MerchantInformation.class);
        assertEquals(mobile, merchant.getMobile());
        assertEquals("0", merchant.getAccessNode());

        // Raising the server's newest version to 1.1 makes a 1.0 client need an upgrade; restored
        // in finally because the backend is shared.
        server.newestVersion = "1.1";
        try {
            FindNewestVersion version = GsonUtil.gsonToObject(post(o -> NetWorks.FindNewestVersion(
                    map("version", "1.0", "fileType", "10", "fileVersionType", "1"), o)), FindNewestVersion.class);
            assertEquals(1, version.getNeedUpgrade());
            assertEquals("1.1", version.getFileVersion());
        } finally {
            server.newestVersion = "1.0";
        }
    }

    @Test
    public void badSignatures_areRefusedBothWays() throws Exception {
        device("device-bad-sign");
        fetchClientKey();
        String issued = Config.clientPrivateKey;
        // a request signed with a key the server did not issue
        Config.clientPrivateKey = issued.substring(0, 63) + (issued.charAt(63) == '0' ? '1' : '0');
        assertEquals(BackendServer.CODE_BAD_SIGN, post(o -> NetWorks.verifyCodeSend(map("mobile", "13900000002"), o)).getCode());

        // a reply whose signed text was changed on the way
        Config.clientPrivateKey = issued;
        CommonData reply = post(o -> NetWorks.FindNewestVersion(map("version", "1.0", "fileType", "10", "fileVersionType", "1"), o));
        assertNotNull(GsonUtil.gsonToObject(reply, FindNewestVersion.class));
        // The reply is re-serialised with a space added to message; gsonToObject then returns
        // null, so the signed text is checked before parsing.
        JsonObject changed = new Gson().toJsonTree(reply).getAsJsonObject();
        changed.addProperty("message", "成功 ");
        assertNull(GsonUtil.gsonToObject(new Gson().fromJson(changed, CommonData.class), FindNewestVersion.class));
    }

    @Test
    public void keyAndSessionErrors_giveTheirCodes() throws Exception {
        device("device-key-errors");
        // An empty key gives CODE_NO_CLIENT_KEY before any bootstrap.
        Config.clientPrivateKey = "";
        Map<String, String> version = map("version", "1.0", "fileType", "10", "fileVersionType", "1");
        assertEquals(BackendServer.CODE_NO_CLIENT_KEY, post(o -> NetWorks.FindNewestVersion(version, o)).getCode());

        fetchClientKey();
        long lifetime = server.clientKeyLifetimeMillis;
        // A zero lifetime expires the new key at once; restored in finally, and a fresh key then
        // works again.
        server.clientKeyLifetimeMillis = 0;
        try {
            assertEquals(BackendServer.CODE_CLIENT_KEY_EXPIRED, post(o -> NetWorks.FindNewestVersion(version, o)).getCode());
        } finally {
            server.clientKeyLifetimeMillis = lifetime;
        }
        fetchClientKey();
        assertEquals(BackendServer.CODE_OK, post(o -> NetWorks.FindNewestVersion(version, o)).getCode());

        NorroVanApplication.dataStore.put("is_login", true);
        // The login flag plus a session id the server never issued gives CODE_NO_SESSION.
        Config.userBaseInfo = new Gson().fromJson("{\"sessionId\":\"not-a-session\"}", UserBaseInfo.class);
        assertEquals(BackendServer.CODE_NO_SESSION, post(o -> NetWorks.Information(null, o)).getCode());
    }
}
