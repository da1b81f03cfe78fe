// Stand-in for EaseUI, the Hyphenate chat UI kit (not served by any registry): the one-line
// summary of a message shown in the conversation list.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

public final class EaseCommonUtils {
    private EaseCommonUtils() {
    }

    /** Text messages show their text; others a bracketed label ("[图片]", "[位置] address", ...). */
    public static String getMessageDigest(EMMessage message, Context context) {
        if (message == null) {
            return "";
        }
        switch (message.getType()) {
            case TXT:
                return message.getBody() instanceof EMTextMessageBody
                        ? ((EMTextMessageBody) message.getBody()).getMessage() : "";
            case LOCATION: {
                String address = message.getBody() instanceof EMLocationMessageBody
                        ? ((EMLocationMessageBody) message.getBody()).getAddress() : null;
                return TextUtils.isEmpty(address) ? "[位置]" : "[位置] " + address;
            }
            case IMAGE:
                return "[图片]";
            case VOICE:
                return "[语音]";
            case VIDEO:
                return "[视频]";
            case FILE:
                return "[文件]";
            default:
                return "";
        }
    }
}
