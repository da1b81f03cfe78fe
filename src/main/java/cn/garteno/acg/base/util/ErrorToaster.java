/*
 * Maps numeric server error codes to Chinese toast messages, and tells the caller whether it still
 * has to show its own message. A listed code shows its toast and returns false, while any other
 * code shows nothing and returns true. Codes come in six-digit blocks that share their first four
 * digits, and the same text is repeated under several blocks, so changing one case's message
 * leaves the others as they are.
 */
package cn.garteno.acg.base.util;

import android.content.Context;

public class ErrorToaster {

    public static boolean showErrorMessage(Context context, int code) {
        // true means "caller shows its fallback", and every listed case sets it to false right
        // before showing its toast.
        boolean showDefaultMsg = true;
        // There is no default branch, so an unlisted code such as 100403 or 100802 reaches the
        // return with true and nothing shown.
        switch (code) {
            case 0:
                showDefaultMsg = false;
                // Code 0 shows a generic server-error text, and code 2 asks the user to log in
                // first.
                CommonUtils.showToast(context, "服务器异常");
                break;
            case 2:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "请先登录");
                break;
            // Same text as 100301 and 100407: the phone-number-invalid message is repeated per
            // block rather than shared.
            case 100101:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号不正确");
                break;
            case 100102:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "密码格式不对");
                break;
            case 100103:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号未注册");
                break;
            case 100104:
                showDefaultMsg = false;
                CommonUtils.showToast(context, " 登录密码不正确");
                break;
            case 100301:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号不正确");
                break;
            case 100302:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "密码长度为6到16位");
                break;
            case 100303:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "该手机号已注册");
                break;
            case 100304:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "获取验证码过于频繁");
                break;
            case 100305:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码已过期");
                break;
            case 100306:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码错误");
                break;
            case 100401:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号错误");
                break;
            case 100402:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "密码长度为6到16位");
                break;
            case 100404:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码已过期");
                break;
            case 100405:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码错误");
                break;
            case 100407:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号不正确");
                break;
            case 100501:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "密码长度为6-16位");
                break;
            case 100601:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号已存在");
                break;
            case 100602:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号已注册");
                break;

            // The 1007xx, 1008xx and 1010xx blocks repeat the rate-limit, unregistered-phone and
            // verification-code messages from earlier blocks.
            case 100701:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "获取验证码过于频繁");
                break;
            case 100702:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号未注册");
                break;
            case 100801:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号码不正确");
                break;
            case 100803:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码错误");
                break;


            case 101001:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "手机号错误");
                break;
            case 101002:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码已过期");
                break;
            case 101003:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "验证码错误");
                break;

            case 101004:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "昵称只能输入中英文或数字");
                break;
            case 101005:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "昵称已存在");
                break;
            case 101006:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "头像为空");
                break;
            case 101101:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "绑定类型不存在");
                break;
            case 101201:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "头像为空");
                break;
            // Highest code handled; anything above it falls through to the true result.
            case 160601:
                showDefaultMsg = false;
                CommonUtils.showToast(context, "动态ID为空");
                break;
        }

        return showDefaultMsg;
    }
}
