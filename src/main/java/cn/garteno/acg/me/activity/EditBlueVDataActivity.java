/*
 * Shows the stored user's profile (avatar, nickname, ACG number and identity) and lets the user
 * change the avatar and nickname through other screens started for a result. A nickname coming
 * back under request code 3 is shown at once and sent to the server by updateNickname. It is saved
 * into AppPreferences only when the server returns code 1. An avatar change is a chain of activity
 * results: openImageSelector (code 1) hands the first picked path to cropImage, the crop screen
 * (code 4) returns a bitmap, saveHeadBitmap writes it to head.png, and uploadAvatar posts that
 * file and stores the returned avatar path. The identity row only shows a toast.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.dynamic.activity.DyImageSelectorActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeAvatar;
import cn.garteno.acg.core.http.ResponeData;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 编辑蓝V个人信息
 */
public class EditBlueVDataActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private ImageView img_title_back;
    private CircleImageView civ_blue_photo;
    private TextView tv_identity;
    private TextView tv_nickname;
    private TextView tv_acgnum;
    /**
     * Display names for identities; an identity value n is shown as identityNames[n - 1], so
     * identity 1 shows the first entry.
     */
    private String[] identityNames;
    private Context context;
    private RelativeLayout rl_setting_head;
    private RelativeLayout rl_setting_identity;
    private RelativeLayout rl_setting_nickname;
    /**
     * Paths from the last image selection. The first path is cropped, and the whole list is sent
     * back to the selector the next time it opens.
     */
    private ArrayList<String> resultList;
    /**
     * Read from AppPreferences once in init; later saves go through fresh reads of AppPreferences
     * instead of this field.
     */
    private User user;

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_bluev_data);
        init();
    }

    /**
     * Binds the views and fills them from the stored user when one exists, otherwise the fields
     * keep their layout text. It then registers this activity as click listener of the back button
     * and the three setting rows.
     */
    private void init() {
        context = this;
        user = AppPreferences.getUser(context);
        identityNames = getResources().getStringArray(R.array.array_user_ident);
         tv_title = (TextView) findViewById(R.id.tv_title);
         img_title_back = (ImageView) findViewById(R.id.img_title_back);
         civ_blue_photo = (CircleImageView) findViewById(R.id.civ_blue_photo);
         tv_nickname = (TextView) findViewById(R.id.tv_nickname);
         tv_identity = (TextView) findViewById(R.id.tv_identity);
         tv_acgnum = (TextView) findViewById(R.id.tv_acgnum);
         rl_setting_head = (RelativeLayout) findViewById(R.id.rl_setting_head);
         rl_setting_identity = (RelativeLayout) findViewById(R.id.rl_setting_identity);
         rl_setting_nickname = (RelativeLayout) findViewById(R.id.rl_setting_nickname);
        tv_title.setText(getResources().getString(R.string.personal_data));
        if(user!=null){
            tv_nickname.setText(user.nickname);
            // Concatenating with an empty string turns the numeric ACG number into text for
            // setText.
            tv_acgnum.setText(user.acgNo + "");
            tv_identity.setText(identityNames[user.identity - 1]);
            // The default header drawable shows while the avatar, addressed by the URL
            // RestDataSource.buildUrl makes from the stored path, loads.
            Picasso.with(context).load(RestDataSource.buildUrl(user.avatar)).placeholder(getResources().getDrawable(R.drawable.default_header)).into(civ_blue_photo);
        }
        img_title_back.setOnClickListener(this);
        rl_setting_head.setOnClickListener(this);
        rl_setting_identity.setOnClickListener(this);
        rl_setting_nickname.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Only the nickname branch uses this Intent.
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.img_title_back:
                finish();
                break;
            case R.id.rl_setting_identity:
                CommonUtils.showToast(context,"身份不能修改");
                break;
            case R.id.rl_setting_nickname:
                intent.setClass(context,SettingSexNickNameActivity.class);
                // The sexornickname extra is 1 for this row, and the answer returns to
                // onActivityResult under request code 3.
                intent.putExtra("sexornickname",1);
                startActivityForResult(intent,3);
                break;
            case R.id.rl_setting_head:
                openImageSelector();
                break;
        }
    }
    /**
     * Sends a JSON body with the single key nickname. On success it copies the value into the
     * stored user and shows a toast; the caller has already put the text on screen.
     */
    private void updateNickname(final String temp){
        AppLog.logDebug("updateCaseUser", "temp=" + temp);
        String content = RequestData.create()
                .put("nickname", temp)
                .getJson();
        RestDataSource.getInstance().updateUser(content, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData data = response.body();
                // An empty body ends the callback with no message to the user and nothing saved.
                if (data == null) {
                    return;
                }
                Log.i("acgdev", "RestDataSource setSex onResponse " + data.returnMsg + " " + data.returnCode);

                // Only when CodeProcess.process returns true is the code looked at further; there,
                // code 1 updates local data and any other code is only logged.
                if (CodeProcess.process(context, data.returnCode)) {

                    if (1 == data.returnCode) {
                        //只有返回码是1的时候才是真正成功

                        User user = AppPreferences.getUser(context);
                        // The stored user is read again just before this, so the save keeps its
                        // other fields as they are stored now, not as they were in init.
                        user.nickname = temp;
                        AppPreferences.saveUser(context, user);
                        CommonUtils.showToast(context, "修改成功！");
                    } else {
                        Log.e("AcgApp", "unknow code " + data.returnCode);
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // A network failure shows the throwable's message as a toast and stores nothing.
                CommonUtils.showToast(context, t.getMessage());
            }

        });
    }
    /**
     * Results are told apart only by request code; resultCode is not checked, and any result with
     * a null Intent is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            switch (requestCode) {
                case 1:
                    resultList = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is cropped.
                    cropImage(resultList.get(0));

                    break;
                case 3:
                    String setnick=data.getStringExtra("setnickname");
                    updateNickname(setnick);
                    // The view shows the new nickname right away, while the server update is still
                    // pending.
                    tv_nickname.setText(setnick);
                    break;
                case 4: {
                    // The crop screen puts the bitmap into the extras under the key data, as asked
                    // for by return-data in cropImage.
                    Bitmap bitmap = data.getExtras().getParcelable("data");
                    if (bitmap != null) saveHeadBitmap(bitmap);
                    break;
                }
                default:
                    break;
            }

        }
    }
    /**
     * Starts the system crop action for a nonempty path to an existing file; otherwise nothing
     * starts and the avatar chain stops here.
     */
    private void cropImage(String path) {
        if(!TextUtils.isEmpty(path)) {
            File file=new File(path);
            if(file.exists()){
                Intent intent = new Intent();
                intent.setAction("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                intent.putExtra("crop", "true");

                // aspectX aspectY 是宽高的比例
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);

                // outputX outputY 是裁剪图片宽高
                intent.putExtra("outputX", 300);
                intent.putExtra("outputY", 300);

                // Asks for the cropped bitmap itself in the result Intent; case 4 of
                // onActivityResult reads it.
                intent.putExtra("return-data", true);
                startActivityForResult(intent, 4);
            }

        }

    }
    /**
     * Always writes to the same file name under the images path, replacing the previous head
     * image. An IOException is printed, and uploadAvatar is then not called.
     */
    private void saveHeadBitmap(Bitmap bitmap) {
        String path = SdcardManager.getInstance().getImagesPath();
        // The name is appended directly, so the images path must end with a separator for head.png
        // to land inside that folder.
        path = path + "head.png";
        File f = new File(path);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);

            bitmap.compress(Bitmap.CompressFormat.PNG, 95, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The return still runs the finally block before leaving.
            return;
        } finally {
            // The finally block closes the stream again, so it is also closed when compress or
            // flush threw before the close in the try; an error here is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Reached only when writing finished without an IOException.
        uploadAvatar(f);
    }

    /**
     * Posts the saved file as one multipart part. On code 1 it stores the returned avatar path in
     * a fresh read of the stored user and reloads the circle image from it. When the file is
     * missing nothing is sent.
     */
    private void uploadAvatar(File file) {

        if (file.exists()) {

            Map<String, RequestBody> photos = new HashMap<String, RequestBody>();
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part key comes from CommonUtils.getFileFormDataHeader for this file, and the
            // body is the whole file typed multipart/form-data.
            photos.put(CommonUtils.getFileFormDataHeader(file), requestFile);

            //upload
            RestDataSource.getInstance().uploadAvatar(new Callback<ResponeAvatar>() {
                @Override
                public void onResponse(Call<ResponeAvatar> call, Response<ResponeAvatar> response) {

                    ResponeAvatar responeAvatar = response.body();
                    if (responeAvatar == null) {
                        return;
                    }
                    if (CodeProcess.process(context, responeAvatar.returnCode)) {

                        if (1 == responeAvatar.returnCode) {
                            //只有返回码是1的时候才是真正成功

                            //记录头像的网址
                            User user = AppPreferences.getUser(context);
                            user.avatar = responeAvatar.avatar;
                            AppPreferences.saveUser(context, user);

                            // The URL is built from the returned path with
                            // RestDataSource.buildUrl, as init does for the stored one.
                            Picasso.with(context).load(RestDataSource.buildUrl(user.avatar)).into(civ_blue_photo);


                        } else {
                            Log.e("AcgApp", "unknow code " + responeAvatar.returnCode);
                        }

                    }

                }


                @Override
                public void onFailure(Call<ResponeAvatar> call, Throwable t) {
                    CommonUtils.showToast(context, t.getMessage());
                }

            }, photos);
        }
    }

    //选择头像图片
    public void openImageSelector() {
        // Starts the selector with show_camera true and select_count_mode 0; the chosen paths
        // return under request code 1 as select_result.
        Intent intent = new Intent(this, DyImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("select_count_mode", 0);
        // An earlier selection is passed as default_list only when it holds at least one path.
        if (resultList != null && resultList.size() > 0) {
            intent.putExtra("default_list", resultList);
        }
        startActivityForResult(intent, 1);
    }
}
