/*
 * Shows a live camera feed from a Wi-Fi device and lets the user take snapshots, record video,
 * flip the image and toggle a VR view. onResume picks one of two paths from the value
 * WifiStateReceiver.getIpAddress returns. When it is 1, an IjkVideoView plays the RTSP stream, and
 * its frame listener passes each frame through UI_Handler to the lgXxhView. When it is 2, the
 * LogicWiFi singleton is configured and delivers frames straight to CallbackStream. Recording
 * starts the lgXxhView hardware encoder with this activity as its callback: the SPS/PPS callback
 * opens a LogicWiFi record file named by videoFileName, each H.264 chunk is appended, and the stop
 * callback closes it. A Timer polls the recorded time every 500 ms and posts it to UI_Handler for
 * display.
 */
package com.zenvevan.ffcamlib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvevan.lgwifilib.LogicWiFi;
import com.zenvevan.newsurfacelib.lgHwEncoder;
import com.zenvevan.newsurfacelib.lgXxhView;
import com.zenvevan.utils.MediaScannerNotifier;
import com.renberio.drocon.R;
import com.renberio.drocon.BaseActivity;
import com.renberio.drocon.FileManageSys;
import com.renberio.drocon.MainActivity;
import com.renberio.drocon.ScanActivity;
import com.renberio.drocon.WifiStateReceiver;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.widget.IjkMpOptions;
import tv.danmaku.ijk.media.widget.IjkVideoView;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.OnCompletionListener;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.OnReceivedDataListener;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.OnReceivedFrameListener;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.OnReceivedRtcpSrDataListener;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.OnRecordVideoListener;
import tv.danmaku.ijk.media.widget.IjkVideoView.IVideoView.OnTookPictureListener;

