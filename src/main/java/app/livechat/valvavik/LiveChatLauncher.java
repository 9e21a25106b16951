package app.livechat.valvavik;

import android.content.Context;
import android.content.Intent;

import com.garbelix.livechat.bean.LiveChatAppearance;
import com.garbelix.livechat.ui.LiveChatWebViewController;

public class LiveChatLauncher {
    public static Intent buildIntent(Context context, LiveChatAppearance appearance) {
        return buildIntent(context, appearance, 0);
    }

    public static Intent buildIntent(Context context, LiveChatAppearance appearance, int intentSource) {
        Intent intent = new Intent();
        intent.putExtra("KEY_LIVECHAT_INTENT_SOURCE", intentSource);
        intent.setClass(context, LiveChatWebViewController.class);

        if (appearance != null) {
            if (appearance.getBackBtnIcon() != 0)
                intent.putExtra("BACK_BTN_ICON", appearance.getBackBtnIcon());

            if (appearance.getExitBtnIcon() != 0)
                intent.putExtra("EXIT_BTN_ICON", appearance.getExitBtnIcon());

            if (appearance.getHeaderBackgroundColor() != null)
                intent.putExtra("HEADER_BACKGROUND_COLOR", appearance.getHeaderBackgroundColor());
        }

        return intent;
    }
}
