/*
 * Loads a JSON array of page entries from an assets file into a map keyed by alias, then starts
 * activities, shows dialogs or creates fragments for an alias by loading the configured class name
 * through reflection. The lazily created singleton reads "page.json" once, on the first
 * getInstance call. initTemplate and readConfig can merge more entries in later, and a repeated
 * alias replaces the earlier entry. A missing alias ends a call with a log line and no action. A
 * type that does not match the requested kind does the same, except in openPayment, which then
 * does nothing. The map is a plain HashMap shared by all callers.
 */
package android.core.compat.openpage;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.core.compat.app.App;
import android.core.compat.app.BaseFragment;
import android.core.compat.util.IoUtils;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.LogUtil;

/**
 * 根据配置 assets/page.json 的配置跳转界面
 */
public class OpenPageManager {

    /**
     * volatile is what makes the double-checked locking below correct: without it another thread
     * could see a reference to a partly constructed manager.
     */
    private static volatile OpenPageManager instance;

    /**
     * The second null check inside the lock stops two racing threads from both constructing, and
     * so both reading the asset file.
     */
    public static OpenPageManager getInstance () {
        if (instance == null) {
            synchronized (OpenPageManager.class) {
                if (instance == null) {
                    instance = new OpenPageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keyed by nameAlias. HashMap accepts a null key, so an entry with no alias is stored under
     * null. A later entry with the same alias overwrites the earlier one.
     */
    private Map<String, OpenPageBean> pages = new HashMap<>();// pages

    /**
     * Every intent built here takes its target package from this context (setClassName), not from
     * the caller's context.
     */
    private Context context;

    /**
     * If the asset is missing or does not parse, init only prints the error, and the manager
     * starts with an empty map.
     */
    private OpenPageManager() {
        // 默认配置
        init(App.getInstance(), "page.json");
    }

    /**
     * @param context 上下文
     * @param path    配置位于assets目录下
     */
    private void init(Context context, String path) {
        try {
            // The singleton lives as long as the process, so it keeps the application context
            // rather than whatever context it was handed.
            this.context = context.getApplicationContext();
            String result = readFileFromAssets(this.context, path);
            // Parse errors are caught below, and entries already merged before the failure stay in
            // the map.
            readConfig(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化配置
     * @param path
     */
    public void initTemplate(String path) {
        try {
            // Replaces the stored context and adds entries to the existing map rather than
            // clearing it.
            this.context = App.getInstance();
            String result = readFileFromAssets(this.context, path);
            readConfig(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取assets下面的文件
     * @param context
     * @param fileName
     * @return
     */
    private String readFileFromAssets(Context context, String fileName) {
        // Lines are appended without separators, so line breaks are dropped. This is harmless for
        // JSON, where they are only whitespace. A read error returns whatever was read so far,
        // possibly an empty string.
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            // No charset is given, so the platform default is used; on Android that is UTF-8.
            inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            br = new BufferedReader(inputStreamReader);
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(inputStreamReader);
        }
        return sb.toString();
    }

    /**
     * 获取fragment
     * @param page
     * @return {@link OpenPageBean.Tags#fragment}
     */
    public BaseFragment getFragment(String page) {
        // Same as the two-argument form with no arguments attached.
        return getFragment(page, null);
    }

    /**
     * @param page
     * @return {@link OpenPageBean.Tags#fragment}
     */
    public BaseFragment getFragment(String page, Bundle extras) {
        // Every failure returns null instead of throwing: unknown class, a class that is not a
        // BaseFragment (ClassCastException), no accessible no-arg constructor, or a null type.
        try {
            OpenPageBean pageBean = pages.get(page);
            if (pageBean == null) {
                LogUtil.e("Page:" + page + " is null");
                return null;
            }
            // A null type throws here, and the catch below turns it into a null result.
            if (!pageBean.getType().equals(OpenPageBean.Tags.fragment)) {
                LogUtil.e("This method only can access by fragment--> Page:" + page);
                return null;
            }
            Class<?> fragmentClass = Class.forName(pageBean.getClazz());
            // Class.newInstance needs an accessible no-argument constructor.
            BaseFragment fragment = (BaseFragment) fragmentClass.newInstance();
            if (extras != null) {
                fragment.setArguments(extras);
            }
            return fragment;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("Fragment.error:" + e.getMessage());
            return null;
        }
    }

    /**
     * @param page
     * @return
     */
    public Class<?> getPageByName(String page) {
        // Unlike the other lookups, this does not check the type, so it returns the class for
        // activity, dialog and fragment entries alike.
        OpenPageBean pageBean = pages.get(page);
        if (pageBean == null) {
            LogUtil.e("Page:" + page + " is null");
            return null;
        }
        try {
            return Class.forName(pageBean.getClazz());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, so changes made by a caller affect every later lookup.
     */
    public Map<String, OpenPageBean> getPageMap() {
        return pages;
    }

    /**
     * 解析配置
     *
     * @param data
     */
    public void readConfig(String data) {
        // json解析
        List<OpenPageBean> itemList = JSON.parseArray(data, OpenPageBean.class);
        // Exceptions from parsing or iterating propagate here; only the init paths catch them.
        for (OpenPageBean item : itemList) {
            pages.put(item.getNameAlias(), item);
        }
    }

    /**
     * 跳转页面
     * @param context
     * @param page
     * @param extras
     */
    public void openActivity(Context context,String page,Bundle extras) {
        // -1 is the "no explicit flags" sentinel; see the four-argument form.
        openActivity(context, page, extras, -1);
    }

    /**
     * 跳转页面<br>
     * 页面管理类
     *
     * @param context
     * @param page    配置的别名
     * @param extras  参数
     * @param flags   Intent.FLAG
     */
    public void openActivity(Context context, String page, Bundle extras, int flags) {
        // A null context is ignored without logging.
        if (context == null) {
            return;
        }
        OpenPageBean pageBean = pages.get(page);
        if (pageBean == null) {
            LogUtil.e("Page:" + page + " is null");
            return;
        }
        // A null type throws a NullPointerException here, which this method does not catch.
        if (pageBean.getType().equals(OpenPageBean.Tags.activity)) {
            Intent intent = new Intent();
            // Any value other than -1, including 0, is set as given and replaces all flags. With
            // -1 and a non-Activity context, NEW_TASK is added because Android requires it to
            // start an activity from outside an activity, and CLEAR_TASK also wipes the target
            // task. For example, opening from the Application context clears the back stack.
            if (-1 != flags) {
                intent.setFlags(flags);
            } else {
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
            // Resolves the class inside this application's package, whatever package the caller's
            // context belongs to.
            intent.setClassName(this.context, pageBean.getClazz());
            if (extras != null) {
                intent.putExtras(extras);
            }
            try {
                // Only ActivityNotFoundException is caught; other start failures propagate.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("openPage--> e:" + e);
            }
        } else {
            LogUtil.e("This method only can access by activity--> Page:" + page);
        }
    }

    /**
     * Comparing with the constant first means a null type does not throw. A type that is neither
     * dialog nor activity makes the call do nothing, without logging.
     */
    public void openPayment(Context context, Bundle param) {
        if (context == null) {
            return;
        }
        OpenPageBean pageBean = pages.get("Payment");
        if (pageBean == null) {
            LogUtil.e("Page:Payment is null");
            return;
        }
        if (OpenPageBean.Tags.dialog.equals(pageBean.getType())) {
            openDialog(context, "Payment", param);
        } else if (OpenPageBean.Tags.activity.equals(pageBean.getType())) {
            // Goes through the -1 flags path, so a non-Activity context gets NEW_TASK |
            // CLEAR_TASK.
            openActivity(context, "Payment", param);
        }
    }

    /**
     * 打开Payment
     * @param context
     */
    public void openPayment(Context context) {
        // Opens Payment with no parameters.
        openPayment(context, null);
    }

    /**
     * 打开某个页面后自带返回值
     *
     * @param context     注意尽在是Activity才可
     * @param page
     * @param extras
     * @param requestCode
     */
    public void openPageForResult(Activity context, String page, Bundle extras, int requestCode) {
        // There is no null check on context here, unlike openActivity. No flags are set, because
        // the result has to return to this activity's task.
        OpenPageBean pageBean = pages.get(page);
        if (pageBean == null) {
            LogUtil.e("Page:" + page + " is null");
            return;
        }
        if (pageBean.getType().equals(OpenPageBean.Tags.activity)) {
            Intent intent = new Intent();
            intent.setClassName(this.context, pageBean.getClazz());
            if (extras != null) {
                intent.putExtras(extras);
            }
            try {
                // The result arrives in the caller's onActivityResult with this requestCode.
                context.startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("openPageForResult--> e:" + e);
            }
        } else {
            LogUtil.e("This method only can access by activity--> Page:" + page);
        }
    }

    /**
     * 打开Dialog
     *
     * @param context
     * @param page
     * @param extras
     */
    public void openDialog(Context context, String page, Bundle extras) {
        // A null context is ignored without logging.
        if (context == null) {
            return;
        }
        OpenPageBean pageBean = pages.get(page);
        if (pageBean == null) {
            LogUtil.e("Page:" + page + " is null");
            return;
        }
        if (pageBean.getType().equals(OpenPageBean.Tags.dialog)) {
            try {
                Class<?> clazz = Class.forName(pageBean.getClazz());
                // getConstructor finds only public constructors. With extras the class needs a
                // public (Context, Bundle) constructor, and without extras a public (Context) one.
                // For example, passing extras to a class that has only (Context) throws
                // NoSuchMethodException, which is caught and logged below.
                Object dialog = extras != null ? clazz.getConstructor(Context.class, Bundle.class).newInstance(context, extras) : clazz.getConstructor(Context.class).newInstance(context);
                // A constructed object that is not a Dialog is logged and never shown.
                if (dialog instanceof Dialog) {
                    ((Dialog) dialog).show();
                } else {
                    LogUtil.e("openDialog--> e:Dialog未继承BaseDialog");
                }
            } catch (Exception e) {
                LogUtil.e("openDialog--> e:" + e);
            }
        } else {
            LogUtil.e("This method only can access by dialog--> Dialog:" + page);
        }
    }
}
