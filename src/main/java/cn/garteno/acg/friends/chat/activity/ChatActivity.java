/*
 * Hosts a FriendChatFragment for a single user id. The overridden checkArguments reads "userId"
 * from the intent, or from saved state after recreation, and fails when it is empty. onCreate
 * reuses a restored fragment or adds a new one with the intent extras. An intent for another user
 * finishes this screen and starts a new one, and back presses go to the fragment.
 */
package cn.garteno.acg.friends.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.friends.chat.ui.FriendChatFragment;

/**
 * 聊天窗口
 *
 */
public class ChatActivity extends BaseActivity {

	private FriendChatFragment chatFragment;
	private String userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_chat);

		if (savedInstanceState != null) {
			// After recreation the fragment manager has already restored the fragment, so looking
			// it up avoids adding a second copy.
			chatFragment = (FriendChatFragment) getSupportFragmentManager()
					.findFragmentById(R.id.chat_container);
		}
		if (chatFragment == null) {
			chatFragment = new FriendChatFragment();
			// The fragment gets all intent extras, including "userId".
			chatFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.chat_container, chatFragment).commit();
		}
	}

	@Override
	protected boolean checkArguments(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			userId = getIntent().getStringExtra("userId");
		} else {
			userId = savedInstanceState.getString("userId");
		}
		
		return !TextUtils.isEmpty(userId);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(!TextUtils.isEmpty(userId)) {
            outState.putString("userId", userId);
        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		String newUserId = intent.getStringExtra("userId");
		// For the same user the current chat is kept; for any other id this activity closes and a
		// fresh one opens with the new intent.
		if (userId.equals(newUserId)) {
			super.onNewIntent(intent);
		}
		else {
			finish();
			startActivity(intent);
		}

		
	}

	public static Intent createIntent(Context ctx, String userId) {
		Intent it = new Intent(ctx, ChatActivity.class);
		it.putExtra("userId", userId);
		return it;
	}

	@Override
	public void onBackPressed() {
		// The fragment fully handles back; super is not called here.
		chatFragment.onBackPressed();
	}
}