/**
 * The lint suppression covers the anonymous Handler subclasses created in onCreate and onResume,
 * which hold a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class NewMonitorActivity extends BaseActivity implements lgHwEncoder.lgHwEncoderInterface, LogicWiFi.LogicWiFiInterface {
    /**
     * These two constants are passed to setRender and setAspectRatio each time playback is
     * configured or restarted.
     */
    private static final int VIDEO_VIEW_ASPECT = 0x1;
    private static final int VIDEO_VIEW_RENDER = 0x2;
    /**
     * Delay in milliseconds before the player is started in onResume, and before it is restarted
     * in stopAndRestartPlayback.
     */
    private static final int RECONNECT_INTERVAL = 500;
    /**
     * Read from MainActivity.mwidth when the activity is constructed. initView gives the video
     * view this full width and the button column 10 percent of it.
     */
    private int X = MainActivity.mwidth;
    private LinearLayout monitorlayout;
    private ImageView back;
    private ImageView turn180;
    private ImageView photo;
    private ImageView d3btn;
    private ImageView record;
    private ImageView files;
    private ImageView wifi;
    private FrameLayout zlayout;
    private FrameLayout hidelayout;
    private ImageView mytouch;
    private lgXxhView video_view;
    private IjkVideoView mVideoView;
    /**
     * The stream address is used only on the path where ipAddress is 1.
     */
    private String mVideoPath = "rtsp://192.168.199.1:6060/logic_01";
    /**
     * Both folders are resolved once, at construction. record and the photo handlers append file
     * names directly to them, and takePhoto drops their final character before it passes a
     * directory to the player.
     */
    private String photopath = FileManageSys.get_snapshot_path();
    private String videopath = FileManageSys.get_record_path();
    private SharedPreferences userInfo;
    private IntentFilter filter;
    /**
     * Set to true once the Wi-Fi receiver is registered in onCreate, so that onDestroy unregisters
     * it only in that case.
     */
    private boolean isConnect = false;
    public boolean d3bool = false;
    private WifiStateReceiver wifistatereceiver = null;

    private LogicWiFi mLogicWiFi = LogicWiFi.getInstance();
    private String name = "";
    /**
     * True while a recording started by record() is running. Only record() toggles it, and onPause
     * reads it to end that recording.
     */
    private boolean RecButFlag;

    /**
     * Created on the main thread in onCreate. It receives TIME_UPDATE from the Timer thread and
     * FRAMECALLBACK from the player's frame listener.
     */
    Handler UI_Handler;

    private Timer timer;
    /**
     * Message code for the record-time label. It must differ from FRAMECALLBACK (0x11, which is
     * 17) because both share UI_Handler's switch.
     */
    private final int TIME_UPDATE = 100;
    private TextView record_time;
    /**
     * Written on the Timer thread just before TIME_UPDATE is sent, and read by UI_Handler on the
     * main thread.
     */
    private String recordTime;
    int startRecord = -1;
    /**
     * Refreshed in every onResume. A value of 1 selects the IjkVideoView path and 2 selects
     * initLogicLib; any other value starts neither. record, the button handlers and onDestroy all
     * branch on it.
     */
    private int ipAddress = 0x00;
    /**
     * isMjx switches between 0x00 and 0x03 and is passed to setMirror. mjxValue tracks the
     * persisted "istrun180" value of 0 or 180. isMjx is not restored from preferences, so each new
     * activity starts at 0x00.
     */
    private int isMjx = 0x00;
    private float mjxValue = 0.0f;

    /**
     * A five-byte packet that the turn180 button sends on the IjkVideoView path. Bytes 0 and 4 are
     * fixed. Byte 3 is the XOR of bytes 1 and 2, which for 0 and 1 gives 1.
     */
    private byte[] revByte = new byte[5];
    /**
     * These hold only the most recent frame from the player's frame listener, and each new frame
     * overwrites them.
     */
    private byte[] frameData;
    private int frameWith;
    private int frameHeigh;

    /**
     * Looks up every view and sets the two widths. It must run after setContentView, and before
     * any listener or receiver touches these fields.
     */
    private void initView() {

        mVideoView = (IjkVideoView) findViewById(R.id.ijkVideoView);
        mytouch = (ImageView) findViewById(R.id.mytouch);
        video_view = (lgXxhView) findViewById(R.id.newsView);
        monitorlayout = (LinearLayout) findViewById(R.id.monitorlayout);
        hidelayout = (FrameLayout) findViewById(R.id.monhidelayout);
        zlayout = (FrameLayout) findViewById(R.id.monitor_framelayout);
        back = (ImageView) findViewById(R.id.monitorback);
        record = (ImageView) findViewById(R.id.monitor_video);
        wifi = (ImageView) findViewById(R.id.monitor_wifi);
        turn180 = (ImageView) findViewById(R.id.monitor_turn180);
        photo = (ImageView) findViewById(R.id.monitor_photo);
        d3btn = (ImageView) findViewById(R.id.monitor_3d);
        files = (ImageView) findViewById(R.id.monitor_scanfiles);
        record_time = (TextView) findViewById(R.id.monitor_record_time);

        video_view.getLayoutParams().width = X;
        // For example, a width of 1080 gives the button column 108 pixels, because the (int) cast
        // truncates the product.
        monitorlayout.getLayoutParams().width = (int) (X * 0.1);
    }


    /**
     * 格式化显示时间，分:秒 06：08
     *
     * @param msTime
     * @return
     */
    public String lgformatTime(long msTime) {

        // Example: 368500 ms gives s = 368 % 60 = 8 and m = 6, so the result is "06:08". Minutes
        // are not wrapped at 60, so 3600000 ms gives "60:00".
        long s = msTime / 1000 % 60;//秒
        long m = msTime / (60 * 1000);//分

        String minute;
        // Single-digit minutes and seconds get a leading zero to keep the two-digit form. Values
        // of 100 or more print in full.
        if (m < 10) {
            minute = "0" + m;
        } else {
            minute = m + "";
        }

        return minute + ":" + (s < 10 ? "0" + s : s + "");
    }

    /**
     * Each call creates a new Timer and replaces the field. StopTimerTask cancels only the Timer
     * the field currently holds. The task runs at once and then every 500 ms on the Timer's own
     * thread, so it only posts to UI_Handler and never touches views.
     */
    private void startTimerTask() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The value is treated as milliseconds, because it goes straight into
                // lgformatTime.
                long time = mLogicWiFi.RecordTimes();
                recordTime = lgformatTime(time);
                UI_Handler.sendEmptyMessage(TIME_UPDATE);
            }
        }, 0, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the live feed is shown. onResume adds the same flag again on
        // the IjkVideoView path.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_monitor);
        // This private preferences file holds the "istrun180" flip value that the turn180 button
        // persists.
        userInfo = getSharedPreferences("test_info", Context.MODE_PRIVATE);

        initView();

        // The receiver is given the wifi icon to update. It listens for signal-strength and Wi-Fi
        // state changes once it is registered further down.
        wifistatereceiver = new WifiStateReceiver(this, wifi);
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        UI_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {

                    case TIME_UPDATE:
                        record_time.setText(recordTime);
                        break;
                    // Frames from the IjkVideoView path arrive here. The stream view is hidden and
                    // the frame is drawn by lgXxhView instead. arg1 and arg2 carry the width and
                    // height, which are wrapped in an lgFrameInFo.
                    case FRAMECALLBACK:
                        mVideoView.setVisibility(View.GONE);
                        video_view.setVisibility(View.VISIBLE);
                        video_view.doFrame(mLogicWiFi.new lgFrameInFo(msg.arg1, msg.arg2), (byte[]) msg.obj);
                        break;

                }
            }
        };

        // Creates the snapshot and record folders if they are absent. onResume repeats this, so
        // folders deleted while the activity was paused are recreated.
        File photofolder = new File(photopath);
        File videofolder = new File(videopath);
        if (!photofolder.exists()) {
            photofolder.mkdirs();
        }
        if (!videofolder.exists()) {
            videofolder.mkdirs();
        }

        // Restores the persisted flip value, defaulting to 0 when it was never set.
        mjxValue = userInfo.getFloat("istrun180", 0.0f);
        d3btn.setOnClickListener(new D3Listener());
        mytouch.setOnClickListener(newmonitor);
        back.setOnClickListener(newmonitor);
        turn180.setOnClickListener(newmonitor);
        photo.setOnClickListener(newmonitor);

        record.setOnClickListener(newmonitor);
        files.setOnClickListener(newmonitor);

        // isConnect is always false on a fresh instance, so the receiver is registered exactly
        // once for each activity.
        if (!isConnect) {
            registerReceiver(wifistatereceiver, filter);
            isConnect = true;
        }

        // The player's native libraries are loaded before initVideoView applies player options.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        initVideoView();
        // Request code 200 is matched in the listener's callbacks. Only the storage-write
        // permission is requested.
        AndPermission.with(this)
                //requestCode标记，在回调方法中接收，接收权限的成功或失败
                .requestCode(200)

                //设置需要权限
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

                //设置拒绝权限后弹出的dialog
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
                        // The rationale dialog either resumes the request, which asks again, or
                        // cancels it, which goes on to the failure callback.
                        AlertDialog.newBuilder(NewMonitorActivity.this)
                                .setTitle("友好提醒")
                                .setMessage("你已拒绝过定位权限！再次拒绝您将无法存储照片录像，请慎重选择")
                                //用户同意后则再次尝试获取权限
                                .setPositiveButton("再次尝试授权 ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rationale.resume();
                                    }
                                })
                                //用户拒绝，则取消权限申请
                                .setNegativeButton("我拒绝", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        rationale.cancel();
                                    }
                                }).show();
                    }
                })

                //设置权限回调
                .callback(listener)
                .start();
    }

    //权限回调监听listener
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Callbacks are ignored unless they carry the request code 200 used above.
            if (requestCode == 200) {
                Toast.makeText(NewMonitorActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 200) {
                // The settings dialog, with request code 400, is used only when the denial is
                // permanent. Here it is executed and then immediately cancelled.
                if (AndPermission.hasAlwaysDeniedPermission(NewMonitorActivity.this, deniedPermissions)) {
                    SettingService settingService =
                            AndPermission.defineSettingDialog(NewMonitorActivity.this, 400);
                    settingService.execute();
                    settingService.cancel();
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The path is chosen again on every resume, so a change of network between pauses switches
        // the source.
        ipAddress = WifiStateReceiver.getIpAddress(this);

        if (ipAddress == 1) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mVideoView.setVisibility(View.VISIBLE);
            // Playback is configured and started 500 ms later on a Handler bound to the main
            // thread, because the runnable calls view methods.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    mVideoView.setRender(VIDEO_VIEW_RENDER);
                    mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                }

            };
            new Handler().postDelayed(runnable, RECONNECT_INTERVAL);
        } else if (ipAddress == 0x02) {

            // The LogicWiFi path starts the library's playback; its frames reach CallbackStream.
            initLogicLib();

        }

        File photofolder = new File(photopath);
        File videofolder = new File(videopath);
        if (!photofolder.exists()) {
            photofolder.mkdirs();
        }
        if (!videofolder.exists()) {
            videofolder.mkdirs();
        }
    }

    /**
     * Configures the LogicWiFi singleton before StartPlay. Setting Interface to this routes every
     * LogicWiFi callback into the Callback methods below. The field values are passed through as
     * given.
     */
    private void initLogicLib() {

        mLogicWiFi.Interface = this;
        mLogicWiFi.ConnetTimeOut = 500;
        mLogicWiFi.RecvTimeOutMs = 4000;
        mLogicWiFi.DecodeType = 1;
        mLogicWiFi.ListBufferType = 1;
        mLogicWiFi.ListCount = 5;
        mLogicWiFi.EnableSendData = false;
        mLogicWiFi.AudioPlay = 50;
        mLogicWiFi.AudioCapture = false;
        mLogicWiFi.AudioRecType = 0;
        mLogicWiFi.AudioPushType = 0;
        mLogicWiFi.AutoGetPriv = true;
        mLogicWiFi.EableFlyDbugData = false;// 是否允许接收调参数据

        mLogicWiFi.StartPlay(1, 0);
    }

    @Override
    protected void onPause() {

        // Leaving the screen ends a recording started here as the record button does, encoder
        // included, so the next press starts a new one.
        if (RecButFlag) {
            record();
        }
        // This runs after any recording from record() has been ended. A nonzero RecordState still
        // resets the timer, label and button icon, and stops the SD-card recording.
        if (mLogicWiFi.RecordState() != 0) {
            StopTimerTask();
            record_time.setVisibility(View.GONE);
            record_time.setText(R.string.time);
            record.setImageResource(R.drawable.video_nor);
            mLogicWiFi.StopSdCarRecord();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // On the IjkVideoView path, the player is fully released unless background play is
        // enabled, in which case it only enters the background.
        if (ipAddress == 1) {

            if (!mVideoView.isBackgroundPlayEnabled()) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            } else {
                mVideoView.enterBackground();
            }
        }
        IjkMediaPlayer.native_profileEnd();
        // StopPlay is called on both paths, including when initLogicLib never ran.
        mLogicWiFi.StopPlay();

        // Unregisters only a receiver that was registered, and resets the Wi-Fi icon to level 0.
        if (isConnect) {
            unregisterReceiver(wifistatereceiver);
            wifi.setImageLevel(0);
        }
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The slide animation is set after finishing. The back button in newmonitor does the same.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
    }

    //录像 拍照

    public void record() {
        // Toggles the recording. The first branch starts it and the else branch stops it, so calls
        // alternate.
        if (!RecButFlag) {
            RecButFlag = true;

            try {
                // Blocks the calling thread, which is the UI thread when the button is pressed,
                // for 100 ms before the file names are built.
                Thread.sleep(100, 0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Date date = new  Date();
            String rtime = FileManageSys.y_sformat.format(date);
            String thum = videopath+"REC"+rtime+".jpg";
            // videoFileName must be set before startHwEncoder. lgHwEncoderSpsPps reads it to name
            // the record file, and the stop paths hand it to the media scanner.
            videoFileName = videopath+"REC"+rtime+".mp4";

            // A 640x480 thumbnail named like the video is taken first. On the player path,
            // takePhoto with isPho false writes it into the record folder and onTookPicture scans
            // it. On the LogicWiFi path, CapturePhoto writes it and CallbackCapturePhoto scans it.
            if (ipAddress == 1) {
                takePhoto(1, false, "REC"+rtime);
            } else {
                mLogicWiFi.CapturePhoto(thum, 640, 480);
            }

            record.setImageResource(R.drawable.video_sel);
            record_time.setVisibility(View.VISIBLE);
            // The encoder reports back to this activity through lgHwEncoderSpsPps, lgHwEncoderH264
            // and lgHwEncoderStop. Those callbacks do the actual writing to the file.
            video_view.startHwEncoder(640, 480, this);
            startTimerTask();
            // The device's SD card records as well, only on the LogicWiFi path and only when the
            // card is online and not full.
            if (ipAddress != 1 && !mLogicWiFi.SdIsFull()
                    && mLogicWiFi.SdOnLine()) {
                mLogicWiFi.StartSdCarRecord();
            }
        } else {
            RecButFlag = false;

            if (ipAddress != 1){
                mLogicWiFi.StopSdCarRecord();
            }

            // Stopping the encoder leads to lgHwEncoderStop, which closes the app record. The
            // video file is also handed to the media scanner just below.
            video_view.stopHwEncoder();
            record_time.setText("00:00");
            StopTimerTask();
            record.setImageResource(R.drawable.video_nor);
            record_time.setVisibility(View.GONE);
            if (videoFileName != null) {
                new MediaScannerNotifier(this, videoFileName);
            }


        }
    }

    /**
     * Toggles lgXxhView's VR mode. Turning it on swaps the button bar for the mytouch overlay, and
     * tapping mytouch brings the bar back. Turning it off changes only the icon.
     */
    private class D3Listener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            video_view.EnableVR = !video_view.EnableVR;
            if (video_view.EnableVR) {
                d3btn.setImageResource(R.drawable.d3_sel);
                hidelayout.setVisibility(View.GONE);
                mytouch.setVisibility(View.VISIBLE);
                mytouch.setEnabled(true);
                zlayout.setEnabled(true);
            } else {
                d3btn.setImageResource(R.drawable.d3_nor);
            }

        }
    }

    /**
     * The field is not cleared after cancel. Calling cancel again on an already-cancelled Timer
     * has no effect, so repeated stops are harmless.
     */
    private void StopTimerTask() {
        if (timer != null) {
            timer.cancel();

        }
    }

    /**
     * Dispatches every button except the 3D one by view id.
     */
    private View.OnClickListener newmonitor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                // Both snapshot paths name the file from the current time. On the player path, the
                // "PIC" prefix lets onTookPicture choose photopath. The LogicWiFi path uses the
                // bare timestamp and acts only while IsConnect() is positive.
                case R.id.monitor_photo:
                    Date pdate = new Date();
                    String ptime = FileManageSys.y_sformat.format(pdate);
                    String photoName = photopath+ptime+".jpg";
                    if (ipAddress == 1) {
                        takePhoto(1, true, "PIC"+ptime);
                    } else if (mLogicWiFi.IsConnect() > 0) {
                        mLogicWiFi.CapturePhoto(photoName, 0, 0);

                        // When the device's SD card is online, a photo is also taken on the card.
                        if (mLogicWiFi.SdOnLine()) {// SD卡在线时同时抓拍
                            mLogicWiFi.SdCarGeneralPhoto(1);
                        }
                        Toast.makeText(NewMonitorActivity.this, getString(R.string.snapshot), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.monitorback:
                    finish();
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_down);
                    break;
                case R.id.monitor_turn180:
                    // On the player path, the flip request is sent as the five-byte revByte packet
                    // over the player's RTCP receiver-report channel.
                    if (ipAddress == 1) {
                        revByte[0] = 102;
                        revByte[4] = -103;
                        revByte[1] = 0;
                        revByte[2] = 1;
                        revByte[3] = (byte) ((revByte[1] ^ revByte[2]) & 0xFF);
                        mVideoView.sendRtcpRrData(revByte);
                    } else if (mLogicWiFi.IsMjxBoard()){
                        if (isMjx != 0x00) {
                            isMjx = 0x00;
                            userInfo.edit().putFloat("istrun180", 0.0f).apply();
                            mjxValue = userInfo.getFloat("istrun180", 0.0f);
                        } else {
                            isMjx = 0x03;
                            userInfo.edit().putFloat("istrun180", 180.0f).apply();
                            mjxValue = userInfo.getFloat("istrun180", 180.0f);
                        }

                        if (isMjx == 0x00) {
                            video_view.setMirror(0x00);
                        } else if (isMjx == 0x03){
                            video_view.setMirror(0x03);
                        }


                    } else if (!(mLogicWiFi.IsCtrlPrivilege() && mLogicWiFi
                            .Protocol() >= 3)) {

                        ArrayList<LogicWiFi.lgRecvInFo> ParArray = new ArrayList<>();

                        byte[] mirrorValue = new byte[1];
                        mirrorValue[0] = 0x06;

                        ParArray.add(mLogicWiFi.new lgRecvInFo(
                                mLogicWiFi.getStMirrorImgKId(), mirrorValue));
                        mLogicWiFi.SetParameters(ParArray);

                        // The list is cleared once SetParameters has returned.
                        ParArray.clear();

                    }else{

                        ArrayList<LogicWiFi.lgRecvInFo> ParArray = new ArrayList<>();

                        byte[] mirrorValue = new byte[1];
                        mirrorValue[0] = 0x06;

                        ParArray.add(mLogicWiFi.new lgRecvInFo(
                                mLogicWiFi.getStMirrorImgKId(), mirrorValue));
                        int result = mLogicWiFi.SetParameters(ParArray);
                        Log.e("result","----->"+result);

                        ParArray.clear();

                    }
                    break;

                case R.id.monitor_video:

                    record();
                    break;

                case R.id.monitor_scanfiles:
                    // Opens the file browser. This activity stays on the back stack.
                    Intent intent = new Intent();
                    intent.setClass(NewMonitorActivity.this, ScanActivity.class);
                    NewMonitorActivity.this.startActivity(intent);

                    break;
                // Tapping the overlay restores the button bar that the VR toggle hid.
                case R.id.mytouch:
                    hidelayout.setVisibility(View.VISIBLE);
                    mytouch.setVisibility(View.GONE);
                    break;

            }
        }
    };

    /**
     * The LogicWiFi callbacks with empty bodies exist to satisfy LogicWiFiInterface. Those events
     * are ignored here.
     */
    @Override
    public void CallbackSdCarState(LogicWiFi.lgSdCarStatusInFo SCSInFo) {

    }

    @Override
    public void CallbackSdCarBasicInFo(LogicWiFi.lgSdCarBasicInFo InFo) {

    }

    @Override
    public void CallbackSdCarDlState(LogicWiFi.lgSdCarDlState ScdlStatus) {

    }

    @Override
    public void CallbackSdCarFileInFo(LogicWiFi.lgSdCarFileInFo FileNodeArray) {

    }

    @Override
    public void CallbackBroadcastInFo(LogicWiFi.lgBroadcastInFo bInFo) {

    }

    @Override
    public void CallbackConnectState(int ConState) {

    }

    @Override
    public void CallbackParameters(LogicWiFi.lgRecvInFo[] RecvInFoArray) {

    }

    /**
     * LogicWiFi reports finished captures here, both snapshots and recording thumbnails, and each
     * file is registered with the media scanner so that galleries see it.
     */
    @Override
    public void CallbackCapturePhoto(String fileName) {

        if (fileName != null) {
            new MediaScannerNotifier(this, fileName);
        }

    }

    @Override
    public void CallbackH264Stream(LogicWiFi.lgH264StreamInFo InFo, byte[] Data) {

    }

    @Override
    public void CallbackRecYuv(byte[] data, int w, int h) {

    }

    @Override
    public void CallbackUpgrade(int Persent, int State) {

    }

    @Override
    public void CallbackStream(LogicWiFi.lgFrameInFo InFo, byte[] FrameData) {

        // Only InFo is checked for null, so FrameData must be non-null. Frames of zero length are
        // skipped.
        if (InFo != null && FrameData.length > 0) {
            video_view.setVisibility(View.VISIBLE);
            video_view.doFrame(InFo, FrameData);
        }
    }


    /**
     * The what-code for player frames posted to UI_Handler. It is an instance field, so the
     * earlier switch can use it.
     */
    private final int FRAMECALLBACK = 0x11;

    /**
     * Once the stream is prepared, onStartPlayback turns on the view's video output.
     */
    private IVideoView.OnPreparedListener mPlayerPreparedListener = new IVideoView.OnPreparedListener() {
        public void onPrepared(IjkVideoView mp) {
            onStartPlayback();
        }

    };

    private IVideoView.OnErrorListener mPlayerErrorListener = new IVideoView.OnErrorListener() {

        @Override
        public boolean onError(IjkVideoView mp, int what, int extra) {
            // Any error tears the player down and schedules a restart. Returning true marks the
            // error as handled. A stream that keeps failing therefore retries about every
            // RECONNECT_INTERVAL.
            stopAndRestartPlayback();
            return true;
        }
    };

    private OnReceivedRtcpSrDataListener mReceivedRtcpSrDataListener = new OnReceivedRtcpSrDataListener() {

        @Override
        public void onReceivedRtcpSrData(IjkVideoView mp, byte[] data) {

        }
    };

    private OnReceivedDataListener mReceivedDataListener = new OnReceivedDataListener() {

        @Override
        public void onReceivedData(IjkVideoView mp, byte[] data) {
            Charset charset = Charset.forName("utf-8");
            String str = new String(data, charset);
            if (str.equals("TAKE PHOTO")) {

            } else if (str.equals("RECORD VIDEO")) {

            }

        }
    };

    /**
     * A result code of 1 means success, and the file path is rebuilt from photoFileName. For
     * example, "REC"+time maps to videopath+"REC"+time+".jpg", the recording thumbnail, and
     * "PIC"+time maps to photopath. The toast appears in both cases.
     */
    private OnTookPictureListener mTookPictureListener = new OnTookPictureListener() {

        @Override
        public void onTookPicture(IjkVideoView mp, int resultCode,
                                  String fileName) {

            if (resultCode == 1) {
                if (photoFileName != null) {
                    new MediaScannerNotifier(NewMonitorActivity.this, (photoFileName.startsWith("REC") ? videopath : photopath)+photoFileName+".jpg");
                    Toast.makeText(NewMonitorActivity.this, getString(R.string.snapshot), Toast.LENGTH_SHORT).show();

                }
            }

        }
    };

    private boolean recording = false;
    private String videoFileName;
    private String photoFileName;

    /**
     * Results are handled on the main thread. A negative code clears recording, zero sets it, and
     * a positive code scans videoFileName and clears it.
     */
    private OnRecordVideoListener mRecordVideoListener = new OnRecordVideoListener() {

        @Override
        public void onRecordVideo(IjkVideoView mp, final int resultCode, final String fileName) {
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (resultCode < 0) {
                        recording = false;
                    } else if (resultCode == 0) {
                        recording = true;

                    } else {
                        if (videoFileName != null) {
                            new MediaScannerNotifier(NewMonitorActivity.this, videoFileName);
                        }
                        recording = false;

                    }
                }
            });

        }
    };



    private int streamFormat = -1;

    private OnReceivedFrameListener mReceivedFrameListener = new OnReceivedFrameListener() {

        @Override
        public void onReceivedFrame(IjkVideoView mp, byte[] data, int width,
                                    int height, int pixelFormat) {

            frameData = data;
            frameHeigh = height;
            frameWith = width;

            // This runs on the player's thread, so the message carries the frame and its size: the
            // UI handler draws the frame that posted it, whatever the player stores later.
            if (frameData.length > 0 && frameWith > 0 && frameHeigh > 0) {
                // The frame's bytes and size travel in the message as obj, arg1 and arg2, which
                // the FRAMECALLBACK case reads back.
                UI_Handler.obtainMessage(FRAMECALLBACK, width, height, data).sendToTarget();
            }

        }
    };

    /**
     * Unlike an error, completion releases the player without scheduling a restart.
     */
    private OnCompletionListener mPlayerCompletionListener = new OnCompletionListener() {

        @Override
        public void onCompletion(IjkVideoView mp) {
            mVideoView.stopPlayback();
            mVideoView.release(true);
            mVideoView.stopBackgroundPlay();
        }
    };

    /**
     * Returns false only when the layout has no player view. Listeners and options are set once
     * here, before onResume gives the player its path.
     */
    private boolean initVideoView() {

        if (mVideoView == null) {
            return false;
        } else {
            mVideoView.setRender(VIDEO_VIEW_RENDER);
            mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
            mVideoView.setOnPreparedListener(mPlayerPreparedListener);
            mVideoView.setOnErrorListener(mPlayerErrorListener);
            mVideoView.setOnReceivedRtcpSrDataListener(mReceivedRtcpSrDataListener);
            mVideoView.setOnReceivedDataListener(mReceivedDataListener);
            mVideoView.setOnTookPictureListener(mTookPictureListener);
            mVideoView.setOnRecordVideoListener(mRecordVideoListener);
            mVideoView.setOnReceivedFrameListener(mReceivedFrameListener);
            mVideoView.setOnCompletionListener(mPlayerCompletionListener);
            applyOptionsToVideoView(mVideoView);
            return true;
        }

    }

    private void takePhoto(int num, boolean isPho, String path) {

        // Stored for onTookPicture, which uses it to rebuild the saved file's path, and whose
        // "REC" check picks the folder.
        photoFileName = path;
        // The directory is the folder path without its final character. For example, a path ending
        // in "snap/" becomes one ending in "snap". isPho false switches to the record folder.
        String at = photopath.substring(0,photopath.length()-1);
        if (!isPho) {
            at = videopath.substring(0,videopath.length()-1);
        }

        try {
            // Both callers pass num as 1. An exception here is only printed, so no toast or scan
            // follows.
            mVideoView.takePicture(at, photoFileName, 640, 480, num);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onStartPlayback() {
        mVideoView.setOutputVideo(true);
    }

    private void stopAndRestartPlayback() {

        // Both runnables go onto the view's message queue. The release runs first and the restart
        // 500 ms later, so the new start never overlaps the teardown.
        mVideoView.post(new Runnable() {
            public void run() {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            }
        });

        mVideoView.postDelayed(new Runnable() {
            public void run() {

                // The render and aspect are set again before the path, the same order onResume
                // uses.
                mVideoView.setRender(VIDEO_VIEW_RENDER);
                mVideoView.setAspectRatio(VIDEO_VIEW_ASPECT);
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();

            }
        }, RECONNECT_INTERVAL);

    }

    private void applyOptionsToVideoView(IjkVideoView videoView) {

        // The options are applied only in initVideoView. A restart keeps the same IjkVideoView,
        // and stopAndRestartPlayback does not apply them again.
        IjkMpOptions options = IjkMpOptions.defaultOptions();
        // 不使用硬解码
        options.setPlayerOption("mediacodec", 0L);
        options.setPlayerOption("rtp-jpeg-parse-packet-method", 2L);
        options.setPlayerOption("readtimeout", 5000000L);
        options.setPlayerOption("preferred-image-type", 0L);
        options.setPlayerOption("image-quality-min", 2L);
        options.setPlayerOption("image-quality-max", 20L);
        options.setPlayerOption("preferred-video-type", 2L);
        options.setPlayerOption("video-need-transcoding", 1L);
        options.setPlayerOption("mjpeg-pix-fmt", 1L);
        options.setPlayerOption("video-quality-min", 2L);
        options.setPlayerOption("video-quality-max", 20L);
        options.setPlayerOption("x264-option-preset", 0L);
        options.setPlayerOption("x264-option-tune", 5L);
        options.setPlayerOption("x264-option-profile", 1L);
        options.setPlayerOption("x264-params", "crf=20");
        videoView.setOptions(options);
    }

    private int recordstatus = -1;

    @Override
    public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int width, int height) {

        // Empty parameter sets or a zero size skip opening the file, and no app record is started.
        if(width > 0 && height > 0 &&sps.length > 0 && pps.length > 0){
            String rName = videoFileName;
            if(rName != null){
                // The record file takes the encoder's own dimensions and is named by
                // videoFileName, which record() set. StartAppRecord must come before RecSpsPps so
                // that the parameter sets go into the open file.
                startRecord = mLogicWiFi.StartAppRecord(width,height, true,
                        rName);
                mLogicWiFi.RecSpsPps(sps, pps);
            }
        }



    }

    @Override
    public void lgHwEncoderH264(byte[] h264, long pts, int keyFrame) {
        // Chunks are appended only while GetAVRecModel() returns 1. Empty chunks and chunks with a
        // pts of 0 or less are dropped.
        if (mLogicWiFi.GetAVRecModel() == 1){
            if (h264.length > 0 && pts > 0) {
                mLogicWiFi.RecH26(h264, pts, keyFrame);
            }
        }
    }

    @Override
    public void lgHwEncoderStop() {
        // Closes the app record and scans the video only under the same record-mode check as the
        // chunk writer, so a stop in another mode changes nothing here.
        if (mLogicWiFi.GetAVRecModel() == 1){
            mLogicWiFi.StopRecord();
            if (videoFileName != null) {
                new MediaScannerNotifier(this, videoFileName);
            }
        }
    }

}
