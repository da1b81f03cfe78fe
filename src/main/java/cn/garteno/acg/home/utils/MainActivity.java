/*
 * Test screen whose single click target opens the player activity with a play bundle built from a
 * title string and the first entry of options.
 */
package cn.garteno.acg.home.utils;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.garteno.acg.R;

@SuppressLint("NewApi")
public class MainActivity extends AppCompatActivity {

    private String leftText = "";
    private String[] options = {"", "", ""};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchPlayer(0);
            }
        });
    }

	/**
	 * 启动播放页面
	 * 
	 * @param mediaIndex
	 *            options中的下标
	 */
	private void launchPlayer(int mediaIndex) {
		// The index must lie within options. The only call passes 0.
		Intent videoIntent = createPlayerIntent();
		Bundle bundle = PlayBundles.createPlayBundle(leftText.toString().trim(),
			options[mediaIndex].toString().trim(), "", "", "");
		// The bundle travels under the extra key "data" to PlayNoSkinActivity.
		videoIntent.putExtra("data", bundle);
		startActivity(videoIntent);
	}

	private Intent createPlayerIntent() {
		return new Intent(this, PlayNoSkinActivity.class);
	}
}
