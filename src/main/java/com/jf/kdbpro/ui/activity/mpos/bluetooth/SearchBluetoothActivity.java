/*
 * Runs the screen that scans for Bluetooth card readers, connects to the one the user picks and
 * hands its device info back to the caller. The system discovery callbacks add each device whose
 * name starts with "MF" or "MP" to a bottom list dialog. Until the first match, a centred "not
 * found" dialog shows instead. Tapping a row connects on a worker thread while a progress dialog
 * and a 15-second timer run. The handler brings the result back to the main thread. Once the
 * reader info is read, the result is returned only when the caller asked for KSN mode.
 */
package com.jf.kdbpro.ui.activity.mpos.bluetooth;

import app.pos.controller.PosController;
import app.pos.controller.CommResult;
import app.reader.result.TextResult;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.jf.kdbpro.R;
import com.jf.kdbpro.common.bean.BluetoothItem;
import com.jf.kdbpro.util.ClickUtils;
import com.jf.kdbpro.util.StringUtils;
import com.jf.kdbpro.util.SystemToolUtils;
import com.jf.kdbpro.core.util.permission.PermissionsChecker;
import com.jf.kdbpro.ui.adapter.BluetoothItemAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class SearchBluetoothActivity extends BaseBluetoothActivity implements View.OnClickListener {

    /**
     * The two dialogs are never shown together: showing either one first dismisses the other.
     */
    private Dialog scanDialog, notFoundDialog;
    private ProgressDialog progressDialog;
    private BluetoothItemAdapter deviceAdapter;
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * The address last tapped or bonded, returned to the caller as the "kmac" extra.
     */
    private String selectedAddress;
    private PermissionsChecker permissionHelper;
    /**
     * Read from the "isGetKsn" extra; only when it is true does a successful read set a result and
     * close the screen.
     */
    private boolean getKsnMode;
    /**
     * Set on the first matching device and never cleared, not even by a rescan, so the not-found
     * dialog cannot come back after one match.
     */
    private boolean deviceFound = false;
    /**
     * Null until createDeviceListView inflates the scan dialog, so it may only be touched once
     * that dialog exists.
     */
    TextView searchingTextView;
    private Timer timeoutTimer; //检测连接超时的Timer固定用定时器计时

    /**
     * Created on the main thread, so messages from the connect thread and the timer thread run
     * their UI work here. Message 0 means the connect call succeeded; message 2 means the connect
     * timeout elapsed.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The connection is checked again because it may have dropped between the worker's
                // post and this callback.
                case 0:
                    bluetoothAdapter.cancelDiscovery();
                    if (progressDialog != null) progressDialog.dismiss();
                    if (PosController.isConnected()) {
                        readDeviceInfo();
                    } else {
                        showToast("连接失败,请重试");
                    }
                    break;
                // Posted 15 s after every connectDevice call, whatever the outcome. It only closes
                // the progress dialog and stops the timer, so a failed connect leaves the dialog
                // up until then.
                case 2:
                    if (progressDialog != null) progressDialog.dismiss();
                    timeoutTimer.cancel();
                    break;
            }
            return false;
        }
    });

    /**
     * Shows a progress dialog, starts the 15 s timeout and connects on a new thread. Success posts
     * message 0. Failure posts nothing, leaving the timeout to close the dialog.
     */
    private void connectDevice(String address) {
        if (isFinishing())
            return;

        //显示连接进度框
        progressDialog = ProgressDialog.show(this, getResources().getString(R.string.dialog_wait),
                getResources().getString(R.string.msg_connect),
                true);
        //启动超时检测
        timeoutTimer = new Timer();
        // Each call replaces timeoutTimer with a new Timer, so case 2 cancels only the most recent
        // one.
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 15000);
        //线程连接设备
        new Thread(() -> {
            //已连接则先断开
            if (PosController.isConnected()) {
                // Any reader already connected is dropped first, so only one connection is held at
                // a time.
                PosController.disconnectPos();
            }
            if (PosController.connect(address).success) {
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 读取到MPOS返回的设备信息
     **/
    private void readDeviceInfo() {
        // Reads the reader's info off the main thread because the controller call blocks. Only a
        // NOERROR status leads to returnResult; any other status leaves the screen open with no
        // message.
        new Thread() {
            @Override
            public void run() {
                //更新提示
                if (!PosController.isConnected()) return;
                progressDialog.setMessage("读取设备信息");

                TextResult textResult = PosController.readPosInfo();
                if (textResult.status.equals(CommResult.NOERROR)) {
                    String payInfo = textResult.text;
                    returnResult(payInfo);
                }
            }
        }.start();
    }

    /**
     * 创建设备展示列表
     */
    private View createDeviceListView() {
        // Builds the scan dialog's content around deviceAdapter, which fills up as onDeviceFound
        // adds items. The view also captures searchingTextView for later use.
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        View popupView = layoutInflater.inflate(R.layout.popup_device_list, null);
        ListView deviceListView = (ListView) popupView.findViewById(R.id.device_list);
        searchingTextView = (TextView) popupView.findViewById(R.id.search_text);

        deviceListView.setAdapter(deviceAdapter);
        // A tap stops discovery before connecting, so the radio is not scanning while the
        // connection is set up. It also records the address for the result.
        deviceListView.setOnItemClickListener((adapterView, view, i, l) -> {
            deviceAdapter.setSelectedPosition(i);

            BluetoothItemAdapter adapter = deviceAdapter;
            if (adapter == null) return;
            BluetoothItem item = adapter.getItem(i);
            if (item == null) return;
            try {
                BluetoothUtil.cancelDiscovery(bluetoothAdapter);
                deviceAdapter.notifyDataSetChanged();
                selectedAddress = item.getAddress();
                connectDevice(deviceAdapter.getItem(i).getAddress());
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // The back and refresh buttons are routed to onClick, which handles them by view id.
        popupView.findViewById(R.id.btn_back).setOnClickListener(this);
        popupView.findViewById(R.id.tv_refresh).setOnClickListener(this);

        return popupView;
    }

    /**
     * 检查定位权限，开启蓝牙并扫描设备
     */
    private void checkBluetoothAndScan() {
        // Every scan starts from an empty list, so a refresh drops devices found earlier.
        deviceAdapter.clearItems();
        deviceAdapter.notifyDataSetChanged();
        // Missing location permission or GPS only triggers a prompt; the code falls through and
        // still tries to scan. Permission code 120 returns through onRequestPermissionsResult.
        if (permissionHelper.lacksPermissions(permissionHelper.locationPermissions)) {
            showToast("请打开定位");
            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissionHelper.locationPermissions, 120);
            }
        } else if (!SystemToolUtils.isGpsEnabled(this)) {
            showToast("请打开GPS服务");
        }
        // enable() works asynchronously, so isEnabled is often still false right after it. When
        // the adapter reaches STATE_ON, onAdapterStateChanged calls this method again and starts
        // discovery.
        bluetoothAdapter.enable();
        if (BluetoothUtil.isEnabled(bluetoothAdapter)) {
            // Any running discovery is cancelled before starting again, so each call restarts the
            // scan from scratch.
            BluetoothUtil.cancelDiscovery(bluetoothAdapter);
            BluetoothUtil.startDiscovery(bluetoothAdapter);
        } else {
            // Request code 101 is handled in onActivityResult: a refusal closes the screen and an
            // approval rescans.
            BluetoothUtil.requestEnable(this, 101);
        }
    }

    /**
     * Does nothing if the scan dialog is already up or the activity is finishing. A new dialog and
     * list view are built each time, anchored at the bottom and full width.
     */
    private void showScanDialog() {
        if (notFoundDialog != null && notFoundDialog.isShowing()) {
            notFoundDialog.dismiss();
        }
        if (scanDialog != null && scanDialog.isShowing()) return;
        if (isFinishing()) return;
        scanDialog = new Dialog(this, R.style.CustomProgressDialog);
        scanDialog.setContentView(createDeviceListView());
        scanDialog.show();
        scanDialog.setCanceledOnTouchOutside(false);
        Window window = scanDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.width = WindowManager.LayoutParams.MATCH_PARENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lps);
    }

    /**
     * Mirror of showScanDialog, centred and wrapping its content. Its confirm button is routed to
     * onClick and closes the screen.
     */
    private void showNotFoundDialog() {
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
        if (notFoundDialog != null && notFoundDialog.isShowing()) return;
        if (isFinishing()) return;
        notFoundDialog = new Dialog(this, R.style.CustomProgressDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_no_bluetooth_found, null);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        notFoundDialog.setContentView(view);
        notFoundDialog.show();
        notFoundDialog.setCanceledOnTouchOutside(false);
        Window window = notFoundDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lps = window.getAttributes();
        lps.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lps.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lps);
    }


    @Override
    public void onAdapterStateChanged(Intent intent) {
        // Only the transition to STATE_ON triggers a scan, which completes the enable() started in
        // checkBluetoothAndScan.
        if (bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON)
            checkBluetoothAndScan();
    }

    @Override
    public void onDiscoveryStarted(Intent intent) {
    }

    @Override
    public void onDiscoveryFinished(Intent intent) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the Bluetooth enable prompt started with code 101.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_CANCELED) {
                showToast("请打开蓝牙以保证功能正常使用");
                this.onBackPressed();
            } else if (resultCode == Activity.RESULT_OK) {
                checkBluetoothAndScan();
            }
        } else if (requestCode == 102) {
            // With request code 102 the returned Intent is passed back with the chosen address
            // added as "kmac".
            if (resultCode == Activity.RESULT_OK) {
                data.putExtra("kmac", selectedAddress);
                this.setResult(RESULT_OK, data);
                this.onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Errors while closing dialogs or stopping discovery are swallowed, so finish() is always
        // reached.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();
            }
            bluetoothAdapter.cancelDiscovery();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view within the ClickUtils window are ignored.
        if (ClickUtils.isFastClick(v.getId())) return;
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.confirm:
                SearchBluetoothActivity.this.onBackPressed();
                break;
            case R.id.tv_refresh:
                // The "searching" label is shown again because onDeviceFound hid it on the first
                // match.
                searchingTextView.setVisibility(View.VISIBLE);
                checkBluetoothAndScan();
                break;
            default:

                break;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_bluetooth);
        // The controller must be initialized for Bluetooth before any connect or read call in this
        // screen.
        PosController.initialize(getApplicationContext(), app.pos.controller.CommType.BLUETOOTH, 0);
        permissionHelper = new PermissionsChecker(this);
        getKsnMode = getIntent().getBooleanExtra("isGetKsn", false);
        deviceAdapter = new BluetoothItemAdapter(this);

        // The not-found dialog opens first and stays until the first matching device swaps in the
        // scan dialog.
        showNotFoundDialog();
        checkBluetoothAndScan();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result of 2 rescans and a result of 1 asks for location permission again; any other
        // value does nothing.
        int result = permissionHelper.handleRequestResult(this, requestCode, permissions, grantResults);
        if (result == 2) {
            checkBluetoothAndScan();
        } else if (result == 1) {
            requestPermissions(permissionHelper.locationPermissions, 120);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending connect and timeout messages are dropped so they do not touch dialogs after the
        // screen stops; discovery stops with it.
        handler.removeMessages(0);
        handler.removeMessages(2);
        BluetoothUtil.cancelDiscovery(bluetoothAdapter);
    }

    /**
     * Closes both dialogs in every case. For example, with isGetKsn false the info is read, the
     * dialogs close, and the screen stays open with no result.
     */
    private void returnResult(String payInfo) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (scanDialog != null && scanDialog.isShowing())
            scanDialog.dismiss();
        if (getKsnMode) {
            this.setResult(RESULT_OK, (new Intent()).putExtra("barCode", payInfo).putExtra("kmac", selectedAddress));
            this.onBackPressed();
        }
    }

    @Override
    public void onDeviceFound(Intent intent) {
        // Devices without a name, or whose name does not start with "MF" or "MP", are skipped.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (bluetoothAdapter != null && device != null && !StringUtils.isEmpty(device.getName())
                && (device.getName().startsWith("MF") || device.getName().startsWith("MP"))) {
            deviceFound = true;
            showScanDialog();
            searchingTextView.setVisibility(View.GONE);
            deviceAdapter.addItem(new BluetoothItem(device.getName(), device.getAddress(), device.getBondState(), false));
            deviceAdapter.notifyDataSetChanged();
        }
        // Example: a first device named "XY1" leaves deviceFound false, so the not-found dialog is
        // requested again; it is already showing, so nothing changes. A later "MP100" switches to
        // the list.
        if (!deviceFound) {
            showNotFoundDialog();
        }
    }

    @Override
    public void onBondStateChanged(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // When bonding completes, the screen connects to that device automatically, unless a
        // connect is already in progress.
        switch (device.getBondState()) {
            case BluetoothDevice.BOND_BONDED:
                if (progressDialog != null && progressDialog.isShowing()) break;
                // This replaces any tapped address, so the "kmac" returned is the newly bonded
                // device's.
                selectedAddress = device.getAddress();
                if (!StringUtils.isEmpty(selectedAddress)) {
                    connectDevice(selectedAddress);
                }
                break;
            default:
                break;
        }
    }
}
