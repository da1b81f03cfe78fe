/*
 * Lets the user compose a picture post from three inputs: text typed into an edit box, up to nine
 * pictures chosen through DyImageSelectorActivity and shown in a three-column grid, and optionally
 * one comic linked through RelationACGActivity. Both pickers are started for a result, and
 * onActivityResult writes their answers into the shared fields selectedPaths and comicId.
 * Publishing reads those fields, wraps each picture file as a multipart body, builds a JSON
 * request and sends it through RestDataSource.publishTrend. The publishing flag stays set until
 * one of the two callbacks runs, and on a success code the screen returns RESULT_OK with
 * trend_complete and closes.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.BitmapUtils;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.adapter.AddPicAdapter;
import cn.garteno.acg.home.data.ComicModel;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 写动态（图片）
 *
 */
public class WriteDynamicPic extends BaseActivity implements View.OnClickListener, AddPicAdapter.OnAddPicListener {

    private RecyclerView recyclerView;
    private AddPicAdapter picAdapter;
    /**
     * Paths shown by the grid and uploaded on publish; each selector result replaces the whole
     * list, and the list is passed back to the selector as its default list.
     */
    private ArrayList<String> selectedPaths;
    private TextView relationText;
    private ImageButton choosePicButton;
    private RelativeLayout relativeLayout;
    private TextView relativeText;
    private ImageButton deleteRelativeButton;
    private EditText contentEditText;
    private TextView publishButton;
    private LoadingDialog progressDialog;
    /**
     * True from the start of a request until its callback runs; onClick skips publish while it is
     * set, so a second tap cannot send a second post.
     */
    private boolean publishing = false;
    /**
     * Id of the linked comic, sent as comicId with every post; it is 0 when no comic is linked or
     * after the link is removed.
     */
    private int comicId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_publish_dynamic_pic);
        initViews();
    }

    private void initViews() {
        setTitleText(R.string.dy_write_dynamic);

        progressDialog = new LoadingDialog(this);
        contentEditText = (EditText) findViewById(R.id.et_dy_publish);

        publishButton = (TextView) findViewById(R.id.tv_date_picker_complete);
        publishButton.setText("发布");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(this);

        relationText = (TextView) findViewById(R.id.tv_dy_bottom);
        relationText.setOnClickListener(this);
        choosePicButton = (ImageButton) findViewById(R.id.dy_show_choise_pic);
        choosePicButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.rcv_dy_write_pic);
        // Pictures picked before this screen (DyImageSelectorActivity's commit) arrive as "select_result".
        selectedPaths = getIntent().hasExtra("select_result") ? getIntent().getStringArrayListExtra("select_result") : new ArrayList<String>();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The adapter receives the same list object the field holds; after a new selection the new
        // list is handed to it through setPics.
        picAdapter = new AddPicAdapter(this, selectedPaths);
        picAdapter.setListener(this);

        recyclerView.setAdapter(picAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        relativeLayout = (RelativeLayout) findViewById(R.id.re_dy_write_relative);
        relativeText = (TextView) findViewById(R.id.tv_dy_write_relative);
        deleteRelativeButton = (ImageButton) findViewById(R.id.img_dy_write_relative_delete);
        deleteRelativeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_dy_write_relative_delete:
                // Hides the relation view and unlinks the exhibition.
                relativeLayout.setVisibility(View.GONE);
                comicId = 0;
                break;
            case R.id.tv_dy_bottom:
                // 关联动漫
                Intent intent = new Intent(this, RelationACGActivity.class);
                // Request code 0x111 routes the relation picker's answer to the comic branch of
                // onActivityResult.
                startActivityForResult(intent, 0x111);
                break;
            case R.id.dy_show_choise_pic:
                Intent intent1 = new Intent(WriteDynamicPic.this, DyImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent1.putExtra("show_camera", true);
                // 最大图片选择数量
                intent1.putExtra("max_select_count", 9);
                // 选择模式
                intent1.putExtra("select_count_mode", 1);
                // 默认选择
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    // Sent only when something is already chosen, so a first visit carries no
                    // default_list extra.
                    intent1.putExtra("default_list", selectedPaths);
                }
                // Request code 0x110 routes the selector's answer to the picture branch of
                // onActivityResult; onAddClick starts the same selector with the same extras.
                startActivityForResult(intent1, 0x110);
                break;
            case R.id.tv_date_picker_complete:
                // Both guards must pass: the fast-click check from CommonUtils and the in-flight
                // flag set by publish.
                if (!CommonUtils.isFastDoubleClick()) {
                    if (!publishing) {
                        publish();
                    }
                }
                break;
        }
    }

    private void publish() {
        String content = contentEditText.getText().toString().trim();
        // The check runs on the trimmed text, so input made only of spaces is refused; it returns
        // before the flag is set, so publishing stays false.
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(this, "说点什么吧...");
            return;
        }
        progressDialog.show();
        // Set before the upload is built, and cleared only in onResponse or onFailure.
        publishing = true;

        // Insertion order is kept, so the file parts follow the order of selectedPaths; a repeated
        // key from getFileFormDataHeader would replace the earlier part.
        LinkedHashMap<String, RequestBody> params = new LinkedHashMap<>();
        if (selectedPaths.size() != 0) {
            for (int i = 0; i < selectedPaths.size(); i++) {
                // Each path is compressed first, and the resulting file is uploaded rather than
                // the picked one.
                File imgFile = BitmapUtils.compressFile(selectedPaths.get(i));
                if (imgFile == null || !imgFile.exists()) {
                    break;
                }
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
                params.put(CommonUtils.getFileFormDataHeader(imgFile), body);
            }
        } else {
            // With no pictures chosen, a file from SdcardManager is sent instead, so in this case
            // params still holds one part.
            File imgFile = SdcardManager.getInstance().getExampleFile();
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile);
            params.put(CommonUtils.getFileFormDataHeader(imgFile), body);
        }
        // The text, the fixed type 1 and the current comicId travel as JSON beside the file parts
        // passed as params.
        String json = RequestData.create()
                .put("content", content)
                .put("type", 1)
                .put("comicId", comicId)
                .getJson();

        RestDataSource.getInstance().publishTrend(json, new retrofit2.Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // Dialog and flag are reset before the outcome is checked, so the button works
                // again after a failed post.
                progressDialog.dismiss();
                publishing = false;
                if (response.body() == null) {
                    CommonUtils.showToast(WriteDynamicPic.this, "发布动态失败");
                } else if (CodeProcess.process(WriteDynamicPic.this, response.body().returnCode)) {
                    if (1 == response.body().returnCode) {
                        CommonUtils.showToast(WriteDynamicPic.this, "发布动态成功");
                        // The calling screen can check RESULT_OK and the trend_complete extra to
                        // learn that a post was made.
                        setResult(RESULT_OK, new Intent().putExtra("trend_complete", true));
                        finish();
                    } else {
                        CommonUtils.showToast(WriteDynamicPic.this, "发布动态失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                progressDialog.dismiss();
                publishing = false;
                // Network and response-conversion errors both arrive here and show the throwable's
                // message directly.
                CommonUtils.showToast(WriteDynamicPic.this, t.getMessage());
            }
        }, params);
    }


    @Override
    public void onAddClick() {
        Intent intent = new Intent(WriteDynamicPic.this, DyImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大图片选择数量
        intent.putExtra("max_select_count", 9);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        if (selectedPaths != null && selectedPaths.size() > 0) {
            intent.putExtra("default_list", selectedPaths);
        }
        startActivityForResult(intent, 0x110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that carries no Intent is ignored, leaving the chosen pictures and the comic
        // link as they were.
        if (data == null) {
            return;
        }
        if (requestCode == 0x110 && resultCode == RESULT_OK) {
            // The selector's list replaces the old one entirely, so pictures that were deselected
            // also disappear from the grid.
            selectedPaths = data.getStringArrayListExtra("select_result");
            picAdapter.setPics(selectedPaths);
        } else if (requestCode == 0x111 && resultCode == RESULT_OK) {
            // A null model leaves the current link and its view untouched.
            ComicModel model = (ComicModel) data.getSerializableExtra(RelationACGActivity.EXTRA_INTENT_ACTION);
            if (model != null) {
                relativeLayout.setVisibility(View.VISIBLE);
                relativeText.setText(model.name);
                comicId = model.id;
            }
        }
    }
}
