/*
 * Binds one friend application into a list row and accepts it on a tap. bind fills the avatar,
 * name and message and resets the button, because a recycled row still holds the button state of
 * the application it showed before. accept disables the button, posts the application id and, on
 * success, reloads the friend list through ChatManager. boundApply records which application the
 * row shows now, so a reply that arrives after the row was reused for another application leaves
 * that row's button alone.
 */
package cn.garteno.acg.friends.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.chat.ChatManager;
import cn.garteno.acg.friends.chat.entities.FriendApplyInfo;
import cn.garteno.acg.friends.chat.entities.FriendModel;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A friend application: the applicant and their message, and the button that accepts it
 * (friend/acceptFriendApply), after which the local friend store is fetched again.
 */
public class ChatFriendViewHolder extends ViewModelHolder {

    private final CircleImageView avatarView;
    private final TextView nameView;
    private final TextView messageView;
    private final TextView agreeButton;
    /**
     * The application this row was last bound to. Reply callbacks compare it by identity with the
     * application they were started for.
     */
    private FriendApplyInfo boundApply;

    public ChatFriendViewHolder(View itemView) {
        super(itemView);
        avatarView = (CircleImageView) itemView.findViewById(R.id.civ_new_friend);
        nameView = (TextView) itemView.findViewById(R.id.tv_new_friend_name);
        messageView = (TextView) itemView.findViewById(R.id.tv_new_friend_verification_msg);
        agreeButton = (TextView) itemView.findViewById(R.id.tv_agree_apply);
    }

    @Override
    public void bind(ViewModel vm, int position) {
        final FriendApplyInfo apply = (FriendApplyInfo) vm;
        boundApply = apply;
        Picasso.with(itemView.getContext()).load(RestDataSource.buildUrl(apply.avatar))
                .placeholder(R.drawable.default_header).into(avatarView);
        avatarView.setIdentity(apply.userType);
        nameView.setText(apply.nickname);
        messageView.setText(apply.content);
        // Text and enabled state are reset on every bind, since a reused row may still show
        // "already added" or a disabled button from another application.
        agreeButton.setText(R.string.agree_str);
        agreeButton.setEnabled(true);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept(apply);
            }
        });
    }

    private void accept(final FriendApplyInfo apply) {
        // Disabled while the request is in flight so a second tap cannot send it twice. It is
        // enabled again on failure or on a code other than 1.
        agreeButton.setEnabled(false);
        String json = RequestData.create().put("id", apply.id).getJson();
        RestDataSource.getInstance().acceptFriendApply(json, new Callback<FriendModel>() {
            @Override
            public void onResponse(Call<FriendModel> call, Response<FriendModel> response) {
                FriendModel body = response.body();
                // Success needs a body, CodeProcess.process returning true and returnCode 1.
                // process is called on every body that arrives, before the code is compared.
                if (body != null && CodeProcess.process(itemView.getContext(), body.returnCode) && body.returnCode == 1) {
                    if (boundApply == apply) {
                        agreeButton.setText(R.string.already_add_str);
                    }
                    // The friend list is reloaded even when the row now shows another application,
                    // because the accepted friend was added either way.
                    ChatManager.getInstance().loadFriends();
                } else if (boundApply == apply) {
                    agreeButton.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<FriendModel> call, Throwable t) {
                if (boundApply == apply) {
                    agreeButton.setEnabled(true);
                }
            }
        });
    }
}
