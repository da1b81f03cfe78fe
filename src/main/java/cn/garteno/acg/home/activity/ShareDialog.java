/*
 * Shows a bottom-aligned dialog of share buttons whose visibility depends on menuMode. Each tap
 * sends the ShareInfo set by the caller to one platform through the Umeng ShareAction builder. The
 * layout is inflated and the buttons bound in onCreate, and show() widens the window to the screen
 * width after the base show. Every share path, and link copying, checks shareInfo first and shows
 * a retry toast when setShareInfo has not been called. Share outcomes come back to shareListener,
 * which reports success, failure or cancel as toasts.
 */
package cn.garteno.acg.home.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private final int styleNormal = 0;
    private final int styleAlt = 1;
    private int menuMode;
    private LinearLayout wechatButton;
    private LinearLayout friendsButton;
    private LinearLayout qqButton;
    private LinearLayout weiboButton;
    private LinearLayout qqZoneButton;
    private LinearLayout reportButton;
    private LinearLayout linkButton;
    private LinearLayout deleteButton;
    private UMImage shareImage;
    private String defaultUrl = "http://www.baidu.com/";
    private String defaultTitle = "二次元红包分享";
    private String defaultText = "专属英雄";
    private ShareInfo shareInfo;
    private Activity ownerActivity;
    private Context context;

    /**
     * menuMode is read in bindViews: 1 and 2 show the five share buttons, 3 also shows the link
     * button, and any other value leaves visibility as the layout defines it.
     */
    public ShareDialog(Activity activity, int menuMode) {
        super(activity, R.style.shareDialogTheme);
        ownerActivity = activity;
        this.context = activity;
        this.menuMode = menuMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_layout);
        shareImage = new UMImage(context, "http://www.umeng.com/images/pic/social/integrated_3.png");
        bindViews();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Returns the dialog for chaining; it must be called before a share button is tapped, or each
     * share path shows a toast and stops.
     */
    public ShareDialog setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        return this;
    }

    private void fitWidthToScreen() {
        // Display.getWidth is in pixels, so a display 1080 pixels wide gives a dialog window 1080
        // pixels wide.
        int screenWidth = ownerActivity.getWindowManager().getDefaultDisplay().getWidth();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = screenWidth;
        getWindow().setAttributes(layoutParams);
    }

    private void bindViews() {
        wechatButton = (LinearLayout) this.findViewById(R.id.wechat_id);
        friendsButton = (LinearLayout) this.findViewById(R.id.friends_id);
        qqButton = (LinearLayout) this.findViewById(R.id.qq_id);
        weiboButton = (LinearLayout) this.findViewById(R.id.xinlang_id);
        qqZoneButton = (LinearLayout) this.findViewById(R.id.qqspace_id);
        reportButton = (LinearLayout) this.findViewById(R.id.report_id);
        linkButton = (LinearLayout) this.findViewById(R.id.link_id);
        deleteButton = (LinearLayout) this.findViewById(R.id.delete_dy_id);
        wechatButton.setOnClickListener(this);
        friendsButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        qqZoneButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        linkButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Report and delete stay INVISIBLE in every mode, so they keep their space in the layout;
        // only mode 3 reveals the copy-link button.
        if (menuMode == 1) {

            wechatButton.setVisibility(View.VISIBLE);
            friendsButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.VISIBLE);
            weiboButton.setVisibility(View.VISIBLE);
            qqZoneButton.setVisibility(View.VISIBLE);

            reportButton.setVisibility(View.INVISIBLE);
            linkButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);
        } else if (menuMode == 2) {

            wechatButton.setVisibility(View.VISIBLE);
            friendsButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.VISIBLE);
            weiboButton.setVisibility(View.VISIBLE);
            qqZoneButton.setVisibility(View.VISIBLE);

            reportButton.setVisibility(View.INVISIBLE);
            linkButton.setVisibility(View.INVISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);

        } else if (menuMode == 3) {

            wechatButton.setVisibility(View.VISIBLE);
            friendsButton.setVisibility(View.VISIBLE);
            qqButton.setVisibility(View.VISIBLE);
            weiboButton.setVisibility(View.VISIBLE);
            qqZoneButton.setVisibility(View.VISIBLE);

            reportButton.setVisibility(View.INVISIBLE);
            linkButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void show() {
        super.show();
        // Width is applied after super.show() on each call, so every show ends with the dialog as
        // wide as the screen.
        fitWidthToScreen();
    }

    private UMImage buildShareImage() {
        // A non-null imageUrl is used first; when it is null, shareType is passed to UMImage as a
        // drawable resource id.
        UMImage image = shareInfo.imageUrl == null ? new UMImage(context, shareInfo.shareType) :
                new UMImage(context, shareInfo.imageUrl);

        return image;
    }

    public void shareToSina() {
        if (shareInfo == null) {
            CommonUtils.showToast(getContext(), "服务器繁忙，请稍后重试");
            return;
        }
        // The SINA share sends a fixed title string instead of shareInfo.title; its text, image
        // and target url still come from shareInfo.
        new ShareAction(ownerActivity).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(shareListener)
                .withText(shareInfo.text)
                .withTitle("网页链接 @示例分享")
                .withMedia(buildShareImage())
                .withTargetUrl(shareInfo.url)
                .share();
    }

    public void shareToQq() {
        if (shareInfo == null) {
            CommonUtils.showToast(getContext(), "服务器繁忙，请稍后重试");
            return;
        }
        new ShareAction(ownerActivity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(shareListener)
                .withTitle(shareInfo.title)
                .withText(shareInfo.text)
                .withMedia(buildShareImage())
                .withTargetUrl(shareInfo.url)
                .share();
    }

    private void shareToQZone() {
        if (shareInfo == null) {
            CommonUtils.showToast(getContext(), "服务器繁忙，请稍后重试");
            return;
        }
        new ShareAction(ownerActivity).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(shareListener)
                .withTitle(shareInfo.title)
                .withText(shareInfo.text)
                .withTargetUrl(shareInfo.url)
                .withMedia(buildShareImage())
                .share();
    }

    public void shareToWeChat() {
        if (shareInfo == null) {
            CommonUtils.showToast(getContext(), "服务器繁忙，请稍后重试");
            return;
        }
        new ShareAction(ownerActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener)
                .withTitle(shareInfo.title)
                .withText(shareInfo.text)
                .withMedia(buildShareImage())
                .withTargetUrl(shareInfo.url)
                .share();
    }

    /**
     * Identical to shareToWeChat except for the WEIXIN_CIRCLE platform constant.
     */
    public void shareToWeChatCircle() {
        if (shareInfo == null) {
            CommonUtils.showToast(getContext(), "服务器繁忙，请稍后重试");
            return;
        }
        new ShareAction(ownerActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withTitle(shareInfo.title)
                .withText(shareInfo.text)
                .withMedia(buildShareImage())
                .withTargetUrl(shareInfo.url)
                .share();
    }

    /**
     * Field initializers run during construction, so this listener exists before any share method
     * passes it to setCallback; its toasts use the activity given to the constructor.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Matched by enum constant name: WEIXIN_FAVORITE reports the collect message, and
            // every other platform reports the share message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(context, context.getResources().getString(R.string.collect_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, context.getResources().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, context.getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        // Each share button maps to one shareTo method; the braces around the cases only scope
        // them, and the break after each block ends the case.
        switch (v.getId()) {
            case R.id.wechat_id: {//分享微信
                shareToWeChat();
            }
            break;

            case R.id.friends_id: {//微信朋友圈
                shareToWeChatCircle();
            }
            break;

            case R.id.qq_id: {//分享qq
                shareToQq();
            }
            break;

            case R.id.qqspace_id: { //分享qq空间
                shareToQZone();
            }
            break;

            case R.id.xinlang_id: { //微博
                shareToSina();
            }
            break;

            case R.id.link_id: //分享复制链接
                if (shareInfo == null) {
                    CommonUtils.showToast(getContext(), "服务器繁忙，请稍后重试");
                    break;
                }
                // Copies only shareInfo.url to the clipboard as plain text, then confirms with a
                // toast.
                ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareInfo.url);
                CommonUtils.showToast(getContext(), "链接已复制");
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Mutable holder filled by the caller before setShareInfo. title and text feed every share
     * except the SINA title, url is both the target link and the copied text, and shareType is
     * used only when imageUrl is null.
     */
    public static class ShareInfo {
        public String title;
        public String text;
        public String url;

        public String imageUrl;
        public int shareType; //具体值用R.drwable下的图片资源
    }
}
