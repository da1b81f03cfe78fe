/*
 * Lets the user pick one identity from a list and save it to the server and to the stored user.
 * Rows come from the array_user_ident strings after the first two, each paired with an icon from
 * iconIds. The current user's identity is preselected. A row click moves the single selection. The
 * save button sends selectedIndex plus 3 through updateUser and, on success, writes the same code
 * into the stored User before returning RESULT_OK. selectedIndex is shared by preselection,
 * clicks, the save button and the response handler.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.me.adapter.IdentityAdapter;
import cn.garteno.acg.me.entity.SetSexModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置身份
 */

public class SetIdentityActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private TextView saveButton;

    private RecyclerView identityList;
    private IdentityAdapter identityAdapter;
    private List<ViewModel> identityModels = new ArrayList<>();
    /**
     * A value of -1 means no row is selected; save ignores taps while it stays -1.
     */
    private int selectedIndex = -1;
    private User currentUser;
    private Context context;

    /**
     * Icons line up with the string array from index 2 on: iconIds[k] belongs to identities[k +
     * 2], which is list row k.
     */
    private int[] iconIds = {R.drawable.coser_icon, R.drawable.sheyingshi_icon,
            R.drawable.huashou_icon, R.drawable.changjian_icon,
            R.drawable.xieshou_icon, R.drawable.daojushi_icon,
            R.drawable.cv_icon, R.drawable.wujian_icon,
            R.drawable.youxijieshuo_icom, R.drawable.youxigaoshou_icon,
            R.drawable.gufeng_icon, R.drawable.houqishi_icon,
            R.drawable.zhuangniang_icon, R.drawable.zhubo,
            R.drawable.pv_icon};

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_set_identity);
        initViews();
    }

    private void initViews() {
        context = SetIdentityActivity.this;
        // This snapshot is used only for preselection. If it is null, no row starts selected.
        currentUser = AppPreferences.getUser(context);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveButton = (TextView) findViewById(R.id.tv_title_right);

        identityList = (RecyclerView) findViewById(R.id.rv_identity);
        identityList.setLayoutManager(new LinearLayoutManager(context));
        identityList.addItemDecoration(new DividerItemDecoration(context));

        identityAdapter = new IdentityAdapter(context);
        identityList.setAdapter(identityAdapter);
        identityAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clearing every row and then marking the tapped one keeps at most one model
                // selected. The casts hold because loadIdentities only adds SetSexModel items.
                selectedIndex = position;
                for (int i = 0; i < identityModels.size(); i++) {
                    SetSexModel model = (SetSexModel) identityModels
                            .get(i);
                    model.setSelect(false);
                }
                SetSexModel model = (SetSexModel) identityModels
                        .get(position);
                model.setSelect(true);
                // The adapter is refreshed after the models change so the checkmarks redraw.
                identityAdapter.refresh();
            }
        });

        backButton.setImageResource(R.drawable.left_back);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setTextColor(getResources().getColor(R.color.tv_highlight_color));
        titleView.setText("身份");
        saveButton.setText("保存");
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        loadIdentities();
    }

    private void loadIdentities() {
        String[] identities = getResources().getStringArray(R.array.array_user_ident);
        for (int i = 0; i < identities.length; i++) {
            // Entries 0 and 1 are skipped, so entry i becomes row i - 2. Example: identities[5]
            // becomes row 3 with iconIds[3] and is saved as identity 6. The array must have at
            // most iconIds.length + 2 (17) entries, or iconIds[i - 2] throws.
            if(i>1) {
                SetSexModel model = new SetSexModel();
                model.setIcon(iconIds[i - 2]);
                model.setSex(identities[i]);
                identityModels.add(model);
            }
        }
        // Preselection runs before addItems, so the models handed to the adapter already carry the
        // selection.
        selectCurrentIdentity();
        identityAdapter.addItems(identityModels, 0);
    }

    private void selectCurrentIdentity() {
        if (null != currentUser) {
            for (int i = 0; i < identityModels.size(); i++) {
                SetSexModel model = (SetSexModel) identityModels
                        .get(i);
                // Identity codes are list positions + 3: identity 3 selects row 0, identity 7
                // selects row 4. If no row matches, selectedIndex stays -1 and nothing is marked.
                if (i == currentUser.identity - 3) {
                    selectedIndex = i;
                    model.setSelect(true);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title_right:
                // Sends position + 3, the inverse of selectCurrentIdentity. Row 0 sends 3.
                // Nothing is sent while no row is selected.
                if (selectedIndex < 0) {
                    break;
                }
                saveIdentity(RequestData.create().put("identity", selectedIndex+3).getJson());
                break;
        }
    }

    private void saveIdentity(String json) {
        RestDataSource.getInstance().updateUser(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call,
                                   Response<ResponeData> response) {
                ResponeData cgsData = response.body();
                // error responses carry no body
                if (cgsData == null) {
                    return;
                }
                Log.i("devuser",
                        "RestDataSource setSex onResponse " + cgsData.returnMsg
                                + " " + cgsData.returnCode);
                // A successful save reloads the user from AppPreferences, not from currentUser,
                // and sets identity from selectedIndex as read when the response arrives.
                if (CodeProcess.process(context, cgsData.returnCode)) {
                    if (1 == cgsData.returnCode) {
                        User user = AppPreferences.getUser(context);
                        user.identity = selectedIndex+3;
                        AppPreferences.saveUser(context, user);
                        Intent data = new Intent();
                        // The result intent names EditYellowVDataActivity as its component and
                        // goes back with RESULT_OK to the caller that started this screen.
                        data.setClass(context, EditYellowVDataActivity.class);
                        setResult(RESULT_OK, data);
                        finish();
                        CommonUtils.showToast(context, getResources().getString(R.string.str_amend_success));
                    } else {
                        // Other codes accepted by CodeProcess are only logged, and the screen
                        // stays open.
                        Log.e("AcgApp", "unknow code " + cgsData.returnCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // On a network failure the error message is shown and the screen closes without
                // changing the stored user.
                CommonUtils.showToast(context, t.getMessage());
                finish();
            }
        });
    }
}
