/*
 * Shows a menu of actions for one chat message and reports the user's choice to the calling screen
 * as a result code. The message comes in the "message" extra, and its type picks which menu layout
 * is shown. In chatrooms the forward entry is hidden. A touch that no menu entry handles closes
 * the screen without setting a result.
 */
package cn.garteno.acg.friends.chat.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;

import com.hyphenate.chat.EMMessage;

public class ContextMenuActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply the "message" extra, because the switch below reads it without a
        // null check.
        EMMessage message = getIntent().getParcelableExtra("message");
        boolean isChatroom = getIntent().getBooleanExtra("ischatroom", false);

        switch (message.getType()) {
            case TXT:

                boolean isVideo = message.getBooleanAttribute("is_video_call", false);
                boolean isVoice = message.getBooleanAttribute("is_voice_call", false);
                // Text messages that record a video or voice call reuse the location menu,
                // big-expression text uses the image menu, and any other text uses the text menu.
                if(isVideo || isVoice){
                    setContentView(R.layout.em_context_menu_for_location);
                }else if (message.getBooleanAttribute("em_is_big_expression", false)) {
                    setContentView(R.layout.em_context_menu_for_image);
                } else {
                    setContentView(R.layout.em_context_menu_for_text);
                }

                break;
            case LOCATION:
                setContentView(R.layout.em_context_menu_for_location);
                break;
            case IMAGE:
                setContentView(R.layout.em_context_menu_for_image);
                break;
            case VOICE:
                setContentView(R.layout.em_context_menu_for_voice);
                break;
            case VIDEO:
                setContentView(R.layout.em_context_menu_for_video);
                break;
            case FILE:
                setContentView(R.layout.em_context_menu_for_location);
                break;
            // Other types set no layout, so findViewById below finds no forward view, and the null
            // check there covers this case.
            default:
                break;
        }
        // 聊天室中屏蔽转发
        if (isChatroom) {
            View forward = findViewById(R.id.forward);
            if (forward != null) {
                forward.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Touches that no menu view consumes end up here and close the screen without a result, so the
     * caller receives the default canceled result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    /**
     * Result codes 1, 2 and 3 stand for copy, delete and forward, and the caller has to interpret
     * the same numbers.
     */
    public void copy(View view) {
        setResult(1);
        finish();
    }

    public void delete(View view) {
        setResult(2);
        finish();
    }

    public void forward(View v) {
        setResult(3);
        finish();
    }
}
