/*
 * Reuses the base settings screen in function mode, which shows only the three switch rows.
 */
package torvafen.android.activity.setting;

import android.os.Bundle;

/**
 * 功能设置Activity
 */
public class FunctionSettingActivity extends BaseSettingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final SettingType getSettingType() {
        return SettingType.FUNCTION_SETTING;
    }
}
