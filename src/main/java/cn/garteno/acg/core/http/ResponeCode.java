/*
 * Names the numeric return codes that the server reports. 1 means success, 0 a general failure and
 * 2 an expired session. The six-digit codes are grouped by request, and the section comments mark
 * the screen or call each block belongs to. CodeProcess shows a message for many of these values.
 * Some have no case there, e.g. 100403, 100802, 180201, 130301 and the 1307xx ticket-check codes,
 * so CodeProcess.process returns true for them, the same as for an unknown code.
 */
package cn.garteno.acg.core.http;

public class ResponeCode {


    /**
     * CodeProcess.process has no case for 1 and returns true for it.
     */
    public static final int STATUS_SUCCESS = 1;

    /**
     * CodeProcess.process reports 0 to the user as a server error.
     */
    public static final int STATUS_FAIL = 0;

    /**
     * 登录过期
     */
    public static final int STATUS_SESSION_EXPIRE = 2;

    // 注册页
    /**
     * 手机号不正确
     */
    public static final int STATUS_CHECK_REGISTER_PHONE_ERROR = 100301;
    /**
     * 密码长度为六到16位
     */
    public static final int STATUS_CHECK_REGISTER_PASSWORD_ERROR = 100302;
    /**
     * 该用户已注册
     */
    public static final int STATUS_CHECK_REGISTER_PHONE_PEPE = 100303;
    /**
     * 获取验证码过于频繁
     */
    public static final int STATUS_CHECK_REGISTER_GET_AUTHCODE_PEPE = 100304;
    /**
     * 验证码过期
     */
    public static final int STATUS_CHECK_REGISTER_AUTHCODE_DEPRECATION = 100305;
    /**
     * 验证码错误
     */
    public static final int STATUS_CHECK_REGISTER_AUTHCODE_ERROR = 100306;

    // 验证验证码页面
    /**
     * 手机号错误
     */
    public static final int STATUS_REGISTER_PHONE_REPE = 100403;
    /**
     * 手机号码不正确
     */
    public static final int STATUS_GET_AUTHCODE_FREQUENTLY = 100801;
    /**
     * 验证码(验证验证码)错误
     */
    public static final int STATUS_AUTHCODE_ERROR = 100803;
    /**
     * 验证码(验证验证码)过期
     */
    public static final int STATUS_AUTH_CODE_OVERDUE = 100802;
    /**
     * 注册 手机号格式错误
     */
    public static final int STATUS_PHONE_FAIL = 100101;
    /**
     * 注册 密码格式错误
     */
    public static final int STATUS_PASSWORD_FORMAT_ERROR = 100102;
    /**
     * 注册 该手机号未注册
     */
    public static final int STATUS_PHONE_UNREGISTER = 100103;
    /**
     * 注册 密码错误
     */
    public static final int STATUS_PASSWORD_ERROR = 100104;

    /**
     * 验证验证码 验证码过期
     */
    public static final int STATUS_REGISTER_AUTHCODE_DEPRECATION = 100404;
    /**
     * 验证验证码 验证码错误
     */
    public static final int STATUS_REGISTER_AUTH_CODE_ERROR = 100405;
    /**
     * 密码格式错误
     */
    public static final int STATUS_PASSWORD_FORMAT_ERROR_REGISTER = 100402;

    // 注册
    /**
     * 手机号已注册
     */
    public static final int STATUS_PHONE_EXIST = 100407;

    // 修改密码
    /**
     * 密码长度为6-16位
     */
    public static final int STATUS_CHANGE_PASSWORD = 100501;

    // 获取验证码:
    /**
     * 手机号存在
     */
    public static final int STATUS_GETAUTH_CODE_PHONE_ERROR = 100601;
    /**
     * 手机号已注册
     */
    public static final int STATUS_GETAUTH_CODE_PHONE_PEPE = 100602;

    // 获取验证码到找回密码页
    /**
     * 获取验证码过于频繁
     */
    public static final int STATUS_PHONE_ERROR_FORGET_PWD = 100701;
    /**
     * 用户未注册
     */
    public static final int STATUS_PHONE_UNREGUSTER = 100702;

