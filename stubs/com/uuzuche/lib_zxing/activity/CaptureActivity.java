// Stand-in for lib_zxing's CaptureActivity (the camera can't be had here): the code to scan is typed in and returned as the scan result.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A text field stands in for camera scanning: submitted text is trimmed and returned as a success,
 * while empty text or Back returns a failure, and both cases finish with RESULT_OK and the
 * CodeUtils extras.
 */
public class CaptureActivity extends Activity {
    private EditText etCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        etCode = new EditText(this);
        etCode.setId(android.R.id.input);
        etCode.setHint("请输入条码/二维码内容");
        etCode.setSingleLine(true);
        etCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCode.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        Button btOk = new Button(this);
        btOk.setText("确定");
        btOk.setOnClickListener(v -> submit());
        layout.addView(etCode);
        layout.addView(btOk);
        setContentView(layout);
    }

    /**
     * 输入为空视为解析失败
     */
    private void submit() {
        String code = etCode.getText().toString().trim();
        finishWithResult(code.isEmpty() ? CodeUtils.RESULT_FAILED : CodeUtils.RESULT_SUCCESS, code);
    }

    @Override
    public void onBackPressed() {
        finishWithResult(CodeUtils.RESULT_FAILED, "");
    }

    private void finishWithResult(int type, String code) {
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, type);
        bundle.putString(CodeUtils.RESULT_STRING, code);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
