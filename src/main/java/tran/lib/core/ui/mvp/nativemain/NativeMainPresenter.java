/*
 * Presents the list of native transaction options. loadConfig reads the option config from the
 * disk cache, or from TranHome when the cached list has two or fewer entries. refreshOptions
 * filters that config into visibleList by type and by which apps are installed, then loads the
 * enabled rows into the fragment's adapter. While filtering, it records the type-0 preferred
 * settings and the code-1009 wallet settings, which start HistoryLoadCallback and AirtelCallback.
 * onItemClick dispatches a tapped row by its viewType. detachView nulls activity and view so that
 * late callbacks skip UI work.
 */
package tran.lib.core.ui.mvp.nativemain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.sfhw.yapsdk.yap.model.NativeListData;
import com.sfhw.yapsdk.yap.model.TranOdr;
import com.sfhw.yapsdk.yap.model.TranOption;
import com.sfhw.yapsdk.yap.model.TranOptionInfo;
import com.sfhw.yapsdk.yap.mvp.card.option.CardOptionActivity;
import com.sfhw.yapsdk.yap.mvp.nb.NBActivity;
import com.sfhw.yapsdk.yap.mvp.upi.UpiClientActivity;
import com.sfhw.yapsdk.yap.mvp.walts.WaltsActivity;
import com.sfhw.yapsdk.yap.network.response.ConfigResponse;

import sdk.pay.core.ContextHolder;
import sdk.pay.core.R;
import sdk.pay.core.cache.DiskCache;

import app.network.util.Logger;
import tran.lib.core.ui.adapter.NativeMainAdapter;
import tran.lib.core.ui.config.ConfigHelper;
import tran.lib.core.ui.handler.TranCallback;
import tran.lib.core.ui.handler.impl.option.AppTranHandler;
import tran.lib.core.ui.handler.impl.option.OtherTranHandler;
import tran.lib.core.ui.handler.impl.option.UpiTranHandler;
import tran.lib.core.ui.helper.HistoryLoader;
import tran.lib.core.ui.helper.JsonHelper;
import tran.lib.core.ui.helper.ResultListener;
import tran.lib.core.ui.request.api.TranHome;
import app.network.request.Codec;
import app.network.request.HttpClientHolder;
import app.network.request.ResponseCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Native主界面的Presenter
 */

public class NativeMainPresenter implements NativeMainContract {

    public static final Logger.LogConfig TAG = new Logger.LogConfig("NativeMain");

    /**
     * Set by loadOdr; most type checks in refreshOptions drop their rows while it is null.
     */
    public TranOdr tranOdr;

    public ComponentActivity activity;
    public final Context appContext;
    /**
     * Every UI use casts this to NativeMainFragment.
     */
    public NativeMainView view;

    /**
     * Holds the raw config entries; refreshOptions sorts it in place and writes labels and icons
     * into the type-3 entries it keeps.
     */
    public List<NativeListData> nativeList;

    /**
     * It is cleared only when nativeList is non-empty, so a missing or empty config leaves the
     * previous result in place.
     */
    public final List<NativeListData> visibleList = new ArrayList<>();

    /**
     * -1 means no enabled code-1009 entry has been seen; refreshOptions never resets these two
     * fields, so values carry over between refreshes.
     */
    public int airtelPriority = -1;
    public boolean airtelEnabled = false;

    /**
     * HistoryLoadCallback reads this priority to place the preferred rows.
     */
    public int preferredPriority = -1;
    public boolean preferredEnabled = false;

    public NativeMainPresenter(ComponentActivity activity, NativeMainView view) {
        this.activity = activity;
        this.view = view;
        // activity must be non-null here.
        appContext = activity.getApplicationContext();
    }

    public void loadOdr(String odrId) {
        // An empty id leaves tranOdr unchanged; an unknown id sets it to null.
        if (!TextUtils.isEmpty(odrId)) {
            TranOdr odr = HttpClientHolder.getInstance().getOdr(odrId);
            tranOdr = odr;
            if (odr != null && view != null) {
                NativeMainFragment fragment = (NativeMainFragment) view;
                // amountView must already exist, which onViewCreated ensures.
                fragment.amountView.setText(fragment.getString(R.string.native_tran_amt, odr.getTranAmt()));
            }
        }
    }

    @Override
    public void detachView() {
        activity = null;
        view = null;
    }

