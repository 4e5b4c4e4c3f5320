/*
 * Asks the server for the latest app version, compares it with the installed versionName, and
 * hands the result to UpdateManager, which calls back through the Callback methods to show a
 * newest, optional or forced update dialog. Choosing "update now" installs a previously downloaded
 * APK when one is recorded in the "version" preferences under that version and still carries this
 * app's signatures. Otherwise it enqueues a DownloadManager download and registers installAction,
 * which verifies the finished file, records its path and launches the installer. newVersion and
 * saveFileName are set only in requestVersion's response handler, so the download path depends on
 * that call having run first.
 */
package com.melvovik.common;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.sp.lib.common.support.net.client.SRequest;
import com.sp.lib.common.support.update.UpdateManager;
import com.sp.lib.common.util.ContextUtil;
import com.sp.lib.common.util.JsonUtil;
import com.melvovik.R;
import com.melvovik.common.http.HttpHandler;
import com.melvovik.common.http.HttpInterface;
import com.melvovik.common.http.HttpManager;
import com.melvovik.common.http.Response;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;

public class VersionManager implements UpdateManager.Callback {

    /**
     * Read back by UpdateManager through the Callback getters, so start assigns them before
     * calling UpdateManager.start.
     */
    private boolean isNew;
    private boolean force;
    private String desc;
    private String url;
    private Context context;
    private String newVersion;
    private String saveFileName;
    /**
     * Public Downloads directory plus a "melvovik" subfolder, shared by the download request and
     * the completion receiver so both resolve the same file.
     */
    private File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "melvovik");
    /**
     * Id returned by enqueue; the receiver ignores completion broadcasts for any other download.
     */
    private long downloadId;

    public VersionManager(Context context) {
        this.context = context;
    }

    /**
     * The parsed response drives everything else: if JsonUtil fails, the exception is only
     * printed, and no dialog or download follows. onGetVersionDone is called from onFinish rather
     * than from the success path.
     */
    public void requestVersion() {
        SRequest request = HttpInterface.app_version();
        HttpManager.getInstance().postMobileApi(context.getApplicationContext(), request, new HttpHandler(context) {
            @Override
            public void onResultOk(int statusCode, Header[] headers, Response response) throws JSONException {
                VersionBean version = null;
                try {
                    version = JsonUtil.get(response.data, VersionBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (version != null) {
                    PackageInfo packageInfo = ContextUtil.getPackageInfo();
                    String localVersion;
                    if (packageInfo == null) {
                        // With no package info, "0" makes any remote version whose first segment
                        // is above 0 count as newer.
                        localVersion = "0";
                    } else {
                        localVersion = packageInfo.versionName;
                    }
                    // isNew is the negation of needUpdate. For local "1.2" and remote "1.2.0" the
                    // shared parts match and the remote is longer, so needUpdate is true and isNew
                    // is false.
                    isNew = !needUpdate(localVersion, version.version);
                    // Only the exact string "1" forces the update; null or any other value leaves
                    // it optional.
                    force = "1".equals(version.forcedup);
                    desc = version.version_desc;
                    url = version.link;
                    newVersion = version.version;
                    // The version is part of the file name, so each version gets its own file,
                    // e.g. "melvovik1.2.0.apk".
                    saveFileName = "melvovik" + version.version + ".apk";
                    start(isNew, force, url, desc);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onGetVersionDone();
            }
        });
    }

    /**
     * Walks the local segments. If the remote runs out first, for example local "1.2.1" against
     * remote "1.2" reaching index 2, the remote is not newer. Otherwise the first unequal segment
     * decides. Any non-numeric segment throws NumberFormatException.
     */
    private boolean needUpdate(String local, String remote) {
        String[] array1 = local.split("\\.");
        String[] array2 = remote.split("\\.");
        //逐位比较
        for (int i = 0; i < array1.length; i++) {
            int code1 = Integer.parseInt(array1[i]);
            if (i == array2.length) {
                return false;
            }
            int code2 = Integer.parseInt(array2[i]);
            if (code2 > code1) {
                return true;
            } else if (code2 < code1) {
                return false;
            }
        }

        //前部分相等
        if (array2.length > array1.length) { //因为长度大，所以此版本大
            return true;
        }
        return false;
    }

    /**
     * Empty hook for subclasses, run from the request handler's onFinish.
     */
    protected void onGetVersionDone() {
    }

    /**
     * JsonUtil fills these fields from JSON keys of the same names; only version, version_desc,
     * link and forcedup are read here.
     */
    private class VersionBean {
        String version_name;
        String version;
        String version_desc;
        String link;
        String add_time;
        String update_time;
        String del_flag;
        String forcedup;
    }

    public void start(boolean isNew, boolean force, String url, String desc) {
        this.isNew = isNew;
        this.force = force;
        this.url = url;
        this.desc = desc;
        // UpdateManager reads the fields just set through the Callback getters, so this assignment
        // order matters.
        UpdateManager.start(this);
    }

    @Override
    public boolean isNewestVersion() {
        return isNew;
    }

    @Override
    public boolean forceUpdate() {
        return force;
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void noticeNewest() {
        AlertDialog alertDialog = getSystemDialog();
        alertDialog.setMessage(context.getString(R.string.alread_newest));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    public void noticeForceUpdate() {
        AlertDialog builder = getUpdateDialog();
        // The negative button kills this process, and the dialog cannot be cancelled, so the only
        // choices are to update or to exit.
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    public void noticeUpdate() {
        AlertDialog builder = getUpdateDialog();
        // Unlike the forced variant, back or an outside touch can dismiss this dialog.
        builder.setCancelable(true);
        builder.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private AlertDialog getSystemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Base_Theme_AppCompat_Dialog_Alert);
        return builder.create();
    }

    /**
     * Builds the shared update dialog with desc as its message. The positive button either
     * reinstalls a cached APK or starts a new download; callers add the negative button.
     */
    private AlertDialog getUpdateDialog() {
        AlertDialog alertDialog = getSystemDialog();
        alertDialog.setTitle("发现新版本");
        alertDialog.setMessage(desc);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadManager downloadManager = (DownloadManager) ContextUtil.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                SharedPreferences sp = context.getSharedPreferences("version", Context.MODE_PRIVATE);
                // The receiver stores the path under the version key after a verified download.
                // The empty default skips the reuse branch.
                String path = sp.getString(newVersion, "");
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    // The recorded file may have been deleted or replaced since, so it is checked
                    // again before being installed.
                    if (file.exists() && hasOwnSignature(file)) {
                        install(file);
                        return;
                    }
                }

                Uri uri = Uri.parse(getDownloadUrl());
                DownloadManager.Request req = new DownloadManager.Request(uri);
                req.setAllowedOverRoaming(true);

                req.setVisibleInDownloadsUi(true);
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                req.allowScanningByMediaScanner();

                req.setTitle("melvovik.apk");
                req.setDescription("正在下载");
                // The destination directory is created before setDestinationUri points into it.
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }
                req.setDestinationUri(Uri.fromFile(new File(saveDir, saveFileName)));

                IntentFilter intentFilter = new IntentFilter(
                        DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                // The receiver is registered on the application context, so it can outlive the
                // calling screen until unRegisterBroadcast removes it.
                context.getApplicationContext().registerReceiver(installAction, intentFilter);
                // The id is stored after registration, so a broadcast compares against the id of
                // the latest enqueued download.
                downloadId = downloadManager.enqueue(req);
            }
        });
        return alertDialog;
    }

    /**
     * Unregistering a receiver that is not registered throws; the exception is caught and printed,
     * so a call before any download, or a second call, does nothing more.
     */
    public void unRegisterBroadcast() {
        try {
            context.getApplicationContext().unregisterReceiver(installAction);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver installAction = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager downloadManager = (DownloadManager) ContextUtil.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            // The default of 0 only matches if no download has been enqueued yet, since downloadId
            // starts at 0.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (id == downloadId
                    && (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())
                    || DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent
                    .getAction()))) {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(id);
                Cursor c = downloadManager.query(query);
                // The cursor is empty if the download entry has been removed, and then nothing
                // happens. Pending or running statuses, such as a notification click during a
                // download, also fall through without action.
                if (c.moveToFirst()) {
                    int status = c.getInt(c
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        File apk = new File(saveDir, saveFileName);
                        // A file that fails the signature check is neither recorded nor installed.
                        if (!hasOwnSignature(apk)) {
                            ContextUtil.toast_debug("下载失败");
                            // The early return skips the close below, so the cursor is closed
                            // here.
                            c.close();
                            return;
                        }
                        SharedPreferences sp = context.getSharedPreferences("version", Context.MODE_PRIVATE);
                        // The path is recorded so that a later "update now" for the same version
                        // can install without downloading again.
                        sp.edit().putString(newVersion, apk.getAbsolutePath()).apply();
                        install(apk);
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        ContextUtil.toast_debug("下载失败");
                    }
                }
                c.close();
            }
        }
    };

    /**
     * Rejects an archive that cannot be parsed, is unsigned, or declares another package name.
     * Signatures are then compared as sets, so order does not matter and duplicates collapse. A
     * lookup failure on this app counts as a mismatch.
     */
    private boolean hasOwnSignature(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return own.signatures != null
                    && new HashSet<Signature>(Arrays.asList(own.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void install(File apk) {
        Uri uri = Uri.fromFile(apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // ACTION_VIEW with the APK MIME type hands the file to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
