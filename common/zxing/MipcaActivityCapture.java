package cn.garteno.acg.common.zxing;
import android.app.Activity; import android.content.Context; import android.content.Intent;
public class MipcaActivityCapture extends Activity {  }
