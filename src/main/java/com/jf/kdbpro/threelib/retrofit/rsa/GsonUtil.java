/*
 * Turns CommonData envelopes into model objects. The two envelope methods check the SM2 signature
 * over code, message and data, decrypt the data and parse it with Gson, returning null when the
 * check fails or any step throws. The String overload parses plain JSON with no signature or
 * decryption step.
 */
package com.jf.kdbpro.threelib.retrofit.rsa;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.jf.kdbpro.common.bean.CommonData;
import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.DebugLog;
import com.jf.kdbpro.threelib.retrofit.sm2.SMEncrypt;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GsonUtil {

    /**
     * Callers must handle null; the cast to T is unchecked, so a mismatch with clz shows up only
     * where the result is used.
     */
    public static <T> T gsonToObject(CommonData commonResponse, Class clz) {
        try {
            boolean isOk = SMEncrypt.verifySign(commonResponse.getCode() + commonResponse.getMessage()
                    + commonResponse.getData(), commonResponse.getSign(), Config.serverSm2PublicKey());
            if (isOk) {
                String decryptedJson = SMEncrypt.SM2Dec(commonResponse.getData());
                DebugLog.logDebug("CommonResponse", decryptedJson);
                return (T) new Gson().fromJson(decryptedJson, clz);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The decrypted data must be a JSON array of objects; each element is mapped to clz, so an
     * empty array gives an empty list rather than null.
     */
    public static <T> List<T> gsonToObjectList(CommonData commonResponse, Class<T> clz) {
        try {
            boolean isOk = SMEncrypt.verifySign(commonResponse.getCode() + commonResponse.getMessage()
                    + commonResponse.getData(), commonResponse.getSign(), Config.serverSm2PublicKey());
            if (isOk) {
                String decryptedJson = SMEncrypt.SM2Dec(commonResponse.getData());
                DebugLog.logDebug("CommonResponse", decryptedJson);
                Type type = new TypeToken<ArrayList<JsonObject>>() {

                }.getType();
                ArrayList<JsonObject> data = new Gson().fromJson(decryptedJson, type);
                List<T> news = new ArrayList<T>();
                for (JsonObject object : data) {
                    news.add(new Gson().fromJson(object, clz));
                }
                return news;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Parse errors are swallowed and give null, the same as a failed check in the envelope
     * methods.
     */
    public static <T> T gsonToObject(String json, Class clz) {
        try {
            return (T) new Gson().fromJson(json, clz);
        } catch (Exception e) {
        }
        return null;
    }
}
