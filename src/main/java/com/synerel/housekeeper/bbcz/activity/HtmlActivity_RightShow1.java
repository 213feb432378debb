package com.synerel.housekeeper.bbcz.activity;

/**
 * 网页：同 CustomWebActivity（webUrl, title）
 */
public class HtmlActivity_RightShow1 extends CustomWebActivity {
}
