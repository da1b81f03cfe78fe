/*
 * Static helpers used across the app: toasts and dialogs, null-tolerant checks, a double-click
 * guard, money, date, relative-time and count formatting, JSON and file helpers, keyboard and
 * layout helpers, banner and constellation display, and starting a WeChat payment. The only
 * mutable state is lastClickTime, which all isFastDoubleClick callers share. Most methods stand
 * alone. The exceptions: formatTimeAgo falls back to formatDate, and downloadFile uses
 * getFileNameFromUrl and closeQuietly.
 */
package cn.garteno.acg.base.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.home.activity.BannerH5Activity;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.me.activity.TicketsDetailsActivity;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 通用工具
 */
public class CommonUtils {

    /** The one WeChat app id, shared with WXPayEntryActivity. */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Time of the previous isFastDoubleClick call, shared by every caller. It starts at 0, so the
     * first call returns false.
     */
    private static long lastClickTime;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static int sizeOf(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmptyOrNullText(String text) {
        // Besides null and empty, whitespace-only text and the word null after trimming (so " null
        // " too) count as empty.
        return isEmpty(text) || text.trim().length() == 0 || "null".equals(text.trim());
    }

    public static boolean matchesRegex(String regex, String text) {
        // String.matches needs the regex to cover the whole text, and null text never matches.
        return text != null && text.matches(regex);
    }

    /** A second click within 800 ms counts as a double click. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Every call updates the time, so a run of taps under 800 ms apart keeps returning true.
        // Calls at 1000 and 1500 ms return false, then true.
        boolean fast = now - lastClickTime < 800;
        lastClickTime = now;
        return fast;
    }

    /** 1234 cents -> "12.34" */
    public static String formatCentsToYuan(int cents) {
        // Divides as a double and rounds to two places, so -5 cents gives -0.05. Locale.CHINA
        // keeps the dot as the decimal separator.
        return String.format(Locale.CHINA, "%.2f", cents / 100.0);
    }

    public static String formatPrice(int cents) {
        return formatCentsToYuan(cents);
    }

    public static String formatDate(long time) {
        // Each call makes a new SimpleDateFormat, so no instance is shared between threads. The
        // time is in epoch milliseconds, shown in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTimeMinutes(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** "yyyy-MM-dd" -> milliseconds, 0 when it does not parse. */
    public static long parseDate(String date) {
        try {
            // DateFormat.parse ignores text after a valid date.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
        } catch (ParseException e) {
            // Text that fails to parse, such as slashes in place of dashes, gives 0.
            return 0;
        }
    }

    /** 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String formatTimeAgo(long time) {
        // A future time gives a negative difference, and so 刚刚.
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) return "刚刚";
        if (diff < 60 * 60 * 1000L) return diff / (60 * 1000L) + "分钟前";
        // Units are truncated: 90 minutes is 5,400,000 ms, which fails the minute test and gives
        // 5,400,000 / 3,600,000 = 1, so 1小时前.
        if (diff < 24 * 60 * 60 * 1000L) return diff / (60 * 60 * 1000L) + "小时前";
        // The 30-day bound is the int 2,592,000 times 1000L, so it is computed as a long. From 30
        // days on, the plain date is shown.
        if (diff < 30 * 24 * 60 * 60 * 1000L) return diff / (24 * 60 * 60 * 1000L) + "天前";
        return formatDate(time);
    }

    /** Fills a count into a format such as "%d人"; counts from 10000 show as "1.2万". */
    public static String formatCountString(String format, int count) {
        // From 10000 up, the count is divided by 10000 and rounded to one place: 12345 becomes
        // 1.2万, and 9999 stays 9999.
        String value = count >= 10000 ? String.format(Locale.CHINA, "%.1f万", count / 10000.0) : String.valueOf(count);
        // The placeholders %d, %s, %1$d and %1$s are replaced as text, not by String.format. A
        // null format returns the value alone.
        return format == null ? value : format.replace("%d", value).replace("%s", value).replace("%1$d", value).replace("%1$s", value);
    }

    /** The @PartMap key that makes Retrofit send the part as a file. */
    public static String getFileFormDataHeader(File file) {
        // Retrofit puts a @PartMap key inside form-data; name="…", so this key yields name="file";
        // filename="<name>" in the part's Content-Disposition.
        return "file\"; filename=\"" + file.getName();
    }

    public static List<String> parseJsonStringArray(String json) {
        List<String> list = new ArrayList<>();
        if (isEmpty(json)) return list;
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            // On bad JSON, the error is logged and the strings read so far are returned, possibly
            // none.
            AppLog.logError("CommonUtils", "parseJsonStringArray " + e.getMessage());
        }
        return list;
    }

    public static String getFileNameFromUrl(String url) {
        // Returns the text after the last slash: a/b/c.apk gives c.apk, text with no slash comes
        // back whole, and a trailing slash gives an empty string.
        return url == null ? null : url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getAppVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, and an IOException from close is swallowed, so this can sit in a
        // finally block.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /** Saves a download as dir + the url's file name; null when it cannot be written. */
    public static File downloadFile(String dir, String url, InputStream in) {
        // The target is dir plus the URL's last segment, and FileOutputStream overwrites an
        // existing file of that name.
        File file = new File(dir, getFileNameFromUrl(url));
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        } catch (IOException e) {
            // A failed copy deletes the partial file and returns null.
            file.delete();
            return null;
        } finally {
            closeQuietly(out);
            // Both streams are closed here on success and failure, the caller's input stream
            // included.
            closeQuietly(in);
        }
        return file;
    }

    public static void showWarningDialog(Context context, String message) {
        showWarningDialog(context, message, null);
    }

    public static void showWarningDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // The dialog is not cancelable, so only OK closes it. With a null listener, OK just
        // closes.
        new AlertDialog.Builder(context).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, listener).show();
    }

    public static UserInfo toUserInfo(User user) {
        if (user == null) return null;
        UserInfo info = new UserInfo();
        info.userId = user.userId;
        info.nickname = user.nickname;
        info.avatar = user.avatar;
        info.identity = user.identity;
        info.userType = user.userType;
        return info;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so any view in the target window will do.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void toggleSoftInputDelayed(final Context context) {
        // Runs on the main thread 200 ms later. toggleSoftInput shows the keyboard if it is hidden
        // and hides it if it is shown.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
    }

    /** Height of all rows of a ListView, for one inside a scroll view. */
    public static int measureListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return 0;
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Each row is built fresh and measured without limits, so its natural height counts.
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // Dividers sit only between rows: 3 rows of 50 px with 2 px dividers give 150 + 2 × 2 =
        // 154.
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /** Slides a view in from (show) or out to the top; sliding out of an Activity then finishes it. */
    public static void animateViewSlide(Context context, View view, boolean show, int duration) {
        // Before layout getHeight is 0, so the measured height becomes the slide distance.
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        TranslateAnimation animation = show ? new TranslateAnimation(0, 0, -height, 0) : new TranslateAnimation(0, 0, 0, -height);
        animation.setDuration(duration);
        // setFillAfter keeps the view at its end position instead of snapping back.
        animation.setFillAfter(true);
        if (!show && context instanceof Activity) {
            // Sliding the bar out closes its screen once the slide ends.
            final Activity activity = (Activity) context;
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation a) {
                }

                public void onAnimationEnd(Animation a) {
                    activity.finish();
                    // A 0, 0 transition right after finish drops the window's exit animation, so
                    // the slide is the only motion.
                    activity.overridePendingTransition(0, 0);
                }

                public void onAnimationRepeat(Animation a) {
                }
            });
        }
        view.startAnimation(animation);
    }

    /** prepayData: the JSON of WeChat's pay request (appid, partnerid, prepayid, noncestr, timestamp, package, sign). */
    public static void startWechatPay(Context context, String prepayData) {
        try {
            JSONObject json = new JSONObject(prepayData);
            PayReq req = new PayReq();
            // A missing appid falls back to WECHAT_APP_ID, and other missing fields become empty
            // strings.
            req.appId = json.optString("appid", WECHAT_APP_ID);
            req.partnerId = json.optString("partnerid");
            req.prepayId = json.optString("prepayid");
            req.nonceStr = json.optString("noncestr");
            req.timeStamp = json.optString("timestamp");
            req.packageValue = json.optString("package");
            req.sign = json.optString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(context, req.appId);
            // The app id is registered before sending. If sendReq returns false, a toast is shown.
            api.registerApp(req.appId);
            if (!api.sendReq(req)) showToast(context, "无法启动微信支付");
        } catch (JSONException e) {
            // Text that is not a JSON object shows an error toast, and no request is sent.
            showToast(context, "支付信息有误");
        }
    }

    /** Shows the empty-state layout with a message. */
    public static void setNoDataText(NoDataLayout layout, int resId) {
        if (layout == null) return;
        layout.setTextContent(resId);
        layout.setVisibility(View.VISIBLE);
    }

    public static void hideNoDataLayout(NoDataLayout layout) {
        if (layout != null) layout.setVisibility(View.GONE);
    }
    /** Puts the icon of a constellation (1..12; -1 and 0 get none) left of the text. */
    public static void setTextDrawable(Context context, int constellation, TextView textView) {
        // Indices -1 and 0 leave the text untouched. Values 1..12 pick icons[index].
        if (constellation == -1 || constellation == 0) return;
        android.graphics.drawable.Drawable icon = context.getResources().getDrawable(ConstellationIcons.icons[constellation]);
        // setCompoundDrawables needs bounds, so the icon's minimum size is used.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        textView.setCompoundDrawables(icon, null, null, null);
    }

    /** The page a banner opens: its link in the in-app web page, or null when it has no link. */
    public static Intent buildBannerIntent(Context context, Banner banner) {
        if (banner == null || isEmpty(banner.link)) return null;
        // Null banners and empty links give null. The web page is titled with the app name.
        return BannerH5Activity.newIntent(context, banner.link, context.getString(R.string.app_name));
    }

    /** A confirm/cancel dialog; only confirm calls the listener. */
    public static void showConfirmCancelDialog(Context context, String message, final TicketsDetailsActivity.OnConfirmListener listener) {
        new AlertDialog.Builder(context).setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only confirm reaches the listener; cancel just closes the dialog.
                        listener.onConfirm();
                    }
                }).show();
    }
}
