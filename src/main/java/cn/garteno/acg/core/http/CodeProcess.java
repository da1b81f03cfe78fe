/*
 * Turns numeric response codes from the server into feedback for the user. process covers the
 * general, account and order codes with a toast, and for code 2 also clears the saved user and
 * starts the login screen; processGiveUserComicTicket covers the ticket give-away codes with a
 * warning dialog. Both return false when they recognised and reported the code and true when they
 * did not, so a caller can read true as "still mine to handle". processBase shows nothing and
 * returns false whatever code it gets.
 */
package cn.garteno.acg.core.http;

import android.content.Context;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.core.entities.User;

/**
 * 接口响应code处理
 */
public class CodeProcess {

    /**
     * 响应码处理
     */
    public static boolean process(Context mContext, int code) {
        // Several codes share one message because each request type has its own range, e.g.
        // 100101, 100301 and 100407 all report an invalid phone number. Success code 1 has no case
        // here.
        switch (code) {
            case 0: // 服务器异常
                // Code 0 is ResponeCode.STATUS_FAIL, so a plain failure is reported as a server
                // error.
                CommonUtils.showToast(mContext, "服务器异常");
                break;
            case 2: // 请先登录
                // Code 2 is the expired-session status: besides the toast, the saved user is
                // replaced with null and the login screen is started from the given context.
                CommonUtils.showToast(mContext, "请先登录");
                AppPreferences.saveUser(mContext, (User) null);
                LoginActivity.start(mContext);
                break;
            case 100101: // 手机号不正确
                CommonUtils.showToast(mContext, "手机号不正确");
                break;
            case 100102: // 密码格式错误
                CommonUtils.showToast(mContext, "密码格式不对");
                break;
            case 100103: // 手机未注册
                // Some messages come from string resources rather than literals, so their wording
                // lives in the app's resource files.
                CommonUtils.showToast(mContext, R.string.phone_unregister_str);
                break;
            case 100104: // 用户名或密码错误
                CommonUtils.showToast(mContext, R.string.user_or_password_error_str);
                break;
            case 100301: // 手机号不正确
                CommonUtils.showToast(mContext, "手机号不正确");
                break;
            case 100302: // 密码长度为6到16位
                CommonUtils.showToast(mContext, "密码长度为6到16位");
                break;
            case 100303: // 该手机号已注册
                CommonUtils.showToast(mContext, "该手机号已注册");
                break;
            case 100304: // 获取验证码过于频繁
                CommonUtils.showToast(mContext, "获取验证码过于频繁");
                break;
            case 100305: // 验证码已过期
                CommonUtils.showToast(mContext, "验证码已过期");
                break;
            case 100306: // 验证码错误
                CommonUtils.showToast(mContext, "验证码错误");
                break;
            case 100401: // 手机号错误
                CommonUtils.showToast(mContext, "手机号错误");
                break;
            case 100402: // 密码长度为6到16位
                CommonUtils.showToast(mContext, "密码长度为6到16位");
                break;
            case 100404: // 验证码已过期
                CommonUtils.showToast(mContext, "验证码已过期");
                break;
            case 100405: // 验证码错误
                CommonUtils.showToast(mContext, "验证码错误");
                break;
            case 100407: // 手机号不正确
                CommonUtils.showToast(mContext, "手机号不正确");
                break;
            case 100501: // 密码长度为6-16位
                CommonUtils.showToast(mContext, "密码长度为6-16位");
                break;
            case 100601: // 手机号已存在
                CommonUtils.showToast(mContext, "手机号已存在");
                break;
            case 100602: // 手机号已注册
                CommonUtils.showToast(mContext, "手机号已注册");
                break;
            case 100701: // 获取验证码过于频繁
                CommonUtils.showToast(mContext, "获取验证码过于频繁");
                break;
            case 100702: // 手机未注册
                CommonUtils.showToast(mContext, R.string.phone_unregister_str);
                break;
            case 100801: // 手机号码不正确
                CommonUtils.showToast(mContext, "手机号码不正确");
                break;
            case 100803: // 验证码错误
                CommonUtils.showToast(mContext, "验证码错误");
                break;
            case 101001: // 手机号错误
                CommonUtils.showToast(mContext, "手机号错误");
                break;
            case 101002: // 验证码已过期
                CommonUtils.showToast(mContext, "验证码已过期");
                break;
            case 101003: // 验证码错误
                CommonUtils.showToast(mContext, "验证码错误");
                break;
            case 101004: // 昵称只能输入中英文或数字
                CommonUtils.showToast(mContext, "昵称只能输入中英文或数字");
                break;
            case 101005: // 昵称已存在
                CommonUtils.showToast(mContext, "昵称已存在");
                break;
            case 101006: // 头像为空
                CommonUtils.showToast(mContext, "头像为空");
                break;
            case 101101: // 绑定类型不存在
                CommonUtils.showToast(mContext, "绑定类型不存在");
                break;
            case 101201: // 头像为空
                CommonUtils.showToast(mContext, "头像为空");
                break;
            case 101301: // 性别错误
                CommonUtils.showToast(mContext, "性别错误");
                break;
            case 101302: // 身份错误
                CommonUtils.showToast(mContext, "身份错误");
                break;
            case 101303: // 仅黄V可修改身份
                CommonUtils.showToast(mContext, "仅黄V可修改身份");
                break;
            case 101304: // 昵称过长
                CommonUtils.showToast(mContext, "昵称过长");
                break;
            case 102101: // 用户已签到
                // This one resolves its resource string through the context first and then shows
                // the text.
                CommonUtils.showToast(mContext,
                        mContext.getResources().getString(R.string.gold_has_signed));
                break;
            case 160601: // 动态ID为空
                CommonUtils.showToast(mContext, "动态ID为空");
                break;

            // 订单取消
            case 280301:
                // Codes 280301 to 290102 cover cancelling orders, confirming receipt, stock and
                // after-sales requests.
                CommonUtils.showToast(mContext, "订单已经取消，不能重复取消");
                break;
            case 280302:
                CommonUtils.showToast(mContext, "订单已发货，不能取消");
                break;
            // 确认收货
            case 280501:
                CommonUtils.showToast(mContext, "订单不是发货状态，不能确认收货");
                break;
            // 库存不足
            case 280901:
                CommonUtils.showToast(mContext, "库存不足");
                break;
            // 售后接口
            case 290101:
                CommonUtils.showToast(mContext, "订单id不存在");
                break;
            case 290102:
                CommonUtils.showToast(mContext, "订单已申请");
                break;
            // Any code without a case, including success code 1, shows nothing and returns true.
            default:
                return true;
        }
        // Reached only after a listed code has been reported to the user.
        return false;
    }

    /**
     * Handles the give-away results 130501 to 130504 (ticket not found, used, already given away,
     * expired) with a modal warning dialog instead of a toast. Any other code, including 0 and 2,
     * shows nothing and returns true, so those are left to the caller.
     */
    public static boolean processGiveUserComicTicket(Context mContext, int code) {
        switch (code) {
            case 130501:
                CommonUtils.showWarningDialog(mContext, "没有找到票");
                break;
            case 130502:
                CommonUtils.showWarningDialog(mContext, "票已使用");
                break;
            case 130503:
                CommonUtils.showWarningDialog(mContext, "票已转赠");
                break;
            case 130504:
                CommonUtils.showWarningDialog(mContext, "票已过期");
                break;
            default:
                return true;
        }
        return false;
    }

    /**
     * Ignores both arguments and returns false, the "handled" result, for every code without
     * showing anything.
     */
    public static boolean processBase(Context mContext, int code) {
        return false;
    }
}