    @Override
    public void loadConfig() {
        if (view != null) {
            ((NativeMainFragment) view).showLoading();
        }

        // Any exception, such as a null tranOdr or malformed JSON, leaves configResponse null and
        // falls through to the server request.
        ConfigResponse configResponse = null;
        try {
            String key = ConfigHelper.buildKey(tranOdr.getMid(), tranOdr.getCountry(), tranOdr.getChannelId());
            String content = DiskCache.getInstance(ContextHolder.get()).getString(key);
            if (!TextUtils.isEmpty(content)) {
                configResponse = JsonHelper.gson.fromJson(content, ConfigResponse.class);
            }
        } catch (Exception e) {
            // 读取缓存失败时从服务器加载
        }

        // Two or fewer entries do not count as a usable config; for example, a cached list of 2 is
        // ignored and refetched.
        if (configResponse != null && configResponse.getConfigList() != null &&
                configResponse.getConfigList().size() > 2) {
            ResultListener.log(activity, tranOdr, "load cache: " + JsonHelper.toJson(configResponse));
            nativeList = configResponse.getConfigList();
            // Sandbox rows are enabled only when extObj reports isSandbox equal to 1.
            boolean isSandbox = configResponse.getExtObj() != null && configResponse.getExtObj().getIsSandbox() == 1;
            refreshOptions(isSandbox);
        } else {
            // A usable server result is saved to the cache before it is shown. An unusable result
            // or a failure still calls refreshOptions(false), which shows the existing visibleList
            // and hides the loading indicator.
            TranHome.instance.loadConfig(activity, tranOdr, HttpClientHolder.getInstance().isPrimary(), new ResponseCallback() {
                @Override
                public void onSuccess(Object data, Object params, boolean isCache) {
                    ConfigResponse result = (ConfigResponse) data;
                    if (result != null && result.getConfigList() != null &&
                            result.getConfigList().size() > 2) {
                        ConfigHelper.saveConfig(tranOdr, result);
                        ResultListener.log(activity, tranOdr, "get config from server: " + JsonHelper.toJson(result));
                        nativeList = result.getConfigList();
                        boolean isSandbox = result.getExtObj() != null && result.getExtObj().getIsSandbox() == 1;
                        refreshOptions(isSandbox);
                    } else {
                        refreshOptions(false);
                    }
                }

                @Override
                public void onFailure(Exception error, Object params) {
                    refreshOptions(false);
                }
            }).execute();
        }
    }

