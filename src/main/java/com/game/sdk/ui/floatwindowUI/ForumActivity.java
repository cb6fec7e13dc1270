package com.game.sdk.ui.floatwindowUI;

/**
 * The forum page (YXFAppService.bbs_url) from the float menu; the same web screen as
 * ChargeWebActivity, under its own name.
 */
public class ForumActivity extends ChargeWebActivity {
}
