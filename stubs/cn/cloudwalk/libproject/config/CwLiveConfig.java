// Stand-in for the unserved cloudwalk face-liveness SDK: only the members this app calls.
package cn.cloudwalk.libproject.config;

import android.app.Activity;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import cn.cloudwalk.libproject.callback.FaceStageCallback;
import cn.cloudwalk.libproject.callback.FrontDetectCallback;
import cn.cloudwalk.libproject.callback.ResultPageCallback;
import cn.cloudwalk.libproject.code.CwLiveCode;
import cn.cloudwalk.libproject.entity.ErrorInfo;

/**
 * Settings of one liveness run, set fluently, then startActivty. A new instance holds the defaults, which
 * the app reads back through the getters. The licence check stays in force: this stand-in holds no valid
 * licence, so startActivty refuses whatever licence it is given and reports it through onLivenessFail.
 */
public class CwLiveConfig {
    /** hackMode value for anti-spoofing on the device (front end); 0 is none. */
    private static final int HACK_FRONT = 1;

    private String licence;
    private String packageLicence;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int hackMode = HACK_FRONT;
    private List<Integer> actionList = new ArrayList<>();
    private int actionGroupCount = 1;
    private int actionCount = 1;
    private boolean checkScreen;
    private boolean randomAction = true;
    private int prepareStageTimeout = 10;
    private int actionStageTimeout = 8;
    private boolean playSound = true;
    private boolean showSuccessResultPage = true;
    private boolean showFailResultPage = true;
    private boolean showReadyPage = true;
    private boolean showFailRestartButton = true;
    private boolean returnActionPic;
    private String saveLogoPath;
    private float imageCompressionRatio = 1f;
    private String bottomTipsString;
    private String hiddenWatermask;
    private boolean recordVideo;
    private FrontDetectCallback frontDetectCallback;
    private FaceStageCallback faceStageCallback;
    private ResultPageCallback resultPageCallback;

    public CwLiveConfig licence(String licence) {
        this.licence = licence;
        return this;
    }

    public CwLiveConfig packageLicence(String packageLicence) {
        this.packageLicence = packageLicence;
        return this;
    }

    public CwLiveConfig facing(int facing) {
        this.facing = facing;
        return this;
    }

    public CwLiveConfig hackMode(int hackMode) {
        this.hackMode = hackMode;
        return this;
    }

    public CwLiveConfig actionList(List<Integer> actionList) {
        this.actionList = actionList;
        return this;
    }

    public CwLiveConfig actionGroupCount(int actionGroupCount) {
        this.actionGroupCount = actionGroupCount;
        return this;
    }

    public CwLiveConfig actionCount(int actionCount) {
        this.actionCount = actionCount;
        return this;
    }

    public CwLiveConfig checkScreen(boolean checkScreen) {
        this.checkScreen = checkScreen;
        return this;
    }

    public CwLiveConfig randomAction(boolean randomAction) {
        this.randomAction = randomAction;
        return this;
    }

    public CwLiveConfig prepareStageTimeout(int prepareStageTimeout) {
        this.prepareStageTimeout = prepareStageTimeout;
        return this;
    }

    public CwLiveConfig actionStageTimeout(int actionStageTimeout) {
        this.actionStageTimeout = actionStageTimeout;
        return this;
    }

    public CwLiveConfig playSound(boolean playSound) {
        this.playSound = playSound;
        return this;
    }

    public CwLiveConfig showSuccessResultPage(boolean showSuccessResultPage) {
        this.showSuccessResultPage = showSuccessResultPage;
        return this;
    }

    public CwLiveConfig showFailResultPage(boolean showFailResultPage) {
        this.showFailResultPage = showFailResultPage;
        return this;
    }

    public CwLiveConfig showReadyPage(boolean showReadyPage) {
        this.showReadyPage = showReadyPage;
        return this;
    }

    public CwLiveConfig showFailRestartButton(boolean showFailRestartButton) {
        this.showFailRestartButton = showFailRestartButton;
        return this;
    }

    public CwLiveConfig returnActionPic(boolean returnActionPic) {
        this.returnActionPic = returnActionPic;
        return this;
    }

    public CwLiveConfig saveLogoPath(String saveLogoPath) {
        this.saveLogoPath = saveLogoPath;
        return this;
    }

    public CwLiveConfig imageCompressionRatio(float imageCompressionRatio) {
        this.imageCompressionRatio = imageCompressionRatio;
        return this;
    }

    public CwLiveConfig frontDetectCallback(FrontDetectCallback frontDetectCallback) {
        this.frontDetectCallback = frontDetectCallback;
        return this;
    }

    public CwLiveConfig bottomTipsString(String bottomTipsString) {
        this.bottomTipsString = bottomTipsString;
        return this;
    }

    public CwLiveConfig hiddenWatermask(String hiddenWatermask) {
        this.hiddenWatermask = hiddenWatermask;
        return this;
    }

    public CwLiveConfig recordVideo(boolean recordVideo) {
        this.recordVideo = recordVideo;
        return this;
    }

    public CwLiveConfig faceStageCallback(FaceStageCallback faceStageCallback) {
        this.faceStageCallback = faceStageCallback;
        return this;
    }

    public CwLiveConfig resultPageCallback(ResultPageCallback resultPageCallback) {
        this.resultPageCallback = resultPageCallback;
        return this;
    }

    /**
     * Starts a liveness run on the screen liveActivity. The licence is checked first and, as this
     * stand-in accepts no licence, refused: no screen starts, no stage or result page follows, and
     * frontDetectCallback.onLivenessFail gets ErrorInfo(CwLiveCode.LICENCE_REFUSED) on the calling thread.
     */
    public void startActivty(Activity activity, Class<?> liveActivity) {
        // This stub ignores activity, liveActivity and the stored licence and fails every call at
        // once, whereas the SDK itself opens liveActivity once it accepts a licence.
        frontDetectCallback.onLivenessFail(new ErrorInfo(CwLiveCode.LICENCE_REFUSED));
    }

    public int getFacing() {
        return facing;
    }

    public int getHackMode() {
        return hackMode;
    }

    public List<Integer> getActionList() {
        return actionList;
    }

    public int getActionGroupCount() {
        return actionGroupCount;
    }

    public int getActionCount() {
        return actionCount;
    }

    public boolean isCheckScreen() {
        return checkScreen;
    }

    public boolean isRandomAction() {
        return randomAction;
    }

    public int getPrepareStageTimeout() {
        return prepareStageTimeout;
    }

    public int getActionStageTimeout() {
        return actionStageTimeout;
    }

    public boolean isPlaySound() {
        return playSound;
    }

    public boolean isShowSuccessResultPage() {
        return showSuccessResultPage;
    }

    public boolean isShowFailRestartButton() {
        return showFailRestartButton;
    }

    public String getSaveLogoPath() {
        return saveLogoPath;
    }

    public float getImageCompressionRatio() {
        return imageCompressionRatio;
    }

    /** Whether anti-spoofing runs on the device, which is when the best face is handed back. */
    public boolean isFrontHack() {
        return hackMode == HACK_FRONT;
    }
}