    @Override
    public void onItemClick(NativeListData item) {
        if (item == null) return;
        Logger.debug(TAG, "onItemClick :" + item.viewType);
        // Taps are ignored once detached or before an order is loaded.
        if (activity == null || tranOdr == null) {
            Logger.debug(TAG, "onItemClick error:" + activity + ", " + tranOdr);
            return;
        }
        String odrId = tranOdr.getmOdrId();
        switch (item.viewType) {
            case 3: // UPI应用
                if (!TextUtils.isEmpty(odrId) && !TextUtils.isEmpty(item.code)) {
                    // The callback ties the handler's start and end to the fragment's loading
                    // indicator.
                    new UpiTranHandler(item.code, ResultListener.Event.Source.NATIVE).handle(odrId, new TranCallback() {
                        @Override
                        public void onEnd() {
                            if (view != null) {
                                ((NativeMainFragment) view).hideLoading();
                            }
                        }

                        @Override
                        public void onStart() {
                            if (view != null) {
                                ((NativeMainFragment) view).showLoading();
                            }
                        }
                    }, activity);
                }
                break;
            case 4: {
                // 没有可用的客户端时直接走UPI应用支付
                String walletType = tranOdr.getTranType(TranOption.WALTS, item.code);
                // With no known package for the wallet's type, the tap is handled as a UPI-app
                // payment using the row's code. Otherwise the UPI client screen opens with request
                // code 10004.
                if (Codec.getAppPackages(activity, walletType).length == 0) {
                    if (!TextUtils.isEmpty(odrId) && !TextUtils.isEmpty(item.code)) {
                        new UpiTranHandler(item.code, ResultListener.Event.Source.NATIVE).handle(odrId, new TranCallback() {
                            @Override
                            public void onEnd() {
                                if (view != null) {
                                    ((NativeMainFragment) view).hideLoading();
                                }
                            }

                            @Override
                            public void onStart() {
                                if (view != null) {
                                    ((NativeMainFragment) view).showLoading();
                                }
                            }
                        }, activity);
                    }
                    break;
                }
                if (!TextUtils.isEmpty(odrId)) {
                    UpiClientActivity.start(activity, odrId, 10004);
                }
                // This report is sent even when odrId is empty and no screen was opened.
                ResultListener.reportOpen(activity, odrId, ResultListener.Page.UPI);
                break;
            }
            case 5:
            case 7: // 钱包或银行的应用支付
                if (!TextUtils.isEmpty(odrId) && !TextUtils.isEmpty(item.code)) {
                    // viewType 5 maps to WALTS and 7 to NB; the handler also receives the row's
                    // label and iconUri. Only onStart is overridden here.
                    TranOption option = item.viewType == 5 ? TranOption.WALTS : TranOption.NB;
                    new AppTranHandler(item.data, item.code, option, ResultListener.Event.Source.NATIVE, item.iconUri)
                            .handle(odrId, new TranCallback() {
                                @Override
                                public void onStart() {
                                    if (view != null) {
                                        ((NativeMainFragment) view).showLoading();
                                    }
                                }
                            }, activity);
                }
                break;
            case 6: // 钱包
                // Types 6, 8 and 9 open their sub-screens without checking odrId, each with its
                // own request code.
                WaltsActivity.start(activity, odrId, 10002);
                ResultListener.reportOpen(activity, odrId, ResultListener.Page.WALTS);
                break;
            case 8: // 银行
                NBActivity.start(activity, odrId, 10001);
                ResultListener.reportOpen(activity, odrId, ResultListener.Page.NB);
                break;
            case 9: // 卡
                CardOptionActivity.start(activity, odrId, 10003);
                ResultListener.reportOpen(activity, odrId, ResultListener.Page.CARD);
                break;
            case 10: { // 其他方式
                Logger.debug(TAG, "click other tran option");
                if (!TextUtils.isEmpty(odrId)) {
                    new OtherTranHandler().handle(odrId, new TranCallback() {
                        @Override
                        public void onStart() {
                            if (view != null) {
                                ((NativeMainFragment) view).showLoading();
                            }
                        }
                    }, activity);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Types 1, 4, 6, 8 and 9 always pass the filter. Type 0 and the code-1009 wallet only record
     * settings, and any other type is dropped.
     */
    public final void refreshOptions(boolean isSandboxReq) {
        if (nativeList != null && !nativeList.isEmpty()) {
            visibleList.clear();

            // Sorting uses NativeListData's natural order, so visibleList is built in that order.
            Collections.sort(nativeList);
            for (NativeListData item : nativeList) {
                // Disabled entries are skipped entirely, so a disabled type-0 row leaves
                // preferredEnabled as it was.
                if (!item.isEnable()) continue;
                if (item.viewType == 0) {
                    preferredPriority = item.priority;
                    preferredEnabled = item.isEnable();
                } else if (item.viewType == 3) {

                    String upiType = null;
                    if (tranOdr != null) {
                        upiType = tranOdr.getTranType(TranOption.UPI, null);
                    }
                    // A type-3 row is kept only if its code is among the packages Codec lists for
                    // the order's UPI type, and then only if that package resolves to a non-empty
                    // label and an icon.
                    String[] apps = Codec.getAppPackages(activity, upiType);
                    boolean enabled = false;
                    for (String app : apps) {
                        if (TextUtils.equals(app, item.code)) {
                            enabled = true;
                            break;
                        }
                    }
                    if (!enabled) continue;

                    PackageManager pm = activity.getApplicationContext().getPackageManager();
                    try {
                        PackageInfo packageInfo = pm.getPackageInfo(item.code, PackageManager.GET_SIGNATURES);
                        if (packageInfo != null) {
                            String label = packageInfo.applicationInfo.loadLabel(pm).toString();
                            Drawable icon = packageInfo.applicationInfo.loadIcon(pm);

                            if (!TextUtils.isEmpty(item.code) && !TextUtils.isEmpty(label) && icon != null) {
                                // The app label overwrites item.data, which is the text shown for
                                // the row.
                                item.data = label;
                                item.iconDrawable = icon;
                                visibleList.add(item);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that cannot be found drops the row.
                        Logger.error(TAG, e.getMessage());
                    }
                } else if (item.viewType == 5 && "1009".equals(item.code)) {
                    airtelPriority = item.priority;
                    airtelEnabled = item.isEnable();
                } else if (item.viewType == 5 && "1006".equals(item.code)) {
                    // Code 1006 needs only the support check; installed apps are not compared.
                    if (tranOdr == null) continue;
                    String appName = tranOdr.getTranType(TranOption.WALTS, item.code);
                    if (ConfigHelper.isSupported(appName, TranOption.WALTS, item.code)) {
                        visibleList.add(item);
                    }
                } else if (item.viewType == 5) {
                    // 已安装同名客户端时不显示该渠道

                    if (tranOdr == null) continue;
                    String appName = tranOdr.getTranType(TranOption.WALTS, item.code);

                    if (ConfigHelper.isSupported(appName, TranOption.WALTS, item.code)) {
                        String[] packages = Codec.getAppPackages(activity, appName);
                        PackageManager pm = ContextHolder.get().getApplicationContext().getPackageManager();
                        // Example: row data "Foo" and an installed package labelled "foo" hide the
                        // row. One extra label pair, also listed below, counts as a match too.
                        boolean enable = false;
                        for (String name : packages) {
                            try {
                                PackageInfo packageInfo = pm.getPackageInfo(name, PackageManager.GET_SIGNATURES);
                                if (packageInfo != null) {
                                    String label = packageInfo.applicationInfo.loadLabel(pm).toString();
                                    if (label.equalsIgnoreCase(item.data)) {
                                        enable = true;
                                    } else if (label.equalsIgnoreCase("Airtel") &&
                                            item.data.equalsIgnoreCase("Airtel money")) {
                                        enable = true;
                                    }
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                Logger.error(TAG, e.getMessage());
                            }
                        }

                        if (!enable) {
                            visibleList.add(item);
                        }
                    }
                } else if (item.viewType == 7) {
                    if (tranOdr == null) continue;
                    // NB rows need a non-empty extended transaction type for their code.
                    String nbType = tranOdr.getExtTranType(new TranOptionInfo(TranOption.NB, item.code));
                    if (!TextUtils.isEmpty(nbType)) {
                        visibleList.add(item);
                    }
                } else if (item.viewType == 1 ||
                        item.viewType == 9 ||
                        item.viewType == 4 ||
                        item.viewType == 6 ||
                        item.viewType == 8) {
                    visibleList.add(item);
                } else if (item.viewType == 10) {
                    if (tranOdr == null) continue;
                    // Type 10 rows need the SimpleTran type for their code to be supported.
                    String simpleTranType = tranOdr.getTranType(TranOption.SimpleTran, item.code);
                    if (ConfigHelper.isSupported(simpleTranType, TranOption.SimpleTran, item.code)) {
                        visibleList.add(item);
                    }
                }
            }
        }

        if (view != null) {
            // The adapter's contents are replaced wholesale by NativeListData.copy results of the
            // enabled visible rows.
            final List<NativeListData> shownItems = new ArrayList<>();
            for (NativeListData item : visibleList) {
                if (item.isEnable()) {
                    shownItems.add(NativeListData.copy(item));
                }
            }

            NativeMainAdapter adapter = ((NativeMainFragment) view).adapter;
            if (adapter != null) {
                adapter.items.clear();
                adapter.items.addAll(shownItems);
                adapter.notifyDataSetChanged();
            }

            // The code-1009 app query runs on every refresh while the recorded settings allow it.
            if (appContext != null && airtelPriority != -1 && tranOdr != null && airtelEnabled) {
                Codec.queryApp(appContext, tranOdr.getTranType(TranOption.WALTS, "1009"), TranOption.WALTS, "1009",
                        new AirtelCallback(this));
            }

            if (preferredEnabled && tranOdr != null) {
                // History rows arrive later through HistoryLoadCallback and are inserted into the
                // adapter contents set above.
                HistoryLoader.load(tranOdr, airtelEnabled, new HistoryLoadCallback(this));
            }

            // Sandbox rows are appended after the change notice, with priorities continuing from
            // the row count; for example, 6 rows give them 6, 7 and 8.
            if (isSandboxReq && adapter != null) {
                int size = adapter.items.size();

                adapter.items.add(new NativeListData.Builder(3, "PTM sandbox")
                        .code("sandbox_mtp").priority(size).enable(1)
                        .icon(Codec.getDrawable(adapter.appContext, R.drawable.tran_ic_native_upi)).build());

                adapter.items.add(new NativeListData.Builder(3, "PE sandbox")
                        .code("sandbox_pe").priority(size + 1).enable(1)
                        .icon(Codec.getDrawable(adapter.appContext, R.drawable.tran_ic_native_upi)).build());

                adapter.items.add(new NativeListData.Builder(3, "GP sandbox")
                        .code("sandbox_gp").priority(size + 2).enable(1)
                        .icon(Codec.getDrawable(adapter.appContext, R.drawable.tran_ic_native_upi)).build());
            }
        }

        // Every refresh ends by showing the list and hiding the loading indicator, including after
        // a failed load.
        if (view != null) {
            NativeMainFragment fragment = (NativeMainFragment) view;
            if (fragment.recyclerView != null) {
                fragment.recyclerView.setVisibility(View.VISIBLE);
            }
            fragment.hideLoading();
        }
    }
}
