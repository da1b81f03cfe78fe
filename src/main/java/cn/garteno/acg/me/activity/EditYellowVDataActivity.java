/*
 * Shows the stored user's profile: fillUserInfo copies sex, constellation, identity, nickname,
 * birthday, ACG number and avatar from AppPreferences into the views. Each row starts another
 * screen for a result, and onActivityResult routes by request code: 0 for the date picker, 1 for
 * the image selector, 2 for identity, 3 for nickname, 4 for sex and 5 for the crop screen.
 * Birthday and constellation are sent to the server together by updateBirthday, and they are shown
 * and saved only on return code 1. Identity, nickname and sex are read back from AppPreferences
 * after their screens return. The avatar runs through openImageSelector, cropImage, saveHeadBitmap
 * and uploadAvatar in that order, with a LoadingDialog shown during each network call.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import cn.garteno.acg.base.util.ConstellationIcons;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.dynamic.activity.DyImageSelectorActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeAvatar;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.toolkit.statusbar.ViewUtils;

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

public class EditYellowVDataActivity extends BaseActivity implements View.OnClickListener{
    private Context context;

    private ImageView backButton;

    private TextView titleView;

    private RelativeLayout headLayout;

    private RelativeLayout sexLayout;

    private RelativeLayout identityLayout;

    private RelativeLayout nicknameLayout;

    private RelativeLayout birthdayLayout;

    private RelativeLayout constellationLayout;

    private TextView sexView;

    private TextView birthdayView;

    private TextView nicknameView;

    private TextView constellationView;

    private TextView identityView;

    /**
     * A sex value n above zero shows as sexNames[n - 1], while fillUserInfo shows zero as the
     * unknown string.
     */
    private String[] sexNames;

    /**
     * Indexed directly by the constellation value, not minus one, so constellation 3 shows
     * constellationNames[3].
     */
    private String[] constellationNames;

    /**
     * An identity value n above zero shows as identityNames[n - 1].
     */
    private String[] identityNames;

    private CircleImageView avatarView;

    /**
     * Loaded in initViews and replaced from AppPreferences after identity, nickname and sex
     * results; updateBirthday and uploadAvatar save through their own fresh reads instead.
     */
    private User user;

    /**
     * Paths from the last image selection; the first is cropped and the list is sent back to the
     * selector on its next opening.
     */
    private ArrayList<String> resultList;

    /**
     * Shown before each server call and dismissed in both onResponse and onFailure.
     */
    private LoadingDialog progressDialog;

    private TextView acgNumView;
    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_yellowv_data);
        initViews();
    }

    /**
     * Creates the loading dialog and loads the stored user, then binds views and registers click
     * handlers. The three name arrays are loaded before fillUserInfo runs, because it indexes
     * them.
     */
    private void initViews() {
        context = this;
        progressDialog = new LoadingDialog(this);
        user = AppPreferences.getUser(context);

        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.img_title_back);

        sexView = (TextView) findViewById(R.id.tv_yellowbigv_details_sex);
        nicknameView = (TextView) findViewById(R.id.tv_yellowbigv_details_nickname);
        birthdayView = (TextView) findViewById(R.id.tv_yellowbigv_details_birthday);
        constellationView = (TextView) findViewById(R.id.tv_yellowbigv_details_constellation);
        identityView = (TextView) findViewById(R.id.tv_yellowbigv_details_identity);
        avatarView = (CircleImageView) findViewById(R.id.civ_user_head);
        acgNumView=(TextView)ViewUtils.findView(this,R.id.tv_yellowbigv_details_acgnum);
        headLayout = (RelativeLayout) findViewById(R.id.rl_setting_head);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_setting_sex);
        identityLayout = (RelativeLayout) findViewById(R.id.rl_setting_identity);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_setting_nickname);
        birthdayLayout = (RelativeLayout) findViewById(R.id.rl_setting_birthday);
        constellationLayout = (RelativeLayout) findViewById(R.id.rl_setting_head_constellation);

        titleView.setText(R.string.personal_data);
        backButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        identityLayout.setOnClickListener(this);
        constellationLayout.setOnClickListener(this);
        constellationNames = getResources().getStringArray(R.array.array_constellation);
        sexNames = getResources().getStringArray(R.array.arr_sex);
        identityNames = getResources().getStringArray(R.array.array_user_ident);
        fillUserInfo();
    }

    /**
     * Sends the birthday timestamp and constellation index in one JSON body. On code 1 it shows
     * the given date text and constellationNames[temp], sets the icon unless ics is -1, and saves
     * both values into a fresh read of the stored user. Nothing on screen changes before the
     * server answers.
     */
    private void updateBirthday(final long birthday, final int temp, final String date, final int ics){
        progressDialog.show();
        String content = RequestData.create()
                .put("birthday",birthday)
                .put("constellation", temp)
                .getJson();
        RestDataSource.getInstance().updateUser(content, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // The dialog is dismissed before the body is checked, so it also closes when the
                // body is empty.
                if(progressDialog!=null) progressDialog.dismiss();
                ResponeData data = response.body();
                if (data == null) return;
                if (CodeProcess.process(context, data.returnCode)) {

                    if (1 == data.returnCode) {
                        //只有返回码是1的时候才是真正成功
                        birthdayView.setText(date);
                        // temp indexes the names directly; onActivityResult has already turned a
                        // star of zero into 12.
                        constellationView.setText(constellationNames[temp]);
                        // ics is the icon index from the date picker. With -1 no icon was sent,
                        // and any earlier icon stays.
                        if(ics!=-1)showConstellationIcon(ics);
                        User user = AppPreferences.getUser(context);
                        user.birthday = birthday;
                        user.constellation = temp;
                        AppPreferences.saveUser(context, user);
                        CommonUtils.showToast(context, "修改成功！");
                    } else {
                        Log.e("AcgApp", "unknow code " + data.returnCode);
                    }

                }
            }
            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                if(progressDialog!=null) progressDialog.dismiss();
                CommonUtils.showToast(context, t.getMessage());
            }
        });
    }

    /**
     * Does nothing when no user is stored, so the views keep their layout text.
     */
    private void fillUserInfo() {

        if (user != null) {

            if (1 == user.userType) {

                // A userType of 1 hides the identity row, so it cannot be clicked.
                identityLayout.setVisibility(View.GONE);
            }

            AppLog.logError("AcgApp", "sex=" + user.sex + "\n" + "constellation=" + user.constellation + "\n" + "identity=" + user.identity);
            if (user.sex == 0) {
                sexView.setText(getResources().getString(R.string.weizhi));
            } else {
                // Example: sex 2 shows sexNames[1]; only zero is treated as unknown.
                sexView.setText(sexNames[user.sex - 1]);
            }
            if (user.constellation == 0) {
                constellationView.setText(getResources().getString(R.string.weizhi));
            } else {
                // The icon is set only for a nonzero constellation, taken from
                // ConstellationIcons.icons at the same index as the name.
                showConstellationIcon(user.constellation);
                constellationView.setText(constellationNames[user.constellation]);
            }

            if (user.identity == 0) {
                identityView.setText(getResources().getString(R.string.weizhi));

            } else {
                // Example: identity 1 shows identityNames[0].
                identityView.setText(identityNames[user.identity - 1]);
            }

            //用户昵称
            nicknameView.setText(user.nickname);

            //用户生日
            birthdayView.setText(formatBirthday(user.birthday));
            // The default header appears if the avatar fails to load; no placeholder is set for
            // loading time.
            Picasso.with(context).load(RestDataSource.buildUrl(user.avatar)).error(R.drawable.default_header).into(avatarView);

            //用户ACG号
            acgNumView.setText(String.valueOf(user.acgNo));

        }

    }

    /**
     * Posts the saved file as one multipart part, keyed by CommonUtils.getFileFormDataHeader for
     * the file, with the loading dialog shown during the call. On code 1 it stores the returned
     * avatar path in a fresh read of the stored user and reloads the circle image. When the file
     * is missing nothing is sent and no dialog appears.
     */
    private void uploadAvatar(File file) {

        if (file.exists()) {

            Map<String, RequestBody> photos = new HashMap<String, RequestBody>();
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            photos.put(CommonUtils.getFileFormDataHeader(file), requestFile);

            //upload
            progressDialog.show();
            RestDataSource.getInstance().uploadAvatar(new Callback<ResponeAvatar>() {
                @Override
                public void onResponse(Call<ResponeAvatar> call, Response<ResponeAvatar> response) {
                    // Dismissed before the body check, so an empty body also closes the dialog.
                    if(progressDialog!=null) progressDialog.dismiss();
                    ResponeAvatar responeAvatar = response.body();
                    if (responeAvatar == null) return;
                    if (CodeProcess.process(context, responeAvatar.returnCode)) {

                        if (1 == responeAvatar.returnCode) {
                            //只有返回码是1的时候才是真正成功

                            //记录头像的网址
                            User user = AppPreferences.getUser(context);
                            user.avatar = responeAvatar.avatar;
                            AppPreferences.saveUser(context, user);

                            //重新加载头像
                            Picasso.with(context).load(RestDataSource.buildUrl(user.avatar)).into(avatarView);

                        } else {
                            Log.e("AcgApp", "unknow code " + responeAvatar.returnCode);
                        }

                    }

                }


                @Override
                public void onFailure(Call<ResponeAvatar> call, Throwable t) {
                    if(progressDialog!=null) progressDialog.dismiss();
                    CommonUtils.showToast(context, t.getMessage());
                }

            }, photos);
        }
    }

    /**
     * Returns the text CommonUtils.formatDate gives for the timestamp; that same text is later
     * handed to the date picker as intent_action.
     */
    private String formatBirthday(long birthday) {

        return CommonUtils.formatDate(birthday);

    }

    @Override
    public void onClick(View v) {
        // Used by every row that starts another screen; the back and head rows ignore it.
        Intent intent=new Intent();
        switch (v.getId()){
            case R.id.img_title_back:
                finish();
                break;
            case R.id.rl_setting_birthday:
                // The current birthday text goes to the date picker, and its result returns under
                // request code 0.
                intent.putExtra("intent_action",birthdayView.getText().toString());
                intent.setClass(context,DatePickerActivity.class);
                startActivityForResult(intent,0);
                break;
            case R.id.rl_setting_nickname:
                intent.setClass(context,SettingSexNickNameActivity.class);
                intent.putExtra("sexornickname",1);
                // The current nickname goes along as intent_action_nickname, and the result
                // returns under request code 3.
                intent.putExtra("intent_action_nickname",nicknameView.getText());
                startActivityForResult(intent,3);
                break;
            case R.id.rl_setting_head:
                openImageSelector();
                break;
            case R.id.rl_setting_sex:
                intent.setClass(context,SettingSexNickNameActivity.class);
                // The sexornickname extra is 0 here and 1 for the nickname row; the current sex
                // text is passed as userSex, and the result returns under request code 4.
                intent.putExtra("sexornickname",0);
                intent.putExtra("userSex",sexView.getText().toString());
                startActivityForResult(intent,4);
                break;
            case R.id.rl_setting_identity:
                // No extras are passed; after the result under request code 2, the identity is
                // read back from AppPreferences.
                intent.setClass(context,SetIdentityActivity.class);
                startActivityForResult(intent,2);
                break;
            case R.id.rl_setting_head_constellation:
                // Opens the same date picker with the same request code as the birthday row, since
                // constellation is only changed together with the birthday.
                intent.putExtra("intent_action",birthdayView.getText().toString());
                intent.setClass(context,DatePickerActivity.class);
                startActivityForResult(intent,0);
                break;
        }
    }

    /**
     * Results are told apart only by request code; resultCode is not checked, and any result with
     * a null Intent is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data) {
            switch (requestCode) {
                case 0:
                    // A missing star extra reads as 0, and a missing icon extra as -1.
                    int star = data.getIntExtra("intent_action_star", 0);
                    String date = data.getStringExtra("intent_action_date");
                    int ics = data.getIntExtra("intent_action_star_res", -1);
                    // A star of 0 becomes 12, so this path never sends constellation 0; any other
                    // value passes through, so star 5 stays 5.
                    int temp = star == 0 ? 12 : star;

                    // The date text is parsed into a timestamp for the server and kept as text for
                    // the view.
                    updateBirthday(CommonUtils.parseDate(date), temp, date, ics);
                    break;
                case 1:
                    resultList = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is cropped.
                    cropImage(resultList.get(0));

                    break;
                //身份
                case 2:
                    // Nothing is read from the returned Intent; the stored user is reloaded and
                    // its identity shown.
                    user = AppPreferences.getUser(context);
                    identityView.setText(identityNames[user.identity - 1]);
                    break;
                case 3:
                    // The nickname comes from the stored user, not from the returned Intent.
                    user = AppPreferences.getUser(context);
                    nicknameView.setText(user.nickname);
                    break;
                case 4:
                    user = AppPreferences.getUser(context);
                    // Expects the stored sex to be at least 1 here; sex 1 shows sexNames[0].
                    sexView.setText(sexNames[user.sex-1]);
                    break;

                case 5: {
                    // Extras are checked for null before the cropped bitmap is read under the key
                    // data.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = extras.getParcelable("data");
                        if (bitmap != null) saveHeadBitmap(bitmap);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    }

    //裁切头像
    private void cropImage(String path) {
        // The crop action starts only for a nonempty path to an existing file; otherwise the
        // avatar chain stops here.
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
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
                // Asks for the cropped bitmap itself in the result Intent, which case 5 of
                // onActivityResult reads.
                intent.putExtra("return-data", true);
                // Request code 5 routes the crop result to saveHeadBitmap.
                startActivityForResult(intent, 5);
            }

        }

    }

    //保存头像
    private void saveHeadBitmap(Bitmap bitmap) {
        // Always writes to the same file name, replacing the previous head image. An IOException
        // is printed and shown, and no upload is attempted.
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
            CommonUtils.showToast(context, e.getMessage());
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
        //上传头像
        uploadAvatar(f);
    }

    /**
     * 显示星座图标
     */
    private void showConstellationIcon(int index) {
        // -1 is the no-icon value from the date picker. Any other index goes straight into
        // ConstellationIcons.icons and has to lie inside that array.
        if (-1 != index) {
            Drawable img = getResources().getDrawable(ConstellationIcons.icons[index]);
            if (img != null) {
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its minimum size first; a drawable without bounds would not show.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                // The icon sits left of the constellation text and replaces any earlier icon
                // there.
                constellationView.setCompoundDrawables(img, null, null, null);
            }

        }
    }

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