    // 获取验证码到验证手机号页面
    /**
     * 手机号错误
     */
    public static final int STATUS_PHONE_ERROR = 100401;
    // 验证验证码到修改密码页面
    /**
     * 验证码过期
     */
    public static final int STATUS_AUTH_CODE_OVERDUE_QUICK_REGISTER = 101002;
    /**
     * 验证码错误
     */
    public static final int STATUS_AUTH_CODE_ERROR_BIND_ACCOUNT = 101003;

    // 第三方登录
    /**
     * 手机号错误
     */
    public static final int STATUS_THRID_REGIESER_PHONE_ERROR = 101001;

    // 第三方注册
    /**
     * 昵称只能输入中英文或数字
     */
    public static final int STATUS_THRID_REGIESER_NICKNAME_FROMAT_ERROR = 101004;
    /**
     * 昵称已存在
     */
    public static final int STATUS_THRID_REGIESER_NICKNAME_PEPE = 101005;
    /**
     * 头像为空
     */
    public static final int STATUS_THRID_REGIESER_PHOTO_EMPTY = 101006;


    /**
     * 绑定类型不存在
     */
    public static final int STATUS_TYPE_UNKNOW_BIND_ACCOUNT = 101101;

    // 修改会员头像
    /**
     * 头像为空
     */
    public static final int STATUS_PHOTO_EMPTY = 101201;

    // 修改会员性别和身份
    /**
     * 性别错误
     */
    public static final int STATUS_SEX_ERROR = 101301;
    /**
     * 身份错误
     */
    public static final int STATUS_IDENT_ERROR = 101302;
    /**
     * 仅黄V可修改身份
     */
    public static final int STATUS_CHANGE_IDENT_ERROR = 101303;

    // 修改会员昵称:
    public static final int STATUS_LONG_NICKNAME_ERROR = 101304;

    /**
     * 用户已签到
     */
    public static final int STATUS_GOLD_COIN_SIGN = 102101;

    // 添加评论动态
    /**
     * 动态ID为空
     */
    public static final int STATUS_DYNAMIC_ID_IS_NULL = 160601;

    // 添加好友
    /**
     * 已经是好友
     */
    public static final int STATUS_ALSO_IS_FRIEND = 180201;

    // 订单取消
    /**
     * 订单已经取消
     */
    public static final int STATUS_ORDER_CANCEL_HAS_CANCELED = 280301;
    /**
     * 订单已发货
     */
    public static final int STATUS_ORDER_HAS_SEND = 280302;

    // 确认收货
    /**
     * 未发货
     */
    public static final int STATUS_ORDER_HAS_NOT_SEND = 280501;

    // 库存不足
    public static final int STATUS_GOODS_NOT_ENOUGH = 280901;

    // 售后接口
    public static final int STATUS_ORDER_ID_IS_NOT_EXISTS = 290101;
    /**
     * CodeProcess.process shows 290101 and 290102 as "order id does not exist" and "order already
     * applied for".
     */
    public static final int STATUS_ORDER_HAS_APPLY = 290102;

    // 漫展门票
    /**
     * 漫城门票 已出售完
     */
    public static final int STATUS_COMIC_TICKET_SELL_OUT = 130301;
    /**
     * 没有找到门票
     */
    public static final int STATUS_NOT_FOUND_TICKET = 130501;
    /**
     * 门票已使用
     */
    public static final int STATUS_TICKET_USED = 130502;
    /**
     * 门票已转赠
     */
    public static final int STATUS_TICKET_DONATED = 130503;
    /**
     * 门票已过期
     */
    public static final int STATUS_TICKET_EXPIRED = 130504;

    // 核对票
    public static final int STATUS_COMIC_CHECK_NOT_PERMISSION = 130701;
    /**
     * Like 130701 above, these come from checking a ticket. They differ from the 1305xx give-away
     * codes, and processGiveUserComicTicket has no case for them.
     */
    public static final int STATUS_COMIC_TICKET_UNFOUND = 130702;
    public static final int STATUS_COMIC_TICKET_CHECKED = 130703;
    public static final int STATUS_COMIC_TICKET_DONATION = 130704;
    public static final int STATUS_COMIC_TICKET_TIME_NOT = 130705;
    public static final int STATUS_COMIC_TICKET_TIME_PASSED = 130706;

}
